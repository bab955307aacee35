/*
 * Compresses a Bitmap into a JPEG file and uploads it as the user's avatar, reporting the outcome
 * through OnApiResult. callApi writes bmp[0] to a timestamp-named file through CameraHelper,
 * compresses it with Compressor, and posts it as a multipart file with the authentication string
 * and uuid. The on200 hook reports type 1, and the failure and network-error hooks report -1 with
 * a message. A compression failure ends the call early with a -1 result.
 */
package com.brametor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.RapidLogger;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class UserAvatarUploadTask2 extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/UserAvatarUploadTask2]";

    public int StatusCode, responseCode;

    /**
     * Keeps the compressed file from the last run; nothing here deletes it after the upload.
     */
    public File compressedImage;

    public UserAvatarUploadTask2(Context context, boolean isShowDialog) {
        // The dialog shows the upload string while the request runs.
        super(context, isShowDialog,context.getString(R.string.upload));
    }

    public abstract void OnApiResult(int statusCode, int type, String msg);

    public void callApi(Bitmap... bmp) {

        RapidLogger.d(DEBUG_TAG, "json start");

        try {

            Long tsLong = System.currentTimeMillis();
            String ts = tsLong.toString();

            // The millisecond timestamp gives the temporary file a different name for calls made
            // at different milliseconds.
            File file = CameraHelper.getFile(bmp[0],ts,ctx);

            try {

                compressedImage = new Compressor(ctx)
                        .setMaxWidth(1080)
                        .setQuality(60)
                        .compressToFile(file);


            } catch (IOException e) {

                e.printStackTrace();

                // On compression failure the result is sent with a null message before the dialog
                // closes, and the upload never starts.
                OnApiResult(responseCode, -1, null);

                if (pdHelp != null) {
                    pdHelp.onDismiss();
                }
                return;

            }
            // The compressed file is sent as a multipart file part.
            TypedFile typedFile = new TypedFile("multipart/form-data", compressedImage);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().avatarUploadImage(ApiServices.getAuthenticationString(), uuid, typedFile, new CallBackHelper<Response>() {
                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);

                    JSONObject json = ApiServices.getJSON(t);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                    // The status is taken from the reply itself, so a 200 is passed on as 200
                    // together with type 1.
                    responseCode = t.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // A reply without a JSON body, or no reply at all, only prints the exception.
                    // No result is sent, but the dialog is still dismissed below.
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));

                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // The status sent is whatever was stored last, or 0 on a new task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 passes the user and the task's context to ApiServices.kickUser.
                    ApiServices.kickUser(401, UserAvatarUploadTask2.this.ctx);
                }
            });

        }

        catch(Exception  e) {
            e.printStackTrace();

        }

    }
}
