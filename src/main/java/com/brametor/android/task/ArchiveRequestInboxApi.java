/*
 * Archives inbox messages by sending their ids to the server and reports the result through the
 * abstract OnApiResult. callApi places param[0] under messageInfo.id, encodes the JSON as UTF-8,
 * and issues archiveRequestInbox with the auth string and the inherited uuid. The anonymous
 * CallBackHelper reports 1 on a 204 reply and -1 on a server error or a network failure. It closes
 * the shared pdHelp dialog after success and failure, and it hands a 401 to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ArchiveRequestInboxApi extends ApiCalling {

    /**
     * Public copy of the constructor's context; the callbacks below use the inherited ctx instead.
     */
    public Context context;
    public int StatusCode;
    /**
     * Set from the real response status where there is one; onNetworkError reports its previous
     * value.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/ArchiveRequestInboxApi]";

    public ArchiveRequestInboxApi(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
        this.context = context;
    }

    /**
     * resultCode 1 means a 204 reply and -1 means failure; Message may be "", server text, null or
     * the no-internet title.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String Message);

    /**
     * Needs at least one array; an empty call fails at param[0], is caught below, and sends
     * nothing.
     */
    public void callApi(JSONArray... param) {

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject params = new JSONObject();

        try {
            JSONObject info = new JSONObject();
            info.put("id", param[0]);
            // The ids go under messageInfo rather than archiveInfo, giving
            // {"messageInfo":{"id":[...]}}.
            params.put("messageInfo", info);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + params.toString(2));
            // The pretty-printed form above is used only for the log; the compact form is what
            // gets sent.
            TypedByteArray body = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveRequestInbox(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // This path does not call OnApiResult; the caller only hears about success
                    // through on204.
                    onSuccess(result, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on204(Response result, Response response) {

                    super.on204(result, response);
                    // The try keeps an exception thrown by the subclass's OnApiResult from
                    // escaping the callback; it is printed instead.
                    try {

                        responseCode = result.getStatus();
                        OnApiResult(responseCode, 1, "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // A missing or unparsable error body ends in the catch, which reports the HTTP
                    // status with a null message (a network error was already reported through
                    // onNetworkError). The dialog below is dismissed either way.
                    boolean reported = false;
                    try {
                        JSONObject error_result = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", error_result.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();

                        String ErrorMessage = ApiServices.ErrorMessage(error_result);
                        // Marking the result as reported before the call stops the catch from
                        // sending a second, null-message result if OnApiResult itself throws.
                        reported = true;
                        OnApiResult(responseCode, -1, ErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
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
                    // This reports a lost connection with the localized title; no status is read
                    // because no response exists.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 status and the inherited ctx are passed to kickUser.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON or starting the call ends here silently for the
            // caller, with only a stack trace.
            e.printStackTrace();
        }
    }

}
