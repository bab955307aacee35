/*
 * Loads the profile for the user id in params[0], maps the same accountInfo JSON onto two models,
 * and reports through the abstract OnApiResult. The two models are model.AccountInfo.AccountInfo
 * and model.publicAccountInfo.AccountInfo. In the callback, on200 fills both models and reports
 * status 1, failure and onNetworkError report -1, and on401 calls ApiServices.kickUser. Callers
 * read the models through getInfo and getUserAccountInfo. The inherited pdHelp is dismissed in
 * success and failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class GetUserBizProfile extends ApiCalling {

    public int responseCode;
    public String error;
    public int StatusCode;
    public AccountInfo info;
    public com.brametor.android.model.publicAccountInfo.AccountInfo userAccountInfo;
    private final String DEBUG_TAG = "[RapidAssign/GetUserBizProfile]";

    public GetUserBizProfile(Context context, boolean showPg) {
        super(context, showPg, context.getString(R.string.profile_loading_message_string));

    }

    public void callApi(String... params) {

        // params must be non-empty. This read is outside the try, so an empty array throws to the
        // caller.
        String userID = params[0];

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getMyProfileInfo(ApiServices.getAuthenticationString(), userID, new CallBackHelper<Response>() {

                @Override
                public void success(Response s, Response response) {
                    onSuccess(s, response);


                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response response2, Response response) {
                    super.on200(response2, response);

                    try {
                        JSONObject json = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // The local String info shadows the field info, which is why both
                        // assignments below qualify with GetUserBizProfile.this.
                        String info = json.getJSONObject("accountInfo").toString();
                        // If this mapping throws, the second one is skipped and userAccountInfo
                        // keeps its earlier value; status 1 is reported either way.
                        GetUserBizProfile.this.info = JsonUtil.toModel(info, AccountInfo.class);
                        GetUserBizProfile.this.userAccountInfo = JsonUtil.toModel(info, com.brametor.android.model.publicAccountInfo.AccountInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // Set just before the report, so an exception thrown by OnApiResult itself
                    // does not cause a second report from the catch.
                    boolean reported = false;
                    try {
                        // onFailure sits inside the try block here, so an exception from it, like
                        // an error body that is not JSON, ends in the catch, which reports the
                        // status with a null message when there is a response. The dismissal below
                        // is still reached.
                        onFailure(arg0);
                        org.json.JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();

                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            // The message here is null, not empty, so OnApiResult implementations
                            // must accept a null message.
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);
                    // responseCode is not refreshed here, so it carries the last status seen, or 0
                    // on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }


    abstract public void OnApiResult(int responsecode, int status, String message);

    public AccountInfo getInfo() {
        return info;
    }

    public com.brametor.android.model.publicAccountInfo.AccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

}
