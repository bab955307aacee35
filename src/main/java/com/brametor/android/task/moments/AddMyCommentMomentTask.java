/*
 * Posts a single comment through MyApplication.getApi().addCommentMoments, wrapping params[0] as
 * {commentInfo: {comment: ...}} and passing params[1] as the argument after the authentication
 * string. On a 200 or 201, the "comment" object of the response is parsed into a CommentsMoments
 * stored in item for getItem, and OnApiResult then reports mode 1. Failures report mode -1 with
 * the server error text, or null when that text cannot be read.
 */
package com.brametor.android.task.moments;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.CommentsMoments;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddMyCommentMomentTask extends ApiCalling{


	public int StatusCode;
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/AddMyCommentMomentTask]";
    /**
     * Public and also returned by getItem; it keeps its previous value, null at first, when the
     * response has no parsable comment object.
     */
    public CommentsMoments item;
    public AddMyCommentMomentTask(Context context, boolean isLoading) {
		super(context, isLoading, context.getString(
				R.string.profile_loading_message_string));


	}

	public abstract void OnApiResult(int code, int mode, String message);

	/**
	 * Needs at least two params; with fewer, reading params[0] or params[1] throws, the outer
	 * catch takes it, and no request is sent.
	 */
	public void callApi(String ... params) {

		RapidLogger.d(DEBUG_TAG,"json start");
		JSONObject body = new JSONObject();
		try {

			JSONObject lstComments = new JSONObject();
			lstComments.put("comment", params[0]);
			body.put("commentInfo",lstComments);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + lstComments.toString(2));

			TypedByteArray jsonObject = new TypedByteArray("application/json", body.toString().getBytes("UTF-8") );
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().addCommentMoments(ApiServices.getAuthenticationString(),params[1],jsonObject, new CallBackHelper<Response>() {
				@Override
				public void success(Response arg0, Response response) {
					onSuccess(arg0, response);
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response arg0, Response response) {
					super.on200(arg0, response);
					try {
						JSONObject json = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG,"Receive: \n" + json.toString(2));

                        // getJSONObject throws when the "comment" key is missing; the catch then
                        // leaves item unchanged, and success is still reported below.
                        String checkComment =  json.getJSONObject("comment").toString();
                        Log.e("checkComment",checkComment);

                        item = JsonUtil.toModel(checkComment, CommentsMoments.class);

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// This line is reached even when parsing failed, so callers must allow
					// getItem() to return null.
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1 , "");
				}

                @Override
                public void on201(Response arg0, Response response) {
                    // Handles a 201 status in the same way as on200.
                    super.on201(arg0, response);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + json.toString(2));


                        String checkComment =  json.getJSONObject("comment").toString();
                        Log.e("checkComment",checkComment);

                        item = JsonUtil.toModel(checkComment, CommentsMoments.class);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    responseCode = arg0.getStatus();
                    OnApiResult(responseCode, 1 , "");
                }

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// A readable JSON error body gives the status and the ErrorMessage text;
					// otherwise the catch reports the status with a null message, and a missing
					// response reports nothing here.
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e1) {
						e1.printStackTrace();
						if (arg0.getResponse() != null) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
				}				
				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// Reports the stored responseCode with the no-internet text, since a network
					// error carries no status.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
    /**
     * Returns null until a 200 or 201 reply with a parsable comment object arrives.
     */
    public CommentsMoments getItem() {
        return item;
    }
}
