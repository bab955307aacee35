/*
 * Fetches one page of comments for a user and keeps the "commentInfo" object of the reply as a
 * CommentInfo model, together with the total page count. callApi takes a user id and a page
 * number. The CallBackHelper fills commentInfo and totalPg on a 200 and reports code 1, reports 2
 * for a 204, and reports -1 on failure or network error. The public fields are set just before
 * OnApiResult is called, so the subclass can read them from inside it.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.WallComment.CommentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCommentTask extends ApiCalling {
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetCommentTask]";
	public int totalPg;
	public int StatusCode;
	public CommentInfo commentInfo;
	
	public abstract void OnApiResult(int responseCode, int msg, String response);
	
	public GetCommentTask(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
		// MyApplication.getApplicationData runs once, at construction, before any request is made.
		MyApplication.getApplicationData(context);
	}

	@Override
	public void callApi(String... param) {
		try {
			// Both arguments are read inside the try. Fewer than two arguments, or a null user id
			// reaching equals, throws and is only printed, so no request is sent and OnApiResult
			// is never called.
			String userId = param[0];
			String pageNo = param[1];

			// an empty user id means the current user
			if (userId.equals("")) {
				userId = uuid;
			}

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getComment(ApiServices.getAuthenticationString(), userId, pageNo, new CallBackHelper<Response>() {


				@Override
				public void success(Response object, Response response) {
					onSuccess(object, response);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response response, Response response2) {
					super.on200(response, response2);
					try {
						// This handler parses the second Response argument and takes its status
						// from it. If "commentInfo" is missing, commentInfo and totalPg keep their
						// earlier values, but code 1 is still reported.
						JSONObject jsObject = ApiServices.getJSON(response2);
						RapidLogger.d(DEBUG_TAG, "Receive: \n"+jsObject.toString(2));
						String json = jsObject.getJSONObject("commentInfo").toString();
						commentInfo = JsonUtil.toModel(json, CommentInfo.class);
						
						totalPg = ApiServices.getTotalPage(response2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = response2.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(Response response, Response response2) {
					super.on204(response, response2);
					// responseCode is not set here, so the value reported is whatever the field
					// held before, which is 0 on a task that has had no other reply.
					OnApiResult(responseCode, 2, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					try {
						JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", jsObject.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsObject));
					} catch (Exception e) {
						e.printStackTrace();
						// If the error body cannot be parsed but a response exists, -1 is reported
						// with the status and a null message.
						if (arg0.getResponse() != null) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					// The no-internet text is reported with responseCode unchanged from its
					// previous value.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
