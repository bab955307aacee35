/*
 * Sends a follow-up value for one user angel record: callApi nests the first argument under
 * accountInfo.followUp and passes the second as a separate id argument to putFollowUpAngel. The
 * asynchronous callbacks are then mapped onto the subclass's OnApiResult. The 200 hook logs the
 * returned JSON and reports dialog type 1 with an empty message. Failures report -1 with the
 * server's error message, a null message, or the no-internet string. responseCode is the field the
 * callbacks share to carry the status into OnApiResult.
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

public abstract class EditFollowUpAngel extends ApiCalling {

    public EditFollowUpAngel(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));

    }

    /**
     * dialogType is 1 after the 200 hook and -1 on every failure path here; message can be null
     * when the error body cannot be read.
     */
    public abstract void OnApiResult(int resultCode, int dialogType, String message);

    private final String DEBUG_TAG = "[RapidAssign/EditFollowUpAngel]";
    public int StatusCode;
    public int responseCode;

    @Override
    public void callApi(String... args) {

        // Both args[0] and args[1] are needed; fewer throws ArrayIndexOutOfBoundsException before
        // the try block, so the caller sees it.
        final String followUp = args[0];
        final String userAngelId = args[1];

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject job = new JSONObject();
        try {

            JSONObject accountInfo = new JSONObject();
            // For followUp "yes" the body becomes {"accountInfo":{"followUp":"yes"}}; userAngelId
            // is not part of the body.
            accountInfo.put("followUp", followUp);
            job.put("accountInfo", accountInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + job.toString(2));

            // If JSON building or UTF-8 encoding throws, the outer catch only prints it, so no
            // request is sent and the subclass gets no OnApiResult.
            TypedByteArray typedByte = new TypedByteArray("application/json",
                    job.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().putFollowUpAngel(ApiServices.getAuthenticationString(),
                    userAngelId, typedByte, new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);
                            // The reply is parsed only for logging; a body that cannot be parsed
                            // is printed, and the call is still reported as success with the real
                            // status.
                            try {
                                JSONObject json = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The status comes from the response itself, so the subclass sees the
                            // actual code, for example 200.
                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject jObject;
                            try {
                                // If there is no JSON error body, the exception is printed and -1
                                // is sent with a null message (no response at all is reported by
                                // onNetworkError). The dialog is still dismissed.
                                jObject = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", jObject.toString(2));
                                responseCode = error.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObject));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }

                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // Uses the last stored responseCode, which is 0 if no earlier callback
                            // on this instance set it.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // Logout handling is delegated to ApiServices.kickUser with code 401;
                            // the subclass receives no OnApiResult from this override.
                            ApiServices.kickUser(401, ctx);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
