/*
 * Sends a new acceptance status for the task in MyApplication.taskID and reports the outcome
 * through OnApiResult. callApi builds a JSON body from the string arguments, encodes it as UTF-8
 * and passes it to rejectJob with the authentication string and the inherited uuid. Both 200 and
 * 204 replies count as success (returnCode 1). Failures and network errors give -1, and a 401
 * kicks the user.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class JobRejectTask2 extends ApiCalling {
	public int responseCode;
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/JobRejectTask2]";

	public JobRejectTask2(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String... params) {
		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject json = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			// params[0] must parse as an integer. Otherwise NumberFormatException jumps to the
			// outer catch, and no request or callback happens.
			object.put("acceptanceStatus", Integer.valueOf(params[0]));
			// status 7 carries a cancellation reason in params[1]
			if (Integer.valueOf(params[0]) == 7){
				object.put("cancellationReason", String.valueOf(params[1]));
			}
			// Example: params {"7", "Too far"} produce
			// {"taskInfo":{"acceptanceStatus":7,"cancellationReason":"Too far"}}, while {"3"}
			// produce only the acceptanceStatus field.
			json.put("taskInfo", object);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));
			// getBytes with a named charset declares UnsupportedEncodingException, which the outer
			// catch also covers.
			TypedByteArray body = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().rejectJob(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, body,new CallBackHelper<Response>() {
				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response statuscode, Response data) {
					super.on200(statuscode, data);
					// The 200 body is only logged; nothing from it is stored on the task.
					JSONObject json = ApiServices.getJSON(statuscode);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responseCode = statuscode.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(Response statuscode, Response data) {
					super.on204(statuscode, data);
					responseCode = statuscode.getStatus();
					OnApiResult(responseCode, 1, "");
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
						// Without a response status the fallback stays silent, and only the dialog
						// dismissal below runs.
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

	public abstract void OnApiResult(int responseCode, int returnCode, String msg);
}
