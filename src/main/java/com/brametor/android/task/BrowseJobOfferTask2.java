/*
 * Sends an openTaskInfo record for the open task named by MyApplication.openTaskID as a PUT with a
 * JSON body, then reports through OnApiResult. The service ID is the only argument used. Amount,
 * description and status are fixed values, and the currency comes from DbUtils. On a 200 the
 * returned taskInfo id is written to the static MyApplication.taskID, where it is kept as shared
 * state, before scenario 1 is reported. Errors report -1, a 401 is passed to ApiServices.kickUser,
 * and the progress dialog is dismissed after both success and failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class BrowseJobOfferTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/BrowseJobOfferTask2]";
    public int responseCode, StatusCode;

    public BrowseJobOfferTask2(Context ctx, boolean isShowProgress) {
        super(ctx, isShowProgress, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... arg0) {
        // arg0[0] is the service ID; with no arguments this throws out to the caller, since it
        // runs before the try.
        String serviceId = arg0[0];
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject json = new JSONObject();
        DbUtils dbUtils = new DbUtils();
        // offerdescriptions holds the preferred currency from DbUtils and is sent as
        // offerCurrency.
        String offerdescriptions = dbUtils.getPreferredCurrency();
        try {

            JSONObject listObject = new JSONObject();


            // For serviceId "42" this builds a body of the form {"openTaskInfo": {"serviceId":
            // "42", "offerAmount": "0", "offerDescription": "", "acceptanceStatus": "1",
            // "offerCurrency": ...}}, with every value sent as a string.
            listObject.put("serviceId", serviceId);
            listObject.put("offerAmount", "0");
            listObject.put("offerDescription", "");
            listObject.put("acceptanceStatus", "1");
            listObject.put("offerCurrency", offerdescriptions);

            json.put("openTaskInfo", listObject);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));
            // The JSON is encoded as UTF-8 bytes and wrapped as application/json, so it goes out
            // as the raw request body; getBytes with a charset name can throw
            // UnsupportedEncodingException, which the outer catch handles.
            TypedByteArray body = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().putBrowseJobDetails(ApiServices.getAuthenticationString(), MyApplication.openTaskID, body, new CallBackHelper<Response>() {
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

                    // If taskInfo or its id is missing, the exception is printed,
                    // MyApplication.taskID keeps its previous value, and scenario 1 is still
                    // reported.
                    try {
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        MyApplication.taskID = obj.getJSONObject("taskInfo").getString("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // With no response body this throws; the exception is printed, -1 is reported
                    // with a null message (a network error is reported by onNetworkError), and the
                    // dialog is still dismissed below.
                    try {
                        JSONObject response = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", response.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(response));


                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }

                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }


                @Override
                public void onNetworkError(RetrofitError retrofitError) {

                    super.onNetworkError(retrofitError);
                    // responseCode is not refreshed here, so the subclass gets any earlier status,
                    // or 0 if there was none.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }


                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }


            });

        } catch (Exception e) {
            // Exceptions while building or sending the request, including JSONException from put,
            // are only printed, and OnApiResult is not called for them.
            e.printStackTrace();
        }
    }

    /**
     * scenario is 1 after a 200 and -1 for errors; error is "" on success, a display message, or
     * null when none could be read.
     */
    public abstract void OnApiResult(int responseCode, int scenario, String error);
}
