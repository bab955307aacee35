/*
 * Sends an edited request, given as JSON text, and on success publishes the server's copy both to
 * MyApplication globals and to the requestInfo and responseInfo fields. callApi wraps obj[0] under
 * "requestInfo" and posts it with obj[1] as the id argument of editRequest. on201 reads id,
 * latitude and longitude into MyApplication, maps the same object to RequestInfo and reports
 * status 1. Failure and network errors report -1, and a 401 goes to ApiServices.kickUser.
 * getResponseInfo returns what the last on201 parse left.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class EditRequestTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/EditRequestTask]";
	public int responseCode;
	public int StatusCode;
	/**
	 * Not reset per call, so a failed parse leaves the previous request's value here.
	 */
	public RequestInfo requestInfo;
	public ResponseInfo responseInfo;

	public EditRequestTask(Context c, boolean showProgress) {
		super(c, showProgress, c.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String... obj) {

		Log.d(DEBUG_TAG, "json start");
		JSONObject jObject = new JSONObject();
		try {

			// Example: obj[0] = {"title":"x"} sends {"requestInfo":{"title":"x"}}. Invalid JSON
			// text skips the request and OnApiResult.
			jObject.put("requestInfo", new JSONObject(obj[0]));

			Log.d(DEBUG_TAG, "Send: \n" + jObject.toString(2));

			TypedByteArray typedByteArray = new TypedByteArray(
					"application/json", jObject.toString().getBytes("UTF-8"));

			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().editRequest(
					ApiServices.getAuthenticationString(), uuid, obj[1],
					typedByteArray, new CallBackHelper<retrofit.client.Response>() {

						@Override
						public void success(Response response, Response response2) {
							onSuccess(response, response2);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on201(Response response, Response response2) {
							super.on201(response, response2);
							try {
								JSONObject json = ApiServices.getJSON(response);

								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								// The globals are set one at a time. If "id" or "latitude" is
								// missing, the later ones keep their old values and the model
								// mapping is skipped, yet OnApiResult still reports 1.
								MyApplication.requestID = json.getJSONObject("requestInfo").getString("id");
								MyApplication.requestLocation_lat = json.getJSONObject("requestInfo").getDouble("latitude");
								MyApplication.requestLocation_long = json.getJSONObject("requestInfo").getDouble("longitude");

								requestInfo = JsonUtil.toModel(json
										.getJSONObject("requestInfo").toString(),
										RequestInfo.class);

								// responseInfo is replaced only when the mapping produced a model.
								if(requestInfo!=null) {
									responseInfo = requestInfo.getResponseInfo();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = response.getStatus();
							OnApiResult(responseCode, 1, "");
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							onFailure(retrofitError);
							String error = "";
							try {
								// The status is read before the body, so it is kept even when the
								// body isn't JSON.
								responseCode = retrofitError.getResponse().getStatus();
								JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								// A failure with no readable JSON body is still reported, with
								// an empty error message (no response: onNetworkError reports).
								error = ApiServices.ErrorMessage(json);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (retrofitError.getResponse() != null)
								OnApiResult(responseCode, -1, error);
							if (pdHelp != null)
								pdHelp.onDismiss();

						}

						@Override
						public void onNetworkError(RetrofitError retrofitError) {
							super.onNetworkError(retrofitError);
							OnApiResult(responseCode, -1,
									ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError retrofitError) {
							super.on401(retrofitError);
							ApiServices.kickUser(401,ctx);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int responseCode, int status,
			String errorMessage);

	/**
	 * Returns null until an on201 reply has been mapped to a RequestInfo.
	 */
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
