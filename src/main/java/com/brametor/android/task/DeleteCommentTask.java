/*
 * Deletes one comment through the API and reports the outcome through the abstract OnApiResult.
 * callApi passes params[0] and params[1], with the authentication string and the inherited uuid,
 * to deleteComment. The callback reports result 1 with the status on 200 and -1 on failure or
 * network error. On 401 it logs the user out through ApiServices.kickUser, and it dismisses the
 * inherited progress dialog after success or failure.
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

public abstract class DeleteCommentTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/DeleteCommentTask]";
    public int responseCode, StatusCode;

    public DeleteCommentTask(Context ctx, boolean showProgress) {
        super(ctx, showProgress, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * At least two params are needed. With fewer, the index error is caught below and only
     * printed, so no OnApiResult follows.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().deleteComment(ApiServices.getAuthenticationString(), uuid, params[0], params[1], new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    onSuccess(response, rawResponse);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response rawResponse) {
                    // The 200 body is not read; only the status is reported.
                    super.on200(response, rawResponse);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                };

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // This is set before OnApiResult runs, so if the subscriber's OnApiResult
                    // throws, the catch does not report the same failure a second time.
                    boolean reported = false;
                    try {

                        // Without a JSON body, the catch reports the status with a null message.
                        // Without a response nothing is reported here; onNetworkError has done it.
                        JSONObject obj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", obj.toString(2));

                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            // Unlike the JSON path, the status is re-read here, so a 500 with a
                            // plain-text body reports OnApiResult(500, -1, null).
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is whatever an earlier callback stored, or 0 if none has.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String message);
}
