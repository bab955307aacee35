/*
 * Requests a checkout token from the payment API for a package or an rsl_id and keeps the parsed
 * ExpressCheckoutInfo. callApi builds a form map from five positional strings and sends it with
 * the authentication string and the inherited uuid. On a 200, the handler maps the nested
 * "expressCheckoutInfo" object and reports result code 1 through OnApiResult. Errors are reported
 * as -1, with the server message when one can be read.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.expresscheckout.ExpressCheckoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPaymentTokenTask extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    public String paypal_mobile_url;
    public String pay_web_url;
    public String payKey;
    /**
     * Set only by on200 when the body contains an "expressCheckoutInfo" object; otherwise it keeps
     * its previous value.
     */
    public ExpressCheckoutInfo expressCheckoutInfo;
    private final String DEBUG_TAG = "[RapidAssign/GetPaymentTokenTask]";

    public GetPaymentTokenTask(Context context,boolean isManual){
        super(context,isManual,context.getString(R.string.profile_loading_message_string));
    }
    /**
     * Expects at least five arguments in the order currency, price, item, id, type; fewer throws
     * ArrayIndexOutOfBoundsException before the try.
     */
    public void callApi(String... strings){
        RapidLogger.d(DEBUG_TAG,"json start");
        String currency = strings[0];
        String price = strings[1];
        String item = strings[2];
        String id = strings[3];
        String type = strings[4];

        HashMap<String, String> map = new HashMap<>();
        map.put("currency", currency);
        map.put("price", price);
        map.put("item", item);
        // Payment method id "2" is fixed for this checkout.
        map.put("payment_method_id", "2");
        map.put("source_device", MyApplication.myVendor);
        // A type of "package" in any case sends id as product_id, and every other type sends it as
        // rsl_id; a null type throws here.
        if(type.equalsIgnoreCase("package"))
            map.put("product_id",id);
        else
            map.put("rsl_id",id);

        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            // Unlike the boost request, this one also passes uuid.
            MyApplication.getApi().getPaypalToken(ApiServices.getAuthenticationString(), uuid, map, new CallBackHelper<Response>() {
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
                        // Only the nested object is mapped; when it is missing, the JSONException
                        // is caught and result code 1 is still reported.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("expressCheckoutInfo");
                        String expressCheckoutInfoJson = jsonObject1.toString();
                        expressCheckoutInfo = JsonUtil.toModel(expressCheckoutInfoJson, ExpressCheckoutInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OnApiResult(responseCode,1,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // A non-JSON body reports -1 with a null message (no error response at all is
                    // reported by onNetworkError), and the dialog is still dismissed.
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
                    // Passes the stored responseCode, because a network error carries no status.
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
    public String getPayKey() {
        return payKey;
    }
    public String getPaypal_mobile_url(){
        return paypal_mobile_url;
    }
    public String getPay_web_url(){
        return pay_web_url;
    }
}
