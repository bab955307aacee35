/*
 * Fetches one payout record by id and keeps it in info for the caller to read after OnApiResult.
 * callApi sends the id with the authentication string but no user id. The callback reports 1 for a
 * 200 and -1 for errors or a missing connection.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.paymenthistory.PayoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PaymentCheckingApi extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/PaymentCheckingApi]";

	public int responseCode;
	public int StatusCode;
	public PayoutInfo info;

	public abstract void OnApiResult(int code, int result, String msg);


	public PaymentCheckingApi(Context context, boolean showDialog) {
		super(context, showDialog,  context.getString(R.string.profile_loading_message_string));
	}


	/**
	 * params[0] is the payout id; an empty array throws ArrayIndexOutOfBoundsException to the
	 * caller before any request is sent.
	 */
	public void callApi(String... params) {
		String payoutId = params[0];

		RapidLogger.d(DEBUG_TAG, "json start");



		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getPayout(ApiServices.getAuthenticationString(), payoutId,
					new CallBackHelper<Response>() {// callback

						@Override
						public void success(Response s, Response response) {
							onSuccess(s, response);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response s, Response response) {
							// Handle your response..
							super.on200(s, response);
							// The status is read before parsing, so it is set even when the body
							// lacks payoutInfo; in that case the JSONException is printed, info
							// keeps its earlier value, and 1 is still reported.
							responseCode = s.getStatus();
							JSONObject json = ApiServices.getJSON(s);
							try {
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								String info1 = json.getJSONObject("payoutInfo").toString();
								info = JsonUtil.toModel(info1, PayoutInfo.class);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							OnApiResult(responseCode,
									1, "");
						}


						@Override
						public void failure(RetrofitError retrofitError) {
							onFailure(retrofitError);
							// If reading the error body throws, the exception is only printed and
							// no OnApiResult call is made from here; the dialog is still dismissed
							// below.
							try {
								JSONObject json = ApiServices
										.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure",
										json.toString(2));
								responseCode = retrofitError.getResponse()
										.getStatus();
								OnApiResult(responseCode,
										-1, ApiServices
												.ErrorMessage(json));

							} catch (Exception e) {
								e.printStackTrace();
							}
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void onNetworkError(RetrofitError retrofitError) {
							super.onNetworkError(retrofitError);
							OnApiResult(responseCode,
									-1, ctx
											.getString(R.string.no_internet_title));

						}

						@Override
						public void on401(RetrofitError retrofitError) {
							super.on401(retrofitError);
							// A 401 ends the session through ApiServices.kickUser without an
							// OnApiResult call.
							ApiServices.kickUser(401, ctx);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This is null until a 200 with a parseable payoutInfo has arrived.
	 */
	public PayoutInfo getInfo() {
		return info;
	}
}
