/*
 * Uploads the device's last known location, held in static MyApplication fields, as a JSON body
 * and reports the outcome through the abstract OnApiResult. callApi wraps latitude, longitude,
 * altitude, bearing, speed, accuracy and provider in a "locationInfo" object. It encodes that
 * object as UTF-8 application/json and sends it for uuid, a field this class does not declare.
 * Success is handled in on201 with status 1. Server errors report -1 with the body's message, a
 * network error reports -1 with a localized string, and a 401 logs the user out through
 * ApiServices.kickUser.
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

public abstract class GetUserLocationTask2 extends ApiCalling {
	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetUserLocationTask2]";
	public int responseCode;

	public GetUserLocationTask2(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... inputs) {
		RapidLogger.d(DEBUG_TAG, "json start");
		// Any exception while building or sending is caught at the end. This includes a
		// JSONException from put or the checked encoding exception from getBytes. In that case no
		// request goes out and OnApiResult is never called.
		JSONObject dataJson = new JSONObject();
		try {

			JSONObject locationInfoJson = new JSONObject();
			locationInfoJson.put("latitude", MyApplication.user_latitude);
			locationInfoJson.put("longitude", MyApplication.user_longitude);
			locationInfoJson.put("altitude", MyApplication.user_altitude);
			locationInfoJson.put("bearing", MyApplication.user_bearing);
			locationInfoJson.put("speed", MyApplication.user_speed);
			locationInfoJson.put("accuracy", MyApplication.user_accuracy);
			locationInfoJson.put("provider", MyApplication.user_provider);
			dataJson.put("locationInfo", locationInfoJson);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + dataJson.toString(2));

			TypedByteArray body;
			body = new TypedByteArray("application/json", dataJson.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getUserLocation(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on201(Response arg0, Response arg1) {
					super.on201(arg0, arg1);
					JSONObject json = ApiServices.getJSON(arg0);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					// onFailure runs before the try. If the error body cannot be read, for example
					// when getResponse is null, the catch only prints the trace. OnApiResult is
					// then skipped, but the progress dialog is still dismissed below.
					onFailure(arg0);
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError arg1) {
					super.onNetworkError(arg1);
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
		return;
	}

	@Override
	public abstract void OnApiResult(int responseCode, int statusCode, String error);

}
