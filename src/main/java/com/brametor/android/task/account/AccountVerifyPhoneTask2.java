/*
 * Verifies a phone: callApi passes phoneId, the authentication string and the inherited uuid to
 * phoneVerify, and reports the outcome through the abstract OnApiResult. A 204 is a success with
 * an empty message; failures carry the server's error message when the error body parses.
 */
package com.brametor.android.task.account;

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

public abstract class AccountVerifyPhoneTask2 extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/AccountVerifyPhoneTask2]";
    public int responseCode;
    public int StatusCode;
    public AccountVerifyPhoneTask2(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * There is no surrounding try here, so anything thrown while the request is being sent reaches
     * the caller.
     */
    public void callApi( String phoneId )
    {
        // The task's tag is handed to ApiServices before the call.
        ApiServices.setDebugTag(DEBUG_TAG);
        MyApplication.getApi().phoneVerify(
                ApiServices.getAuthenticationString(), uuid,
                phoneId, new CallBackHelper<Response>() {
            @Override
            public void success(Response result, Response response) {
                onSuccess(result, response);
                if (pdHelp != null) {
                    pdHelp.onDismiss();
                }
            }

            @Override
            public void on204(Response result, Response response) {
                super.on204(result, response);
                responseCode = result.getStatus();
                OnApiResult(responseCode, 1, "");
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(error);
                try {
                    JSONObject json = ApiServices.getJSON(error.getResponse());
                    RapidLogger.e("failure", json.toString(2));
                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, null);
                    }
                }
                if (pdHelp != null) pdHelp.onDismiss();
            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                // A 401 is passed to ApiServices.kickUser with the context.
                super.on401(error);
                ApiServices.kickUser(401, ctx);
            }
        });
    }
    public abstract void OnApiResult(int resCode, int type, String result);
}
