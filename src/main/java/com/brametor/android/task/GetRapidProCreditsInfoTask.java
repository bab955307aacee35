/*
 * Fetches RapidPro credit information and reports the outcome through the abstract OnApiResult,
 * which each concrete subclass implements. callApi passes an anonymous CallBackHelper to the API
 * client. Its on200 handler maps the body's creditsInfo object into info and reports result 1. The
 * failure and network-error handlers report -1, and a 401 is handed to ApiServices.kickUser. Read
 * info through getInfo once result 1 arrives.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.RapidProCredit.RapidproCreditsInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract  class GetRapidProCreditsInfoTask extends ApiCalling {

	public int StatusCode;
	public String error;
	public RapidproCreditsInfo info;
	private ProgressDialog pd;
	private Context context;

	public int responseCode;
	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetRapidProCreditsInfoTask]";

	public GetRapidProCreditsInfoTask(Context context, boolean dialog) {
		super(context, dialog, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * param must contain at least one element; param[0] is passed after the authentication string.
	 */
	public void callApi(String... param) {

		MyApplication.getApi().getRapidProCreditInfo(ApiServices.getAuthenticationString(), param[0],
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

							// Only the nested creditsInfo object is mapped; the full body appears
							// only in the debug log.
							String json = jObj.getJSONObject("creditsInfo").toString();
							info = JsonUtil.toModel(json, RapidproCreditsInfo.class);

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
							// When the error body cannot be read, -1 is still reported, with a
							// null message and the status left by an earlier response, or 0 if
							// none came.
							OnApiResult(responseCode, -1, null);
						}
						if (pdHelp != null)
							pdHelp.onDismiss();
					}

					@Override
					public void onNetworkError(RetrofitError t) {
						super.onNetworkError(t);

						// responseCode here is whatever an earlier reply set, or 0 on a fresh
						// task.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}

					@Override
					public void on401(RetrofitError t) {

						super.on401(t);
						// Only kickUser runs for a 401; no OnApiResult call is made on this path.
						ApiServices.kickUser(401, ctx);
					}
				});

	}

	public RapidproCreditsInfo getInfo() {
		return info;
	}

	public abstract void OnApiResult(int StatusCode, int result, String message);

}
