/*
 * Submits a written review and a rating for one review record anonymously and reports the outcome
 * through OnApiResult. callApi takes three strings, nests the text and the rating under
 * "reviewInfo", and posts them with the caller's uuid and the review's id. The callback records
 * the HTTP status in responseCode. A 201 reply is reported as status 1, error replies and network
 * failures as -1, and a 401 also goes to ApiServices.kickUser.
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

public abstract class AnonymousReviewTask extends ApiCalling {

    public AnonymousReviewTask(Context context, boolean loading) {
        super(context, loading, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG = "[RapidAssign/AnonymousReviewTask]";
    public int StatusCode;
    public abstract void OnApiResult(int responseCode, int status, String errorMessage);

    public int responseCode;

    /**
     * Expects three strings: the review id, the text and the rating. With fewer than three it
     * throws before the try, so nothing is sent and no result is reported.
     */
    public void callApi(String... param) {
        String reviewUuid = param[0];
        String review = param[1];
        String rating = param[2];

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        JSONObject jsonReview = new JSONObject();

        try {

            jsonReview.put("serviceUserReview", review);
            // The rating is stored as a JSON string, so callApi("r1","Good","4") sends
            // {"reviewInfo":{"serviceUserReview":"Good","serviceUserRating":"4"}}. A null text or
            // rating makes org.json drop that key instead of sending null.
            jsonReview.put("serviceUserRating", rating);


            json.put("reviewInfo", jsonReview);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));


            TypedByteArray body = new TypedByteArray("application/json",
                    json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            // Unlike the id-based tasks, the review's own id travels as a separate argument next
            // to uuid rather than inside the body.
            MyApplication.getApi().sendAnonReview(ApiServices.getAuthenticationString(), uuid, reviewUuid, body,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        // 201 is the success status handled for this endpoint; the body is parsed
                        // only so it can be logged.
                        @Override
                        public void on201(Response response, Response response2) {
                            super.on201(response, response2);

                            JSONObject object;
                            try {
                                object = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            // A parse failure above is only printed, so the reported result
                            // depends on the status alone.
                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            // Without a JSON error body, -1 is reported with an empty message
                            // (without a response onNetworkError has already reported it), and
                            // the dialog is still dismissed.
                            String mes = "";
                            try {
                                responseCode = error.getResponse().getStatus();
                                JSONObject object = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", object.toString(2));
                                mes = ApiServices.ErrorMessage(object);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error.getResponse() != null)
                                OnApiResult(responseCode, -1, mes);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // The code passed here is whatever responseCode already held, which is
                            // 0 if no reply has come back on this instance.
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
