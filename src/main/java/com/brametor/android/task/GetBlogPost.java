/*
 * Loads blog articles with no authentication string and no parameters. On a 200, on200 takes the
 * body's "articles" object, keeps its raw JSON in serviceJson and parses it into myServices as a
 * Services model, then reports outcome 1. A 204 stores its status and reports outcome 2 with the
 * response's reason phrase. Failures report -1 with the server's message, or (0, -1, null) if that
 * can't be read. A 401 logs the user out.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetBlogPost extends ApiCalling {
    /**
     * Log lines from this task appear under this tag.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetServicesTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public Services myServices;
    /**
     * Raw JSON of the "articles" object, set together with myServices; getServiceJSON returns it.
     */
    public String serviceJson;

    public ReviewInfo info;
    public int totalPage;

    public int responseCode;
    public int StatusCode;

    public GetBlogPost(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Takes no arguments, unlike the other tasks' varargs callApi. An exception while starting the
     * request is caught without logging or any callback.
     */
    public void callApi() {

        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBlogPost(
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            try {

                                JSONObject obj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                // serviceJson is set before the model is parsed, so if
                                // JsonUtil.toModel throws, serviceJson already holds the new JSON
                                // while myServices keeps its old value.
                                JSONObject services = obj.getJSONObject("articles");
                                serviceJson = services.toString();
                                myServices = JsonUtil.toModel(services.toString(), Services.class);

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode,1, "");

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);
                            // Unlike GetBalanceTask, this stores the 204's own status and passes
                            // its reason phrase as the message.
                            responseCode = response.getStatus();
                            OnApiResult(responseCode,2, response.getReason());
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            try {
                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure",error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode,-1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reached when the error body can't be read; status 0 and a null
                                // message tell the override that no details are available.
                                OnApiResult(0,-1, null);
                            }

                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // Passes the last stored status; only the message identifies a
                            // connectivity failure.
                            OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401,ctx);
                        }
                    }
            );
        }catch(Exception ex){

        }

    }
    public abstract void OnApiResult(int status,int outcome,String msg);

    /**
     * Both getters return null until on200 has parsed a response.
     */
    public String getServiceJSON(){ return serviceJson;}
    public Services getFindServices(){ return myServices;}


}
