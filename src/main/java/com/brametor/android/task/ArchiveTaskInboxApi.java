/*
 * Sends message ids to archiveTaskInbox and tells the subclass the outcome through OnApiResult.
 * callApi nests param[0] under messageInfo.id, encodes it as UTF-8 JSON, and passes the auth
 * string and the inherited uuid along with it. In the CallBackHelper, a 204 produces result code
 * 1, and server errors or a missing network produce -1. After success or failure the inherited
 * pdHelp dialog is dismissed, and a 401 is forwarded to ApiServices.kickUser.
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

public abstract class ArchiveTaskInboxApi extends ApiCalling {

    /**
     * Public field holding the constructor's context; the callbacks use the inherited ctx, not
     * this one.
     */
    public Context context;
    public int StatusCode;
    /**
     * Only the on204 and failure paths assign it; onNetworkError reports its prior value, 0 if
     * never set.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/ArchiveTaskInboxApi]";

    public ArchiveTaskInboxApi(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
        this.context = context;
    }

    /**
     * 1 means the server answered 204 and -1 means failure; Message is "", server text, null or
     * the no-internet title.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String Message);

    /**
     * At least one array is required; an empty argument list fails at param[0] and is swallowed by
     * the outer catch.
     */
    public void callApi(JSONArray... param) {

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject params = new JSONObject();

        try {
            JSONObject info = new JSONObject();
            info.put("id", param[0]);
            // The ids are nested under messageInfo, for example {"messageInfo":{"id":[...]}}.
            params.put("messageInfo", info);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + params.toString(2));
            // The UTF-8 bytes of the compact JSON form the request body; the indented version
            // above is only logged.
            TypedByteArray body = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveTaskInbox(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // Success is reported to the subclass only through on204; this method calls
                    // nothing on it.
                    onSuccess(result, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // The status is 204 here and becomes responseCode.
                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // An unreadable error body lands in the catch, which still reports the status
                    // with a null message; an error without a response is not reported here. The
                    // dialog is still dismissed.
                    try {
                        JSONObject error_result = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", error_result.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();

                        String ErrorMessage = ApiServices.ErrorMessage(error_result);
                        // If OnApiResult throws, control falls into the catch, which reports again
                        // with a null message.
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
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports the localized no-internet title; responseCode is not refreshed
                    // because there is no response.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 and ctx go to kickUser.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // Errors raised before or while issuing the request are printed only; OnApiResult is
            // not called.
            e.printStackTrace();
        }

    }

}
