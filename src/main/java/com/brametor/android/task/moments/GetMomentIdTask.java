/*
 * Fetches one moment by the id given as the first argument and reports the outcome to a subclass
 * through the abstract OnApiResult: 1 for a 200 response, 2 for 204 and -1 for any error. callApi
 * sets the shared ApiServices debug tag, then issues the request with a CallBackHelper whose hooks
 * parse the body, update responseCode and dismiss the progress dialog helper pdHelp. The parsed
 * moment is held in momentInfos, and getMomentInfos returns it once OnApiResult has fired.
 */
package com.brametor.android.task.moments;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMomentIdTask extends ApiCalling {
    Context context;
    /**
     * The loading message is resolved from the context here, so a null context fails at
     * construction.
     */
    public GetMomentIdTask(Context context, boolean isProgressDialog){
        super(context, isProgressDialog,
                context.getString(R.string.profile_loading_message_string));
        this.context = context;
    }

    /**
     * Installed on ApiServices before each request so that the shared request logging carries this
     * task's name.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetMomentIdTask]";
    public int responseCode;
    public int StatusCode;

    /**
     * Stays null until a 200 body parses; a parse failure leaves the previous value in place.
     */
    MomentInfo momentInfos;


    /**
     * params[0] is the moment id; calling with no arguments throws inside the try, is only
     * printed, and no result is ever reported.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getMomentId(
                    ApiServices.getAuthenticationString(),
                    params[0],
                    new CallBackHelper<Response>(){

                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);

                            // The dialog is dismissed only after onSuccess returns.
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);
                            try {
                                // Any parse or logging exception is swallowed, so OnApiResult
                                // below still reports 1 even when momentInfos is null or stale;
                                // callers should null-check getMomentInfos.
                                JSONObject jObj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                                momentInfos = JsonUtil.toModel(jObj.toString(),MomentInfo.class);
                                Log.e("cekList",momentInfos.toString());


                            }catch (Exception e){e.printStackTrace();}

                            // Taken from the response before reporting, so the subclass sees the
                            // same code through responseCode and the argument.
                            responseCode = response.getStatus();

                            OnApiResult(responseCode, 1, "");

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);
                            responseCode = response.getStatus();
                            // A 204 leaves momentInfos untouched and reports result 2 with an
                            // empty message.
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            // Set just before OnApiResult, so an exception thrown by the
                            // subclass's handler is not followed by a second report from the
                            // catch.
                            boolean reported = false;
                            try {
                                // An exception while reading the error body of a response is
                                // reported from the catch with a null message, and the dialog is
                                // still dismissed afterwards.
                                JSONObject o = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", o.toString(2));
                                responseCode = retrofitError.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1,
                                        ApiServices.ErrorMessage(o));
                            }catch (Exception e){
                                e.printStackTrace();
                                // When the error carries no response, nothing is reported and only
                                // the dialog is dismissed.
                                if (!reported && retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp!=null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);
                            // responseCode is not refreshed here, so it still holds the previous
                            // call's status, or 0 on a fresh task.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);
                            // A 401 is handed to ApiServices.kickUser and is not reported through
                            // OnApiResult.
                            ApiServices.kickUser(401, ctx);}


                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is 1, 2 or -1 as set by the hooks above; responseString is empty on success and may
     * be null on failure.
     */
    public abstract void OnApiResult(int statusCode, int result, String responseString);

    public MomentInfo getMomentInfos() {
        return momentInfos;
    }
}
