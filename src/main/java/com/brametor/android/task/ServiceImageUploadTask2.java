/*
 * Turns a Bitmap into a compressed JPEG file and uploads it as the image for the request held in
 * MyApplication.requestID. callApi writes bmp[0] to a timestamp-named file through CameraHelper,
 * shrinks it with Compressor, and posts it as a multipart file. The on200 hook reports type 1, and
 * the failure hook reports -1 with the server's message. If compression fails, the upload is
 * skipped and -1 is reported at once. getFile is a separate helper that writes a bitmap to one
 * fixed cache file.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class ServiceImageUploadTask2 extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/ServiceImageUploadTask2]";

    public int StatusCode, responseCode;

    /**
     * Holds the file made by the last successful compression; it stays set after the upload, and
     * nothing here deletes it.
     */
    public File compressedImage;

    public ServiceImageUploadTask2(Context context, boolean isShowDialog) {
        super(context, isShowDialog,context.getString(R.string.profile_loading_message_string));
    }

    public abstract void OnApiResult(int statusCode, int type, String msg);

    /**
     * Only bmp[0] is used. An empty array throws inside the outer try, so no request is made and
     * no result is sent.
     */
    public void callApi(Bitmap... bmp) {

        RapidLogger.d(DEBUG_TAG, "json start");

        try {
            Long tsLong = System.currentTimeMillis();
            // The current time in milliseconds, as a decimal string, names the temporary file, so
            // uploads made at different milliseconds get different names.
            String ts = tsLong.toString();

            File file = CameraHelper.getFile(bmp[0],ts,ctx);

            try {

                // The image is limited to 1080 pixels wide and re-encoded at quality 60 before
                // upload.
                compressedImage = new Compressor(ctx)
                        .setMaxWidth(1080)
                        .setQuality(60)
                        .compressToFile(file);


            } catch (IOException e) {

                e.printStackTrace();
                if (pdHelp != null) {
                    pdHelp.onDismiss();
                }
                // The dialog is dismissed and a failure with an empty message is sent; return then
                // stops the upload from using a file that was never made.
                OnApiResult(responseCode, -1, "");
                return;

            }
            TypedFile typedFile = new TypedFile("multipart/form-data", compressedImage);


            ApiServices.setDebugTag(DEBUG_TAG);
            // Unlike the avatar upload, this endpoint receives no authentication string, only
            // uuid, the request id and the file.
            MyApplication.getApi().serviceUploadImage(uuid, MyApplication.requestID, typedFile, new CallBackHelper<Response>() {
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

                    // Type 1 is sent even when the reply body could not be logged.
                    responseCode = t.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // If the body is not JSON, or there is no response, the exception is only
                    // printed. No OnApiResult is sent, but the dialog is still dismissed below.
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

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ServiceImageUploadTask2.this.ctx);
                }

            });


        }

        catch(Exception  e) {
            e.printStackTrace();

        }

    }

    /**
     * Writes the bitmap as a full-quality JPEG to one fixed file in the cache directory, so each
     * call replaces the previous file. Returns null if any step throws.
     */
    public File getFile(Bitmap bitmap) {

        try {
            File f = new File(ctx.getCacheDir(), "RapidImage.jpg");
            f.createNewFile();

//Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail, at the cost of a larger file than the quality-60
            // upload path produces.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            return f;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
