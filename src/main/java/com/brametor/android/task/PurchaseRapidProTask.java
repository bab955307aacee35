/*
 * Sends a Rapid Pro purchase to the server and reports the outcome through the abstract
 * OnApiResult. callApi packs eight string arguments into a rapidproPaymentInfo JSON object and
 * posts it. A 200 reply is parsed into paymentInfo, exposed by getPaymentInfo, and reported with
 * resultCode 1. Error replies are reported with -1, and a 401 goes to ApiServices.kickUser.
 * responseCode is shared by the callbacks and keeps the last status stored.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class PurchaseRapidProTask extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/PurchaseRapidProTask]";
	public int StatusCode, responseCode;
	public RapidproPaymentInfo paymentInfo;

	public PurchaseRapidProTask(Context cts, boolean hasPDialog) {
		super(cts, hasPDialog, cts.getString(R.string.profile_loading_message_string));
	}

	/**
	 * Expects at least eight arguments, in order: referrer, payment method, amount, country id,
	 * transaction id, product id, payment id and payment status. Positions 1 and 3 must parse as
	 * int, or NumberFormatException leaves callApi before the try. The amount stays a string, so
	 * it is sent as a JSON string, for example "9.99" rather than 9.99.
	 */
	public void callApi(String... args) {
		String referrer = args[0];
		int paymentMethod = Integer.parseInt(args[1]);
		String amount = args[2];
		int countryId = Integer.parseInt(args[3]);
		String transactionId = args[4];
		String productId = args[5];
		String paymentId = args[6];
		String paymentStatus = args[7];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject j = new JSONObject();
		try {
			JSONObject rapidproPaymentInfo = new JSONObject();
			rapidproPaymentInfo.put("referrer", referrer);
			rapidproPaymentInfo.put("paymentMethod", paymentMethod);
			rapidproPaymentInfo.put("amount", amount);
			rapidproPaymentInfo.put("countryId", countryId);
			rapidproPaymentInfo.put("transactionId", transactionId);
			rapidproPaymentInfo.put("productId", productId);
			rapidproPaymentInfo.put("paymentId", paymentId);
			rapidproPaymentInfo.put("paymentStatus", paymentStatus);
			j.put("rapidproPaymentInfo", rapidproPaymentInfo);

			RapidLogger.d(DEBUG_TAG, "Send: " + '\n' + j.toString(2));

			TypedByteArray body = new TypedByteArray("application/json", j.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().purchaseRapidPro(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {

				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response t, Response response) {
					super.on200(t, response);

					try {

						JSONObject responseJson = ApiServices.getJSON(t);
						try {
							RapidLogger.d(DEBUG_TAG, "Receive: " + '\n' + responseJson.toString(2));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A body without a rapidproPaymentInfo object only prints the exception.
						// paymentInfo keeps its earlier value, and resultCode 1 is still reported.
						String getCharges = responseJson.getJSONObject("rapidproPaymentInfo").toString();
						paymentInfo = JsonUtil.toModel(getCharges, RapidproPaymentInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = t.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					try {

						JSONObject responseJson = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", responseJson.toString(2));

						responseCode = error.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(responseJson));

					} catch (Exception e) {
						e.printStackTrace();
						// Any exception in the try reaches this catch, including one thrown from
						// OnApiResult. When a response exists, the result is reported again with a
						// null message; without a response, nothing is reported from this method.
						if (error.getResponse() != null) {
							responseCode = error.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// responseCode is not updated here, so the status sent is 0 on a fresh task or
					// else the last one stored.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

				}

				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// This method will be called when process is over
	public abstract void OnApiResult(int statusCode, int resultCode, String result);

	public RapidproPaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

}
