/*
 * Saves a PayPal payout address. The email in param[0] is sent as paymentAccountInfo, together
 * with paymentMethodId "2", inside a payoutInfo JSON object posted with the inherited uuid through
 * sendPaypalEmail. A 200 reply reports 1 to the abstract OnApiResult, an error response reports -1
 * with the server's message, and a 401 goes to ApiServices.kickUser. The pdHelp loading dialog is
 * dismissed after success or failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class SendPaypalEmailApi extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/SendPaypalEmailApi]";

    public int responseCode, StatusCode;

    public SendPaypalEmailApi(Context context,boolean load) {
        super(context,load,context.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... param) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject json = new JSONObject();
        try {
            // The read sits inside the try, so a missing argument is caught below and no request
            // is sent.
            String email = param[0];

            JSONObject payoutInfo = new JSONObject();
            payoutInfo.put("paymentAccountInfo", email);
            // The method id is sent as the literal string "2", not a number.
            payoutInfo.put("paymentMethodId", "2");

            json.put("payoutInfo", payoutInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 JSON bytes typed application/json.
            TypedByteArray jsonData = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().sendPaypalEmail(ApiServices.getAuthenticationString(), uuid, jsonData,new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result,response);

                    if(pdHelp!=null)
                        pdHelp.onDismiss();

                }
                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);

                    // An unreadable error body is reported from the catch with a null message; a
                    // missing response was reported by onNetworkError. The dialog is still
                    // dismissed.
                    boolean reported = false;
                    try {
                        JSONObject result = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", result.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        // The flag is set before OnApiResult runs, so if the subclass callback
                        // itself throws, the catch does not report the same failure a second time
                        // with a null message.
                        reported = true;
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(result));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if(pdHelp!=null)
                         pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not refreshed here, so the code passed is the last one
                    // stored, or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 goes to ApiServices.kickUser; OnApiResult is not called from this
                    // handler.
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retryResponse is the HTTP status; the second argument is 1 on success and -1 on failure.
     */
    public abstract void OnApiResult(int retryResponse,int paymentResult, String error);
}
