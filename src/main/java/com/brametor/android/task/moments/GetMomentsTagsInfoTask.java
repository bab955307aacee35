/*
 * Fetches moment tag information, sending only the authentication string, and parses the tagsInfo
 * object of a 200 body into momentsTagsInfo. Each handled 200 response also sets
 * MyApplication.imageNames to null. Outcomes reach the subclass through OnApiResult with 1 for
 * success and -1 for errors, and the parsed data is read back with getMomentsTagsInfo.
 */
package com.brametor.android.task.moments;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.MomentsTagsInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMomentsTagsInfoTask extends ApiCalling {

    public GetMomentsTagsInfoTask(Context context, boolean isProgressDialog) {
        super(context, isProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }
    private final String DEBUG_TAG = "[RapidAssign/GetMomentsTagsInfoTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Null until a 200 body with a tagsInfo object parses.
     */
    MomentsTagsInfo momentsTagsInfo;

    /**
     * The params are ignored; the request carries only the authentication string.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getTagMomentsAll(
                    ApiServices.getAuthenticationString(),
                    new CallBackHelper<Response>(){

                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);
                            try {
                                JSONObject jObj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                                // Only the nested tagsInfo object is mapped; if the key is
                                // missing, getJSONObject throws and the catch leaves
                                // momentsTagsInfo unchanged.
                                String RespObj = jObj.getJSONObject("tagsInfo").toString();
                                momentsTagsInfo = JsonUtil.toModel(RespObj,MomentsTagsInfo.class);
                            }catch (Exception e){e.printStackTrace();}
                            // Runs after the try, so it is cleared on every handled 200 even when
                            // parsing failed.
                            MyApplication.imageNames = null;

                            responseCode = response.getStatus();

                            // Result 1 is reported regardless of whether momentsTagsInfo was
                            // filled.
                            OnApiResult(responseCode, 1, "");

                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            String errorMessage = null;
                            try {
                                JSONObject o = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", o.toString(2));
                                // If reading the error body throws, OnApiResult is still called
                                // below with a null message, and the dialog is dismissed.
                                errorMessage = ApiServices.ErrorMessage(o);
                            }catch (Exception e){e.printStackTrace();}
                            // A failure with no response reports nothing and only dismisses the
                            // dialog.
                            if (retrofitError.getResponse() != null) {
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, errorMessage);
                            }
                            if (pdHelp!=null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);
                            // responseCode is not refreshed here, so it holds the last status
                            // seen, or 0.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);
                            // A 401 goes to ApiServices.kickUser rather than OnApiResult.
                            ApiServices.kickUser(401, ctx);}


                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String responseString);

    /**
     * Returns null until a 200 response has parsed.
     */
    public MomentsTagsInfo getMomentsTagsInfo() {
        return momentsTagsInfo;
    }
}
