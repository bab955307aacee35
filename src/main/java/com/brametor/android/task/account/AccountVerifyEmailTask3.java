/*
 * Sends an email address for verification: callApi wraps it in an accountInfo JSON object and
 * posts it with emailVerify, together with the authentication string and the uuid inherited from
 * ApiCalling. A 204 reply is reported as success through OnApiResult, and failures are reported
 * with the server's error message when the error body can be read.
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
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AccountVerifyEmailTask3 extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/AccountVerifyEmailTask3]";
    public String error;
    public int responseCode;
    public int StatusCode;
    public AccountVerifyEmailTask3(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * The outer catch covers JSON building and encoding; it only prints the exception and makes no
     * callback.
     */
    public void callApi(String email)
    {
        RapidLogger.d(DEBUG_TAG,"json start");

        try {
            JSONObject jstart = new JSONObject();
            JSONObject userPass = new JSONObject();
            userPass.put("email", email);
            jstart.put("accountInfo", userPass);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + jstart.toString(2));
            TypedInput body = new TypedByteArray("application/json", jstart.toString().getBytes("UTF-8"));

            MyApplication.getApi().emailVerify(
                    ApiServices.getAuthenticationString(), uuid,
                    body, new CallBackHelper<Response>() {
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
                    try {
                        responseCode = result.getStatus();
                        OnApiResult(responseCode, 1, "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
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
                    // A 401 goes to ApiServices.kickUser with the context.
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public abstract void OnApiResult(int resCode, int type, String result);
}
