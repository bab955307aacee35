/*
 * Fetches the service information for the inherited uuid and exposes it through info and
 * getServiceInfo. callApi calls getMyServices with the authentication string and a CallBackHelper.
 * The helper's overrides set responseCode and call the abstract OnApiResult: 1 after a 200 body's
 * serviceInfo object is mapped, 2 for a 204 and -1 for errors. A 401 is handed to
 * ApiServices.kickUser instead. No caller parameters are used, so the request depends only on the
 * inherited uuid and authentication.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMyServiceTask2 extends ApiCalling {
	
	private final String DEBUG_TAG	= "[RapidAssign/GetMyServiceTask2]";
	
	/**
	 * responseCode starts at 0 and holds the status last stored by the 200, 204 or failure
	 * handler.
	 */
	public int responseCode, StatusCode;
	public ServiceInfo info;
	
	
	public GetMyServiceTask2(Context ctx, boolean progress) {
		super(ctx, progress, ctx.getString(
				R.string.profile_loading_message_string));
		
	}
	
	@Override
	public void callApi(String... params) {
		// params is ignored; any exception while building the call is printed and no callback
		// follows.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getMyServices(
					ApiServices.getAuthenticationString(), 
					uuid, 
					new CallBackHelper<Response>(){

						@Override
						public void success(Response arg0, Response arg1) {
							
							super.onSuccess(arg0, arg1);
							if (pdHelp != null) {
								pdHelp.onDismiss();

								if (pdHelp!=null) pdHelp.onDismiss();
							}
						}
						
						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								JSONObject json = ApiServices.getJSON(arg0);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								
								// A missing serviceInfo key or a mapping error is printed only;
								// info keeps its old value and result 1 is still reported.
								String value = json.getJSONObject(
										"serviceInfo").toString();
								info = JsonUtil.toModel(value,
										ServiceInfo.class);

								
							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();
							
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void on204(Response arg0, Response arg1) {
							super.on204(arg0, arg1);
							// Unlike a plain pass-through, the status is taken from arg0, so the
							// caller receives the actual 204 code with result 2.
							responseCode = arg0.getStatus();
							
							OnApiResult(responseCode, 2, "");
						}
						
						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							// If the error carries no JSON body, the catch reports -1 with an empty
							// message; the dialog is dismissed regardless.
							try {
								JSONObject json = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", json.toString(2));
								// Reading the status after the JSON means that an error response
								// without a JSON body reaches the catch before responseCode is set
								// here.
								responseCode = arg0.getResponse().getStatus();
								
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								if (arg0.getResponse() != null) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, "");
								}
							}
							if (pdHelp != null) pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);
							
							// The code sent is whatever responseCode held before, 0 if no reply
							// was ever stored.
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
	 * Implemented by the caller; result is 1, 2 or -1, and message is empty except for server
	 * error text or the no-internet string.
	 */
	public abstract void OnApiResult(int code, int result, String message);
	
	/**
	 * Returns the same object as the public info field; null until a 200 body has been mapped.
	 */
	public ServiceInfo getServiceInfo(){
		return info;
	}
}
