/*
 * Requests the payment success boost result for one booking, exposes the body's success value
 * through getSuccess, and reports through the abstract OnApiResult. The constructor also calls
 * MyApplication.getApplicationData with the same context before any request is made. callApi takes
 * the booking id as params[0]. In the callback, on200 reads the body, failure and onNetworkError
 * report status -1, and on401 calls ApiServices.kickUser. The inherited pdHelp is dismissed in
 * success and failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.expresscheckout.ExpressCheckoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class GetSuccessBoostTask extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    public ExpressCheckoutInfo expressCheckoutInfo;
    private final String DEBUG_TAG = "[RapidAssign/GetSuccessBoostTask]";
    /**
     * Holds the body's success value as text, whatever its JSON type: true becomes "true". It
     * stays null until a body with that key arrives, and it is not cleared between calls.
     */
    String success;

    public String getSuccess() {
        return success;
    }

    public GetSuccessBoostTask(Context context, boolean showPg) {
        super(context, showPg, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    public void callApi(String... params) {
        // params must be non-empty. This read is outside the try, so an empty array throws to the
        // caller.
        String bookingID = params[0];

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPaymentSuccessBoost(ApiServices.getAuthenticationString(), bookingID, new CallBackHelper<Response>() {

                @Override
                public void success(Response s, Response response) {
                    onSuccess(s, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }


                @Override
                public void on200(Response response2, Response response) {

                    super.on200(response2, response);
                    // Recorded before parsing, so OnApiResult receives the status whether or not
                    // the body could be read.
                    responseCode = response2.getStatus();
                    JSONObject json;
                    try {

                        // The inner catch handles JSONException. Any other exception from getJSON
                        // or the logging reaches the outer catch, and both paths fall through to
                        // the status 1 report.
                        try {
                            // A 200 response with no body skips parsing and leaves success
                            // unchanged.
                            if (response2.getBody() != null) {
                                json = ApiServices.getJSON(response2);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                                // json.get throws JSONException when the key is absent. toString
                                // turns a boolean true into "true" and a number 1 into "1".
                                success = json.get("success").toString();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);

                    try {
                        org.json.JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();

                        // The error text taken from the parsed body is passed as message. If the
                        // body is not JSON, the catch reports an empty message instead.
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A network error (no response) is reported by onNetworkError.
                        if (arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, "");
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);

                    // responseCode is left as it was, so this reports the previous status, or 0 on
                    // a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);

                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract public void OnApiResult(int responsecode, int status, String message);
}
