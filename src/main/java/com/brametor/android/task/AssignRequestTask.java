/*
 * Asks the server to assign a request to a job and reports the outcome to the subclass through
 * OnApiResult. callApi takes a job id and a request id, puts the request id in a requestid query
 * map, and calls getAssignRequest with the auth string and the inherited uuid. The callback
 * reports three result codes: 1 for a 200, 2 for a 204 or a 404, and -1 for errors or a lost
 * network. On error it also parses the server's error code into StatusCode. The inherited pdHelp
 * dialog is dismissed after success or failure, and a 401 goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AssignRequestTask extends ApiCalling {

    /**
     * Error code from the server's error body, parsed as an int in failure; if parsing throws, it
     * keeps its previous value.
     */
    public int StatusCode;
    public int totalPg;
    /**
     * Set from 200 replies and errors; the 204, 404 and network-error paths report its earlier
     * value.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AssignRequestTask]";

    public AssignRequestTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
        // The return value of getApplicationData is not used here.
        MyApplication.getApplicationData(context);
    }

    /**
     * resultCode 1 means a 200, 2 means a 204 or a 404, and -1 means failure; Message is "",
     * server text, null or the no-internet title.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String Message);

    public void callApi(String... s) {
        try {
            // s must hold at least two strings, the job id and then the request id; fewer throws
            // into the outer catch, so no request is made.
            String jobId = s[0];
            String requestId = s[1];
            HashMap<String, String> query = new HashMap<String, String>();
            // String.valueOf turns a null requestId into the text "null" instead of throwing.
            query.put("requestid", String.valueOf(requestId));
            MyApplication.getApi().getAssignRequest(ApiServices.getAuthenticationString(), uuid, jobId, query, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {

                    onSuccess(result, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    // This reads the status from response, while the other callbacks use result or
                    // the error's response.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // A 204 and a 404 both report code 2, and responseCode is not updated on
                    // either path.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Base failure handling runs first; after it, the error body fills
                    // responseCode, StatusCode and the message.
                    onFailure(retrofitError);

                    try {
                        JSONObject error_result = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e(DEBUG_TAG, error_result.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        // A non-numeric error code throws here; the catch below still reports -1,
                        // and the dialog is still dismissed below.
                        StatusCode = Integer.parseInt(ApiServices.ErrorCode(error_result));

                        String ErrorMessage = ApiServices.ErrorMessage(error_result);
                        OnApiResult(responseCode, -1, ErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    super.on404(retrofitError);
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // No response exists here, so the previous responseCode is passed with the
                    // no-internet title.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 and the inherited ctx are handed to kickUser.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // Missing arguments or a failure while starting the call end here; only a stack trace
            // is printed.
            e.printStackTrace();
        }
    }

}
