/*
 * Loads the quotes for the task whose id is held in the static MyApplication.taskID and keeps the
 * quotesInfo part of the reply as a QuotesInfo model for getQuotesInfo. taskID must be set before
 * callApi runs, because it is read when the request is built. Results reach the abstract
 * OnApiResult with code 1 for a parsed 200, 2 for a 404 and -1 for other failures.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.quotesInfo.QuotesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetQuoteItemTask extends ApiCalling{

	private final String DEBUG_TAG = "[RapidAssign/GetQuoteItemTask]";

	public int responseCode;
	public int StatusCode;
	public int totalPg;
	public QuotesInfo quotesInfo;

	/*****
	 * Init
	 *
	 * @param context
	 * @param showProgress
	 */
	public GetQuoteItemTask(Context context, boolean showProgress) {
		super(context, showProgress,context.getString(R.string.profile_loading_message_string));
	}

	/*********
	 * Task Starts Here
	 *
	 */
	@Override
	public void callApi(String... params) {

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getQuoteItem(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID,
					new CallBackHelper<Response>() {

						@Override
						public void success(Response response, Response r)
						{
							onSuccess(response, r);
							if (pdHelp != null)
								pdHelp.onDismiss();

						}

						@Override
						public void on200(Response response, Response r) {
							super.on200(response, r);

							// OnApiResult is inside the try, so a 200 whose body cannot be parsed
							// leaves quotesInfo unchanged and produces no OnApiResult call at all.
							try {
								JSONObject json = ApiServices.getJSON(response);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

								String quotesInfoo = json.getJSONObject("quotesInfo").toString();
								quotesInfo = JsonUtil.toModel(quotesInfoo, QuotesInfo.class);

								responseCode = response.getStatus();
								OnApiResult(responseCode, 1, "");


							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failure(RetrofitError retrofitError) {

							onFailure(retrofitError);
							// The server's error message is used when the body parses; otherwise
							// the catch reports the status with an empty message, and only when a
							// response exists.
							try {
								JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = retrofitError.getResponse().getStatus();
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								if (retrofitError.getResponse() != null) {
									responseCode = retrofitError.getResponse().getStatus();
									OnApiResult(responseCode, -1, "");
								}
							}

							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on404(RetrofitError error) {
							super.on404(error);
							// A 404 is reported with code 2 and the server's message; if the body
							// cannot be read, nothing is reported.
							try {
								JSONObject json = ApiServices.getJSON(error.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = error.getResponse().getStatus();
								OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNetworkError(RetrofitError error) {
							super.onNetworkError(error);
							// responseCode is whatever the last reply left in it, or 0 if there
							// was none.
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


	public QuotesInfo getQuotesInfo(){
		return quotesInfo;
	}



	public abstract void OnApiResult(int responseCode, int i, String s);

}
