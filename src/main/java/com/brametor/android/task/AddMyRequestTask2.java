/*
 * Creates a request through MyApplication.getApi().addMyRequest and reports the outcome to a
 * subclass through OnApiResult. callApi parses params[0] as a JSON object, nests it under
 * requestInfo and sends it as UTF-8 JSON. In on201, the new id and coordinates are copied into
 * static MyApplication fields, and the whole requestInfo is mapped onto RequestInfo, whose
 * ResponseInfo is kept for getResponseInfo. Failures report -1 with a server or no-internet
 * message, a 401 also calls ApiServices.kickUser, and the inherited progress helper is dismissed
 * on success and on failure.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Add a request
 */

public abstract class AddMyRequestTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Status of the last response. It stays at its earlier value, which is 0 on a fresh task, for
     * failures without a response.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AddMyRequestTask2]";
    public RequestInfo requestInfo;
    /**
     * Assigned only after a successful parse in on201, so it keeps the value from the last such
     * reply.
     */
    public ResponseInfo responseInfo;

    public AddMyRequestTask2(Context ctx, boolean isShowProgressMessage) {
        super(ctx, isShowProgressMessage, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {
        JSONObject mainObj;
        // Read outside the try, so calling with no arguments throws to the caller. Malformed JSON
        // text instead throws inside the try at the parse below, and then no request is sent.
        String sending = params[0];

        Log.d(DEBUG_TAG,"json start");
        mainObj = new JSONObject();
        try {
            final JSONObject sendingrequestObj = new JSONObject(sending);
            // The parsed object is nested rather than quoted: params[0] {"title":"x"} is sent with
            // requestInfo.title set to x.
            mainObj.put("requestInfo",sendingrequestObj);

            Log.d(DEBUG_TAG, "Send: \n" + mainObj.toString(2));

            TypedByteArray byteArray = new TypedByteArray("application/json", mainObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addMyRequest(ApiServices.getAuthenticationString(),uuid,byteArray, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);

                    try {
                        JSONObject jObj = ApiServices.getJSON(response);
                        try {
                            // This inner try keeps a logging failure from skipping the field
                            // updates below.
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The static fields are set one at a time. If latitude or longitude is
                        // missing or not numeric, requestID is already updated while the
                        // coordinates keep their old values, and the model below is not built
                        // either.
                        MyApplication.requestID = jObj.getJSONObject("requestInfo").getString("id");
                        MyApplication.requestLocation_lat = jObj.getJSONObject("requestInfo").getDouble("latitude");
                        MyApplication.requestLocation_long = jObj.getJSONObject("requestInfo").getDouble("longitude");

                        String objrequest = jObj.getJSONObject("requestInfo").toString();
                        requestInfo = JsonUtil.toModel(objrequest, RequestInfo.class);
                        // The null check covers a null result from toModel; in that case
                        // responseInfo keeps its earlier value.
                        if (requestInfo != null){
                            responseInfo = requestInfo.getResponseInfo();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // resultCode 1 is reported even when any of the parsing above failed.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Stays empty when the error body cannot be read, so subclasses see an empty
                    // text rather than null in that case.
                    String message = "";
                    // Set before the parse attempt and guarded against a missing response, so a
                    // response with a non-JSON body still updates the status.
                    if (error.getResponse() != null)
                        responseCode = error.getResponse().getStatus();
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        // With no response or a non-JSON body, this throws and the message stays
                        // empty. The result is still reported below, and the dismissal still runs.
                        message = ApiServices.ErrorMessage(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A network error was already reported by onNetworkError.
                    if (error.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, message);

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports -1 with the no-internet string and the unchanged responseCode.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);

                    //kick user to login screen
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void OnApiResult(int statusCode, int resultCode, String error);

    public ResponseInfo getResponseInfo() {
        // Null until a successful reply with a mappable requestInfo has been handled.
        return responseInfo;
    }
}
