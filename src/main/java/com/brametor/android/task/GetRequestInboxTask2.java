/*
 * Retrieves the request inbox for the uuid and the first callApi argument, storing the mapped
 * inbox in info and the page count in totalPg. Outcomes go to the abstract OnApiResult: 1 after a
 * 200 whose body mapped, 2 for a 204, and -1 for errors. A failure with no HTTP response reports
 * status 0 and a null message. A 401 is passed to ApiServices.kickUser instead, and
 * getRequestInbox and getTotalPage return whatever was stored.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveRequestInbox.RequestInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRequestInboxTask2 extends ApiCalling {

	public int StatusCode;
	public String error;
	public RequestInbox info;
	private ProgressDialog pd;
	private Context context;

	public int responseCode;
	public int totalPg;
	public int itemCount;
	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetRequestInboxTask2]";

	public GetRequestInboxTask2(Context context, boolean dialog) {
		super(context, dialog, context.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String... param) {

		// param[0] is read inside this try, so an empty argument array is swallowed here and no
		// callback runs.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getRequestInbox(ApiServices.getAuthenticationString(), uuid, param[0],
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

								String json = jObj.getJSONObject("requestInbox").toString();

								RapidLogger.e("response", json);

								info = JsonUtil.toModel(json, RequestInbox.class);
								// totalPg is set only when toModel succeeded, since a throw skips
								// straight to the catch.
								totalPg = ApiServices.getTotalPage(t);

								responseCode = t.getStatus();
								OnApiResult(responseCode, 1, "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void on204(Response t, Response response) {
							super.on204(t, response);

							responseCode = t.getStatus();
							// A 204 has no body, so info and totalPg keep their earlier values;
							// result 2 sets this reply apart from a full 200.
							OnApiResult(responseCode, 2, "");

						}

						@Override
						public void failure(RetrofitError t) {
							// pdHelp is dismissed first so that every path below, including the
							// early return, closes it.
							if (pdHelp != null)
								pdHelp.onDismiss();

							super.onFailure(t);
							try {

								// With no HTTP response there is no body or status to read, so 0
								// is reported as the status.
								if (t.getResponse() == null) {
									OnApiResult(0, -1, null);
									return;
								}
								JSONObject jObj = ApiServices.getJSON(t.getResponse());

								RapidLogger.e("failure", jObj.toString(2));

								responseCode = t.getResponse().getStatus();
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
							} catch (Exception e) {
								// If the error body cannot be read, -1 is reported with a null
								// message.
								e.printStackTrace();
								if (t.getResponse() != null) {
									responseCode = t.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
						}

						@Override
						public void onNetworkError(RetrofitError t) {
							super.onNetworkError(t);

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

	/**
	 * 0 until a 200 reply has been mapped.
	 */
	public int getTotalPage() {
		return totalPg;
	}

	public RequestInbox getRequestInbox() {
		return info;
	}

	public abstract void OnApiResult(int StatusCode, int result, String message);

}
