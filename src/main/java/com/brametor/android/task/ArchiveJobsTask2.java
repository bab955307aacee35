/*
 * Sends an archive request for jobs to the server and reports the outcome to the subclass through
 * OnApiResult. callApi wraps its first JSONArray argument as the id of an archiveInfo object and
 * sends it as a UTF-8 JSON body, together with the authentication string and the uuid inherited
 * from ApiCalling. The CallBackHelper maps a 204 reply to result code 1 and an error or a lost
 * network to -1. The inherited progress dialog pdHelp is dismissed on the success and failure
 * paths, and a 401 is passed to ApiServices.kickUser.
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

public abstract class ArchiveJobsTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Holds the HTTP status only when a response exists; the network-error path passes whatever
     * value it held before, which is 0 if it was never set.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    public ArchiveJobsTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * The subclass implements this; Message is empty after a 204, the server's error text or null
     * after an error, and the no-internet string when there is no network.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String Message);

    /**
     * Only param[0] is read; calling with no arguments throws inside the try, so no request is
     * sent and OnApiResult never fires.
     */
    public void callApi(JSONArray... param) {
        try {

            JSONObject params = new JSONObject();
            JSONObject info = new JSONObject();
            // The whole array becomes the id value, giving a body such as
            // {"archiveInfo":{"id":[...]}}.
            info.put("id", param[0]);
            params.put("archiveInfo", info);
            // The indent of 2 only formats the log output; the body below uses the compact
            // toString().
            RapidLogger.d(DEBUG_TAG, "Send: \n" + params.toString(2));
            TypedByteArray body = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveJobs(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // Nothing is reported to OnApiResult from here; a successful archive is
                    // reported from on204.
                    onSuccess(result, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // The status on this path is the 204 itself, and it is passed on as
                    // responseCode.
                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Base-class failure handling runs before the error body is read.
                    onFailure(retrofitError);

                    // If the error body cannot be read, the catch still reports -1 with a null
                    // message; with no response, onNetworkError has already reported. The dialog
                    // is still dismissed below.
                    boolean reported = false;
                    try {
                        JSONObject error_result = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", error_result.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();

                        String ErrorMessage = ApiServices.ErrorMessage(error_result);
                        // The flag is set before the callback, so an exception thrown inside the
                        // subclass's OnApiResult does not cause a second report with a null
                        // message.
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
                    // There is no response here, so responseCode is not refreshed before it is
                    // reported.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building or issuing the request reach this catch; they
            // are printed and the caller gets no result.
            e.printStackTrace();
        }
    }
}
