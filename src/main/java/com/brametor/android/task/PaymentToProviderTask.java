/*
 * Reports a payment made for a task to the server, addressed by the task id and carrying a
 * taskPaymentInfo object built from seven string parameters. The taskPaymentInfo in a 200 reply is
 * mapped into the paymentInfo field before OnApiResult is called with id 1. Failures call it with
 * id -1 and either the server's error message or the no-internet text. responseCode is shared
 * among the callbacks and holds the last HTTP status seen.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.payment.TaskPaymentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class PaymentToProviderTask extends ApiCalling
{
    private final String DEBUG_TAG = "[Brametor/PaymentToProviderTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Null until a 200 reply with a taskPaymentInfo object has been parsed; it stays unchanged if
     * parsing fails.
     */
    public TaskPaymentInfo paymentInfo;

    public PaymentToProviderTask(Context ctx, boolean cancelable)
    {
        super(ctx, cancelable, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params)
    {
        // params must hold at least seven values in this order: task id, payment method, amount,
        // country id, transaction id, payment id, status. These reads sit outside the try, so a
        // short array or a non-numeric value at index 1 or 3 throws to the caller before any
        // request is sent.
        String taskId = params[0];
        int paymentMethod = Integer.parseInt(params[1]);
        String amount = params[2];
        int countryId = Integer.parseInt(params[3]);
        String transactionId = params[4];
        String paymentId = params[5];
        String paymentStatus = params[6];

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        try {

            JSONObject taskPaymentInfo = new JSONObject();
            // Method and country go out as JSON numbers, while amount and the remaining fields go
            // out as strings; for example params {"t1","2","10.50","3",...} give paymentMethod 2,
            // amount "10.50" and countryId 3.
            taskPaymentInfo.put("paymentMethod", paymentMethod);
            taskPaymentInfo.put("amount", amount);
            taskPaymentInfo.put("countryId", countryId);
            taskPaymentInfo.put("transactionId", transactionId);
            taskPaymentInfo.put("paymentId", paymentId);
            taskPaymentInfo.put("paymentStatus", paymentStatus);

            json.put("taskPaymentInfo", taskPaymentInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 JSON bytes; the checked encoding exception from
            // getBytes lands in the outer catch.
            TypedByteArray body = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().payToProvider(ApiServices.getAuthenticationString(), uuid, taskId, body, new CallBackHelper<Response>() {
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
                        JSONObject jObj = ApiServices.getJSON(o);
                        // Logging has its own try so that a formatting error cannot stop the model
                        // from being read.
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        JSONObject dataObj = jObj.getJSONObject("taskPaymentInfo");

                        String jsonStr = dataObj.toString();
                        paymentInfo = JsonUtil.toModel(jsonStr, TaskPaymentInfo.class);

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
                    // Stays empty if the body cannot be read, so the callback then gets an empty
                    // message rather than null.
                    String message = "";
                    try{
                        if (error.getResponse() != null) {
                            // The status is stored before the body is parsed, so it is kept even
                            // when the body is not JSON.
                            responseCode = error.getResponse().getStatus();
                        }
                        JSONObject jObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObj.toString(2));
                        message = ApiServices.ErrorMessage(jObj);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A network error (no response) is reported by onNetworkError.
                    if (error.getResponse() != null)
                        OnApiResult(responseCode, -1, message);
                    if(pdHelp !=null)
                    {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The status passed here is whatever an earlier callback stored, or 0 on a
                    // fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 ends in kickUser rather than in OnApiResult.
                    ApiServices.kickUser(401,ctx);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public abstract void OnApiResult(int resultCode,int id, String jsonStr);
}
