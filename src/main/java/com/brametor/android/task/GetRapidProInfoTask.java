/*
 * Fetches RapidPro information for the value given as the first argument and reports the outcome
 * through the abstract OnApiResult. callApi registers an anonymous CallBackHelper with the API
 * client. Its on200 handler maps the rapidproInfo object into info, then reports result 1 with an
 * empty message. Failure and network errors report -1, and a 401 is passed to
 * ApiServices.kickUser. getInfo returns info, which stays null until a 200 body has been mapped.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract  class GetRapidProInfoTask extends ApiCalling {

	public int StatusCode;
	public String error;
	public RapidproInfo info;
	private ProgressDialog pd;
	private Context context;

	public int responseCode;
	public int totalPg;
	public int itemCount;
	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetRapidProInfoTask]";

	public GetRapidProInfoTask(Context context, boolean dialog) {
		super(context, dialog, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * param[0] is required; an empty param array throws before any request starts.
	 */
	public void callApi(String... param) {

		MyApplication.getApi().getRapidProInfo(ApiServices.getAuthenticationString(), param[0],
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

							String json = jObj.getJSONObject("rapidproInfo").toString();
							// info is assigned before OnApiResult so the callback can already read
							// it through getInfo.
							info = JsonUtil.toModel(json, RapidproInfo.class);

							responseCode = t.getStatus();
							OnApiResult(responseCode, 1, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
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
							// If the error body is unreadable or the response is missing, the
							// callback still runs, with a null message and the previous
							// responseCode.
							OnApiResult(responseCode, -1, null);
						}
						if (pdHelp != null)
							pdHelp.onDismiss();
					}

					@Override
					public void onNetworkError(RetrofitError t) {
						super.onNetworkError(t);

						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}

					@Override
					public void on401(RetrofitError t) {

						super.on401(t);
						// kickUser receives the fixed status 401 and ctx; no OnApiResult is sent
						// for this case.
						ApiServices.kickUser(401, ctx);
					}
				});

	}

	public RapidproInfo getInfo() {
		return info;
	}

	public abstract void OnApiResult(int StatusCode, int result, String message);

}
