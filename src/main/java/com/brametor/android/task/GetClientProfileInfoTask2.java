/*
 * Loads a client's profile by id and turns the "userInfo" object of the reply into a UserInfo
 * model that the subclass reads through getUserInfo. callApi passes its first argument as the
 * client id, together with the auth string. The CallBackHelper fills info on a 200 and then
 * reports code 1. Failures report -1 with the server's error message, and network errors report
 * the no-internet text. The model is set before the callback runs, so the subclass already sees it
 * inside OnApiResult.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RetrieveUserProfile.UserInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetClientProfileInfoTask2 extends ApiCalling {

	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetClientProfileInfoTask2]";
	public int totalPg;
	public int StatusCode;

	/**
	 * Stays null until a 200 reply parses, and a later parse failure leaves the previous model in
	 * place.
	 */
	public UserInfo info;

	public abstract void OnApiResult(int responseCode, int msg, String response);

	public GetClientProfileInfoTask2(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// param[0] is read inside the try, so a missing argument is printed and no request is
			// made.
			MyApplication.getApi().getClientProfileInfo(
					ApiServices.getAuthenticationString(), param[0],
					new CallBackHelper<Response>() {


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
					
							// If the body lacks "userInfo" or does not map to UserInfo, the
							// exception is printed, info is left unchanged and code 1 is still
							// reported.
							JSONObject jsObject = ApiServices.getJSON(response);

							JSONObject jsUserInfo = jsObject
									.getJSONObject("userInfo");
							String jsString = jsUserInfo.toString();

							info = JsonUtil.toModel(jsString,
									UserInfo.class);

						

					} catch (Exception e) {
						e.printStackTrace();
					}

					responseCode = response.getStatus();
					OnApiResult(responseCode, 1, "");

				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// If the error has no response or its body is not JSON, the exception is only
					// printed and no -1 result is reported from this method.
					try {
						JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", jsObject.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1,
								ApiServices.ErrorMessage(jsObject));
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
					OnApiResult(responseCode, -1,
							ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					// A 401 goes to ApiServices.kickUser instead of OnApiResult.
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the model from the last parsed 200 reply, or null if none has parsed yet.
	 */
	public UserInfo getUserInfo() {
		return info;
	}

}
