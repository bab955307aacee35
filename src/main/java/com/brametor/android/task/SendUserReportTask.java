/*
 * Sends a user's report comment to the server and turns the reply into a single OnApiResult call
 * for the subclass. callApi wraps params[0] in a small JSON body and posts it with params[1]
 * through the shared API client. The anonymous CallBackHelper then maps the outcome to a type: the
 * on200 hook reports 1, and the failure and network-error hooks report -1. The progress dialog
 * pdHelp, the uuid and ctx come from ApiCalling, and the dialog is dismissed in both success and
 * failure. The last status seen is kept in responseCode, and the network-error hook reports it as
 * it stands.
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

public abstract class SendUserReportTask extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/SendUserReportTask]";

    public int StatusCode, responseCode;

    public SendUserReportTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog,"Sending Report..");

    }

    /**
     * Subclasses receive each outcome here: type is 1 with an empty msg on success, and -1 with a
     * message otherwise.
     */
    public abstract void OnApiResult(int statusCode, int type, String msg);

    /**
     * params must hold at least two values: the comment, and the value passed second to
     * sendReport. With fewer, the index error is caught by the outer catch, and no request is made
     * and no result is sent.
     */
    public void callApi(String... params) {

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json = new JSONObject();
        try {

            JSONObject jReport = new JSONObject();
            jReport.put("comment", params[0]);
            // For params[0] "Broken link" the body becomes {"reportInfo":{"comment":"Broken
            // link"}}.
            json.put("reportInfo", jReport);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 bytes with a JSON content type, not as form fields.
            TypedByteArray typedBytes = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            // The debug tag is set on ApiServices itself, so it holds whichever tag the most
            // recent task set.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendReport(ApiServices.getAuthenticationString(), uuid, params[1], typedBytes, new CallBackHelper<Response>() {
                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ApiServices.getJSON(t).toString(2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = t.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // If the error body can't be parsed, OnApiResult gets the error's own message,
                    // and the dialog below is still dismissed.
                    String msg = error.getMessage();
                    try {
                        // The status is read before the body, so it is recorded even when the body
                        // is not JSON. With no response at all this throws, and responseCode keeps
                        // its earlier value.
                        responseCode = error.getResponse().getStatus();
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));

                        msg = ApiServices.ErrorMessage(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A RetrofitError without an HTTP response, such as a network failure, sends
                    // no result from here.
                    if (error.getResponse() != null) {
                        OnApiResult(responseCode, -1, msg);
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is not refreshed here, so the status is whatever an earlier
                    // reply stored, or 0 on a new task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 passes the user and the task's context to ApiServices.kickUser.
                    ApiServices.kickUser(401, SendUserReportTask.this.ctx);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
