/*
 * Requests review info with three caller-supplied arguments and parses the reviewInfo object of
 * the reply twice, into two different ReviewInfo model classes. It also derives a total page count
 * from the response. Outcomes reach the caller through the abstract OnApiResult, with 1 after a
 * 200 reply and -1 on failure or network error. Parsed values are set before that call, so the
 * getters can be read inside it.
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

public abstract class GetReviewTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetReviewTask2]";
    public ReviewInfo info;
    public com.brametor.android.model.AccountInfo.ReviewInfo myReviewInfo;
    private OnTaskCompleted listener;
    private Context context;
    public int responseCode;
    private ProgressDialog pd;
    /**
     * totalPg stays 0 when parsing fails before ApiServices.getTotalPage runs.
     */
    public int StatusCode, totalPg;

    public GetReviewTask2(Context context, boolean show) {
        super(context, show, context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // params must hold at least three values, passed positionally to getReview. With
            // fewer, the array access throws, the empty outer catch swallows it, and OnApiResult
            // is never called.
            MyApplication.getApi().getReview(ApiServices.getAuthenticationString(), params[0], params[1], params[2], new CallBackHelper<Response>() {

                @SuppressWarnings("unused")
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // The steps run in order. If the second model conversion throws, info is
                    // already set, myReviewInfo and totalPg keep their earlier values, and status
                    // 1 is still reported.
                    try {
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        String reviewinfo = res.getJSONObject("reviewInfo").toString();
                        info = JsonUtil.toModel(reviewinfo, ReviewInfo.class);
                        // The same reviewInfo JSON text is converted a second time, into the
                        // account-package ReviewInfo class that getmyReviewInfo returns.
                        myReviewInfo  = JsonUtil.toModel(reviewinfo, com.brametor.android.model.AccountInfo.ReviewInfo.class);
                        totalPg = ApiServices.getTotalPage(response);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    try {
                        // If the error body cannot be read, the catch reports -1 with a null
                        // message; with no response, onNetworkError has already reported.
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // The flag is set before OnApiResult, so an exception thrown from inside
                        // the caller's OnApiResult does not make the catch report the same failure
                        // a second time.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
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
                    // Nothing in this method sets responseCode, so it carries the value from an
                    // earlier callback, or 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // After the base handling, the 401 code and the inherited context go to
                    // ApiServices.kickUser.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Receives the HTTP status, 1 or -1, and a message that is empty on success and null when an
     * error body could not be read.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String result);

    public int getTotalPage() {
        return totalPg;
    }

    public ReviewInfo getReviewInfo() {
        return info;
    }

    public com.brametor.android.model.AccountInfo.ReviewInfo getmyReviewInfo() {
        return myReviewInfo;
    }

}
