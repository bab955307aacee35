/*
 * Requests data from the getLike endpoint for the id in params[0] and maps the reply's commentInfo
 * object into a public CommentInfo field, with the page count in totalPg. The CallBackHelper
 * overrides set responseCode and call the abstract OnApiResult with 1 for a 200, 2 for a 204 and
 * -1 for errors. A 401 goes to ApiServices.kickUser instead. The caller reads the public fields
 * after OnApiResult, and these handlers overwrite them on every reply.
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

public abstract class GetLikeTask extends ApiCalling {
	
	private final String DEBUG_TAG	= "[RapidAssign/GetLikeTask]";
	
	/**
	 * responseCode starts at 0 and holds the last status a handler stored; totalPg comes from
	 * ApiServices.getTotalPage on a 200 reply.
	 */
	public int responseCode, StatusCode, totalPg;
	public CommentInfo commentInfo;
	
	public GetLikeTask(Context ctx, boolean progress) {
		super(ctx, progress, ctx.getString(
				R.string.profile_loading_message_string));
		
		MyApplication.getApplicationData(ctx);
	}
	
	@Override
	public void callApi(String... params) {
		// Only params[0] is read; an empty array throws inside the try, the outer catch prints it,
		// and no request or callback follows.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getLike(
					ApiServices.getAuthenticationString(), 
					uuid, 
					params[0],
					new CallBackHelper<Response>(){

						@Override
						public void success(Response arg0, Response arg1) {
							
							super.onSuccess(arg0, arg1);
							if (pdHelp != null) pdHelp.onDismiss();
						}
						
						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								// Both the body and the page count are read from arg1, the second
								// Response given to on200.
								JSONObject json = ApiServices.getJSON(arg1);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								
								String value = json.getJSONObject(
										"commentInfo").toString();
								
								commentInfo = JsonUtil.toModel(value, CommentInfo.class);
								// totalPg sits after the lookup and the mapping in the same try,
								// so if either of them throws, the page count keeps its old value.
								totalPg		= ApiServices.getTotalPage(arg1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg1.getStatus();
							
							// Result 1 is sent even when parsing failed, so commentInfo may still
							// be null or stale.
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void on204(Response arg0, Response arg1) {
							super.on204(arg0, arg1);
							
							// responseCode is not refreshed here, so a 204 is reported with the
							// previous reply's status, or 0 on a first call.
							OnApiResult(responseCode, 2, "");
						}
						
						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							// Without a JSON error body OnApiResult gets a null message; without a
							// response nothing is reported here. The dialog is dismissed afterwards.
							boolean reported = false;
							try {
								JSONObject json = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = arg0.getResponse().getStatus();
								
								// The flag is set before OnApiResult runs, so an exception thrown
								// by the callback is not followed by a second report from the
								// catch.
								reported = true;
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								if (!reported && arg0.getResponse() != null) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null) pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);
							
							// Reports -1 with the no-internet string and whatever responseCode was
							// last stored.
							OnApiResult(responseCode, -1, 
									ctx.getString(R.string.no_internet_title));
						}
						
						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							ApiServices.kickUser(401, ctx);
						}
					});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Implemented by the caller; the message is an empty string on success, server error text, the
	 * no-internet string or null.
	 */
	public abstract void OnApiResult(int code, int result, String message);
}
