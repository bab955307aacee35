/*
 * Calls sendSupportChat with the authentication string and uuid and no request body, then reports
 * through the abstract OnApiResult hook. The flag passed is 1 for a 200 response, 2 for a 204
 * response and -1 for failures and network errors. responseCode keeps the last HTTP status seen,
 * and the progress helper is dismissed after success and failure when present.
 */
package com.brametor.android.task.supportchat;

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

public abstract class SendSupportChat extends ApiCalling {

    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/SendSupportChat]";


    public SendSupportChat(Context context, boolean cancelable) {
        super(context, cancelable, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * uuid, pdHelp and ctx are not declared in this class, so they come from ApiCalling.
     */
    public void callApi() {

        ApiServices.setDebugTag(DEBUG_TAG);
        MyApplication.getApi().sendSupportChat(ApiServices.getAuthenticationString(), uuid,new CallBackHelper<Response>() {

            @Override
            public void success(Response data, Response response) {
                onSuccess(data, response);
                if (pdHelp != null) pdHelp.onDismiss();
            }

            @Override
            public void on200(Response data, Response response) {
                super.on200(data, response);
                responseCode = data.getStatus();
                // Flag 1 marks a 200 response.
                OnApiResult(responseCode, 1, "");
            }

            @Override
            public void on204(Response data, Response response) {
                super.on204(data, response);
                responseCode = data.getStatus();
                // Flag 2 lets callers tell a 204 No Content reply apart from a 200 with a body.
                OnApiResult(responseCode, 2, "");
            }


            @Override
            public void failure(RetrofitError error) {
                onFailure(error);

                try {
                    // A server or networking issue happened
                    JSONObject obj=ApiServices.getJSON(error.getResponse());
                    // There is no separate null-response branch here; anything thrown while
                    // reading or logging the error lands in the catch below.
                    RapidLogger.e("failure",obj.toString(2));

                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));
                } catch (Exception e) {

                    e.printStackTrace();
                    // The status is reported with a null message only when a response exists; with
                    // none, this path makes no OnApiResult call.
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

                // Reports the last stored responseCode with the no_internet_title string as the
                // message.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                // On a 401, control passes to ApiServices.kickUser with the status and context
                // after the parent's handling.
                ApiServices.kickUser(401, ctx);
            }

        });
    }

    public abstract void OnApiResult(int responseCode, int i, String message);
}
