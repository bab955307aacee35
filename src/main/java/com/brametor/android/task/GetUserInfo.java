/*
 * Fetches one account's profile by the id in inputs[0] and hands the outcome to subclasses through
 * OnApiResult. callApi sets the shared debug tag, then sends an authenticated request whose
 * anonymous CallBackHelper decides the result. A 200 maps the body's "accountInfo" object into two
 * model classes. Error responses report -1 with the server's message, a network error reports -1
 * with a localized no-internet string, and a 401 passes the user to ApiServices.kickUser. The
 * public fields read by getInfo and getUserAccountInfo stay null until a 200 has been parsed.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetUserInfo extends ApiCalling {
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetUserBizProfile]";
	public AccountInfo info;
	public String error;
	public com.brametor.android.model.publicAccountInfo.AccountInfo userAccountInfo;
	public int responseCode;

	public GetUserInfo(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... inputs) {
		// inputs[0] is read outside the try, so calling with no arguments throws
		// ArrayIndexOutOfBoundsException to the caller instead of being caught.
		String id = inputs[0];
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getRequestorBizProfile(ApiServices.getAuthenticationString(), id, new CallBackHelper<Response>() {

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response arg0, Response arg1) {
					super.on200(arg0, arg1);
					JSONObject json;
					try {
						json = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
						// The same "accountInfo" JSON is mapped twice, once into each AccountInfo
						// model. If reading or mapping throws, both fields keep their earlier
						// values (null on first use), yet status 1 is still reported below.
						String mAccountInfoJSON = json.getJSONObject("accountInfo").toString();
						info = JsonUtil.toModel(mAccountInfoJSON, AccountInfo.class);
						userAccountInfo = JsonUtil.toModel(mAccountInfoJSON, com.brametor.android.model.publicAccountInfo.AccountInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					try {
						onFailure(arg0);
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						// Status -1 marks failure, and the message comes from the error body. If
						// reading that body throws, the catch reports -1 with a null message when
						// a response arrived, and the dialog is still dismissed.
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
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
					// responseCode is not updated here, so this reports whatever the last response
					// stored, or 0 if none has arrived yet.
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
		return;
	}

	@Override
	public abstract void OnApiResult(int responseCode, int statusCode, String error);

	public AccountInfo getInfo() {
		return info;
	}

	public com.brametor.android.model.publicAccountInfo.AccountInfo getUserAccountInfo() {
		return userAccountInfo;
	}
}
