/*
 * Posts a user's review text and numeric rating as JSON to the userRating endpoint, and in on200
 * parses the reply's serviceInfo.reviewInfo object into a ReviewInfo model. callApi builds the
 * body from its two string arguments and sends it with the auth string, the inherited uuid, and
 * the request and response ids held on MyApplication. An anonymous CallBackHelper receives the
 * reply. Its handlers write info, totalPg and responseCode on this instance and then report
 * through the abstract OnApiResult, 1 for success and -1 for failure, so a subclass can read those
 * fields from inside OnApiResult.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveReview.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * <h1>Submit User Rating Review</h1>
 * <h3>Post User Rating</h3>
 */
public abstract class UserRatingTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/UserRatingTask2]";
    /**
     * Set by on200 from the reply's reviewInfo object; keeps its previous value, null at first, if
     * a JSONException is raised before it is assigned.
     */
    public ReviewInfo info;
    /**
     * Set from ApiServices.getTotalPage after info, so it is also skipped when the JSON lookup
     * throws first.
     */
    public int totalPg;
    /**
     * Status of the last reply handled; onNetworkError passes it without setting it, so there it
     * is 0 or the status from an earlier call on this instance.
     */
    public int responseCode;

    public int StatusCode;

    public UserRatingTask2(Context context, boolean showpd) {
        super(context, showpd, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * values[0] is the review text and values[1] must be a decimal integer string, e.g. "4" gives
     * rating 4; both reads sit before the try, so a non-numeric or missing value throws to the
     * caller instead of being printed.
     */
    public void callApi(String... values) {
        final String comment = values[0];
        final int rating= Integer.parseInt(values[1]);

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject root = new JSONObject();
        try {
            JSONObject reviewInfo = new JSONObject();
            reviewInfo.put("userReview", comment);
            reviewInfo.put("userRating", rating);

            // Body sent is {"responseInfo":{"userReview":comment,"userRating":rating}}, with the
            // rating as a JSON number.
            root.put("responseInfo", reviewInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + root.toString(2));
            TypedByteArray typedByte = new TypedByteArray("application/json", root.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            // Results arrive only through the callback; an exception while building or starting
            // the request is just printed by the outer catch, and OnApiResult is not called then.
            MyApplication.getApi().userRating(
                    ApiServices.getAuthenticationString(),
                    uuid,
                    MyApplication.requestID,
                    MyApplication.selectedResponseID,
                    typedByte,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response result, Response response) {
                            onSuccess(result, response);
                            if (pdHelp!=null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response result, Response response) {
                            super.on200(result, response);

                            JSONObject object = ApiServices.getJSON(result);
                            try {
                                if (object.toString(2) != null)
                                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));

                                // Expects {"serviceInfo":{"reviewInfo":{...}}}; a missing key
                                // throws JSONException, which skips both info and totalPg but
                                // still reports success below.
                                JSONObject  serviceInfo = object.getJSONObject("serviceInfo");
                                JSONObject reviewObject = serviceInfo.getJSONObject("reviewInfo");

                                String convert = reviewObject.toString();

                                // The reviewInfo object is turned back into a string so JsonUtil
                                // can map it onto ReviewInfo.
                                info = JsonUtil.toModel(convert, ReviewInfo.class);
                                totalPg = ApiServices.getTotalPage(result);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Success, with result 1 and an empty message, is reported even when
                            // parsing failed, so info may still be null inside OnApiResult.
                            responseCode = result.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // onFailure runs first; the dialog is dismissed only at the end, after
                            // any OnApiResult call.
                            onFailure(retrofitError);

                            try {
                                JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", object.toString(2));

                                // With a body that is not JSON, the catch reports -1 with a null
                                // message; with no response it reports nothing. The dialog is
                                // still dismissed after the catch.
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));

                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp!=null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError){
                            super.onNetworkError(retrofitError);

                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError result) {
                            super.on401(result);
                            // After the base handling, kickUser gets the 401 code and ctx; this
                            // handler does not call OnApiResult.
                            ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the model set by on200, null until a reply has been parsed.
     */
    public ReviewInfo getInfo() {
        return info;
    }

    /**
     * callOnApiResult is the HTTP status, or the stored one for network errors; result is 1 or -1;
     * message is empty on success, the server error text, null when the error body cannot be read,
     * or the no-internet string.
     */
    public abstract void OnApiResult(int callOnApiResult,int result, String message);
}
