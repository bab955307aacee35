/*
 * Requests the express-checkout details for one add-on code for the current user and maps the
 * "expressCheckoutInfo" object of the reply into an ExpressCheckoutInfo model. callApi sends the
 * auth string, the inherited uuid and the code from its first argument. Unlike the other tasks,
 * the parsing happens in success rather than in a per-status handler, so any reply handed to
 * success is parsed and reported as code 1. Failures report -1 with the server's message or null,
 * and network errors report the no-internet title.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.expresscheckout.ExpressCheckoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetECDetailTask extends ApiCalling {
	public int responseCode;
	private final String DEBUG_TAG="[RapidAssign/GetECDetailTask]";
	
	public int StatusCode;
	
	/**
	 * Holds the model from the last parsed reply. A reply without the key leaves the earlier
	 * value, or null if there was none.
	 */
	public ExpressCheckoutInfo expressCheckoutInfo;

	public abstract void OnApiResult(int responseCode, int msg, String response);
	
	public GetECDetailTask(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(context);
	}

	@Override
	public void callApi(String... param) {
		try {
			// A missing argument throws inside the try and is only printed, so no request goes
			// out.
			String addOnCode = param[0];

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getECDetail(ApiServices.getAuthenticationString(), uuid, addOnCode, new CallBackHelper<Response>() {


				@Override
				public void success(Response object, Response response) {
					onSuccess(object, response);
					// The dialog is dismissed before parsing, so the subclass's OnApiResult runs
					// with the dialog already closed.
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}

					try {
						JSONObject jsObject = ApiServices.getJSON(response);
						RapidLogger.d(DEBUG_TAG, "Receive: \n"+jsObject.toString(2));
						String json = jsObject.getJSONObject("expressCheckoutInfo").toString();
						expressCheckoutInfo = JsonUtil.toModel(json, ExpressCheckoutInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				    // The status comes from the second Response argument, and code 1 is reported
				    // even when the parsing above failed.
				    responseCode = response.getStatus();
				    OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					try {
						// An error without a response or JSON body throws here; the catch then
						// reports -1 with a null message when there is a response.
						JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", jsObject.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsObject));
					} catch (Exception e) {
						e.printStackTrace();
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
					// responseCode is not updated here, so it carries its previous value with the
					// no-internet title.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					// A 401 is handed to ApiServices.kickUser, and this override does not call
					// OnApiResult.
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
