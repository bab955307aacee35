/*
 * Archives the task whose id is held in MyApplication.taskID, so that static field must be set
 * before callApi runs; the params argument is not read. The request carries the authentication
 * string and the inherited uuid. Outcomes reach OnApiResult as 1 for a 204 reply or -1 for
 * failures and network errors, while a 401 triggers ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class JobArchiveTask2 extends ApiCalling {
	/**
	 * HTTP status of the last reply handled, passed as the first OnApiResult argument.
	 */
	public int responseCode;
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetUserLocationTask2]";

	public JobArchiveTask2(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().jobArchive(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID,new CallBackHelper<Response>() {
				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on204(Response statuscode, Response data) {
					super.on204(statuscode, data);
					// A 204 reply normally has no body, so logging it may throw; the catch keeps
					// that from blocking the result callback below.
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + ApiServices.getJSON(statuscode).toString(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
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
						// The fallback reports only when a response with a status exists.
						// Otherwise the dialog is still dismissed below, but OnApiResult is not
						// called.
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
