/*
 * Sends the user's answer to an offer, for the request and response held in
 * MyApplication.requestID and MyApplication.selectedResponseID, and reports the outcome through
 * the abstract OnApiResult. callApi turns a single integer status into a responseInfo JSON object.
 * A 200 reply is reported with resultCode 1, an error reply with -1 and either the server's
 * message or a fallback message, and a 401 goes to ApiServices.kickUser.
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
import retrofit.mime.TypedByteArray;

/**
 * Put Offer in Response
 */
public abstract class PutOfferTask2 extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/PutOfferTask2]";
	public int StatusCode, responseCode;

	public PutOfferTask2(Context cts, boolean hasPDialog) {
		super(cts, hasPDialog, cts.getString(R.string.profile_loading_message_string));

	}

	public void callApi(int... args) {
		int acceptanceStatus = args[0];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject j = new JSONObject();
		try {

			JSONObject responseInfo = new JSONObject();

			// Only 3, 4 and 5 are sent as numbers; any other value sends the string "3". Only 1
			// sets completionStatus to 1, and any other value sends the string "0". So an input of
			// 1 sends acceptanceStatus "3" with completionStatus 1, and an input of 4 sends 4 with
			// "0".
			if (acceptanceStatus == 3 || acceptanceStatus == 4 || acceptanceStatus == 5)
				responseInfo.put("acceptanceStatus", acceptanceStatus);
			else
				responseInfo.put("acceptanceStatus", "3");

			if (acceptanceStatus == 1)
				responseInfo.put("completionStatus", acceptanceStatus);
			else
				responseInfo.put("completionStatus", "0");

			j.put("responseInfo", responseInfo);

			RapidLogger.d(DEBUG_TAG, "Send: " + '\n' + j.toString(2));

			TypedByteArray body = new TypedByteArray("application/json", j.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			// Both IDs are read from static MyApplication fields at call time, so they must be set
			// before callApi runs.
			MyApplication.getApi().putOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, body, new CallBackHelper<Response>() {
				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response t, Response response) {
					super.on200(t, response);

					JSONObject responseJson = ApiServices.getJSON(t);
					// When getJSON gives null, only the log is skipped, and resultCode 1 is still
					// reported below.
					if (responseJson != null)
						try {
							if (responseJson.toString(2) != null)
								RapidLogger.d(DEBUG_TAG, "Receive: " + '\n' + responseJson.toString(2));
						} catch (JSONException e) {
							e.printStackTrace();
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
						if (responseJson != null)
							RapidLogger.e("failure", responseJson.toString(2));

						// Without a response, this try throws and the catch only prints, so
						// failure reports no result; the dialog is still dismissed.
						responseCode = error.getResponse().getStatus();
						OnApiResult(responseCode, -1, responseJson != null ? ApiServices.ErrorMessage(responseJson) : ctx.getString(R.string.network_problem));
					} catch (Exception e) {
						e.printStackTrace();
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

	// This method will be called when process is over
	public abstract void OnApiResult(int statusCode, int resultCode, String result);

}
