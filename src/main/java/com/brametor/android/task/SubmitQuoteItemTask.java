/*
 * Submits the quote items of the task whose id is held in MyApplication.taskID and, on success,
 * parses the returned quotesInfo object into the info field. callApi ignores its params and issues
 * submitQuoteItem with the authentication string and uuid. The on200 hook reports type 1, on404
 * reports 2 with the server's message, and the failure and network-error hooks report -1. The
 * dialog is dismissed after success and failure, and on401 hands the user to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.quotesInfo.QuotesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class SubmitQuoteItemTask extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/SubmitQuoteItemTask]";

    public int StatusCode, responseCode;
    /**
     * Filled from the last 200 reply. If that reply cannot be parsed, it keeps its earlier value,
     * which is null at first.
     */
    public QuotesInfo info;
    public int totalPg;

    public SubmitQuoteItemTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog,context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int statusCode, int type, String msg);


    public void callApi(String... params) {
        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            // taskID is read from MyApplication at call time, so it must be set before callApi
            // runs.
            MyApplication.getApi().submitQuoteItem(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, new CallBackHelper<Response>() {
                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);
                    try {

                        JSONObject json = ApiServices.getJSON(t);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        // The reply must contain a "quotesInfo" object; otherwise the exception is
                        // printed and info is left unchanged.
                        String jsonMsg = json.getJSONObject("quotesInfo").toString();
                        info = JsonUtil.toModel(jsonMsg, QuotesInfo.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = t.getStatus();
                    // Type 1 is reported even when parsing failed, so a success can arrive while
                    // info is still null.
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // The flag is set before OnApiResult, so an exception from the subclass's
                        // handler does not trigger the second report in the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response without a JSON body (a 404 too, which on404 then did not
                        // report) is reported with a null message.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on404(RetrofitError error) {
                    // A 404 gets its own type, 2, so the subclass can tell it apart from other
                    // error replies.
                    super.on404(error);

                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));

                        // The status is read only after the body has parsed, so a 404 without a
                        // JSON body sends nothing from this hook.
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, 2, ApiServices.ErrorMessage(jsonObject));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // Reports the last stored status, or 0 if none was stored.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, SubmitQuoteItemTask.this.ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
