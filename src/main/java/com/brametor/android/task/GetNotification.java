/*
 * Fetches notifications for the inherited uuid and two caller-supplied values, keeping both a
 * mapped NotificationInfo and the raw JSON body. callApi calls getNotification with a
 * CallBackHelper. On a 200 the whole body is mapped, the page count is stored and OnApiResult
 * reports result 1. A 404 is reported as result 2 with the server's message, other errors as -1,
 * and a 401 goes to ApiServices.kickUser. The getters expose what the last 200 reply left in the
 * shared fields.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Notification.Notification;
import com.brametor.android.model.Notification.NotificationInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetNotification extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/GetNotification]";

	/**
	 * responseCode starts at 0 and tracks the last status stored by a handler; totalPg is set from
	 * the 200 reply.
	 */
	public int responseCode, totalPg, StatusCode, itemCount;
	public String error;
	NotificationInfo Info;
	Notification notification;
	public JSONObject jsonObject;

	public GetNotification(Context ctx, boolean progress) {
		super(
				ctx,
				progress,
				ctx.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... params) {

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// Only null is replaced with the fixed literal; an empty uuid is sent as it is.
			if (uuid == null) uuid = "MY_UUID";

			// params[0] and params[1] are forwarded unchanged; a shorter array throws inside the
			// try, and the empty catch hides it, so no callback runs.
			MyApplication.getApi().getNotification(
					ApiServices.getAuthenticationString(),
					uuid,
					params[0],
					params[1],
					new CallBackHelper<Response>() {

						@Override
						public void success(Response arg0, Response arg1) {
							
							super.onSuccess(arg0, arg1);
							if (pdHelp != null)	pdHelp.onDismiss();
						}

						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								JSONObject json = ApiServices.getJSON(arg0);
								
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								
								// The whole body is mapped, not a nested object, and the raw
								// JSONObject is kept so that getJsonObject can return it.
								Info = JsonUtil.toModel(json.toString(), NotificationInfo.class);
								jsonObject = json;
								// If the mapping throws, jsonObject and totalPg keep their
								// previous values, yet result 1 is still reported.
								totalPg	= ApiServices.getTotalPage(arg0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();

							OnApiResult(responseCode, 1, "");
						}
						
						// A 404 is reported as result 2, not -1, with the message taken from the
						// error body; exceptions from these calls are not caught inside this
						// method.
						@Override
						public void on404(RetrofitError arg0) {
							super.on404(arg0);
							
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(arg0.getResponse())));
						}
						
						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							try {
								JSONObject json = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", json.toString(2));
								
								responseCode = arg0.getResponse().getStatus();
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								// A 404 was already reported by on404.
								if (arg0.getResponse() != null && arg0.getResponse().getStatus() != 404) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null) pdHelp.onDismiss();
						}


						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);

							// Reports -1 with the no-internet string and the last stored
							// responseCode, which is 0 if no reply has arrived.
							OnApiResult(responseCode, -1,
									ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							ApiServices.kickUser(401, ctx);
						}
					});
		} catch (Exception e) {
		}
	}

	public abstract void OnApiResult(int code, int result, String message);

	/**
	 * Null until a 200 body has been mapped successfully.
	 */
	public NotificationInfo getInfo(){
		return Info;
	}
	
	/**
	 * Returns 0 until a 200 reply has supplied the page count.
	 */
	public int getTotalPage(){
		return totalPg;
	}
	
	/**
	 * Returns the raw body of the last 200 reply that parsed successfully, or null before one has.
	 */
	public JSONObject getJsonObject(){
		return jsonObject;
	}
}
