/*
 * Submits a promo code reference for the request and response held in MyApplication.requestID and
 * MyApplication.selectedResponseID, and reports the outcome through the abstract OnApiResult.
 * callApi wraps the first argument in a promoCodeInfo JSON object and puts it. A 200 reply is
 * reported with resultCode 1, errors with -1, and a 401 goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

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
 * Put promocodes to PB server
 */
public abstract class PutPromocodesTask extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/PutPromocodesTask]";
	public int StatusCode, responseCode;

	public PutPromocodesTask(Context cts, boolean hasPDialog) {
		super(cts, hasPDialog, cts.getString(R.string.profile_loading_message_string));

	}

	/**
	 * Only args[0] is read. A call with no arguments throws ArrayIndexOutOfBoundsException before
	 * the try.
	 */
	public void callApi(String... args) {
		String promoCodeRef = args[0];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject j = new JSONObject();
		try {

			JSONObject promoCodeInfo = new JSONObject();
			promoCodeInfo.put("promoCodeRef", promoCodeRef);
			j.put("promoCodeInfo", promoCodeInfo);

			RapidLogger.d(DEBUG_TAG, "Send: " + '\n' + j.toString(2));

			TypedByteArray body = new TypedByteArray("application/json", j.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().putPromocode(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, body, new CallBackHelper<Response>() {
				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response t, Response response) {
					super.on200(t, response);

					// A null or unreadable body makes the logging throw into this catch, and the
					// result below is still reported as resultCode 1.
					try{

					JSONObject responseJson = ApiServices.getJSON(t);
					RapidLogger.d(DEBUG_TAG, "Receive: " + '\n' + responseJson.toString(2));
					Log.e("checkRespond", String.valueOf(responseJson));
				}catch(Exception e){
					e.printStackTrace();
				}
					responseCode = t.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);

					try {
						// An error with neither a response nor a body is reported as status 0 with
						// a null message, and responseCode is left unchanged.
						if(error.getResponse()==null && error.getBody()==null)
							OnApiResult(0, -1, null);
							else{

						// An error with a body but no response also reaches this branch; it is
						// reported with status 0. A body that is not JSON gives a null message.
						Response errorResponse = error.getResponse();
						JSONObject responseJson = errorResponse != null ? ApiServices.getJSON(errorResponse) : null;
						if (responseJson != null)
							RapidLogger.e("failure", responseJson.toString(2));

						// responseCode is overwritten here, and becomes 0 when there is no
						// response, so a later onNetworkError on this task reports that value.
						responseCode = errorResponse != null ? errorResponse.getStatus() : 0;
						OnApiResult(responseCode, -1, responseJson != null ? ApiServices.ErrorMessage(responseJson) : null);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (pdHelp != null)
						pdHelp.onDismiss();

				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// The network error is reported with the responseCode last stored, which is 0
					// on a fresh task.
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
