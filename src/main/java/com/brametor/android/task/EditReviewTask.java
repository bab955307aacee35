/*
 * Sends a review text and rating for one user on one task and reports the outcome through the
 * abstract OnApiResult. callApi takes taskID, userID, review and rating as obj[0] to obj[3] and
 * builds a "reviewInfo" body. It posts that body with the two ids through sendEditReview. The
 * callback logs the reply and calls OnApiResult with status 1 from on200 and -1 from failure or a
 * network error. A 401 goes to ApiServices.kickUser.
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
 * 編輯評價
 */
public abstract class EditReviewTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/EditReviewTask]";
	public int responseCode;
	public int StatusCode;

	public EditReviewTask(Context c, boolean showProgress) {
		super(c, showProgress, c.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... obj) {
		String taskID = obj[0];
		String userID = obj[1];
		String userReview = obj[2];
		// All four arguments are required. Fewer throw ArrayIndexOutOfBoundsException here, before
		// the try, so it escapes callApi.
		String userRating = obj[3];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jObject = new JSONObject();
		try {
			JSONObject jsonProfileInfo = new JSONObject();
			jsonProfileInfo.put("serviceUserReview", userReview);
			// The rating is put as a string, so the JSON holds "4", not 4. Example:
			// ("t1","u1","Great","4") sends
			// {"reviewInfo":{"serviceUserReview":"Great","serviceUserRating":"4"}}.
			jsonProfileInfo.put("serviceUserRating", userRating);
			
			jObject.put("reviewInfo", jsonProfileInfo);
			
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jObject.toString(2));
			
			TypedByteArray typedByteArray = new TypedByteArray(
					"application/json", jObject.toString().getBytes("UTF-8"));
			
			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().sendEditReview(
					ApiServices.getAuthenticationString(), uuid, taskID, userID,
					typedByteArray, new CallBackHelper<retrofit.client.Response>() {

						@Override
						public void success(Response response, Response response2) {
							onSuccess(response, response2);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response response, Response response2) {
							super.on200(response, response2);
							try {
								JSONObject json = ApiServices.getJSON(response);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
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
							// The status is taken before parsing, so the result reports it even if
							// the body can't be read.
							if (retrofitError.getResponse() != null)
								responseCode = retrofitError.getResponse().getStatus();
							try {
								JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								// A non-JSON body throws here, so the error message stays empty,
								// and the dialog is still dismissed. A missing response is
								// reported by onNetworkError only.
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
							// responseCode may still hold 0 or an earlier status here.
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
