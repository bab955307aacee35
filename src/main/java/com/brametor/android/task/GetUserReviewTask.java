/*
 * Requests the reviews for uuid, a field this class does not declare, and reports the result
 * through the abstract OnApiResult. The constructor loads application data through MyApplication
 * before any call, and callApi then sends one authenticated request. Every success response is
 * treated alike: the dialog is dismissed, the body is logged, and status 1 is reported with the
 * HTTP code. Failures report -1, network errors report -1 with a localized message, and a 401
 * calls ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetUserReviewTask extends ApiCalling {

	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetUserReviewTask]";
	public int responseCode;
	public GetBusinessDesc getBusinessDesc;

	public GetUserReviewTask(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(context);
	}

	@Override
	public void callApi(String... inputs) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getUserReviews(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {

				@Override
				public void success(Response arg0, Response arg1) {
					// The dialog is dismissed before the body is read, and the body is only
					// logged, not stored, so subclasses receive just the status code in
					// OnApiResult.
					onSuccess(arg0, arg1);
					if(pdHelp != null)
						pdHelp.onDismiss();

					JSONObject json;
					try {
						json = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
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
					}
					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError arg1) {
					super.onNetworkError(arg1);
					// responseCode keeps its last stored value here, which is 0 when no response
					// has been received.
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
	public abstract void OnApiResult(int code, int result, String error);

	public GetBusinessDesc getGetBusinessDesc() {
		return getBusinessDesc;
	}

}
