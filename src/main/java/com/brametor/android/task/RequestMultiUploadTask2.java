/*
 * Uploads one image file given by path. callApi compresses the file with Compressor into
 * compressedImage and posts it as multipart/form-data through uploadImage, without the auth string
 * or uuid. A 200 body is mapped into a RequestImage, stored in image and returned by
 * getServiceImage. Outcomes reach the abstract OnApiResult as 1 on success and -1 on error or
 * network failure, and a 401 also goes to kickUser. State lives in public fields, so one instance
 * holds the results of its latest call.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RequestImage.RequestImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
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

public abstract class RequestMultiUploadTask2 extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    /**
     * Public, so it stays readable after callApi; it is only assigned when compression returns
     * normally.
     */
    public File compressedImage;
    /**
     * The tag text is the same as the one in RequestUploadTask2, so log lines from the two classes
     * carry the same label.
     */
    private final String DEBUG_TAG = "[RapidAssign/RequestUploadTask2]";


    /**
     * Assigned only in on200; it stays null until a 200 body has been mapped.
     */
    public RequestImage image;

    public RequestImage getServiceImage() {
        return image;
    }

    public RequestMultiUploadTask2(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... values) {


        RapidLogger.d(DEBUG_TAG, "json start");
        try {

            // values[0] must be a file path; that file is the source handed to compressToFile, and
            // the result goes to compressedImage.
            final File destFile = new File(values[0]);
            try {
                // The image is scaled so its width is at most 1080 pixels and re-encoded at
                // quality 60.
                compressedImage = new Compressor(ctx)
                        .setMaxWidth(1080)
                        .setQuality(60)
                        .compressToFile(destFile);
            } catch (IOException e) {
                // On an IOException, the failure is reported and no upload is made.
                e.printStackTrace();
                if (pdHelp != null) pdHelp.onDismiss();
                // responseCode is still 0 here unless an earlier call on this instance stored a
                // status.
                OnApiResult(responseCode, -1, e.getMessage() != null ? e.getMessage() : "");
                return;
            }

            // The compressed file is sent as the multipart body with no other form fields.
            TypedFile typedFile = new TypedFile("multipart/form-data", compressedImage);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().uploadImage(typedFile, new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response apiResponse, Response response) {

                    super.on200(apiResponse, response);
                    // Only the log call is guarded; the mapping below uses json directly.
                    JSONObject json = ApiServices.getJSON(apiResponse);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The whole top-level body is mapped into RequestImage, with no nested key
                    // unwrapped.
                    image = JsonUtil.toModel(json.toString(), RequestImage.class);

                    responseCode = apiResponse.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        // If the body is null or there is no response, the catch swallows the
                        // exception and no OnApiResult is sent from this branch.
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                    }

                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports -1 with the no-internet text and the last stored status, because a
                    // network error has no response to read.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // Runs after the base 401 handling; this override makes no OnApiResult call.
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception e) {
            // Catches failures in building the upload, such as a missing values entry, and only
            // logs them.
            e.printStackTrace();
        }


    }

    /**
     * action is 1 after a 200 and -1 on failure, including compression failure; error is empty on
     * success.
     */
    public abstract void OnApiResult(int responseCode, int action, String error);

}
