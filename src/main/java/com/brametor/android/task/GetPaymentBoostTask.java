/*
 * Asks the API to create a boost payment for one rsl_id and stores the returned token data in
 * boostTokenInfo. callApi builds a form map from five positional strings, adds a redirect that
 * depends on the target, and sends it with the authentication string. Either 200 or 201 parses the
 * whole body and reports result code 1. Failures report -1 with the server's error message when
 * one can be read. Subclasses implement OnApiResult to act on the result.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.BoostToken.BoostTokenInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPaymentBoostTask extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    public BoostTokenInfo boostTokenInfo;
    private final String DEBUG_TAG = "[RapidAssign/GetPaymentBoostTask]";

    public GetPaymentBoostTask(Context context,boolean isManual){
        super(context,isManual,context.getString(R.string.profile_loading_message_string));
    }
    /**
     * Expects at least five arguments in the order currency, amount, remark, rsl_id, target; fewer
     * throws ArrayIndexOutOfBoundsException before the request starts.
     */
    public void callApi(String... strings){
        RapidLogger.d(DEBUG_TAG,"json start");
        String currency = strings[0];
        String price = strings[1];
        String item = strings[2];
        String rsl_id = strings[3];
        String target = strings[4];

        HashMap<String, String> map = new HashMap<>();
        map.put("currency", currency);
        map.put("amount", price);
        // The item string is sent under the key "remark" and the price under "amount".
        map.put("remark", item);
        map.put("rsl_id", rsl_id);
        // Payment method id "6" is fixed for boost payments.
        map.put("payment_method_id", "6");
        map.put("source_device", MyApplication.myVendor);
        // "apps" adds redirectDeepLink and "website" adds redirectUrl, both pointing at the same
        // boost deep link; any other target sends no redirect, and a null target throws here,
        // outside the try.
        if(target.equals("apps"))
            map.put("redirectDeepLink","brametor://boost?success=1");
        else if(target.equals("website"))
            map.put("redirectUrl","brametor://boost?success=1");

        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBoostPayment(ApiServices.getAuthenticationString(), map, new CallBackHelper<Response>() {
                @Override
                public void success(Response v, Response response) {
                    onSuccess(v,response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response v, Response response) {
                    super.on200(v, response);
                    responseCode = v.getStatus();
                    JSONObject jsonObject = ApiServices.getJSON(v);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                        // Unlike the other tasks, the whole body is mapped, not a nested object;
                        // if toString(2) throws, boostTokenInfo is left unchanged but result code
                        // 1 is still reported.
                        boostTokenInfo = JsonUtil.toModel(jsonObject.toString(), BoostTokenInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OnApiResult(responseCode,1,"");
                }

                @Override
                public void on201(Response v, Response response) {
                    // A 201 Created is handled the same way as a 200.
                    super.on201(v, response);
                    responseCode = v.getStatus();
                    JSONObject jsonObject = ApiServices.getJSON(v);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                        boostTokenInfo = JsonUtil.toModel(jsonObject.toString(), BoostTokenInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OnApiResult(responseCode,1,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // If the error body is not JSON, the catch reports -1 with a null message;
                    // with no error response it is skipped. The dialog is still dismissed.
                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure",json.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports the responseCode already stored, since no response status is
                    // available here.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401, ctx);
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Receives the HTTP status, the result code (1 or -1) and a message that is empty on success.
     */
    public abstract void OnApiResult(int statusCode,int ResultCode,String errorMessage);
}
