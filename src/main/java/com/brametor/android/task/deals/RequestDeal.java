/*
 * Sends a deal request built from a caller-supplied JSON string and reports the server's answer
 * through OnApiResult. callApi wraps param[0] as the "dealRequestInfo" member of a new object,
 * encodes it as UTF-8 JSON, and posts it with getApi3().UserRequestDeal using the static
 * MyApplication.hotDealsId. The anonymous CallBackHelper's hooks write the shared responseCode
 * field and pass the outcome code 1 after a 200, 2 after a 204 or 404, and -1 for failures and
 * network errors. A 401 goes to ApiServices.kickUser, and pdHelp, if present, is dismissed in
 * success and failure.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class RequestDeal extends ApiCalling{
    /**
     * Status of the latest HTTP response. It stays 0 until one arrives, which is the value
     * onNetworkError reports on a first call.
     */
    public int responseCode;
    public String error;
    public int itemCount;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestDeal]";

    /**
     * pdHelp may be null depending on pd, which is why each dismissal checks it.
     */
    public RequestDeal(Context context, boolean pd) {
        super(context, pd, context.getString(R.string.profile_loading_message_string));
    }

    public void callApi(String... param) {

        // param[0] must be a JSON object string, and calling with no arguments throws here, before
        // the try. Malformed JSON throws inside the try and is swallowed, so no request is sent
        // and OnApiResult never runs.
        String json = param[0];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObject = new JSONObject();


        try {

            // For example, param[0] {"a":1} produces the body {"dealRequestInfo":{"a":1}}.
            jsonObject.put("dealRequestInfo", new JSONObject(json));
            RapidLogger.d(DEBUG_TAG,"Send: \n" + jsonObject.toString(2));
            // getBytes("UTF-8") fixes the charset regardless of the platform default. Its checked
            // UnsupportedEncodingException is what requires the surrounding try.
            TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));

            // The deal id is read at call time from the static MyApplication.hotDealsId, not from
            // param.
            MyApplication.getApi3().UserRequestDeal(MyApplication.hotDealsId, typedByteArray,new CallBackHelper<Response>() {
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
                    // The body is logged and read here, but code 1 is reported whether or not this
                    // block throws.
                    try {

                        JSONObject jsonObj = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + jsonObj.toString(2));

                        JSONObject dat = jsonObj.getJSONObject("deals");
                        String data = dat.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);

                    // Code 2 marks a successful response without content.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // A JSON error body reports its status and ErrorMessage's text. If anything
                    // throws, the catch reports a non-404 status with a null message, and a
                    // missing HTTP response yields nothing from this hook.
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObj));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // on404 has already reported a 404.
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() != 404) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on404(RetrofitError retrofitError){
                    super.on404(retrofitError);

                        // A 404 is reported as code 2, carrying the server's message.
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));


                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // A null error, a null message, or a message containing the checked host
                    // string all become the localized no-internet title; other messages are
                    // reported verbatim with the unchanged responseCode.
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
                    // For a 401 only ApiServices.kickUser runs here, and OnApiResult is not called
                    // by this hook.
                    ApiServices.kickUser(401, ctx);
                }
            });

        }catch (Exception e) {
        }
    }

    /**
     * result is the status, itemCount the outcome code 1, 2 or -1, and error the message, which
     * may be empty or null.
     */
    public abstract void OnApiResult(int result, int itemCount, String error);

}
