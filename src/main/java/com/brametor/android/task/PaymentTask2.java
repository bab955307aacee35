/*
 * Sends a payment request for the current user and, on a 200 reply, keeps the returned
 * subscription start and expiry strings in public fields that the two getters expose. Subclasses
 * get every outcome through OnApiResult(resultCode, id, message): id is 1 for a 200 reply and -1
 * for failures, and message is an error text or empty. responseCode is shared by the callbacks, so
 * a network error reports whatever status an earlier callback stored.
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

public abstract class PaymentTask2 extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/PaymentTask2]";
    /**
     * Filled from subscriptionInfo in a 200 reply; it keeps its previous value (null on a new
     * task) when that object or key is missing.
     */
    public String subscriptionDate;
    public String expireDate;
    public int responseCode;
    public int StatusCode;

    public PaymentTask2(Context ctx, boolean cancelable)
    {
        super(ctx, cancelable, ctx.getString(R.string.profile_loading_message_string));
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().makePayment(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
                @Override
                public void success(Response o, Response response) {
                    onSuccess(o, response);
                    if(pdHelp !=null)
                    {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response o, Response response) {
                    super.on200(o, response);
                    // Parsing errors are only printed, so a 200 is still reported with id 1 even
                    // when the dates could not be read.
                    try {
                        JSONObject jObj = ApiServices.getJSON(o);
                        JSONObject subInfo = jObj.getJSONObject("subscriptionInfo");
                        subscriptionDate=subInfo.getString("subscriptionDate");
                        expireDate= subInfo.getString("expireDate");

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    responseCode = o.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // If reading the body or its status throws, the catch swallows it and no
                    // result is reported from here, but the dialog below is still dismissed.
                    try{
                        JSONObject jObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(pdHelp !=null)
                    {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not updated here, so it carries the status from an earlier
                    // callback on this task, or 0 if none ran.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 signs the user out through kickUser instead of calling OnApiResult.
                    ApiServices.kickUser(401,ctx);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int resultCode,int id, String jsonStr);
}
