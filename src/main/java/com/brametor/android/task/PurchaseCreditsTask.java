/*
 * Sends a credit purchase to the server and reports the outcome through the abstract OnApiResult,
 * which a subclass implements. callApi packs six string arguments into a creditPaymentInfo JSON
 * object and posts it with the authentication string and uuid, handling the reply in an anonymous
 * CallBackHelper. A 201 reply is parsed into paymentInfo, read afterwards through getPaymentInfo,
 * and reported with resultCode 1. Error replies are reported with resultCode -1 and the server's
 * message, and a 401 goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class PurchaseCreditsTask extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/PurchaseCreditsTask]";
	/**
	 * responseCode holds the last HTTP status a callback stored. It starts at 0 and callApi does
	 * not reset it, so a reused task reports the previous status from onNetworkError.
	 */
	public int StatusCode, responseCode;
	public CreditPaymentInfo paymentInfo;

	public PurchaseCreditsTask(Context cts, boolean hasPDialog) {
		super(cts, hasPDialog, cts.getString(R.string.profile_loading_message_string));
	}

	/**
	 * Expects at least six arguments, in order: referrer, payment method, amount, country id,
	 * transaction id and product id. Fewer throw ArrayIndexOutOfBoundsException, and a non-numeric
	 * value in positions 1 to 3 throws NumberFormatException; both happen before the try, so they
	 * leave callApi uncaught.
	 */
	public void callApi(String... args) {
		String referrer = args[0];
		int paymentMethod = Integer.parseInt(args[1]);
		int amount = Integer.parseInt(args[2]);
		int countryId = Integer.parseInt(args[3]);
		String transactionId = args[4];
		String productId = args[5];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject j = new JSONObject();
		try {
			JSONObject creditPaymentInfo = new JSONObject();
			creditPaymentInfo.put("referrer", referrer);
			creditPaymentInfo.put("paymentMethod", paymentMethod);
			creditPaymentInfo.put("amount", amount);
			creditPaymentInfo.put("countryId", countryId);
			creditPaymentInfo.put("transactionId", transactionId);
			creditPaymentInfo.put("productId", productId);
			j.put("creditPaymentInfo", creditPaymentInfo);

			RapidLogger.d(DEBUG_TAG, "Send: " + '\n' + j.toString(2));

			// The body is the compact JSON text as UTF-8 bytes; the indented toString(2) form
			// above is only for the log.
			TypedByteArray body = new TypedByteArray("application/json", j.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().purchaseCredits(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {

				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on201(Response t, Response response) {
					super.on201(t, response);

					try {

						JSONObject responseJson = ApiServices.getJSON(t);
						try {
							RapidLogger.d(DEBUG_TAG, "Receive: " + '\n' + responseJson.toString(2));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String getCharges = responseJson.getJSONObject("creditPaymentInfo").toString();
						// A body that is missing or has no creditPaymentInfo object only prints
						// the exception. paymentInfo keeps its previous value, which is null on a
						// first call, and resultCode 1 is still reported below.
						paymentInfo = JsonUtil.toModel(getCharges, CreditPaymentInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = t.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					// When the error carries no response, getStatus throws inside this try, so
					// OnApiResult is not called from here; a response without a JSON body is
					// reported from the catch with a null message. The dialog is dismissed below.
					boolean reported = false;
					try {

						JSONObject responseJson = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", responseJson.toString(2));

						responseCode = error.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(responseJson));

					} catch (Exception e) {
						e.printStackTrace();
						// The flag prevents a second report when OnApiResult itself threw after
						// the first one.
						if (!reported && error.getResponse() != null) {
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
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

				}

				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					// This override does not call OnApiResult itself.
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// This method will be called when process is over
	public abstract void OnApiResult(int statusCode, int resultCode, String result);

	public CreditPaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

}
