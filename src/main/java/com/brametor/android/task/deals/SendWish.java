/*
 * Posts a user request built from a JSON string and stores the created request's id and
 * coordinates in MyApplication's static fields. callApi wraps param[0] as the "dealRequestInfo"
 * member, encodes it as UTF-8 and sends it with getApi().addMyRequest, passing
 * ApiServices.getAuthenticationString() and the inherited uuid. on201 reads "requestInfo" and
 * reports code 1, while failure derives a status and message from whatever Retrofit delivered and
 * reports -1. Network errors and 401s are handled by their own hooks, and pdHelp, if present, is
 * dismissed in success and failure.
 */
package com.brametor.android.task.deals;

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

public abstract class SendWish extends ApiCalling{
    /**
     * Last HTTP status. It is 0 until a response arrives, and a failure without a response leaves
     * it unchanged.
     */
    public int responseCode;
    public String error;
    public int itemCount;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestDeal]";

    public SendWish(Context context, boolean pd) {
        super(context, pd, context.getString(R.string.profile_loading_message_string));
    }

    public void callApi(String... param) {

        // param[0] must be a JSON object string and is read outside the try. Malformed JSON is
        // swallowed by the outer catch, so nothing is sent and nothing is reported.
        String json = param[0];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObject = new JSONObject();


        try {

            // For example, {"a":1} becomes {"dealRequestInfo":{"a":1}}.
            jsonObject.put("dealRequestInfo", new JSONObject(json));
            RapidLogger.d(DEBUG_TAG,"Send: \n" + jsonObject.toString(2));
            // UTF-8 is named explicitly so the bytes do not depend on the platform charset.
            TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));

            MyApplication.getApi().addMyRequest(ApiServices.getAuthenticationString(), uuid, typedByteArray,new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);
                    // id, latitude and longitude are read in that order, so a missing latitude
                    // leaves the new id stored beside the old coordinates. The error is only
                    // printed, and code 1 is still reported.
                    try {

                        JSONObject jsonObj = ApiServices.getJSON(response);
                        // Logging has its own try so that a JSONException from toString(2) cannot
                        // skip the extraction below.
                        try {

                            RapidLogger.d(DEBUG_TAG,"Receive: \n" + jsonObj.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MyApplication.requestID = jsonObj.getJSONObject("requestInfo").getString("id");
                        MyApplication.requestLocation_lat = jsonObj.getJSONObject("requestInfo").getDouble("latitude");
                        MyApplication.requestLocation_long = jsonObj.getJSONObject("requestInfo").getDouble("longitude");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // These defaults survive when the JSON step throws. For example, a 500 with a
                    // JSON body reports 500 and ErrorMessage's text, while a 500 whose body cannot
                    // be read reports 500 with Retrofit's own message or an empty string.
                    String errorMessage = retrofitError.getMessage() != null ? retrofitError.getMessage() : "";
                    if (retrofitError.getResponse() != null) {
                        responseCode = retrofitError.getResponse().getStatus();
                    }

                    try {
                        JSONObject jsonObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));

                        // Without an HTTP response or a JSON body this throws, and the generic
                        // error message is reported instead.
                        responseCode = retrofitError.getResponse().getStatus();
                        errorMessage = ApiServices.ErrorMessage(jsonObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A network error was already reported through onNetworkError.
                    if (retrofitError.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, errorMessage);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // A null error, a null message, or a message containing the checked host
                    // string all become the localized no-internet title; any other message is
                    // reported as is.
                    if (retrofitError != null) {
                        if(retrofitError.getMessage()!=null)
                        {
                            if(retrofitError.getMessage().contains("api.sitter-hub.example"))
                            {
                                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                            }else {
                                OnApiResult(responseCode, -1, retrofitError.getMessage());
                            }
                        }else {
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                    } else {
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // A 401 is passed to ApiServices.kickUser with the context, and this hook
                    // makes no OnApiResult call.
                    ApiServices.kickUser(401, ctx);
                }
            });

        }catch (Exception e) {
        }
    }

    /**
     * itemCount is the outcome code, 1 on success and -1 on failure.
     */
    public abstract void OnApiResult(int result, int itemCount, String error);

}
