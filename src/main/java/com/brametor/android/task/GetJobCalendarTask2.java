/*
 * Fetches job calendar data for the inherited uuid and two caller-supplied values, and reports the
 * outcome through the abstract OnApiResult. callApi sends the request to getJobCalendar with a
 * CallBackHelper whose overrides sort the reply. A 200 body's taskCalendarInfo object is mapped
 * into info and reported as result 1, a 204 is reported as result 2, and errors are reported as
 * -1. responseCode and info are shared between these handlers and the caller, which reads info
 * through getInfo once OnApiResult has fired.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.jobCalendar.taskCalendarInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetJobCalendarTask2 extends ApiCalling {
	
	private final String DEBUG_TAG	= "[RapidAssign/GetJobCalendarTask2]";
	
	/**
	 * Last HTTP status stored by a handler; it starts at 0, so a network error before any reply is
	 * reported with code 0.
	 */
	private int responseCode;
	/**
	 * Stays null until a 200 body has been mapped; a failed parse leaves the previous value in
	 * place.
	 */
	private taskCalendarInfo info;
	
	
	public GetJobCalendarTask2(Context ctx, boolean progress) {
		super(ctx, progress, ctx.getString(
				R.string.profile_loading_message_string));
		
	}
	
	/**
	 * params[0] and params[1] are forwarded unchanged; with fewer than two entries the index
	 * access throws inside the try, the empty catch swallows it, and neither a request nor a
	 * callback follows.
	 */
	@Override
	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getJobCalendar(
					ApiServices.getAuthenticationString(), 
					uuid, 
					params[0],
					params[1],
					new CallBackHelper<Response>(){

						@Override
						public void success(Response arg0, Response arg1) {
							
							// Hands both responses to CallBackHelper.onSuccess, then dismisses the
							// inherited progress dialog helper if one exists.
							super.onSuccess(arg0, arg1);
							if (pdHelp != null) pdHelp.onDismiss();
						}
						
						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							// A JSON or mapping error is only printed, and result 1 is still
							// reported below, so the caller must allow getInfo to return null.
							try {
								JSONObject json = ApiServices.getJSON(arg0);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								
								String value = json.getJSONObject(
										"taskCalendarInfo").toString();
								
								info = JsonUtil.toModel(value, taskCalendarInfo.class);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();
							
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void on204(Response arg0, Response arg1) {
							super.on204(arg0, arg1);
							responseCode = arg0.getStatus();
							
							// A 204 carries no body, so info is left untouched and only the status
							// is refreshed.
							OnApiResult(responseCode, 2, "");
						}
						
						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							// A non-JSON body still reports -1 with a null message; with no response,
							// onNetworkError has reported. The dialog is still dismissed.
							boolean reported = false;
							try {
								JSONObject json = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = arg0.getResponse().getStatus();
								
								// The flag is set before OnApiResult runs, so if OnApiResult
								// itself throws, the catch does not report a second time.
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
							
							// Sends the last stored responseCode together with the no-internet
							// string as the message.
							OnApiResult(responseCode, -1, 
									ctx.getString(R.string.no_internet_title));
						}
						
						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							// This override does not call OnApiResult; it passes the 401 and the
							// context to ApiServices.kickUser.
							ApiServices.kickUser(401, ctx);
						}
					});
		}catch (Exception e) {}
	}
	
	/**
	 * The caller implements this; result is 1 for 200, 2 for 204 and -1 for errors, with message
	 * holding an empty string, server error text, the no-internet string or null.
	 */
	public abstract void OnApiResult(int code, int result, String message);
	
	public taskCalendarInfo getInfo(){
		return info;
	}
}
