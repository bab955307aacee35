/*
 * Creates a payout record by posting, as UTF-8 JSON, a payoutInfo object made from params[0]
 * (paymentMethodId) and params[1] (paymentAccountInfo). A success is reported straight from
 * success with the reply's status and id 1, without reading the body. Failures report -1 with the
 * server's message, null, or the no-internet text. responseCode is shared across the callbacks.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class PostPayoutInfoTask extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/PostPayoutInfoTask]";
    public int responseCode;
    public int StatusCode;

    public PostPayoutInfoTask(Context ctx, boolean cancelable)
    {
        super(ctx, cancelable, ctx.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... params)
    {

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        // Missing params entries throw inside this try and are only printed, so nothing is sent
        // and no result is reported.
        try {

            JSONObject payoutInfo = new JSONObject();
            payoutInfo.put("paymentMethodId", params[0]);
            payoutInfo.put("paymentAccountInfo", params[1]);

            json.put("payoutInfo", payoutInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            TypedByteArray body = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendPayoutInfo(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response o, Response response) {
                    onSuccess(o, response);
                    if(pdHelp !=null)
                    {
                        pdHelp.onDismiss();
                    }

                    // The dialog is dismissed before the result is reported, and no response body
                    // is read, so successful replies look alike to subclasses apart from
                    // responseCode.
                    responseCode = o.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // Set before the callback runs, so an exception from building the message or
                    // from OnApiResult itself does not trigger a second report from the catch.
                    boolean reported = false;
                    try{
                        // A failure without a JSON body is reported from the catch with a null
                        // message; one without a response was reported by onNetworkError. The
                        // dialog is dismissed either way.
                        JSONObject jObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
                    }catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if(pdHelp !=null)
                    {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Passes the last stored status, or 0 if none, since this path does not read a
                    // response.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // On a 401 the user is signed out via kickUser instead of receiving
                    // OnApiResult.
                    ApiServices.kickUser(401,ctx);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public abstract void OnApiResult(int resultCode,int id, String jsonStr);
}
