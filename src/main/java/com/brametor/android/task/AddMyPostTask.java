/*
 * Publishes a wall post with one media entry through MyApplication.getApi().addPost and reports
 * the result to a subclass through OnApiResult. callApi builds a wallInfo object from three params
 * and sends it as UTF-8 JSON with the uuid and authentication string. The CallBackHelper hooks log
 * the reply, keep the HTTP status in responseCode and dismiss the inherited progress helper. No
 * model from the reply is stored on the task.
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

/**
 * Add post to wall
 */

public abstract class AddMyPostTask extends ApiCalling {

    public int StatusCode;
    /**
     * Last HTTP status seen, passed as statusCode to OnApiResult. It keeps its earlier value when
     * a failure has no response.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AddMyPostTask]";

    public AddMyPostTask(Context ctx, boolean isShowProgressMessage) {
        super(ctx, isShowProgressMessage, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {

        RapidLogger.d(DEBUG_TAG,"json start");
        JSONObject mainObj = new JSONObject();
        JSONArray mediaarray = new JSONArray();
        JSONObject mediaObj = new JSONObject();
        JSONObject postObj = new JSONObject();
        try {
            // params[0] is the title, params[1] the media type and params[2] the file name. For
            // example, {"Hi", "image", "a.jpg"} yields a wallInfo with title Hi, an empty
            // itemDescription, and a one-element media array holding type image and filename
            // a.jpg. With fewer than three params the exception is printed below and nothing is
            // sent.
            mediaObj.put("type",params[1]);
            mediaObj.put("filename",params[2]);
            mediaarray.put(mediaObj);

            postObj.put("title",params[0]);
            postObj.put("itemDescription","");
            postObj.put("media",mediaarray);
            mainObj.put("wallInfo", postObj);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + mainObj.toString(2));

            TypedByteArray byteArray = new TypedByteArray("application/json", mainObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addPost(ApiServices.getAuthenticationString(),uuid,byteArray, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    try {
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        // The reply only has to contain a serviceInfo object, and its text is not
                        // kept. If the object is missing, the exception is printed and success is
                        // still reported.
                        jObj.getJSONObject("serviceInfo").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        // With no response or a non-JSON body, this throws before OnApiResult, and
                        // the catch reports the failure instead. The dismissal below still runs
                        // because it is outside the try.
                        responseCode = error.getResponse().getStatus();
                        // OnApiResult runs inside the try, so an exception thrown by an override
                        // lands in the catch and causes a second report with an empty message.
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Keeps the earlier responseCode when there is no response, so this line
                        // cannot throw on a missing response.
                        responseCode = error.getResponse() != null ? error.getResponse().getStatus() : responseCode;
                        // A network error was already reported by onNetworkError.
                        if (error.getKind() != RetrofitError.Kind.NETWORK)
                            OnApiResult(responseCode, -1, "");
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports -1 with the no-internet string, ignoring the Retrofit message.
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

    /**
     * Receives the HTTP status, 1 or -1, and an error text that is empty on success and also empty
     * when the error body could not be read.
     */
    public abstract void OnApiResult(int statusCode, int resultCode, String error);
}
