/*
 * Confirms a booking for the task held in MyApplication.taskID and turns each API callback into a
 * single call of the abstract OnApiResult, which subclasses implement. callApi sets the debug tag,
 * then passes the authentication string, the inherited uuid and the task id to confirmBooking with
 * an anonymous CallBackHelper. Its handlers store the HTTP status in responseCode and report a
 * result of 1 for 200, 2 for 404 and -1 for other failures and network errors. A 401 logs the user
 * out through ApiServices.kickUser instead. The inherited progress dialog pdHelp is dismissed in
 * both success and failure.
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

public abstract class ConfirmBookingTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/ConfirmBookingTask]";
    public int responseCode, StatusCode, totalPg;

    public ConfirmBookingTask(Context ctx, boolean showProgress) {
        super(ctx, showProgress, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * params is never read, so MyApplication.taskID must be set before this is called. An
     * exception thrown while issuing the call is only printed, and no OnApiResult follows.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().confirmBooking(ApiServices.getAuthenticationString(), uuid,MyApplication.taskID, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    onSuccess(response, rawResponse);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response rawResponse) {
                    super.on200(response, rawResponse);

                    try {
                        // The body is parsed only for the debug log. If parsing fails, the
                        // exception is printed and the result is still reported as 1 with the real
                        // status.
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);

                    // If the 404 has no readable JSON body, OnApiResult is still called with an
                    // empty message.
                    String message = "";
                    try {
                        // If the error has no response, this line throws before the status is
                        // read. responseCode then keeps its earlier value (0 on a fresh task) and
                        // the message stays empty.
                        responseCode = error.getResponse().getStatus();
                        JSONObject obj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure",obj.toString(2));

                        message = ApiServices.ErrorMessage(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    OnApiResult(responseCode, 2, message);
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser( 401, ctx);
                };

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // With a non-JSON body, the exception is caught and OnApiResult is called with
                    // an empty message; with no response onNetworkError has already reported it.
                    // The dialog is still dismissed below.
                    String message = "";
                    try {

                        // The status is stored before the body is parsed, so a 500 with a non-JSON
                        // body still reports OnApiResult(500, -1, "").
                        responseCode = error.getResponse().getStatus();
                        JSONObject obj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure",obj.toString(2));

                        message = ApiServices.ErrorMessage(obj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (error.getResponse() != null)
                        OnApiResult(responseCode, -1, message);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode here is whatever an earlier callback stored, or 0 if none has.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String message);
}
