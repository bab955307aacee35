/*
 * Retrieves the account balance for the ApiCalling uuid, using the authentication string. On a
 * 200, on200 parses the body's "balanceInfo" object into balanceInfo, then calls
 * OnApiResult(status, 1, ""). A 204 reports outcome 2 so callers can show an empty balance.
 * Failures report -1 with the server's message. Network errors report -1 with the no-internet
 * title. A 401 logs the user out. The loading dialog is closed in success and failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.balance.BalanceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetBalanceTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetBalanceTask]";

    /**
     * Parsed balance from the last 200; still null if parsing failed, even though outcome 1 is
     * reported.
     */
    public BalanceInfo balanceInfo;

    public int totalPg;

    public int responseCode;
    public int StatusCode;

    public GetBalanceTask(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }


    /**
     * Any arguments are ignored; the account comes from the inherited uuid. An exception while
     * starting the request is printed, and no OnApiResult follows.
     */
    public void callApi(String... params) {
        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().balance(ApiServices.getAuthenticationString(),uuid,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            try {

                                // The body is read from the second Response argument, like
                                // GetAppUpdate and unlike the review task.
                                JSONObject obj = ApiServices.getJSON(response2);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                String balInfo = obj.getJSONObject("balanceInfo").toString();
                                balanceInfo = JsonUtil.toModel(balInfo, BalanceInfo.class);

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response2.getStatus();
                            OnApiResult(responseCode,1, "");

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            // responseCode is not set from this response, so outcome 2 carries the
                            // status of an earlier response, or 0 if there was none.
                            super.on204(response, response2);
                            OnApiResult(responseCode,2, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            try {
                                // If the error body can't be parsed, the exception is printed and
                                // OnApiResult is skipped, so the caller gets no callback for this
                                // failure.
                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure",error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode,-1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // The status passed here is a leftover value; only the message marks
                            // this as a connectivity failure.
                            OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401,ctx);
                        }
                    }
            );
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Outcome is 1 for a balance, 2 for a 204 with no content, and -1 for errors.
     */
    public abstract void OnApiResult(int status,int outcome,String msg);
}
