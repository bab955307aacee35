/*
 * AsyncTask that builds a messageInfo JSON body from its first three string params and logs it on
 * the background thread, with an optional spinner dialog shown meanwhile. doInBackground returns
 * -1 on every path. onPostExecute then closes the dialog, stores that result in StatusCode and
 * passes the task to the listener. saveToDB stores the messageInfo item as a message from the
 * local user and creates that user's row if needed.
 */
package com.brametor.android.task.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.DbUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil {


    private final String DEBUG_TAG = "[RapidAssign/SendMessageTask]";
    public int StatusCode;
    public String error;
    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;
    Items messageInfo;

    /**
     * isShowDialg decides whether a ProgressDialog is created; with a null pd every dialog step is
     * skipped. listener must be non-null, since onPostExecute calls it unconditionally.
     */
    public SendingMessageTask(Context context, boolean isShowDialg, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;
        if (isShowDialg)
            pd = new ProgressDialog(context);
        else
            pd = null;

    }

    /**
     * Runs on the UI thread after doInBackground. pd.cancel() also fires the cancel listener set
     * in onPreExecute, which calls cancel(true) on this task.
     */
    protected void onPostExecute(Integer result) {

        if (pd != null)
            pd.cancel();

        StatusCode = result;
        listener.onTaskCompleted(this);

    }

    @Override
    protected void onPreExecute() {
        // Any exception while setting up or showing the dialog is swallowed, and the task still
        // runs without it.
        try {
            if (pd != null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("sending...");
                pd.setIndeterminate(true);
                // The back key and outside touches cannot close the dialog, so the cancel listener
                // runs only when cancel() is called in code.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);

                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
                pd.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected Integer doInBackground(String... params2) {
        // Parsed before the try, so a missing or non-numeric fourth param throws out of
        // doInBackground.
        int chatType = Integer.parseInt(params2[3]);
        String content = params2[0];
        String contentType = params2[1];
        String source = params2[2];


        Log.d(DEBUG_TAG, "json start");
        JSONObject json = new JSONObject();
        try {

            // Within this method, this local JSONObject hides the Items field of the same name.
            JSONObject messageInfo = new JSONObject();
            messageInfo.put("content", content);
            messageInfo.put("contentType", contentType);
            messageInfo.put("source", source);
            json.put("messageInfo", messageInfo);

            Log.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            ApiServices.setDebugTag(DEBUG_TAG);

            String url1 = "https://api.chatservice.example/users/" + MyApplication.uuid + "/tasks/" + MyApplication.taskID + "/messages";
            String url2 = "https://api.chatservice.example/users/" + MyApplication.uuid + "/requests/" + MyApplication.requestID + "/responses/" + MyApplication.selectedResponseID + "/messages";

            ApiServices.authenticationEnable = true;


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Inserts the message only if its id is absent, taking user_uuid from DbUtils rather than from
     * the item. The user row is created only along with a new message, with href "/users/<uuid>"
     * and an empty avatar. Reads the Items field messageInfo, which must be non-null.
     */
    private void saveToDB(String jobId) {
        MessageTable message;
        message = MessageTable.getMessage(messageInfo.getId());
        if(message==null) {// store the message and the current user if the message is not saved yet

            message = new MessageTable();
            message.href = messageInfo.getHref();
            message.id = messageInfo.getId();
            message.content = messageInfo.getContent();
            message.contentType = messageInfo.getContentType();
            message.source = messageInfo.getSource();
            message.read = messageInfo.getRead();
            message.createdDate = messageInfo.getCreatedDate();
            message.jobId = jobId;
            DbUtils dbUtils = new DbUtils();
            message.user_uuid = dbUtils.getUuid();
            message.save();

            UserTable user = UserTable.getUsers(dbUtils.getUuid());
            if (user==null){
                user =new UserTable();
                user.href = "/users/"+dbUtils.getUuid();
                user.avatarImage = "";
                user.username = dbUtils.getUsername();
                user.uuid = dbUtils.getUuid();
                user.save();
            }


        }
    }
}
