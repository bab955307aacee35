/*
 * Loads the details of the request named by MyApplication.requestID for the uuid. It stores the
 * mapped requestInfo object in info, and its latitude and longitude in
 * MyApplication.requestLocation_lat and requestLocation_long. Outcomes go to the abstract
 * OnApiResult: 1 when parsing completes and -1 when parsing fails or the call errors. A 401 is
 * handed to ApiServices.kickUser instead, and getRequestInfo returns info.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRequestTask2 extends ApiCalling {

	public int StatusCode;
	public String error;
	public RequestInfo info;
	private ProgressDialog pd;
	private Context context;

	public int responseCode;
	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetRequestTask2]";

	public GetRequestTask2(Context context, boolean dialog) {
		super(context, dialog, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * The ID comes from MyApplication.requestID, which must be set before this call; param is not
	 * consulted.
	 */
	public void callApi(String... param) {

		// Exceptions thrown while starting the call are caught and dropped without a callback.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getRequest(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID,
					new CallBackHelper<Response>() {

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

								JSONObject jObj = ApiServices.getJSON(t);

								RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));

								String json = jObj.getJSONObject("requestInfo").toString();

								// Mapping into a local keeps info unchanged if toModel throws.
								RequestInfo parsed = JsonUtil.toModel(json, RequestInfo.class);

								// The request coordinates are also copied into global fields. Both
								// coordinates are read before anything is assigned.
								double lat = jObj.getJSONObject("requestInfo").getDouble("latitude");
								double lng = jObj.getJSONObject("requestInfo").getDouble("longitude");

								// Because all reads finished above, a missing or non-numeric
								// latitude or longitude leaves info and both global coordinates
								// untouched and leads to result -1.
								info = parsed;
								MyApplication.requestLocation_lat = lat;
								MyApplication.requestLocation_long = lng;

							} catch (Exception e) {
								e.printStackTrace();
								// For example, a 200 reply without requestInfo gives
								// OnApiResult(200, -1, "").
								responseCode = t.getStatus();
								OnApiResult(responseCode, -1, "");
								return;
							}

							// Reached only when parsing completed.
							responseCode = t.getStatus();
							OnApiResult(responseCode, 1, "");
						}

						@Override
						public void failure(RetrofitError t) {
							super.onFailure(t);
							try {
								JSONObject jObj = ApiServices.getJSON(t.getResponse());

								RapidLogger.e("failure", jObj.toString(2));

								responseCode = t.getResponse().getStatus();
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void onNetworkError(RetrofitError t) {
							super.onNetworkError(t);

							// The reported status is the one kept from an earlier reply, or 0.
							OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError t) {

							super.on401(t);
							// Only kickUser runs for a 401; OnApiResult is not called.
							ApiServices.kickUser(401, ctx);
						}
					});
		} catch (Exception e) {
		}

	}

	public RequestInfo getRequestInfo() {
		return info;
	}

	public abstract void OnApiResult(int StatusCode, int result, String message);

}
