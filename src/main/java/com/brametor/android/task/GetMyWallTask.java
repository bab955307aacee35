/*
 * Loads one page of wall entries for a user and keeps the result in two model forms plus the total
 * page count. callApi resolves the user id and the page number from params, then calls getMyWall
 * with a CallBackHelper. A 200 body's wallInfo object is mapped into both wallInfo and wallInfo_
 * and reported through the abstract OnApiResult as result 1. A 204 is reported as 2, errors as -1,
 * and a 401 goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetMyWall.WallInfo;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMyWallTask extends ApiCalling {
	
	private final String DEBUG_TAG	= "[RapidAssign/GetMyWallTask]";
	
	/**
	 * Public fields read by the caller after OnApiResult; totalPg comes from the 200 reply, and
	 * responseCode starts at 0.
	 */
	public int responseCode, StatusCode, totalPg;
	public WallInfo wallInfo;
	public WallInfo_ wallInfo_;
	
	public GetMyWallTask(Context ctx, boolean progress) {
		super(ctx, progress, ctx.getString(
				R.string.profile_loading_message_string));
		
		MyApplication.getApplicationData(ctx);
	}
	
	@Override
	public void callApi(String... params) {

		// Read before the try, so an array shorter than two throws to the caller; a null or empty
		// params[0] falls back to the inherited uuid.
		String uuid_ = params[0];
		if (uuid_ == null || uuid_.equals("")) uuid_ = uuid;

		// The page is parsed with Integer.parseInt inside the try: "2" requests page 2, while a
		// non-numeric value throws, the outer catch prints it, and no request or callback follows.
		String currentPage = params[1];

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getMyWall(
					ApiServices.getAuthenticationString(), 
					uuid_, 
					Integer.parseInt(currentPage),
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
								JSONObject json = ApiServices.getJSON(arg1);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								
								String value = json.getJSONObject(
										"wallInfo").toString();
								
								// The same wallInfo JSON is mapped into two model types; if the
								// first mapping throws, wallInfo_ and totalPg keep their old
								// values.
								wallInfo = JsonUtil.toModel(value, WallInfo.class);
								wallInfo_ = JsonUtil.toModel(value, WallInfo_.class);
								totalPg		= ApiServices.getTotalPage(arg1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Status and paging come from arg1, the second Response passed to
							// on200.
							responseCode = arg1.getStatus();
							
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void on204(Response arg0, Response arg1) {
							super.on204(arg0, arg1);
							
							// responseCode is not updated, so a 204 is reported with the previous
							// status, or 0 on a first call.
							OnApiResult(responseCode, 2, "");
						}
						
						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							// If the error has no JSON body, the catch reports -1 with a null
							// message; with no response at all, this method reports nothing.
							try {
								JSONObject json = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = arg0.getResponse().getStatus();
								
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								if (arg0.getResponse() != null) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null) pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);
							
							// Sends the last stored responseCode together with the no-internet
							// string.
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
	 * Implemented by the caller; result is 1 for 200, 2 for 204 and -1 for errors.
	 */
	public abstract void OnApiResult(int code, int result, String message);
}
