/*
 * Submits an offer on the current task (MyApplication.taskID) with an amount, a description and a
 * currency, and reports the outcome through the subclass's OnApiResult. callApi picks the
 * currency, builds a JSON body under taskInfo, encodes it as UTF-8 bytes and sends it. The
 * callback reports 1 for a 200 and -1 for errors. On a server error, StatusCode also receives the
 * numeric error code from the body, which the caller can read after OnApiResult.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class OfferTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/OfferTask2]";

    public int responseCode;
    /**
     * Holds the server error code from the last failed offer; it stays 0 until a failure with a
     * numeric code arrives.
     */
    public int StatusCode = 0;

    public abstract void OnApiResult(int code, int result, String msg);

    public OfferTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * params[0] is the amount, params[1] the description and params[2] an optional currency; with
     * fewer than two arguments callApi throws, while a missing third is caught below and leaves
     * currency empty.
     */
    public void callApi(String... params) {
        String amount = params[0];
        String description = params[1];
        String currency = "";
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject json = new JSONObject();
        JSONObject taskInfo = new JSONObject();
        DbUtils dbUtills = new DbUtils();


        try {
            // An explicit params[2] wins, so ("50", "Fix sink", "USD") sends USD; a null or empty
            // one falls back to the preferred currency from DbUtils.
            if (params[2] == null || params[2].equals("")) {
                currency = dbUtills.getPreferredCurrency();
            } else {
                currency = params[2];
            }
            // The preferred currency is looked up a second time if it came back empty; if it is
            // still empty, the empty string is sent.
            if (currency.equals("")) {
                currency = dbUtills.getPreferredCurrency();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            taskInfo.put("offerAmount", amount);
            taskInfo.put("offerDescription", description);
            // acceptanceStatus is always sent as the string "1"; amount and description go as
            // given, without checks.
            taskInfo.put("acceptanceStatus", "1");
            taskInfo.put("offerCurrency", currency);
            json.put("taskInfo", taskInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 bytes with a JSON mime type; getBytes can throw a
            // checked encoding exception, which the outer catch prints, so no request is made and
            // nothing is reported.
            TypedByteArray data = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));


            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().giveOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, data,
                    new CallBackHelper<Response>() {// callback

                        @Override
                        public void success(Response s, Response response) {
                            onSuccess(s, response);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response s, Response response) {
                            // Handle your response..
                            super.on200(s, response);
                            JSONObject json = ApiServices.getJSON(s);
                            try {

                                // This is for logging only; a 200 is reported as 1 whatever the
                                // body holds.
                                if (json != null &&
                                        json.toString(2)!= null) {
                                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception eq) {
                                eq.printStackTrace();
                            }


                            responseCode = s.getStatus();

                            OnApiResult(responseCode,
                                    1, "");
                        }


                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            // Handle your response..
                            boolean reported = false;
                            try {
                                JSONObject json = ApiServices
                                        .getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure",
                                        json.toString(2));
                                responseCode = retrofitError.getResponse()
                                        .getStatus();

                                // StatusCode holds the server's error code as an int. A
                                // non-numeric code throws NumberFormatException, which is caught,
                                // so, as for a body that is not JSON, OnApiResult is called from
                                // the catch with a null message and StatusCode is left as it was.
                                StatusCode = Integer.parseInt(ApiServices.ErrorCode(json));
                                // This is set before the call so that an exception from within
                                // OnApiResult does not make the catch report the failure twice.
                                reported = true;
                                OnApiResult(responseCode,
                                        -1, ApiServices
                                                .ErrorMessage(json));

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!reported && retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);
                            OnApiResult(responseCode,
                                    -1, ctx
                                            .getString(R.string.no_internet_title));

                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);
                            // A 401 ends the session through ApiServices.kickUser and reports
                            // nothing to OnApiResult.
                            ApiServices.kickUser(401, ctx);
                        }

                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
