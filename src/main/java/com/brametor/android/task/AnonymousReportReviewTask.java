/*
 * Posts one anonymous-review id to the report endpoint and delivers the result through the
 * subclass's OnApiResult. ApiCalling's constructor shows the optional dialog and fills uuid.
 * callApi builds {"reviewInfo":{"id":[...]}} and sends it with that uuid, and the callback stores
 * each reply's HTTP status in responseCode. A 204 reply is reported with status 1, an error reply
 * or a network failure with -1, and a 401 is also passed to ApiServices.kickUser.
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

public abstract class AnonymousReportReviewTask extends ApiCalling {

    public AnonymousReportReviewTask(Context context, boolean loading) {
        super(context, loading, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG = "[RapidAssign/AnonymousReportReviewTask]";
    public int StatusCode;
    public abstract void OnApiResult(int responseCode, int status, String errorMessage);

    /**
     * Shared by all callbacks of this instance and never reset. It holds 0 until a reply arrives,
     * and that 0 is the code onNetworkError reports on a first call that cannot reach the server.
     */
    public int responseCode;

    /**
     * Takes Integer ids, so it sits beside ApiCalling's String overload rather than replacing it.
     * callApi(7) reads only param[0] and sends {"reviewInfo":{"id":[7]}}.
     */
    public void callApi(Integer... param) {
        int uID = param[0];

        int[] id = {uID};

        JSONArray jsonArray = new JSONArray();
        for (int anId1 : id) {
            jsonArray.put(anId1);
        }

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();


        // Building the body and starting the request share one catch that only prints the
        // exception. A failure to build the body therefore means no request and no OnApiResult
        // call.
        try {

            JSONObject openImgObj = new JSONObject();
            openImgObj.put("id", jsonArray);

            json.put("reviewInfo", openImgObj);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));


            TypedByteArray body = new TypedByteArray("application/json",
                    json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendReportAnonReview(ApiServices.getAuthenticationString(), uuid, body,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            // pdHelp is null when the task was built with loading false, hence the
                            // check.
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);

                            JSONObject object = null;
                            // The body of a 204 reply is parsed only for the debug log. If parsing
                            // fails, object stays null, the log line throws inside the same try,
                            // and success is still reported.
                            try {
                                object = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            // The status, not the body, decides the result passed on.
                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);

                            // With an unparseable body, the exception is logged and the failure
                            // is reported with a null message; with no response onNetworkError
                            // has already reported it. The dialog is still dismissed.
                            String mes = null;
                            try {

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
