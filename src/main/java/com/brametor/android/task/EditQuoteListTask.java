/*
 * Sends an edited quote, given as JSON text, for the task held in MyApplication.taskID and reports
 * the outcome through the abstract OnApiResult. callApi wraps obj[0] under "quotesInfo" and posts
 * it. The anonymous callback calls OnApiResult with status 1 from on200 and -1 from failure or a
 * network error, and a 401 goes to ApiServices.kickUser. The reply body is only logged, never
 * kept.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/***
 * 編輯報價
 */
public abstract class EditQuoteListTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/EditQuoteTask]";
	/**
	 * Last HTTP status stored by a callback. onNetworkError reports whatever value this holds,
	 * which may be 0.
	 */
	public int responseCode;
	public int StatusCode;

	public EditQuoteListTask(Context c, boolean showProgress) {
		super(c, showProgress, c.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... obj) {
		RapidLogger.d(DEBUG_TAG, "json start");

		try {
			JSONObject jObject = new JSONObject();
			// Example: obj[0] = {"quoteAmount":10} sends {"quotesInfo":{"quoteAmount":10}}. Text
			// that isn't a JSON object throws here, and the outer catch skips the request without
			// calling OnApiResult.
			JSONObject jsonPersonalItemsInfo = new JSONObject(obj[0]);
			jObject.put("quotesInfo",jsonPersonalItemsInfo);


			RapidLogger.d(DEBUG_TAG, "Send: \n" + jObject.toString(2));

			// The compact form is sent; the indented toString(2) above is for the log only.
			TypedByteArray typedByteArray = new TypedByteArray(
					"application/json", jObject.toString().getBytes("UTF-8"));
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication
					.getApi()
					.editQuoteItem(
							ApiServices.getAuthenticationString(),
							uuid,
							MyApplication.taskID,
							typedByteArray,
							new CallBackHelper<retrofit.client.Response>() {

								@Override
								public void success(Response response,
													Response response2) {
									onSuccess(response, response2);

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void on200(Response response,
												  Response response2) {
									super.on200(response, response2);
									try {
										JSONObject json = ApiServices
												.getJSON(response);
										RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

										} catch (Exception ex) {
										ex.printStackTrace();
									}
									responseCode = response.getStatus();
									OnApiResult(responseCode, 1, "");
								}

								@Override
								public void failure(
										RetrofitError retrofitError) {
									onFailure(retrofitError);

									// If the failure has no readable JSON body or status, the
									// catch only prints, so OnApiResult is not called from this
									// path.
									try {
										JSONObject json = ApiServices
												.getJSON(retrofitError
														.getResponse());
										RapidLogger.e("failure", json.toString(2));
										responseCode = retrofitError.getResponse().getStatus();
										String error = ApiServices.ErrorMessage(json);
										OnApiResult(responseCode, -1, error);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void onNetworkError(
										RetrofitError retrofitError) {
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
}
