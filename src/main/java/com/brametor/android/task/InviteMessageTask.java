/*
 * Fetches an invite message from the API for one argument and exposes the parsed InviteMessageInfo
 * through getItems. The constructor loads application data via MyApplication before any call can
 * be made. callApi sends the authentication string, the inherited uuid and params[0]. The
 * CallBackHelper subclass maps each outcome onto OnApiResult: 1 for a 200 reply, 2 for a 204
 * reply, and -1 for failures and network errors. On a 401 the user is kicked out, and when the
 * context is an Activity, that Activity is finished.
 */
package com.brametor.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class InviteMessageTask extends ApiCalling {

    /**
     * HTTP status of the last reply; it keeps its previous value whenever a path has no response
     * to read.
     */
    public int responseCode;
    public int StatusCode;
    public String promoseCode;
    /**
     * Package-private. It stays null until a 200 response contains a parsable inviteMessageInfo
     * object.
     */
    InviteMessageInfo inviteMessageInfo;


    private final String DEBUG_TAG = "[RapidAssign/GetPromoseCode]";
    private OnTaskCompleted listener;
    private ProgressDialog pd;
    private Context context;

    public InviteMessageTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    public void callApi(String... params) {
        // This line sits outside the try, so an empty params array throws straight to the caller
        // instead of being swallowed.
        String p = params[0];

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getInviteMessage(ApiServices.getAuthenticationString(), uuid, p, new CallBackHelper<Response>() {
                @Override
                public void success(Response arg0, Response arg1) {
                    onSuccess(arg0, arg1);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response statuscode, Response data) {
                    super.on200(statuscode, data);
                    if (data != null) {
                        try {
                            JSONObject json = ApiServices.getJSON(data);

                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                            Log.e("checkPromocodes", String.valueOf(json));

                            // Only the nested inviteMessageInfo object is mapped. A missing key
                            // throws JSONException, which the catch below swallows, leaving
                            // inviteMessageInfo at its previous value.
                            String getItemsListJSON = json.getJSONObject("inviteMessageInfo").toString();
                            inviteMessageInfo = JsonUtil.toModel(getItemsListJSON, InviteMessageInfo.class);

                            Log.e("checkPromocodes", JsonUtil.toJson(inviteMessageInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    responseCode = data.getStatus();
                    // Reports 1 even when parsing failed, so a returnCode of 1 does not guarantee
                    // that getItems is non-null.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response statuscode, Response data) {
                    super.on204(statuscode, data);
                    responseCode = statuscode.getStatus();
                    // A 204 carries no content, so nothing is parsed and returnCode 2 tells the
                    // caller there is no message.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback reports only when a response with a status exists;
                        // otherwise the dialog is dismissed below but OnApiResult is not called.
                        if (arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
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
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    ApiServices.kickUser(401, ctx);
                    // Finishes the calling screen only when the context is an Activity, since an
                    // application or service context has nothing to finish.
                    if (ctx instanceof Activity) ((Activity) ctx).finish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InviteMessageInfo getItems() {
        return inviteMessageInfo;
    }

    public abstract void OnApiResult(int responseCode, int returnCode, String msg);
}
