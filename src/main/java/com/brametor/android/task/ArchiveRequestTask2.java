/*
 * Archives requests by sending an id array to archiveRequests and tells the subclass the outcome
 * through OnApiResult. The first argument of callApi is wrapped as archiveInfo.id and sent as a
 * UTF-8 JSON body with the authentication string and the inherited uuid. In the callback, a 204
 * yields result code 1, while HTTP errors and network failures yield -1. The inherited pdHelp
 * dialog is dismissed after success or failure, and a 401 goes to ApiServices.kickUser.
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

public abstract class ArchiveRequestTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Updated only from a real response; paths without one report its earlier value, 0 by default.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    public ArchiveRequestTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Result codes: 1 after a 204, -1 after an error; Message is "" on success and null when the
     * error body cannot be read.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String Message);

    /**
     * Only param[0] is used; a call with no array throws inside the try, which is caught below, so
     * no request is made.
     */
    public void callApi(JSONArray... param) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject params = new JSONObject();

        try {
            JSONObject info = new JSONObject();
            // The array is stored whole, so the body reads {"archiveInfo":{"id":[...]}}.
            info.put("id", param[0]);
            params.put("archiveInfo", info);
            // The formatted JSON is for the log only; the compact string is encoded below.
            RapidLogger.d(DEBUG_TAG, "Send: \n" + params.toString(2));
            TypedByteArray body = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveRequests(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // OnApiResult is not called from this method; the archived result arrives
                    // through on204.
                    onSuccess(result, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // result.getStatus() is 204 on this path and is passed on unchanged.
                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // If reading the error JSON throws, the catch reports -1 with a null message
                    // when a response arrived. The dialog is still closed after the catch.
                    try {
                        JSONObject error_result = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", error_result.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();

                        String ErrorMessage = ApiServices.ErrorMessage(error_result);
                        // There is no reported flag here, so if OnApiResult throws, the catch runs
                        // and reports a second time with a null message.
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
                    // The no-internet title is the message; responseCode keeps its earlier value
                    // because there is no status to read.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 is forwarded to kickUser along with the inherited ctx.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while preparing or issuing the call are printed, and the caller
            // receives no OnApiResult.
            e.printStackTrace();
        }
    }
}
