/*
 * Loads the signed-in user's payment history and exposes it as paymentHistoryInfo. The constructor
 * calls MyApplication.getApplicationData before any request. callApi ignores its arguments and
 * sends the authentication string and the inherited uuid. Handlers parse the nested
 * "paymentHistoryInfo" object on a 200 and report outcomes to the subclass through OnApiResult.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.paymenthistory.PaymentHistoryInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPaymentHistoryTask extends ApiCalling {

    public int responseCode,StatusCode,totalPg;
    /**
     * Null until a 200 response yields a parsable "paymentHistoryInfo" object; a failed parse
     * leaves the previous value.
     */
    public PaymentHistoryInfo paymentHistoryInfo;

    private final String DEBUG_TAG = "[RapidAssign/GetPaymentHistoryTask]";


    public GetPaymentHistoryTask(Context context, boolean isManual){
        super(context,isManual, context.getString(R.string.profile_loading_message_string));
        // Runs before callApi can be called, ahead of the request that sends the uuid field.
        MyApplication.getApplicationData(context);
    }

    /**
     * The varargs are not read; the request depends only on the authentication string and uuid.
     */
    public void callApi(String... strings){
        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().paymentHistory(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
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
                    try {
                        // Reads from the second Response parameter, where the other tasks read
                        // from the first.
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + json.toString(2));

                        // Only the nested "paymentHistoryInfo" object is mapped; when it is
                        // missing, result code 1 is still reported with the model unchanged.
                        JSONObject paymentHistoryData = json.getJSONObject("paymentHistoryInfo");
                        String paymentHistoryJson = paymentHistoryData.toString();

                        paymentHistoryInfo = JsonUtil.toModel(paymentHistoryJson, PaymentHistoryInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode,1,"");
                }

                @Override
                public void on204(Response v, Response response) {
                    super.on204(v, response);
                    // responseCode is not set from this response, so the value passed is the last
                    // stored status, or 0 if none was stored.
                    OnApiResult(responseCode,2,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // With no error response, the exception is caught and OnApiResult is not
                    // called from here. A non-JSON body reports -1 with a null message. The dialog
                    // is still dismissed.
                    try{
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
     * Receives the HTTP status, the result code (1 for data, 2 for no content, -1 for an error)
     * and a message.
     */
    public abstract void OnApiResult(int statusCode,int ResultCode,String errorMessage);
}
