/*
 * Updates an existing payout record. params[0] and params[1] become paymentMethodId and
 * paymentAccountInfo inside a payoutInfo object, and params[2] names the record in the path. The
 * JSON is sent as UTF-8 bytes. The payoutInfo in a 200 reply is mapped into the field of the same
 * name and reported with id 1, a 204 is reported with id 2, and failures are reported with id -1.
 * responseCode is shared across the callbacks and holds the last status seen.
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
import retrofit.mime.TypedByteArray;

public abstract class PayoutInfoPutTask extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/GetPayoutInfoTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Keeps its previous value unless a 200 reply carries a payoutInfo object that JsonUtil can
     * map.
     */
    public PayoutInfo payoutInfo;


    public PayoutInfoPutTask(Context ctx, boolean cancelable)
    {
        super(ctx, cancelable, ctx.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... params)
    {
        // params needs at least three entries. With fewer, a read throws inside the try and the
        // catch prints it, so neither a request nor a result follows.
        JSONObject json = new JSONObject();
        try {

            // Both values go out as JSON strings, for example
            // {"payoutInfo":{"paymentMethodId":"4","paymentAccountInfo":"acct"}}.
            JSONObject payoutInfo = new JSONObject();
            payoutInfo.put("paymentMethodId", params[0]);
            payoutInfo.put("paymentAccountInfo", params[1]);

            json.put("payoutInfo", payoutInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            TypedByteArray body = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().editPayoutInfo(ApiServices.getAuthenticationString(), uuid, params[2], body, new CallBackHelper<Response>() {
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
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        JSONObject dataObj = jObj.getJSONObject("payoutInfo");

                        String jsonStr = dataObj.toString();
                        // Inside this anonymous class, the local JSONObject named payoutInfo from
                        // callApi hides the field, so the field must be qualified with the outer
                        // instance.
                        PayoutInfoPutTask.this.payoutInfo = JsonUtil.toModel(jsonStr, PayoutInfo.class);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response o, Response response) {
                    super.on204(o, response);
                    // A 204 carries no body, so payoutInfo keeps its old value and subclasses see
                    // id 2.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try{
                        // With a body that is not JSON, this throws and the catch reports -1
                        // with a null message (no response: onNetworkError reports). The dialog
                        // is still dismissed.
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
                    // The status is not refreshed here, so it is the last one stored, or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 ends in kickUser, not in OnApiResult.
                    ApiServices.kickUser(401,ctx);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public abstract void OnApiResult(int resultCode,int id, String jsonStr);
}
