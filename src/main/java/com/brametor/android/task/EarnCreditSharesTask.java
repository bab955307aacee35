/*
 * Reports an earned-credit share to the server: callApi wraps the share type from its first
 * argument in a one-field JSON body, posts it with the auth string through earnCreditsShareReport,
 * and turns the asynchronous callbacks into one OnApiResult(code, dialogType, message) call for
 * the subclass. The inherited progress helper pdHelp is dismissed in the success and failure
 * handlers. responseCode is shared between the callbacks, so onNetworkError reports whatever value
 * an earlier callback on this instance left there, or 0 if none did.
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

public abstract class EarnCreditSharesTask extends ApiCalling {

    public EarnCreditSharesTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));

    }

    /**
     * Receives the outcome: dialogType is 1 for a reported share and -1 for every failure path,
     * and message may be empty but is never null in this class.
     */
    public abstract void OnApiResult(int resultCode, int dialogType, String message);

    private final String DEBUG_TAG = "[RapidAssign/EarnCreditSharesTask]";
    public int StatusCode;
    /**
     * Last HTTP status seen by a callback; it is written before each OnApiResult call that uses
     * it, so the subclass can read it as well.
     */
    public int responseCode;

    @Override
    public void callApi(String... args) {

        // args[0] is required; an empty args array throws ArrayIndexOutOfBoundsException here,
        // before the try, so it reaches the caller.
        final String shareType = args[0];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject job = new JSONObject();
        try {

            // For args[0] = "daily" the body sent is {"sharestype":"daily"}.
            job.put("sharestype", shareType);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + job.toString(2));

            // The body goes out as raw UTF-8 JSON bytes; if JSON building or encoding throws, the
            // outer catch only prints it, so no request is made and OnApiResult is never called.
            TypedByteArray typedByte = new TypedByteArray("application/json",
                    job.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().earnCreditsShareReport(ApiServices.getAuthenticationString(),
                    typedByte, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onSuccessOthers(Response response, Response response2) {
                    super.onSuccessOthers(response, response2);

                    responseCode = response.getStatus();
                    // Only status 203 counts as success in this hook; for example, a 200 arriving
                    // here is reported as -1 with the message "200 Earn credits share failed".
                    if (responseCode == 203) {
                        OnApiResult(responseCode, 1, "Earn credits share successfully reported");

                    } else {
                        OnApiResult(responseCode, -1, responseCode + " Earn credits share failed");

                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject jObject;
                    try {
                        // If the error has no response, the exception is only printed and
                        // OnApiResult is not called from here. If its body is not JSON, -1 is
                        // reported with an empty message. The dialog is still dismissed.
                        jObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObject.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObject));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, "");
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The message comes from a string resource, and the code is the last stored
                    // responseCode.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // Session handling is passed to ApiServices.kickUser with 401; this override
                    // sends no OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
