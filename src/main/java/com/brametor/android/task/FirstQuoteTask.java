/*
 * Sends one quote item to the server as JSON and hands the outcome to the subclass through
 * OnApiResult. callApi builds a "quotesInfo" object from the first Item's fields and posts it as
 * UTF-8 bytes, along with the auth string, uuid and MyApplication.taskID. On a 200 the returned
 * "quotesInfo" is parsed into myItem, and then OnApiResult receives result 1. Failures report
 * result -1, and a 401 hands the user to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class FirstQuoteTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/FirstQuoteTask]";
    /**
     * Set only in on200. If the reply cannot be parsed it keeps its earlier value, null on a new
     * object, yet OnApiResult still reports result 1.
     */
    public Item myItem;
    public int responseCode;
    public int StatusCode;

    public FirstQuoteTask(Context ctx, boolean showProgressDialog) {
        super(ctx, showProgressDialog,ctx.getString(R.string.profile_loading_message_string));

    }

    public void callApi(Item...params) {

        // Only params[0] is used. This line sits outside the try, so a call with no arguments
        // throws ArrayIndexOutOfBoundsException back to the caller.
        final Item item = params[0];
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject params1 = new JSONObject();
        try {
            JSONObject quoteInfo = new JSONObject();
            quoteInfo.put("quoteAmount", item.getQuoteAmount());
            quoteInfo.put("quoteCurrencyId", item.getQuoteCurrencyId());
            quoteInfo.put("quoteDescription", item.getQuoteDescription());
            quoteInfo.put("quoteTitle", item.getQuoteTitle());
            quoteInfo.put("quoteType", item.getQuoteType());
            quoteInfo.put("quoteUnit", item.getQuoteUnit());
            quoteInfo.put("quoteUnitServiceId", item.getQuoteUnitServiceId());
            params1.put("quotesInfo", quoteInfo);


            RapidLogger.d(DEBUG_TAG, "Send: \n" + params1.toString(2));

            // If getBytes("UTF-8") or any put above throws, the outer catch swallows it. No
            // request is made and OnApiResult is never called.
            TypedByteArray typePhotoParams = new TypedByteArray("application/json", params1.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().firstQuoteItem(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, typePhotoParams, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    // The progress dialog exists only when the task was built with
                    // showProgressDialog, hence the null check.
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    try {
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        String info = obj.getJSONObject("quotesInfo").toString();
                        myItem = JsonUtil.toModel(info, Item.class);
                        RapidLogger.d(DEBUG_TAG, "myItem: \n" + myItem);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The status is stored after the parse attempt, so a body that fails to parse
                    // still yields the real status with result 1.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    String error = null;
                    try {

                        responseCode = retrofitError.getResponse().getStatus();
                        JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", object.toString(2));
                        // If reading the error body throws, OnApiResult is still sent with no
                        // error message (null); with no response onNetworkError reports it.
                        error = ApiServices.ErrorMessage(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (retrofitError.getResponse() != null)
                        OnApiResult(responseCode, -1, error);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // responseCode is not refreshed here, so it carries the last stored status, or
                    // 0 if none was stored yet.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override makes no OnApiResult call itself; the 401 is handled by
                    // kickUser with the task's context.
                    ApiServices.kickUser(401,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the subclass. result is 1 for success and -1 for failure. error is the server
     * message, a fixed string, an empty string or null.
     */
    public abstract void OnApiResult(int code, int result, String error);
}
