/*
 * Fetches the comments for the moment given as params[0] and reports the outcome through the
 * abstract OnApiResult with 1 for 200, 2 for 204 and -1 for errors. A 200 body is parsed as one
 * JSON object into listComments through JsonUtil. Unlike the other moment tasks, this one reads
 * the body and status from the second Response passed to on200. The parsed comments stay available
 * through the public field and getListCommentsMoments.
 */
package com.brametor.android.task.moments;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.ListCommentsMoments;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMomentsCommentsTask extends ApiCalling {
    public GetMomentsCommentsTask(Context context, boolean isProgressDialog) {
        super(context, isProgressDialog,
                context.getString(R.string.profile_loading_message_string));
        // Called with the context at construction; the context itself is not kept.
        MyApplication.getApplicationData(context);
    }
    private final String DEBUG_TAG = "[RapidAssign/GetMomentsCommentsTask]";
    public int responseCode;
    public int StatusCode,totalPg;
    /**
     * Public and also returned by getListCommentsMoments; it is null until a 200 body parses.
     */
    public ListCommentsMoments listComments;

    /**
     * Calling with no arguments throws inside the try, so nothing is reported.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getMomentComments(
                    ApiServices.getAuthenticationString(),
                    params[0],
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
                                // Body and status are both taken from response2, the second
                                // argument of on200.
                                JSONObject jObj = ApiServices.getJSON(response2);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                                String RespObj = jObj.toString();
                                // A parse failure is swallowed, so result 1 below may come with a
                                // null or stale listComments.
                                listComments = JsonUtil.toModel(RespObj,ListCommentsMoments.class);
                            }catch (Exception e){e.printStackTrace();}

                            responseCode = response2.getStatus();

                            OnApiResult(responseCode, 1, "");

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);
                            // responseCode is not set from this response, so the reported status
                            // is from an earlier call, or 0.
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            boolean reported = false;
                            try {
                                JSONObject o = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", o.toString(2));
                                responseCode = retrofitError.getResponse().getStatus();
                                // The message is built before reported is set, so a failure while
                                // reading it still takes the catch path with a null message.
                                String message = ApiServices.ErrorMessage(o);
                                // Marks the report as made, so an exception from the subclass's
                                // handler does not cause a second call in the catch.
                                reported = true;
                                OnApiResult(responseCode, -1, message);
                            }catch (Exception e){
                                e.printStackTrace();
                                // Without a response, nothing is reported and only the dialog is
                                // dismissed.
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
                            // Reports whatever responseCode last held together with the
                            // no-internet message.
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

	public ListCommentsMoments getListCommentsMoments() {
		return listComments;
	}
}
