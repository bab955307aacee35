/*
 * Sends a single review update, either a rating or a comment, for a given user id as JSON to the
 * userReview endpoint. callApi picks the JSON key from its type argument and posts the body with
 * the auth string and the inherited uuid. An anonymous CallBackHelper handles the reply: its
 * handlers set responseCode and report through the abstract OnApiResult, 1 for success and -1 for
 * failure. Unlike the rating task, the reply body is only logged, never parsed into a model.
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

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * <h1>Submit User Review</h1>
 * <h3>Post User Review</h3>
 */
public abstract class UserReviewTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/UserReviewTask2]";
    /**
     * Status of the last reply handled; onNetworkError passes it unchanged, so there it is 0 or a
     * status from an earlier call on this instance.
     */
    public int responseCode;

    public int StatusCode;

    public UserReviewTask2(Context context, boolean showpd) {
        super(context, showpd, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Expects the user id, the type and the value in that order; fewer than three values throws
     * ArrayIndexOutOfBoundsException to the caller, since these reads are outside the try.
     */
    public void callApi(String... values) {
        final String userID= values[0];
        final String type=values[1];
        final String value= values[2];

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject root = new JSONObject();
        try {
            JSONObject reviewUpdate = new JSONObject();

            // Only the exact lowercase "rating" selects the rating key; any other type, e.g.
            // "Rating", sends the value under "comment". The value stays a string either way, so a
            // rating goes out as {"rating":"5"}, not as a number.
            if (type.equals("rating"))
                reviewUpdate.put("rating", value);
            else
                reviewUpdate.put("comment", value);


            root.put("responseInfo", reviewUpdate);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + root.toString(2));
            TypedByteArray typedByte = new TypedByteArray("application/json", root.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            // userID goes to the API as its own argument, separate from the uuid taken from the
            // base class.
            MyApplication.getApi().userReview(
                    ApiServices.getAuthenticationString(),
                    uuid,
                    userID,
                    typedByte,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response result, Response response) {
                            onSuccess(result, response);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response result, Response response) {
                            super.on200(result, response);

                            JSONObject object = ApiServices.getJSON(result);
                            // Only a JSONException from pretty-printing is caught here; the status
                            // below is reported whatever the body holds.
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            responseCode = result.getStatus();
                            // Reports success with result 1 and an empty message.
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // onFailure runs before the error body is read; the dialog is
                            // dismissed last.
                            onFailure(retrofitError);

                            try {
                                JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", object.toString(2));

                                // If the response is null, the exception is caught and OnApiResult
                                // is not called from here; if it is not JSON, -1 is reported with a
                                // null message. The dialog is still dismissed below.
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));

                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);

                            // Reports -1 with the no-internet string and the stored responseCode,
                            // which nothing on this path sets.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError result) {
                            super.on401(result);
                            // kickUser gets the 401 code and ctx; OnApiResult is not called from
                            // this handler.
                            ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is 1 on success and -1 on failure; message is empty, the server error text, null, or
     * the no-internet string.
     */
    public abstract void OnApiResult(int callOnApiResult, int result, String message);
}
