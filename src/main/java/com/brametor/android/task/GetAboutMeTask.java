/*
 * Fetches the signed-in user's about-me data and reports the result through OnApiResult. The
 * constructor loads application data through MyApplication.getApplicationData before any request.
 * callApi sends only the auth string and uuid. A 200 keeps the raw "aboutMeInfo" JSON in
 * commentInfoString and its parsed form in info, a 204 reports result 2, errors report -1, and a
 * 401 hands the user to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAboutMeTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetAboutMeTask]";
    public int totalPg;
    public int responseCode;
    public int StatusCode;
    public String commentInfoString;
    public AboutMeInfo info;
    public GetAboutMeTask(Context ctx, boolean showProgressDialog) {
        super(ctx, showProgressDialog,ctx.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(ctx);
    }

    /**
     * The arguments are not used; the request depends only on the authentication string and uuid.
     */
    public void callApi(String... length) {

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getAboutMe(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    try {
                        // Unlike the other tasks here, both the body and the status below are read
                        // from the second Response argument.
                        JSONObject desJson = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + desJson.toString(2));
                        commentInfoString = desJson.getJSONObject("aboutMeInfo").toString();
                        info = JsonUtil.toModel(commentInfoString, AboutMeInfo.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The status is stored after the parse attempt, so a failed parse still
                    // reports result 1, with info and commentInfoString holding their earlier
                    // values.
                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");


                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    // responseCode is not taken from this response, so result 2 comes with the
                    // last stored status, or 0 on a new object.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    try {
                        JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", object.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            // A response whose body cannot be read still reports its status, but
                            // with a null error message.
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // responseCode is not refreshed here, so the reported code is stale or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the subclass. result is 1 for data, 2 for no content and -1 for failure.
     */
    public abstract void OnApiResult(int code, int result, String error);
}
