/*
 * Requests a page of user reviews and reports the outcome through the abstract OnApiResult.
 * callApi sets the ApiServices debug tag, then passes its first three strings straight to
 * getAllUserReview along with a CallBackHelper. On a 200, the handler parses the "reviewInfo"
 * object into two model classes and reads the page total. It stores them in public fields that the
 * getters return. Failures report -1 with the server's message, the no-internet title or null.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAllUserReviewTask2 extends ApiCalling {
    private OnTaskCompleted listener;
    public ReviewInfo info;
    /**
     * Second model, built from the same reviewInfo JSON as info. No getter returns it, so callers
     * read the field directly.
     */
    public com.brametor.android.model.AccountInfo.ReviewInfo myReviewInfo;
    public int totalPg;
    private Context context;
    private ProgressDialog pd;
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetReviewTask2]";

    public GetAllUserReviewTask2(Context context, boolean needShowDialog) {
        super(context, needShowDialog, context
                .getString(R.string.profile_loading_message_string));

    }

    /**
     * param must hold at least three strings, passed in order as the endpoint's arguments after
     * the authentication string. Any exception while sending, including too few params, is caught
     * and discarded without a trace, so no OnApiResult follows.
     */
    public void callApi(String... param) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication
                    .getApi()
                    .getAllUserReview(
                            ApiServices.getAuthenticationString(),
                            param[0],
                            param[1], param[2],
                            new CallBackHelper<Response>() {

                                @Override
                                public void success(Response response, Response response2) {
                                    onSuccess(response, response2);
                                    if (pdHelp != null) {
                                        pdHelp.onDismiss();
                                    }
                                }

                                @SuppressWarnings({"deprecation"})
                                @Override
                                public void on200(Response response, Response response1) {
                                    super.on200(response, response1);
                                    // Parse errors are only printed. OnApiResult still reports 1,
                                    // and the model fields keep their earlier values, or null on a
                                    // fresh instance.
                                    try {
                                        JSONObject obj = ApiServices
                                                .getJSON(response);
                                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                                        String json = obj.getJSONObject(
                                                "reviewInfo").toString();

                                        // Both models are built from the same json string, one
                                        // after the other.
                                        info = JsonUtil.toModel(json, ReviewInfo.class);

                                        myReviewInfo = JsonUtil.toModel(json, com.brametor.android.model.AccountInfo.ReviewInfo.class);

                                        // The page total comes from the response itself, not from
                                        // the parsed models.
                                        totalPg = ApiServices.getTotalPage(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    responseCode = response.getStatus();
                                    OnApiResult(responseCode, 1, "");

                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    onFailure(retrofitError);

                                    // A body that is not JSON throws here and the catch reports
                                    // -1 with a null message (no response is reported by
                                    // onNetworkError). The dialog is dismissed anyway.
                                    try {
                                        JSONObject jObj = ApiServices
                                                .getJSON(retrofitError
                                                        .getResponse());
                                        RapidLogger.e("failure",
                                                jObj.toString(2));
                                        responseCode = retrofitError
                                                .getResponse().getStatus();

                                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (retrofitError.getResponse() != null) {
                                            responseCode = retrofitError.getResponse().getStatus();
                                            OnApiResult(responseCode, -1, null);
                                        }
                                    }
                                    if (pdHelp != null) {
                                        pdHelp.onDismiss();
                                    }

                                }

                                @Override
                                public void onNetworkError(RetrofitError body) {
                                    super.onNetworkError(body);
                                    // responseCode is not refreshed here, so it carries the
                                    // previous status, or 0 on a fresh instance.
                                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                                }

                                @Override
                                public void on401(RetrofitError arg0) {
                                    super.on401(arg0);
                                    // Only kickUser runs for a 401; this handler does not call
                                    // OnApiResult.
                                    ApiServices.kickUser(401, ctx);
                                }

                            });
        } catch (Exception e) {
        }

    }

    public int getTotalPage() {
        return totalPg;
    }

    public ReviewInfo getReviewInfo() {
        return info;
    }

    /**
     * isSuccess is 1 after a 200 and -1 for the failures handled here. errorMessage is "" on
     * success and may be null when a failure body is not JSON.
     */
    public abstract void OnApiResult(int responseCode, int isSuccess, String errorMessage);


}
