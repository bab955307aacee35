/*
 * Fetches the task inbox for the inherited uuid and the date given as params[0], maps it to a
 * TaskInbox model plus a total page count, and reports through the abstract OnApiResult. In the
 * callback, on200 fills info and totalPg with status 1, on204 reports status 2 with a null
 * message, failure and onNetworkError report -1, and on401 calls ApiServices.kickUser. Unlike the
 * sibling tasks, failure tests isNetworkError itself and passes the no-internet text when it is
 * true. The inherited pdHelp is dismissed in success and failure.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class GetTaskInboxTask2 extends ApiCalling {

    public int responseCode;
    public TaskInbox info;
    public int totalPg;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetTaskInboxTask2]";
    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public GetTaskInboxTask2(Context context, boolean showPg) {
        super(context, showPg, context.getString(R.string.profile_loading_message_string));

    }

    public void callApi(String... params) {

        // params must be non-empty. The date string is passed to getTaskInbox unchanged, with no
        // format check here.
        String date = params[0];


        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getTaskInbox(ApiServices.getAuthenticationString(), uuid, date, new CallBackHelper<Response>() {

                @Override
                public void success(Response s, Response response) {
                    onSuccess(s, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }


                @Override
                public void on200(Response response2, Response response) {
                    super.on200(response2, response);

                    try {
                        JSONObject json = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        String info = json.getJSONObject("taskInbox").toString();
                        // The local String info shadows the field, so the field is reached through
                        // GetTaskInboxTask2.this.
                        GetTaskInboxTask2.this.info = JsonUtil.toModel(info, TaskInbox.class);

                        totalPg = ApiServices.getTotalPage(response2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response arg0, Response arg1) {
                    super.on204(arg0, arg1);
                    responseCode = arg0.getStatus();
                    // Status 2 with a null message; info and totalPg keep their earlier values.
                    OnApiResult(responseCode, 2, null);
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);

                    try {

                        // No response exists on a network error, so responseCode is not refreshed
                        // and the last stored code is reported with the no-internet text.
                        if (arg0.isNetworkError()) {
                            Log.e("MYERRORAPI", arg0.getKind().toString());
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        } else {
                            // Read before parsing, so the status is kept even when the body is not
                            // JSON. If getResponse returns null here, the NullPointerException
                            // goes to the catch, which reports the previously stored responseCode.
                            responseCode = arg0.getResponse().getStatus();
                            org.json.JSONObject json = ApiServices.getJSON(arg0.getResponse());
                            RapidLogger.e("failure", json.toString(2));
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Network errors are skipped here so the catch does not add a second
                        // report for them. Other errors are reported with a null message.
                        if (!arg0.isNetworkError()) {
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);

                    // responseCode is not updated on this path, so the reported code is a stale or
                    // zero value.
                    OnApiResult(responseCode, -1, ctx.getResources().getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }


    abstract public void OnApiResult(int responsecode, int status, String message);

    public int getTotalPage() {
        return totalPg;
    }

    public TaskInbox getTaskInbox() {
        return info;
    }


}
