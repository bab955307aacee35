/*
 * Builds a review request from a rating, review text and reference id, sends it as a UTF-8 JSON
 * body through the app's API client, and reports the outcome through the abstract OnApiResult hook
 * that subclasses implement. callApi nests rating and review under reviewInfo, wraps the bytes in
 * a TypedByteArray, and passes them with the authentication string and uuid to putReviewOnFake
 * along with a callback. The callback's branches report a status flag of 1 for a 200 response and
 * -1 for failures and network errors. responseCode keeps the last HTTP status seen, and the
 * progress helper is dismissed after success and failure when present.
 */
package com.brametor.android.task.submitreviewforfakeappstore;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class PutReviewFakeAppstoreTask extends ApiCalling {

    public int StatusCode;
    /**
     * Written by the callbacks before each OnApiResult call; onNetworkError passes whatever value
     * it last held, which is 0 if no earlier response set it.
     */
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/PutPromocodesTask]";


    public PutReviewFakeAppstoreTask(Context context, boolean cancelable) {
        super(context, cancelable, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * params must hold rating, review and reference id in that order; fewer than three values
     * throws ArrayIndexOutOfBoundsException before any JSON is built, because these reads sit
     * outside the try.
     */
    public void callApi(String... params) {

        String rating = params[0];
        String review = params[1];
        String reference_id = params[2];

        //request
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject obj = new JSONObject();
        try {
            JSONObject aObj = new JSONObject();
            aObj.put("rating", rating);
            aObj.put("review", review);
            // The resulting body looks like
            // {"reviewInfo":{"rating":"5","review":"ok"},"reference_id":"r1"}, with the rating
            // sent as a string exactly as passed in.
            obj.put("reviewInfo", aObj);
            obj.put("reference_id", reference_id);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + obj.toString(2));
            String PromoCodes = obj.toString();
            // getBytes("UTF-8") and the JSON calls can throw checked exceptions; the outer catch
            // only prints the stack trace, so in that case no OnApiResult call is made.
            TypedByteArray typedByte = new TypedByteArray("application/json", PromoCodes.getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().putReviewOnFake(ApiServices.getAuthenticationString(), uuid, typedByte, new CallBackHelper<Response>() {

                @Override
                public void success(Response data, Response response) {
                    onSuccess(data, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response data, Response response) {
                    super.on200(data, response);

                    try {
                        Log.e("checkRespond",String.valueOf(data.getReason()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = data.getStatus();
                    // Flag 1 with an empty message marks a 200 result for the subclass.
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    try {
                        // A server or networking issue happened
                        if (error.getResponse() == null && error.getBody() == null) {
                			/* Network Error */
                            OnApiResult(0,-1, null);

                        } else {
                            JSONObject obj=ApiServices.getJSON(error.getResponse());
                            RapidLogger.e("failure",obj.toString(2));

                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));
                        }

                    } catch (Exception e) {

                        // If reading or logging the error body throws, the HTTP status is still
                        // reported with a null message when a response exists, and nothing is
                        // reported otherwise.
                        e.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }


                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // The message comes from the no_internet_title string resource.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // On a 401, control passes to ApiServices.kickUser with the status and context
                    // after the parent's handling.
                    ApiServices.kickUser(401, ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int i, String message);
}
