/*
 * Sends an authenticated addLikeMoments request through the shared Retrofit API, passing two
 * caller strings and a small JSON body, and maps the reply to one abstract OnApiResult callback. A
 * caller subclasses the task, implements OnApiResult and then calls callApi. The anonymous
 * CallBackHelper routes each outcome and writes the HTTP status into responseCode before reporting
 * it. requestStatus is 1 for a 200, 2 for a 404 and -1 for other failures or a network error,
 * while a 401 calls ApiServices.kickUser and reports nothing.
 */
package com.brametor.android.task.moments;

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

public abstract class LikeMomentsTask extends ApiCalling {
    /**
     * responseCode is rewritten by each handler and read back by onNetworkError, so it holds the
     * status of the last reply this instance saw, or 0 if there was none.
     */
    public int StatusCode,responseCode,totalPg;
    private final String DEBUG_TAG = "[RapidAssign/LikeMomentsTask]";

    public abstract void OnApiResult (int statusCode,int requestStatus,String requestMsg);
    public LikeMomentsTask(Context ctx, boolean isProgress) {
        super(ctx, isProgress,ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * args needs at least two entries, forwarded in order as the request's first and second string
     * arguments; with fewer, the index error is caught by the outer catch and no callback fires.
     */
    public void callApi(String... args) {


        try {
            RapidLogger.d("[RapidAssign/LikeMomentsTask]", "json start");

            JSONObject json = new JSONObject();
            json.put("","");



            TypedByteArray mTypedByteArray;
            // Wrapping the JSON as UTF-8 bytes with an application/json type makes Retrofit send
            // it as a raw request body.
            mTypedByteArray = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag("[RapidAssign/LikeMomentsTask]");
            MyApplication.getApi().addLikeMoments(ApiServices.getAuthenticationString(),args[0],args[1], mTypedByteArray, new CallBackHelper<Response>(){

                @Override
                public void success(Response result, Response response) {
                onSuccess(result, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }
                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    responseCode = result.getStatus();

                    OnApiResult(responseCode,1,"");

                }
                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // If reading or logging the error body throws, the catch still reports -1
                        // with a null message when a response exists; with no response, nothing is
                        // reported here. The dialog is dismissed on every path.
                        JSONObject data = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", data.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }
                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);
                    try {
                        JSONObject data = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", data.toString(2));

                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode,2,ApiServices.ErrorMessage(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // A network error carries no new status, so this reports the last stored
                    // responseCode together with the no-internet text.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401,ctx);
                }

            });



        } catch (Exception e) {
            e. printStackTrace();
        }
    }
    public int getTotalPage() {
        return totalPg;
    }

}
