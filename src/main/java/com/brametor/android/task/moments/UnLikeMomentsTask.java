/*
 * Sends an authenticated unLikeMoments request with two caller strings and no body, and reports
 * the result through the abstract OnApiResult that a caller's subclass implements. The
 * CallBackHelper handlers store the reply status in responseCode. They report requestStatus 1 on a
 * 200, 2 on a 404 and -1 on other failures or network errors. A 401 hands control to
 * ApiServices.kickUser instead of calling OnApiResult.
 */
package com.brametor.android.task.moments;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UnLikeMomentsTask extends ApiCalling {
    public int StatusCode,responseCode,totalPg;
    private final String DEBUG_TAG = "[RapidAssign/UnLikeMomentsTask]";

    public abstract void OnApiResult (int statusCode,int requestStatus,String requestMsg);
    public UnLikeMomentsTask(Context ctx, boolean isProgress) {
        super(ctx, isProgress,ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * At least two args are required; a shorter array throws inside the try, is only printed, and
     * no request is made.
     */
    public void callApi(String... args) {


        try {
            ApiServices.setDebugTag("[RapidAssign/UnLikeMomentsTask]");
            MyApplication.getApi().unLikeMoments(ApiServices.getAuthenticationString(),args[0],args[1], new CallBackHelper<Response>(){

                @Override
                public void success(Response result, Response response) {
                    // success only forwards to ApiCalling.onSuccess and closes the progress
                    // dialog; the status is reported from on200.
                    onSuccess(result, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }
                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    responseCode = result.getStatus();

                    OnApiResult(responseCode,1,"");

                }
                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // If reading or logging the error body throws, the catch reports -1 with a
                        // null message, but only when a response exists; the dialog is closed
                        // afterwards in both cases.
                        JSONObject data = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", data.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }
                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);
                    try {
                        JSONObject data = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", data.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // 2 marks a 404 so callers can tell it apart from the -1 failures; a body
                        // that cannot be parsed is only printed, and no callback fires.
                        OnApiResult(responseCode,2,ApiServices.ErrorMessage(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not updated here, so it holds the previous reply's status,
                    // or 0 on a fresh instance.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401,ctx);
                }

            });



        } catch (Exception e) {
            e. printStackTrace();
        }
    }
    public int getTotalPage() {
        return totalPg;
    }

}
