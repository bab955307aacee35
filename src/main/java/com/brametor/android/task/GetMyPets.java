/*
 * Loads one personal item record for a user and an item id, falling back to stored defaults when
 * either argument is blank. callApi resolves the two ids, then calls getMyPets with a
 * CallBackHelper. A 200 body's personalItemsInfo object is mapped into the public itemInfo field
 * and reported through the abstract OnApiResult as result 1. Errors are reported as -1, and a 401
 * goes to ApiServices.kickUser instead.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMyPets extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/GetRatesTask]";
	/**
	 * Public fields read by the caller; responseCode starts at 0 and is overwritten by the 200 and
	 * failure handlers.
	 */
	public int responseCode, StatusCode;
	public Item itemInfo;

	public GetMyPets(Context ctx, boolean progress) {
		super(
				ctx,
				progress,
				ctx.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... params) {

		// Both params are read before the try, so an array shorter than two throws straight to the
		// caller; a null or empty params[0] becomes the inherited uuid.
		String uuid_ = params[0];
		if (uuid_ == null || uuid_.equals(""))
			uuid_ = uuid;

		// A null or empty params[1] is replaced by the static MyApplication.petId in text form,
		// for example 12 becomes "12".
		String petId_ = params[1];
		if (petId_ == null || petId_.equals(""))
			petId_ = String.valueOf(MyApplication.petId);

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getMyPets(
					ApiServices.getAuthenticationString(),
					uuid_,
					petId_,
					new CallBackHelper<Response>() {

						@Override
						public void success(Response arg0, Response arg1) {

							super.onSuccess(arg0, arg1);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								JSONObject json = ApiServices.getJSON(arg0);
								RapidLogger.d(DEBUG_TAG,
										"Receive: \n" + json.toString(2));

								// The personalItemsInfo object is mapped into a single Item; on
								// any exception itemInfo keeps its previous value, yet result 1 is
								// still sent.
								String value = json.getJSONObject(
										"personalItemsInfo").toString();

								itemInfo = JsonUtil.toModel(value,
										Item.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();

							OnApiResult(responseCode, 1, "");
						}

						@Override
						public void failure(RetrofitError arg0) {
							super.onFailure(arg0);
							// A missing or non-JSON error body is reported as -1 with a null
							// message; the dialog is still dismissed.
							try {
								JSONObject json = ApiServices.getJSON(arg0
										.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = arg0.getResponse().getStatus();

								OnApiResult(responseCode, -1,
										ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
								if (arg0.getResponse() != null) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);

							// Uses the last stored responseCode with the no-internet string, which
							// gives 0 if nothing was received before.
							OnApiResult(responseCode, -1,
									ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							ApiServices.kickUser(401, ctx);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * No 204 handler is overridden in this class, so its own handlers call this only with result 1
	 * or -1.
	 */
	public abstract void OnApiResult(int code, int result, String message);
}
