/*
 * Updates either the applicant rating or the applicant review of one task, chosen by a type
 * string, and reports the outcome through OnApiResult. callApi puts the single value under
 * "taskInfo" and posts it, with uuid and the given task id, through the API's sendLikeBusiness
 * call. The callback stores the HTTP status in responseCode. A 200 reply is reported as status 1,
 * error replies and network failures as -1, and a 401 also calls ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ApplicantReviewTask extends ApiCalling {

    public ApplicantReviewTask(Context context, boolean loading) {
        super(context, loading, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG = "[RapidAssign/ApplicantReviewTask]";
    public int StatusCode;
    public abstract void OnApiResult(int responseCode, int status, String errorMessage);

    public int responseCode;

    /**
     * Expects the task id, a type and a value. With fewer than three strings it throws before the
     * try and sends nothing.
     */
    public void callApi(String... param) {
        String taskID = param[0];
        String type = param[1];
        String value = param[2];

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        JSONObject jsonLike = new JSONObject();

        try {

            // Only the exact, case-sensitive "rating" selects the rating field; any other type
            // writes a review. ("17","rating","4") sends {"taskInfo":{"applicantRating":"4"}},
            // while ("17","Rating","4") sends applicantReview "4". A null type throws here and the
            // outer catch prints it, so no request is made.
            if (type.equals("rating")) {

                jsonLike.put("applicantRating", value);
            } else {
                jsonLike.put("applicantReview", value);
            }


            json.put("taskInfo", jsonLike);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));


            TypedByteArray body = new TypedByteArray("application/json",
                    json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendLikeBusiness(ApiServices.getAuthenticationString(), uuid, taskID, body,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);

                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }

                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            // Only the JSONException from formatting the log line is caught here.
                            // The result reported below depends on the status alone.
                            JSONObject object = ApiServices.getJSON(response);
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);

                            try {

                                // If the error body is not JSON, the catch reports -1 with a
                                // null message; the dialog is dismissed either way.
                                JSONObject object = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", object.toString(2));
                                responseCode = error.getResponse().getStatus();
                                String mes = ApiServices.ErrorMessage(object);
                                OnApiResult(responseCode, -1, mes);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // When there is no response at all, this branch reports nothing
                                // and leaves responseCode unchanged.
                                if (error.getResponse() != null) {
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
                            // As in the other callbacks, the reported code is the field's leftover
                            // value, 0 if this instance has seen no reply.
                            OnApiResult(responseCode, -1,
                                    ctx.getString(R.string.no_internet_title));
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
