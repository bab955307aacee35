/*
 * Builds a JSON wall entry from the image file names and the service name held on MyApplication,
 * and posts it through addPetActivity for the current MyApplication.taskID. callApi assembles the
 * body and passes a CallBackHelper whose overrides send each outcome to the abstract OnApiResult
 * that subclasses implement. A 200 reports flag 1 and failures report flag -1. The success and
 * failure overrides dismiss pdHelp when it exists. responseCode keeps the last HTTP status seen,
 * so a network error reports whatever an earlier call left there, or 0 on a fresh instance.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddPetActivityTask extends ApiCalling {
    /**
     * Prefix for this task's log lines, also passed to ApiServices.setDebugTag just before the
     * request is made.
     */
    private final String DEBUG_TAG = "[RapidAssign/AddPetActivityTask]";

    /**
     * Last HTTP status taken from a response or error; it is never reset between calls, so
     * onNetworkError reports the previous value.
     */
    public int responseCode;
    public MyServices services;
    public int StatusCode;

    /**
     * The dialog message is the profile loading string; dialogShown is forwarded to ApiCalling
     * unchanged.
     */
    public AddPetActivityTask(final Context ctx, boolean dialogShown) {
        super(ctx, dialogShown, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * params is never read; every input comes from MyApplication statics. Any exception while
     * building the body is caught at the end and only printed, so no request goes out and
     * OnApiResult is not called.
     */
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            // A null or empty imageNames list still sends an empty media array, e.g. no images
            // gives {"wallInfo":{"media":[],"title":...}}.
            if (MyApplication.imageNames != null) {
                if (MyApplication.imageNames.size() != 0) {
                    for (int i = 0; i < MyApplication.imageNames.size(); i++) {
                        JSONObject jsonImg = new JSONObject();
                        // Each file name becomes one {"type":"image","filename":name} entry, kept
                        // in list order.
                        jsonImg.put("type", "image");
                        jsonImg.put("filename", MyApplication.imageNames.get(i));
                        jsonArray.put(jsonImg);
                    }
                }
            }

            JSONObject obj = new JSONObject();
            obj.put("media", jsonArray);
            obj.put("title", MyApplication.my_service_name);
            jsonObj.put("wallInfo", obj);

            // toString(2) indents by two spaces for the log only; the request body below uses the
            // compact form.
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObj.toString(2));

            // The body is the UTF-8 bytes of the compact JSON with an application/json type, so
            // non-ASCII titles keep their characters.
            TypedByteArray body = new TypedByteArray("application/json", jsonObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addPetActivity(ApiServices.getAuthenticationString(),
                    uuid,
                    MyApplication.taskID,
                    body, new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);

                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);
                            try {
                                // The reply is parsed only to log it; a parse failure is printed
                                // and success is still reported below.
                                JSONObject result = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + result.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clearing the shared list after a 200 means the next upload, from
                            // this task or AddPetTask, starts with no media unless the list is
                            // filled again.
                            MyApplication.imageNames = null;

                            responseCode = response.getStatus();
                            // Flag 1 with an empty message tells the subclass the upload
                            // succeeded.
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);

                            // If the error has no response, the catch skips OnApiResult; a body
                            // that is not readable JSON is reported with an empty message. The
                            // dialog is still dismissed below.
                            try {
                                JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());

                                RapidLogger.e("failure", jsonObject.toString(2));
                                responseCode = retrofitError.getResponse().getStatus();
                                // Flag -1 with the server's message, taken from the error JSON by
                                // ApiServices.ErrorMessage.
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, "");
                                }
                            }

                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);

                            // responseCode is not refreshed here, so the status passed is the last
                            // one set, or 0.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);

                            // After the inherited 401 handling, ApiServices.kickUser receives the
                            // 401 code and the context.
                            ApiServices.kickUser(401, ctx);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome: responseStatus is the HTTP status (or the stale value on network
     * errors), flag is 1 for success and -1 for failure, and errorMsg is empty on success.
     */
    public abstract void OnApiResult(int responseStatus, int flag, String errorMsg);
}
