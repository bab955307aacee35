/*
 * Fetches payout information for the user identified by the inherited uuid and passes the outcome
 * to the subclass through OnApiResult. callApi sends the request with the class-level
 * authentication string. On a 200, the body's payoutInfo object is parsed into the public
 * payoutInfo field and code 1 is reported. A 204 reports code 2, failures report -1 with an error
 * message where one can be read, and a 401 logs the user out through ApiServices.kickUser. The
 * progress dialog held in pdHelp is dismissed on the success and failure paths.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.paymenthistory.PayoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses implement OnApiResult and read the public fields from inside it. payoutInfo holds the
 * parsed model after a 200, and responseCode holds the HTTP status of the response being reported.
 */
public abstract class GetPayoutInfoTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPayoutInfoTask]";

    /**
     * Stays 0 until a response arrives, and whatever it last held is the value reported on a
     * network error.
     */
    public int responseCode;
    /**
     * Null until a 200 body parses; a parse failure leaves the earlier value in place.
     */
    public PayoutInfo payoutInfo;
    public int StatusCode;


    public GetPayoutInfoTask(Context context, boolean pg_show) {
        super(context, pg_show, context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {
        try {

            // Set before the request is started so ApiServices logs this call under this class's
            // tag.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPayout(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result, response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);

                    try {

                        // Only the payoutInfo object is mapped. Bad JSON or a missing key throws
                        // into the catch, which leaves payoutInfo unchanged, and code 1 is still
                        // reported below.
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        String payOutInfo = json.getJSONObject("payoutInfo").toString();
                        payoutInfo = JsonUtil.toModel(payOutInfo, PayoutInfo.class);

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Read after the try so the status is stored and reported even when parsing
                    // failed.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);

                    responseCode = response.getStatus();
                    // Code 2 means the request succeeded with no content, so payoutInfo is not
                    // touched.
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    try {
                        JSONObject errorJSON = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", errorJSON.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        // If a body that is not JSON throws above, the catch reports -1 with a
                        // null message (no response is reported by onNetworkError). The dialog
                        // is still dismissed below.
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errorJSON));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Without this null check, getStatus on an absent response would throw out
                        // of the failure handler.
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
                    // Sends the localized no-internet title with whatever responseCode was last
                    // stored, because no response exists here.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // Logs the user out with code 401 using the task's context; this handler sends
                    // no OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception ex) {
            // Exceptions thrown while starting the request are only printed, so the subclass
            // receives no result for that call.
            ex.printStackTrace();
        }

    }

    /**
     * apiMethod is 1 for a 200 with data, 2 for a 204 and -1 for a failure. ErrorMsg is empty on
     * success and may be null when the error body could not be read.
     */
    public abstract void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg);

}
