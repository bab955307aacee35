/*
 * Posts an empty JSON body to MarkAllReadNotificationList for the superclass's uuid and reports
 * the outcome through the abstract OnApiResult. success, on200 and on204 each store the reply
 * status in responseCode and report requestStatus 1. failure and onNetworkError report -1, and a
 * 401 calls ApiServices.kickUser without a callback. The caller subclasses the task, implements
 * OnApiResult and then calls callApi.
 */
package com.brametor.android.task.notificationmarkall;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class MarkAllNotificationListTask extends ApiCalling {
    public int StatusCode,responseCode;
    private final String DEBUG_TAG = "[RapidAssign/MarkAllNotificationListTask]";

    public abstract void OnApiResult (int statusCode,int requestStatus,String requestMsg);
    /**
     * Holds the application object; the cast throws ClassCastException if the application class is
     * not MyApplication.
     */
    public MyApplication globV;
    public MarkAllNotificationListTask(Context ctx, boolean isProgress) {
        super(ctx, isProgress,ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();

    }

    /**
     * The id sent is the uuid field from the superclass rather than any of the arguments.
     */
    public void callApi(String... args) {


        try {
            RapidLogger.d("[RapidAssign/MarkAllNotificationListTask]", "json start");

            // the request body is an empty JSON object
            JSONObject json = new JSONObject();

            TypedByteArray mTypedByteArray;
            // An empty object serialises to the two characters {}, which are sent as the raw
            // application/json body.
            mTypedByteArray = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag("[RapidAssign/MarkAllNotificationListTask]");
            MyApplication.getApi().MarkAllReadNotificationList(ApiServices.getAuthenticationString(),uuid, mTypedByteArray, new CallBackHelper<Response>(){

                @Override
                public void success(Response result, Response response) {
                    // The dialog is dismissed before OnApiResult, so the callback runs with it
                    // already closed.
                    onSuccess(result, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                    responseCode = result.getStatus();

                    OnApiResult(responseCode,1,"");

                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    // The body is logged with an indent of 2; a JSONException from formatting is
                    // only printed, so the status is still reported below.
                    JSONObject data = ApiServices.getJSON(result);
                    try {
                    RapidLogger.d("[RapidAssign/MarkAllNotificationListTask]", "Receive: \n" + data.toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    responseCode = result.getStatus();

                    OnApiResult(responseCode,1,"");

                }

                @Override
                public void on204(Response result, Response response) {
                    // A 204 carries no body, so only the status is read; OnApiResult then receives
                    // 204 and 1.
                    super.on204(result, response);

                    responseCode = result.getStatus();

                    OnApiResult(responseCode,1,"");

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // A failure while reading the error body reports -1 with a null message (no
                    // response at all is reported by onNetworkError); the dialog is still dismissed.
                    try {
                        JSONObject data = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", data.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // No reply arrived, so responseCode keeps its last value, 0 on a fresh
                    // instance, and the message is the no-internet string.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // kickUser receives the fixed code 401 and the context; OnApiResult is not
                    // called in this case.
                    ApiServices.kickUser(401,ctx);
                }

            });



        } catch (Exception e) {
            e. printStackTrace();
        }
    }

}
