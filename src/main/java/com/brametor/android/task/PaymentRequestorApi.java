/*
 * Asks the API to start a payment for the id in params[0] and keeps the returned pay key and the
 * web and mobile payment URLs for the caller to read after OnApiResult. The callback reports 1 for
 * a 200 and -1 for errors, a missing connection or an unreadable error body.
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

public abstract class PaymentRequestorApi extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/PaymentRequestorApi]";

	public int responseCode;
	public int StatusCode;
	/**
	 * The three fields below are filled only by a 200 response and stay null until then.
	 */
	public String payKey;
	public String pay_web_url;
	public String paypal_mobile_url;

	public abstract void OnApiResult(int code, int result, String msg);


	public PaymentRequestorApi(Context context, boolean showDialog) {
		super(context, showDialog,  context.getString(R.string.profile_loading_message_string));
	}



	public void callApi(String... params) {

		RapidLogger.d(DEBUG_TAG, "json start");


		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// params[0] goes to the request alongside uuid; an empty array throws inside the try
			// and is only printed, so no request is made and nothing is reported.
			MyApplication.getApi().requestPayment(ApiServices.getAuthenticationString(), uuid, params[0],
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
							responseCode = s.getStatus();
							JSONObject json = ApiServices.getJSON(s);
							try {
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

								// getString throws when a key is absent, so the fields are read in
								// order and reading stops at the first missing one: with payKey
								// present but paypal_web_url absent, payKey is updated while both
								// URLs keep their previous values, and 1 is still reported.
								payKey = json.getString("payKey");
								// The response key paypal_web_url is stored in pay_web_url.
								pay_web_url = json.getString("paypal_web_url");
								paypal_mobile_url = json.getString("paypal_mobile_url");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							OnApiResult(responseCode,
									1, "");
						}


						@Override
						public void failure(RetrofitError retrofitError) {
							onFailure(retrofitError);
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
								// When the error body is not JSON but a response exists, the
								// status is reported with a null message.
								if (retrofitError.getResponse() != null) {
									responseCode = retrofitError.getResponse()
											.getStatus();
									OnApiResult(responseCode,
											-1, null);
								}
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
							ApiServices.kickUser(401, ctx);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPayKey() {
		return payKey;
	}
	public String getPay_web_url() {
		return pay_web_url;
	}
	public String getPaypal_mobile_url() {
		return paypal_mobile_url;
	}
}
