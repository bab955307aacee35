/*
 * Uploads a bitmap for the current request. callApi(Bitmap...) writes the first bitmap to a file
 * named with the current millisecond timestamp, compresses that file, and posts it through
 * requestUploadImage with the auth string, uuid and MyApplication.requestID. A 200 body is mapped
 * into a ServiceImage that getServiceImage returns. Outcomes reach the abstract OnApiResult as 1
 * or -1, and a 401 also goes to kickUser.
 */
package com.brametor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class RequestUploadTask2 extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    /**
     * Ends up as either the compressed file or, after an IOException, the file CameraHelper wrote.
     */
    public File compressedImage;
    private final String DEBUG_TAG = "[RapidAssign/RequestUploadTask2]";


    /**
     * Assigned only in on200, so it is null until a successful upload has been parsed.
     */
    public ServiceImage image;

    public ServiceImage getServiceImage() {
        return image;
    }

    public RequestUploadTask2(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

    }

    public void callApi(Bitmap... values) {


        RapidLogger.d(DEBUG_TAG, "json start");
        try {

            // The millisecond clock value is passed to getFile as the file's naming token, so
            // calls in different milliseconds get different tokens.
            Long tsLong = System.currentTimeMillis();
            String ts = tsLong.toString();
            // Only the first bitmap is used, and any further arguments are ignored; an empty call
            // throws into the outer catch, so no request is made.
            File destFile = CameraHelper.getFile(values[0], ts, ctx);

            try {
                // Same settings as the path-based upload: width at most 1080 pixels and quality
                // 60.
                compressedImage = new Compressor(ctx)
                        .setMaxWidth(1080)
                        .setQuality(60)
                        .compressToFile(destFile);
            } catch (IOException e) {
                // On failure, the uncompressed file is uploaded instead.
                e.printStackTrace();
                compressedImage = destFile;
            }

            TypedFile typedFile = new TypedFile("multipart/form-data", compressedImage);

            ApiServices.setDebugTag(DEBUG_TAG);
            // The request id is read from shared static state when the call is made, so the image
            // is attached to whatever request is current at that moment.
            MyApplication.getApi().requestUploadImage(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, typedFile, new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response apiResponse, Response response) {

                    super.on200(apiResponse, response);
                    // getJSON runs before the try, which guards only the log line.
                    JSONObject json = ApiServices.getJSON(apiResponse);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Maps the whole top-level body into ServiceImage, with no nested key
                    // unwrapped.
                    image = JsonUtil.toModel(json.toString(), ServiceImage.class);

                    responseCode = apiResponse.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        // A null body or a missing response throws into the catch, and no
                        // OnApiResult call is made from this branch.
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                    }

                    // Sits outside the try, so the dialog closes even when the error body is
                    // unreadable.
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports the status stored by an earlier response, or 0 if none was stored.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The base 401 handling runs first, then kickUser; this override does not
                    // notify OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception e) {
            // Catches failures such as a file that could not be written or an empty argument list,
            // and only logs them.
            e.printStackTrace();
        }


    }

    /**
     * action is 1 after a 200 with an empty error, and -1 with a message on failure.
     */
    public abstract void OnApiResult(int responseCode, int action, String error);

}
