/*
 * Loads one service record by the id in inputs[0] and hands the outcome to the abstract
 * OnApiResult. After setting the shared debug tag, callApi sends an authenticated request. A 200
 * maps the body's "serviceInfo" object into a ServiceInfo, held in info and read by
 * getServiceInfo. A 204 reports status 2 and leaves info unchanged. Error responses report -1 with
 * the server's message or null, network errors report -1 with a localized string, and a 401 calls
 * ApiServices.kickUser.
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

public abstract class GetUserService extends ApiCalling {
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetMyServiceTask2]";
	public ServiceInfo info;
	public int responseCode;

	public GetUserService(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... inputs) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// inputs[0] is read inside the try, so an empty argument array is caught and printed;
			// no request is sent and OnApiResult is never called.
			MyApplication.getApi().getMyServices(ApiServices.getAuthenticationString(), inputs[0], new CallBackHelper<Response>() {

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null) {
						pdHelp.onDismiss();
						if(pdHelp != null)
							pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response arg0, Response arg1) {
					super.on200(arg0, arg1);
					JSONObject json;
					try {
						json = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
						// If the body lacks "serviceInfo" or mapping fails, the catch keeps the
						// previous info, and status 1 is still reported below with the HTTP code.
						String mAccountInfoJSON = json.getJSONObject("serviceInfo").toString();
						info = JsonUtil.toModel(mAccountInfoJSON, ServiceInfo.class);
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
					OnApiResult(responseCode, 2, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						// Reports -1 with a null message only when a response exists; a failure
						// with no response reaches neither OnApiResult call here.
						if (arg0.getResponse() != null) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError arg1) {
					super.onNetworkError(arg1);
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
		return;
	}

	@Override
	public abstract void OnApiResult(int responseCode, int statusCode, String error);

	public ServiceInfo getServiceInfo() {
		return info;
	}
}
