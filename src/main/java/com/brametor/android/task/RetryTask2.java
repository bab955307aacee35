/*
 * Asks the server to retry a request identified by the inherited uuid and MyApplication.requestID;
 * callApi ignores its arguments and sends no body. The callback logs a 200 reply and reports it as
 * success, turns an error response into -1 with the server's message, and hands a 401 to
 * ApiServices.kickUser. Results go to the abstract OnApiResult, and the inherited pdHelp dialog is
 * dismissed after success or failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RetryTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RetryTask2]";

    public int responseCode, StatusCode;

    public RetryTask2(Context context,boolean load) {
        super(context,load,context.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... param) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);

            // requestID is read from static MyApplication state at call time, so it must be set
            // before callApi runs.
            MyApplication.getApi().retry(ApiServices.getAuthenticationString(), uuid,MyApplication.requestID,new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result,response);

                    if(pdHelp!=null)
                        pdHelp.onDismiss();

                }
                @Override
                public void on200(Response result, Response response) {
                    // A 200 reply's JSON body is logged, then the status is stored and OnApiResult
                    // receives 1 with an empty message.
                    super.on200(result, response);
                    JSONObject json = ApiServices.getJSON(result);
                    // The JSONException catch only guards the debug log, so a body that fails to
                    // pretty-print still reaches OnApiResult.
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // Error responses report -1 with the server's message; if reading the body or
                    // the status throws, only the stack trace is printed.
                    onFailure(arg0);

                    try {
                        JSONObject result = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", result.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(result));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(pdHelp!=null)
                         pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not refreshed here, so the code passed is the last one this
                    // instance stored, or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retryResponse is the HTTP status; the second argument is 1 on success and -1 on failure.
     */
    public abstract void OnApiResult(int retryResponse,int paymentResult, String error);
}
