/*
 * Sends an applicant's review text, a numeric rating and an optional image reference for the task
 * held in MyApplication.taskID, then reports the outcome through OnApiResult. callApi checks the
 * static reviewNotHaveImage flag to decide whether to include the image, builds the "taskInfo"
 * body and posts it with uuid. MyApplication.taskID is read when callApi runs, so it has to hold
 * the intended task by then. A 200 reply is reported as status 1 and failures as -1; a 401 also
 * calls ApiServices.kickUser.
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
import retrofit.mime.TypedByteArray;

public abstract class ApplicantRatingTask2 extends ApiCalling {

    public ApplicantRatingTask2(Context context, boolean loading) {
        super(context, loading, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG = "[RapidAssign/ApplicantRatingTask2]";
    public int StatusCode;

    public abstract void OnApiResult(int responseCode, int status, String errorMessage);

    public int responseCode;

    public void callApi(String... param) {
        String rev = param[0];
        // Parsed outside any try, so a non-integer such as "4.5" throws NumberFormatException
        // before any request is made. A valid rating is sent as a JSON number.
        int rating = Integer.parseInt(param[1]);
        String revImg = "";

        // reviewNotHaveImage works as a one-shot flag. When it is set, the image is skipped for
        // this call and the flag is cleared, so the next call looks at param[2] again. When the
        // flag is clear and only two params are passed, param[2] throws, the catch prints it, and
        // revImg stays "".
        try {
            if (!MyApplication.reviewNotHaveImage) {
                if (param[2] != null && !param[2].equals("")) {
                    revImg = param[2];
                }
            } else {
                MyApplication.reviewNotHaveImage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        JSONObject jsonReview = new JSONObject();

        try {

            jsonReview.put("applicantReview", rev);
            jsonReview.put("applicantRating", rating);

            // An empty revImg leaves the key out entirely, so callApi("Nice","5") sends
            // {"taskInfo":{"applicantReview":"Nice","applicantRating":5}}.
            if (!revImg.equals("")) {
                jsonReview.put("applicantReviewImage", revImg);
            }
            json.put("taskInfo", jsonReview);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));


            TypedByteArray body = new TypedByteArray("application/json",
                    json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().applicantRating(ApiServices.getAuthenticationString(), uuid,
                    MyApplication.taskID, body, new CallBackHelper<Response>() {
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

                            JSONObject object;
                            try {
                                object = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            try {
                                // Unparseable body: the catch reports -1 with a null message. No
                                // response (network error) is reported by onNetworkError.
                                JSONObject object = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", object.toString(2));
                                responseCode = error.getResponse().getStatus();
                                String mes = ApiServices.ErrorMessage(object);
                                OnApiResult(responseCode, -1, mes);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Only a reply that actually exists is reported here. The status
                                // is read again because the try may have failed at getJSON before
                                // responseCode was set.
                                if (error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            // Reached on every failure path, so the dialog closes whether or not
                            // the body parsed.
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }

                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // Reports the field's current value, which is 0 on a fresh instance.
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
