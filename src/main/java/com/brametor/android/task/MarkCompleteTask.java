/*
 * Asks the API to mark the task whose id is in MyApplication.taskID as complete and reports the
 * outcome through the subclass's OnApiResult. callApi ignores its arguments and sends one request.
 * The callback reports 1 for a 200, 2 with the server message for a 400 or 404, and -1 for other
 * errors or a missing connection. MyApplication.taskID must therefore be set before callApi runs.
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

public abstract class MarkCompleteTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/ConfirmBookingTask]";

	public int responseCode;
	public int StatusCode;
	public int totalPg;

	public abstract void OnApiResult(int code,
			int result, String msg);


	public MarkCompleteTask(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}



	/**
	 * params is not read; the task id comes from shared static state, so each call uses whatever
	 * id that field holds when the call runs.
	 */
	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().markComplete(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID,
					new CallBackHelper<Response>() {// callback

						@Override
						public void success(Response s, Response response) {
							onSuccess(s, response);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response s, Response response) {
							// Handle your response..
							super.on200(s, response);
							// Only the logging depends on a body being present; a 200 is reported
							// as 1 whatever the body holds.
							try {
								if (s != null) {
									JSONObject json = ApiServices.getJSON(s);
									RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								}

							} catch (Exception e1) {
								e1.printStackTrace();
							}
							responseCode = s.getStatus();

							OnApiResult(responseCode,
									1, "");
						}


						@Override
						public void failure(RetrofitError retrofitError) {
							onFailure(retrofitError);
							// Handle your response..
							boolean reported = false;
							try {
								// An exception here before OnApiResult is reported from the catch with a
								// null message, unless there is no response (onNetworkError reported
								// it). The dialog is still dismissed below.
								JSONObject json = ApiServices
										.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure",
										json.toString(2));
								responseCode = retrofitError.getResponse()
										.getStatus();
								// This is set before the call so that an exception thrown from
								// within OnApiResult does not make the catch report the same
								// failure a second time.
								reported = true;
								OnApiResult(responseCode,
										-1, ApiServices
												.ErrorMessage(json));

							} catch (Exception e) {
								e.printStackTrace();
								if (!reported && retrofitError.getResponse() != null) {
									responseCode = retrofitError.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							// This runs after the try in both outcomes, so the dialog closes even
							// when the catch reports nothing.
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on404(RetrofitError retrofitError) {
							super.on404(retrofitError);
							try {
								JSONObject json = ApiServices
										.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = retrofitError.getResponse()
										.getStatus();
								OnApiResult(responseCode, 2,
										ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A 400 is handled like a 404: it reports code 2 with the server's error
						// message, and a body that is not JSON is only printed, with nothing
						// reported.
						@Override
						public void on400(RetrofitError retrofitError) {
							super.on400(retrofitError);
							try {
								JSONObject json = ApiServices
										.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = retrofitError.getResponse()
										.getStatus();
								OnApiResult(responseCode, 2,
										ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onNetworkError(RetrofitError retrofitError) {
							super.onNetworkError(retrofitError);
							OnApiResult(responseCode,
									-1, ctx
											.getString(R.string.no_internet_title));

						}

						@Override
						public void on401(RetrofitError retrofitError) {
							super.on401(retrofitError);
							// A 401 ends the session through ApiServices.kickUser and makes no
							// OnApiResult call.
							ApiServices.kickUser(401, ctx);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
