/*
 * Asks the server, through the shared Retrofit API, to check one subcategory for the current user
 * and reports the outcome to the subclass through OnApiResult. callApi sends the auth string, the
 * inherited uuid and the subcategory id from its first argument. The anonymous CallBackHelper maps
 * each outcome to a msg code: 1 for a 200, 2 for a 204, and -1 for failures and network errors.
 * Where a status is available it is stored in responseCode before the report, so OnApiResult can
 * read either the argument or the field.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCheckSubCategory extends ApiCalling {
	public int responseCode;
	/**
	 * Handed to ApiServices.setDebugTag before the request and used as the tag for this class's
	 * received-body log.
	 */
	private final String DEBUG_TAG = "[RapidAssign/GetCheckSubCateogry]";

	public int StatusCode;

	public ServiceInfo info;

	public abstract void OnApiResult(int responseCode, int msg, String response);

	public GetCheckSubCategory(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {
		// Read before the try block, so calling with no arguments throws
		// ArrayIndexOutOfBoundsException to the caller instead of being printed.
		String sub_cat_id = param[0];

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getCheckSubCategory(ApiServices.getAuthenticationString(), uuid,
					sub_cat_id, new CallBackHelper<Response>() {


				@Override
				public void success(Response object, Response response) {
					onSuccess(object, response);
					if (pdHelp != null) {
						pdHelp.onDismiss();
						if (pdHelp != null) {
							pdHelp.onDismiss();
						}
					}
				}


				@Override
				public void on200(Response response, Response response2) {
					super.on200(response, response2);
						try {
							if (response != null) {
								// The 200 body is parsed only for logging and no field is filled
								// from it; a parse error is printed and code 1 is still reported.
								JSONObject jsObject = ApiServices.getJSON(response);
								RapidLogger.d(DEBUG_TAG, "Receive: \n"+jsObject.toString(2));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					responseCode = response.getStatus();
					OnApiResult(responseCode, 1, "");
				}



				@Override
				public void on204(Response response, Response response2) {
					super.on204(response, response2);
					responseCode = response.getStatus();
					OnApiResult(responseCode, 2, "");
				}


				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);

					try {

						// responseCode is not updated on this branch, so it carries its previous
						// value (0 on a fresh task), and the message is the localized no-internet
						// title.
						if (arg0.isNetworkError()) {
							Log.e("MYERRORAPI", arg0.getKind().toString());
							OnApiResult(responseCode, -1,
									ctx.getString(R.string.no_internet_title));

						} else {
							// For HTTP errors the body is read as JSON, and the text from
							// ApiServices.ErrorMessage is sent along with the status.
							JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
							RapidLogger.e("failure", jsObject.toString(2));
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1,
									ApiServices.ErrorMessage(jsObject));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If parsing fails but a response exists, the status is still reported
						// with -1 and a null message; with no response, nothing is reported from
						// this method.
						if (arg0.getResponse() != null) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					// Runs after the result has been reported on every failure path.
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					OnApiResult(responseCode, -1,
							ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					// A 401 is passed to ApiServices.kickUser with the current context, and this
					// override does not call OnApiResult.
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
