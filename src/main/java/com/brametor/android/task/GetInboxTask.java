/*
 * Fetches one page of the current user's task inbox and keeps the "inbox" object of the reply as a
 * TaskInbox model, together with the total page count. callApi sends the auth string, the
 * inherited uuid and its first argument. The CallBackHelper fills the fields on a 200 and reports
 * 1, reports 2 with a null message on a 204, and reports -1 on failure or network error.
 * getTotalPage and getTaskInbox return these fields for use once OnApiResult has run.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetInboxTask extends ApiCalling {
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetInboxTask]";
	public int totalPg;
	public int StatusCode;
	public TaskInbox info;

	private OnTaskCompleted listener;
	private Context context;

	private ProgressDialog pd;

	public abstract void OnApiResult(int responseCode, int msg, String response);

	public GetInboxTask(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// param[0] is read inside the try. A missing argument ends the call with no request,
			// no log and no OnApiResult, because the outer catch is empty.
			MyApplication.getApi().getInbox(ApiServices.getAuthenticationString(), uuid,
					param[0], new CallBackHelper<Response>() {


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
						JSONObject jsObject = ApiServices.getJSON(response);
						RapidLogger.d(DEBUG_TAG, "Receive: \n"+jsObject.toString(2));
						// The inbox model sits under the "inbox" key. If that key is missing,
						// the exception skips the rest of the block, so info and totalPg keep
						// their earlier values.
						String json = jsObject.getJSONObject("inbox").toString();
						info = JsonUtil.toModel(json, TaskInbox.class);
						totalPg = ApiServices.getTotalPage(response);
					} catch (Exception e) {
						e.printStackTrace();
					}

					responseCode = response.getStatus();
					OnApiResult(responseCode, 1, "");

				}

				@Override
				public void on204(Response response, Response response2) {
					super.on204(response, response2);
					responseCode = response.getStatus();
					// Unlike the 200 path, a 204 passes null as the message, so the subclass must
					// accept null here.
					OnApiResult(responseCode, 2, null);
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// If there is no response or the body is not JSON, the exception is only
					// printed and no -1 is reported from this method; the dialog is still
					// dismissed below.
					try {
						JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", jsObject.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsObject));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					// The no-internet title is reported with responseCode left at its previous
					// value.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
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

	/**
	 * Returns 0 until a 200 reply has been parsed, and keeps its last value after later failures.
	 */
	public int getTotalPage() {
		return totalPg;
	}

	/**
	 * Returns null until an "inbox" object has been mapped from a 200 reply.
	 */
	public TaskInbox getTaskInbox() {
		return info;
	}

}
