/*
 * Loads rate settings for an account and a service and reports the outcome through the abstract
 * OnApiResult. callApi fills in missing IDs, then starts the request with an anonymous
 * CallBackHelper. Its on200 handler maps the ratesInfo object into info and reports 1, or -1 if
 * mapping throws. Failure and network errors report -1, and a 401 is handed to
 * ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.editRates.RatesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract  class GetRatesTask extends ApiCalling {

	public int StatusCode;
	public RatesInfo info;
	private ProgressDialog pd;
	private Context context;

	public int responseCode;

	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetRatesTask]";

	public GetRatesTask(Context context, boolean dialog) {
		super(context, dialog, context.getString(R.string.profile_loading_message_string));
	}
	/**
	 * param needs two elements, the account ID and then the service ID; a shorter array throws
	 * before the request starts.
	 */
	public void callApi(String... param) {

		String accountId = param[0];
		// A null or empty account falls back to uuid, so callApi("", "s7") asks for the uuid
		// account with service s7.
		if (accountId == null || accountId.equals(""))
			accountId = uuid;

		String serviceId = param[1];
		// The same rule applies here: callApi("a1", null) uses MyApplication.userServiceId.
		if (serviceId == null || serviceId.equals(""))
			serviceId = MyApplication.userServiceId;

		// Exceptions raised while starting the call are caught and dropped, and no OnApiResult
		// follows.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getRates(ApiServices.getAuthenticationString(), accountId, serviceId,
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

								String json = jObj.getJSONObject("ratesInfo").toString();
								info = JsonUtil.toModel(json, RatesInfo.class);

							} catch (Exception e) {
								e.printStackTrace();
								// For example, a 200 reply lacking ratesInfo yields
								// OnApiResult(200, -1, ""), and info keeps its previous value.
								responseCode = t.getStatus();
								OnApiResult(responseCode, -1, "");
								return;
							}

							// This runs only when mapping succeeded, so result 1 is reported with
							// the newly mapped info.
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

							// responseCode still holds the last reply's status, or 0 if none came.
							OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError t) {

							super.on401(t);
							ApiServices.kickUser(401, ctx);
						}
					});
		} catch (Exception e) {
		}

	}

	public abstract void OnApiResult(int StatusCode, int result, String message);

}
