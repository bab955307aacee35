/*
 * Fetches payment wallet data for the current user with one authenticated API call and reports the
 * outcome through the abstract OnApiResult, which a subclass implements. callApi passes its first
 * argument and the inherited uuid to getPaymentWallet. The anonymous CallBackHelper stores the
 * HTTP status in responseCode and, on a 200 reply, stores the body's "status" value in success,
 * which getSuccess returns. Result 1 means a 200 reply; -1 means a failure or a network error.
 */
package com.brametor.android.task.paymentwallet;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PaymentWalletTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/PaymentWalletTask]";
    String success;
    public int responseCode, StatusCode;
    public abstract void OnApiResult(int responseCode, int resultCode, String error);

    public PaymentWalletTask(Context ctx, boolean animation) {
        super(ctx, animation, ctx.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... i) {
        try{

            ApiServices.setDebugTag(DEBUG_TAG);
            // i needs at least one element; with none, the index fails inside this try, the outer
            // catch swallows it, and no request is sent and no result is reported.
            MyApplication.getApi().getPaymentWallet(ApiServices.getAuthenticationString(),uuid, i[0], new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {

                    super.onSuccess(response, response2);

                    // The progress dialog is closed here and in failure, but not in on200.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response response, Response ignored) {
                    super.on200(response, ignored);
                    responseCode = response.getStatus();
                    try {

                        JSONObject jsonObject = ApiServices.getJSON(response);
                        String text = "Receive: \n"+jsonObject.toString(2);
                        RapidLogger.d(DEBUG_TAG, text);

                        // String.valueOf turns any JSON value into text, so a boolean true becomes
                        // "true"; if the body has no "status" key, get throws and success keeps
                        // its earlier value, which is null on a fresh task.
                        success = String.valueOf(jsonObject.get("status"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This line is reached even when parsing failed, so result 1 depends only on
                    // the 200 status, not on a readable body.
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {

                    super.onFailure(error);
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));


                        responseCode = (error.getResponse().getStatus());

                        // If the error body cannot be parsed, the catch reports -1 with a null
                        // message. The dialog below is still dismissed.
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));


                    } catch (Exception e) {
                        e.printStackTrace();
                        // With no response there is no status to pass on, so this case reports no
                        // result.
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }

                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is whatever the field last held, which is 0 if no reply was
                    // ever recorded on this instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until an on200 has parsed a "status" value.
     */
    public String getSuccess() {
        return success;
    }

}
