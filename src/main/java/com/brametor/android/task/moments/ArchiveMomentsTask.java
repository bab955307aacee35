/*
 * Calls MyApplication.getApi().deleteMomentId with the authentication string and the moment id in
 * params[0]. Success is reported from on204 through OnApiResult with mode 1. Failures report mode
 * -1 with the server error text or null, network errors report the no-internet string, and a 401
 * also calls ApiServices.kickUser.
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

public abstract class ArchiveMomentsTask extends ApiCalling{


    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/ArchiveMomentsTask]";

    public ArchiveMomentsTask(Context context,  boolean isLoading) {
        super(context,isLoading,context.getString(
                R.string.profile_loading_message_string));


    }

    public abstract void OnApiResult(int code, int mode, String message);

    /**
     * params[0] is required; an empty call throws ArrayIndexOutOfBoundsException, which is caught
     * below before any request is made.
     */
    public void callApi(String... params) {



        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().deleteMomentId(ApiServices.getAuthenticationString(),params[0], new CallBackHelper<Response>() {
                @Override
                public void success(Response arg0, Response response) {
                    // success only dismisses the dialog; the result is reported from on204.
                    onSuccess(arg0, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on204(Response arg0, Response response) {
                    super.on204(arg0, response);
                    // Stores the status, 204 here, before reporting it as code.
                    ArchiveMomentsTask.this.responseCode = arg0.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);
                    // reported is set just before OnApiResult, so an exception thrown from
                    // ErrorMessage or from the OnApiResult override does not lead to a second
                    // report in the catch.
                    boolean reported = false;
                    try {
                        // A non-JSON error body is caught and reported with a null message; a
                        // missing response was reported by onNetworkError. The dialog is still
                        // dismissed below.
                        JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Without a response there is no status to report, so nothing is sent from
                        // here.
                        if (!reported && arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Uses the stored responseCode, which is 0 on an instance that has not yet
                    // received a response.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
