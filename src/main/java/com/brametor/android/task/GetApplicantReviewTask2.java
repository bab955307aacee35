/*
 * Fetches one page of reviews for MyApplication.taskRequestorID, sending the authentication string
 * and a "page" query built from params[0]. On a 200, on200 parses the body's "reviewInfo" object
 * into info and takes the page count from the response, then calls OnApiResult(status, 1, ""), so
 * the getters at the bottom return this page's data from inside that callback. A 404 reports
 * outcome 2. Failures and network errors report -1. A 401 logs the user out but, unlike the update
 * check, finishes no Activity.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetApplicantReviewTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetApplicantReviewTask2]";

    /**
     * Reviews for the last page parsed; stays null, or keeps an earlier page's data, when parsing
     * fails.
     */
    public ReviewInfo info;
    /**
     * Total page count from the last 200 response, read through ApiServices.getTotalPage; 0 until
     * one has been parsed.
     */
    public int totalPg;

    public int StatusCode;
    public int responseCode;



    public GetApplicantReviewTask2(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));
    }

    /**
     * params[0] is the page number as a string. Calling with no arguments throws inside the try,
     * which prints the error, so no request is sent and OnApiResult never runs.
     */
    public void callApi(String... params) {

        try {
            Map<String, String> obj = new HashMap<String, String>();

            obj.put("page", params[0]);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getApplicantReview(ApiServices.getAuthenticationString(),MyApplication.taskRequestorID, obj,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            try {

                                // Unlike GetAppUpdate and GetBalanceTask, this reads the body from
                                // the first Response argument.
                                JSONObject obj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                String reviewInfo = obj.getJSONObject("reviewInfo").toString();
                                info = JsonUtil.toModel(reviewInfo, ReviewInfo.class);
                                // The page count comes from the response itself, not from the
                                // parsed JSON.
                                totalPg = ApiServices.getTotalPage(response);

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Outcome 1 is reported even when the parsing above failed, so info
                            // and totalPg may be stale or unset at this point.
                            responseCode = response.getStatus();
                            OnApiResult(responseCode,1, "");

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            // The status is stored before the body is parsed, so responseCode
                            // holds it even when parsing throws and OnApiResult is skipped.
                            if (retrofitError.getResponse() != null) responseCode = retrofitError.getResponse().getStatus();
                            try {
                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on404(RetrofitError error) {
                            super.on404(error);
                            // A 404 is reported as outcome 2 with an empty message, which lets
                            // callers tell "no reviews" apart from an error.
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // responseCode is not refreshed here and keeps the status of the
                            // previous response.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401,ctx);

                        }
                    }
            );
            // Logged right after the request is handed off, so it shows a new status only if a
            // callback has already run.
            RapidLogger.e("status",responseCode + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outcome is 1 for data, 2 for a 404 and -1 for errors.
     */
    public abstract void OnApiResult(int status,int outcome,String msg);
    public int getTotalPage(){ return totalPg;}
    public ReviewInfo getReviewInfo(){ return info;}

}
