/*
 * Deletes a stored payout record for the current user, identified by params[0]. A 200 reply may
 * carry the record, which is mapped into payoutInfo before OnApiResult gets id 1. A 204 reply
 * reports id 2 without reading a body. Failures report -1 with the server's message, null, or the
 * no-internet text. responseCode holds the status the latest callback saw, and the network-error
 * path passes that value on.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.paymenthistory.PayoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PayoutInfoDeleteTask extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/GetPayoutInfoTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Set only from the payoutInfo object in a 200 reply; a 204 leaves it untouched.
     */
    public PayoutInfo payoutInfo;


    public PayoutInfoDeleteTask(Context ctx, boolean cancelable)
    {
        super(ctx, cancelable, ctx.getString(R.string.profile_loading_message_string));
        // Invoked during construction for its effect; the returned value is discarded.
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... params)
    {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // params[0] is the path id of the record to delete. An empty params array throws
            // inside the try, where the catch prints it, so no request goes out and no result is
            // reported.
            MyApplication.getApi().deletePayoutInfo(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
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
                    try {
                        // A body that lacks payoutInfo or is not JSON only leaves payoutInfo as it
                        // was; the 200 is still reported with id 1.
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        JSONObject dataObj = jObj.getJSONObject("payoutInfo");

                        String jsonStr = dataObj.toString();
                        payoutInfo = JsonUtil.toModel(jsonStr, PayoutInfo.class);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response o, Response response) {
                    // No body is parsed for a 204, so subclasses must tell the two success cases
                    // apart by id (1 or 2) or by responseCode.
                    super.on204(o, response);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try{
                        // A body that is not JSON lands in the catch, which reports -1 with a null
                        // message; a missing error response is reported by onNetworkError. The
                        // dialog is dismissed either way.
                        JSONObject jObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
                    }catch (Exception e) {
                        e.printStackTrace();
                        if (error.getResponse() != null) {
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
                    // responseCode keeps its earlier value here, which is 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // On a 401 the user is signed out by kickUser, and this handler does not call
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
