/*
 * Compresses a Bitmap to JPEG on a background thread and wraps the bytes as a multipart part named
 * imagefile with the file name profile.jpg, optionally behind a spinner dialog. In the AsyncTask
 * lifecycle, onPreExecute shows the dialog on the UI thread and doInBackground encodes the image.
 * onPostExecute then closes the dialog, copies the returned code into StatusCode and hands this
 * task to the OnTaskCompleted listener.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.utilities.DbUtils;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class VerificationImageUploadTask extends AsyncTask<Bitmap, Void, Integer> implements ConstantUtil {
    private final String DEBUG_TAG = "[RapidAssign/VerificationImageUploadTask]";
    private Context context;
    private OnTaskCompleted listener;
    public boolean TaskCompleted;
    public ServiceImage serviceImage;
    public int StatusCode = 0;
    private ProgressDialog pd;
    private boolean bool_UserAvatarUploaded = true;

    /**
     * flag decides whether a ProgressDialog is created; with false, pd stays null and every dialog
     * step is skipped.
     */
    public VerificationImageUploadTask(Context context, boolean flag, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;
        if (flag)
            pd = new ProgressDialog(context);
        else
            pd = null;
    }

    /**
     * Runs on the UI thread; StatusCode is assigned before the listener is called, since the
     * listener receives this task and reads its fields. After cancel, AsyncTask calls onCancelled
     * instead, so the listener is not notified.
     */
    protected void onPostExecute(Integer result) {
        if (pd != null) {
            pd.cancel();
        }
        StatusCode = result;
        listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
        // An exception while setting up or showing the dialog is swallowed, so the background work
        // still runs.
        try {
            if (pd != null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Uploading Image");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                // Cancelling the dialog cancels the task and allows the background thread to be
                // interrupted.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
                pd.show();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected Integer doInBackground(Bitmap... params) {
        new DbUtils();

        Bitmap bitmap = params[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the top JPEG quality; the whole encoded image is held in memory as one
        // byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();
        ByteArrayBody bab = new ByteArrayBody(data, "profile.jpg");

        // The multipart entity is built but never sent
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartEntity.addPart("imagefile", bab);

        // This value becomes StatusCode in onPostExecute; as written it is -1.
        return -1;
    }
}
