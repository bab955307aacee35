/*
 * Cancels the current request by sending cancelRequest with the auth string, the inherited uuid
 * and the shared MyApplication.requestID. The arguments to callApi are ignored. A 204 response
 * counts as success and calls OnApiResult with 1, error responses call it with -1, network errors
 * call it with -1 and the no-internet text, and a 401 also goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RequestCancelTask2 extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    public RequestCancelTask2(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... values) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // The id is read from static shared state at call time, so whatever
            // MyApplication.requestID holds then is the request that gets cancelled.
            MyApplication.getApi().cancelRequest( ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on204(Response apiResponse, Response response) {

                    // Success is tied to 204 No Content, so no body is parsed and only the status
                    // is stored and reported.
                    super.on204(apiResponse, response);

                    responseCode = apiResponse.getStatus();
                    OnApiResult(responseCode,1,"");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    try {
                        // A null body makes toString throw below, which sends control to the catch
                        // and its fallback report.
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", json.toString(2));

                        // If the error body is not parsable, the catch reports -1 with a null
                        // message; no response at all is reported by onNetworkError.
                        responseCode=retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                        // The null check stops the fallback from throwing again when there is no
                        // response at all.
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }

                    // Dismissed after either path, so the dialog closes whether or not the error
                    // body was readable.
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports the status stored earlier, or 0, because a network error carries no
                    // response.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override adds the kickUser call after the base 401 handling.
                    ApiServices.kickUser(401, ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is 1 after a 204 and -1 otherwise; error is null when the error body could not be
     * read.
     */
    public abstract void OnApiResult(int responseCode, int result, String error);

}
