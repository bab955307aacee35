/*
 * Asks the backend which app version is current for MyApplication.myVendor and reports the outcome
 * through the subclass's OnApiResult. callApi passes a CallBackHelper to the API. On a 200, on200
 * reads the "appVersion" string from the body into the public appVersion field before calling
 * OnApiResult(status, 1, ""), so an override can read the field straight away. Failures report
 * outcome -1 with the server's error message. Network errors report -1 with the no-internet title.
 * A 401 logs the user out and finishes the hosting Activity.
 */
package com.brametor.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAppUpdate extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetAppUpdate]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;
    /**
     * HTTP status of the last handled response. on200 and failure set it before reporting, but
     * onNetworkError passes it unchanged, so that path reports whatever an earlier response left
     * (0 if none).
     */
    public int responseCode;

    public int StatusCode;
    public String appVersion;

    public GetAppUpdate(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    /**
     * Any arguments are ignored; the vendor comes from MyApplication. An exception thrown while
     * starting the request is printed and swallowed, and OnApiResult is not called for it.
     */
    public void callApi(String... params) {
        try{

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getAppStoreUpdate(
                    MyApplication.myVendor, new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            // Only forwards to ApiCalling.onSuccess and closes the loading dialog;
                            // reading the body and reporting happen in on200.
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            try {

                                // The body is read from the second Response argument. A parse
                                // error is printed but not reported, which leaves appVersion at
                                // its earlier value (null on first use) while outcome 1 is still
                                // reported below.
                                JSONObject obj = ApiServices.getJSON(response2);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                appVersion = obj.getString("appVersion");

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response2.getStatus();
                            OnApiResult(responseCode,1, "");

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            try {
                                // If the error body can't be read or parsed, the catch only prints
                                // the error, so this failure never reaches OnApiResult; the dialog
                                // is still dismissed afterwards.
                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure",error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode,-1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // Logs the user out with code 401. Only a Context that is an Activity
                            // is then finished; any other Context is left as it is.
                            ApiServices.kickUser(401,ctx);
                            if(ctx instanceof Activity) ((Activity) ctx).finish();

                        }
                    }
            );
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Receives the HTTP status, an outcome flag (1 success, -1 failure) and a message that is
     * empty on success.
     */
    public abstract void OnApiResult(int status,int outcome,String msg);
}
