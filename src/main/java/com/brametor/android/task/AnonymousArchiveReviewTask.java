/*
 * Sends one anonymous-review id to the archive endpoint and passes the outcome to the subclass
 * through OnApiResult. The constructor lets ApiCalling show the optional progress dialog and
 * resolve uuid. callApi wraps the id in a JSON body and posts it with that uuid. The anonymous
 * callback writes the HTTP status into responseCode, then calls OnApiResult with status 1 for a
 * 204 reply, or -1 for an error reply or a network failure; a 401 is also handed to
 * ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AnonymousArchiveReviewTask extends ApiCalling {

    /**
     * The loading flag decides whether ApiCalling creates a dialog at all; when it is false pdHelp
     * stays null, which is why every dismiss below checks for null first.
     */
    public AnonymousArchiveReviewTask(Context context, boolean loading) {
        super(context, loading, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG = "[RapidAssign/AnonymousArchiveReviewTask]";
    public int StatusCode;
    public abstract void OnApiResult(int responseCode, int status, String errorMessage);

    /**
     * Holds the status of the last reply seen by this instance, starting at 0. It is never reset
     * between callbacks, so onNetworkError reports whatever an earlier callback left here.
     */
    public int responseCode;

    /**
     * Overloads ApiCalling.callApi(String...) with Integer parameters instead of overriding it, so
     * callers must pass an Integer. Only param[0] is read, and calling with no argument throws
     * before the try, so nothing is sent.
     */
    public void callApi(Integer... param) {
        int uID = param[0];

        int[] id = {uID};

        // The single id still goes into an array, so callApi(42) sends {"reviewInfo":{"id":[42]}}.
        JSONArray jsonArray = new JSONArray();
        for (int anId1 : id) {
            jsonArray.put(anId1);
        }

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        try {
            JSONObject openImgObj = new JSONObject();
            openImgObj.put("id", jsonArray);

            json.put("reviewInfo", openImgObj);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));


            TypedByteArray body = new TypedByteArray("application/json",
                    json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendArchiveAnonReview(ApiServices.getAuthenticationString(), uuid, body,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);

                            JSONObject object = null;
                            // A 204 reply carries no content, so parsing may fail here; the
                            // exception is only printed and the result is still reported as
                            // success from the status code alone.
                            try {
                                object = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            String mes = null;
                            try {
                                // If the error has no JSON body, OnApiResult is still called
                                // below with a null message; with no response onNetworkError
                                // has already reported it.
                                responseCode = error.getResponse().getStatus();
                                JSONObject object = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", object.toString(2));
                                mes = ApiServices.ErrorMessage(object);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error.getResponse() != null)
                                OnApiResult(responseCode, -1, mes);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // The code passed is the field's current value, 0 on a fresh instance,
                            // and the message is the localized no-internet title rather than
                            // anything from the server.
                            OnApiResult(responseCode, -1,
                                    ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401, ctx);
                        }

                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
