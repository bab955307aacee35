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
import retrofit.mime.TypedByteArray;

/**
 * Do a payout to user account
 */
public abstract class RedeemTask extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/RedeemTask]";
	public int StatusCode, responseCode;

	public RedeemTask(Context cts, boolean hasPDialog) {
		super(cts, hasPDialog, cts.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(cts);
	}

	/**
	 * args in order: amount, currencyId, payoutInfoId, all sent as JSON strings. Fewer than three
	 * args throws inside the try; it is caught and only logged, so no request is sent and
	 * OnApiResult is never called.
	 */
	public void callApi(String... args) {
		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject j = new JSONObject();
		try {
			JSONObject redeemInfo = new JSONObject();
			redeemInfo.put("amount", args[0]);
			redeemInfo.put("currencyId", args[1]);
			redeemInfo.put("payoutInfoId", args[2]);

			j.put("redeemInfo", redeemInfo);

			RapidLogger.d(DEBUG_TAG, "Send: " + '\n' + j.toString(2));

			TypedByteArray body = new TypedByteArray("application/json", j.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().redeem(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {

				// There is no status-specific handler, so any success status arrives here. The
				// dialog is dismissed before OnApiResult runs.
				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);

					if (pdHelp != null)
						pdHelp.onDismiss();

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
						
						// "code" and "status" are read from the error body, not from the HTTP
						// status. Code 4 with status 400 maps to resultCode 2, code 5 with status
						// 400 maps to 5, and anything else maps to -1. A missing or non-numeric
						// "code" throws, and so does a bad "status" when code is 4 or 5. Either
						// exception is caught, and resultCode -1 is reported.
						if(Integer.valueOf(responseJson.getString("code")) == 4 && Integer.valueOf(responseJson.getString("status")) == 400){
							OnApiResult(responseCode, 2, ApiServices.ErrorMessage(responseJson));
						}
						else if(Integer.valueOf(responseJson.getString("code")) == 5 && Integer.valueOf(responseJson.getString("status")) == 400){
							OnApiResult(responseCode, Integer.valueOf(responseJson.getString("code")), ApiServices.ErrorMessage(responseJson));
						}
						else{
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(responseJson));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A network error (no response) is reported by onNetworkError.
						if (error.getResponse() != null) {
							responseCode = error.getResponse().getStatus();
							OnApiResult(responseCode, -1, "");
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
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int statusCode, int resultCode, String result);

}
