/*
 * Runs as an Android AsyncTask that can show a blocking spinner, builds the message-list URLs for
 * a task chat and for a request response chat from a page number and an optional offset, and then
 * hands itself to an OnTaskCompleted listener. Callers pass string parameters: a numeric first
 * value, the page, then an optional offset. On its normal path doInBackground returns -1, which
 * onPostExecute stores in StatusCode before calling the listener, so the listener reads results
 * from the task's public fields. saveToDB copies the items of messageInfo into MessageTable and
 * UserTable and skips rows already stored.
 */
package com.brametor.android.task.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.MyApplication;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;

public class RetrieveMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageTask]";
    private Context context;
    private OnTaskCompleted listener;
    private ProgressDialog pd;
    public int StatusCode;
    public int ResponseCode = 0;
    public MessageInfo messageInfo;
    public String JobId;
    public int totalPage;
    public int itemCount;
    public String error;

    public RetrieveMessageTask(Context context, boolean showProgress, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;

        // A null dialog means no progress display, and both onPreExecute and onPostExecute check
        // for it before touching the dialog.
        if (showProgress)
            this.pd = new ProgressDialog(context);
        else
            this.pd = null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (pd != null) {
            // Calling cancel() rather than dismiss() also fires the cancel listener set in
            // onPreExecute.
            pd.cancel();
        }
        StatusCode = result;
        // The task passes itself, so the listener reads StatusCode and the other public fields
        // from it.
        listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
        try {
            if (pd != null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Loading...");
                pd.setIndeterminate(true);
                // Back presses and outside touches can't close the dialog, so it ends only through
                // code such as the cancel in onPostExecute.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Links the dialog to the task, so cancelling the dialog asks the
                        // background work to stop with interruption.
                        cancel(true);
                    }
                });
                pd.show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Integer doInBackground(String... param) {
        // param[0] must parse as an integer, otherwise a NumberFormatException ends the background
        // work before any URL is built.
        Integer.parseInt(param[0]);
        String pg = param[1];
        String offset = "";

        try {
            // A call with only two parameters throws ArrayIndexOutOfBoundsException here, and the
            // catch absorbs it, leaving offset empty.
            if (param[2] != null) {
                offset = param[2];
            } else {
                offset = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiServices.setDebugTag(DEBUG_TAG);
        ApiServices.authenticationEnable = true;

        // The request URLs are built but no request is sent from here
        String taskUrl = "https://api.animalcare.example/users/" +
                MyApplication.uuid + "/tasks/" + MyApplication.taskID + "/messages?page=" + pg;
        // The offset is appended only when it is non-empty; for example, page "2" and offset "40"
        // end the URL with messages?page=2&offset=40.
        if (!offset.equals("")) {
            taskUrl = taskUrl + "&offset=" + offset;
        }

        String requestUrl = "https://api.animalcare.example/users/" +
                MyApplication.uuid + "/requests/" + MyApplication.requestID + "/responses/" + MyApplication.selectedResponseID + "/messages?page=" + pg;
        if (!offset.equals("")) {
            requestUrl = requestUrl + "&offset=" + offset;
        }

        return -1;
    }

    private void saveToDB(String jobId) {

        JobId = jobId;
        // messageInfo must already be set, and each item is stored at most once, keyed by its
        // message id.
        for (int i = 0; i < messageInfo.getItems().size(); i++) {
            if (MessageTable.getMessage(messageInfo.getItems().get(i).getId()) == null) {
                MessageTable message = new MessageTable();
                message.href = messageInfo.getItems().get(i).getHref();
                message.id = messageInfo.getItems().get(i).getId();
                message.content = messageInfo.getItems().get(i).getContent();
                message.contentType = messageInfo.getItems().get(i).getContentType();
                message.source = messageInfo.getItems().get(i).getSource();
                message.read = messageInfo.getItems().get(i).getRead();
                message.createdDate = messageInfo.getItems().get(i).getCreatedDate();
                message.jobId = jobId;
                message.user_uuid = messageInfo.getItems().get(i).getUserInfo().getId();
                message.save();

                // A user row is added only alongside a newly stored message, and only if that
                // user's id, turned into a string for the lookup, isn't already in UserTable.
                if (UserTable.getUsers(messageInfo.getItems().get(i).getUserInfo().getId() + "") == null) {
                    UserTable user = new UserTable();
                    user.href = messageInfo.getItems().get(i).getUserInfo().getHref();
                    user.avatarImage = messageInfo.getItems().get(i).getUserInfo().getAvatarImage();
                    user.username = messageInfo.getItems().get(i).getUserInfo().getUsername();
                    user.uuid = messageInfo.getItems().get(i).getUserInfo().getId();
                    user.save();
                }
            }
        }
    }
}
