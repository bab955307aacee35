/*
 * Deletes the service whose id is held in MyApplication.userServiceId and reports the outcome
 * through OnApiResult. callApi ignores its params; it sets the shared debug tag and issues
 * deleteService with the authentication string and uuid. The on204 hook reports type 1, and the
 * failure hook reports -1 with the server's message. The progress dialog is dismissed after
 * success and failure, and on401 hands the user to ApiServices.kickUser.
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

public abstract class ServiceDeleteTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/ServiceDeleteTask2]";

    public int StatusCode, responseCode;

    public ServiceDeleteTask2(Context context, boolean isShowDialog) {
        // The dialog text reuses the profile loading string.
        super(context, isShowDialog,context.getString(R.string.profile_loading_message_string));


    }

    public abstract void OnApiResult(int statusCode, int type, String msg);

    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // userServiceId is read from MyApplication at call time, so it must be set before
            // callApi runs.
            MyApplication.getApi().deleteService(ApiServices.getAuthenticationString(), uuid, MyApplication.userServiceId, new CallBackHelper<Response>() {
                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on204(Response t, Response response) {
                    // Success is handled in the 204 hook; under HTTP a 204 reply carries no body,
                    // so nothing is parsed or logged here.
                    super.on204(t, response);

                    responseCode = t.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // When the error body can't be parsed, OnApiResult is still sent with type -1
                    // and a null message, and the dialog is still dismissed.
                    boolean reported = false;
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));

                        // The status is read only after the body has parsed, so an unparsable body
                        // skips this and leaves the catch to read the status again.
                        responseCode = error.getResponse().getStatus();
                        String msg = ApiServices.ErrorMessage(jsonObject);
                        // The flag is raised before OnApiResult, so an exception thrown by the
                        // subclass's handler does not cause a second report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, msg);


                    } catch (Exception e) {
                        e.printStackTrace();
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
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // The status sent is the last one stored, or 0 if none was.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ServiceDeleteTask2.this.ctx);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
