/*
 * Calls the likeBusiness endpoint with params[0] and reports the outcome through OnApiResult. The
 * authentication string and the inherited uuid go with the request. A 200 reply gives returnCode
 * 1, and a 404 gives 2 with the server's error message. Other failures and network errors give -1,
 * and a 401 triggers ApiServices.kickUser. The page-count and OpenBizInfo getters return the
 * public fields as they currently stand.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class LikeBusinessTask extends ApiCalling {
	public int totalPg;
	public OpenBizInfo openinfofavorite;
	public int responseCode;
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/LikeBusinessTask]";

	public LikeBusinessTask(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * Only params[0] is forwarded; an empty array throws inside the try and is swallowed, so no
	 * result is reported.
	 */
	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().likeBusiness(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response status, Response data) {
					super.on200(status, data);
					// The status comes from the first Response argument; the body is not read.
					responseCode = status.getStatus();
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
						// The fallback reports -1 only when a response status exists.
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
				public void on404(RetrofitError arg0) {
					super.on404(arg0);
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						// A 404 is reported as returnCode 2 rather than -1, which separates a
						// not-found answer from other failures. If its body can't be parsed, no
						// OnApiResult call happens.
						OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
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

	public OpenBizInfo getOpenBizInfoFavorite() {
		return openinfofavorite;
	}
	public int getTotalPage() {
		return totalPg;
	}

	public abstract void OnApiResult(int responseCode, int returnCode, String msg);
}
