/*
 * Fetches one notification by id for the signed-in user and hands the outcome to the subclass's
 * OnApiResult. callApi takes the id as its first argument and sends it with the auth string and
 * uuid. The anonymous CallBackHelper fills Info and totalPg from a successful body and then
 * reports code 1. Failure paths report -1 with a message, and a 401 ends the session through
 * ApiServices.kickUser. Info, totalPg and responseCode are overwritten by each call, so getInfo
 * and getTotalPage reflect the latest reply.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Notification.NotifDetail;
import com.brametor.android.model.Notification.Notification;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetNotificationId extends ApiCalling {

	Notification notification;
	NotifDetail Info;
	private final String DEBUG_TAG = "[RapidAssign/GetNotification]";
	public int itemCount;
	public int totalPg;
	public String error;
	public int StatusCode;
	public int responseCode;

	public GetNotificationId(Context ctx, boolean hasProgressDialog) {
		super(ctx, hasProgressDialog, ctx.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {

		try {
			// An empty argument list throws here, the outer catch swallows it, and neither a
			// request nor OnApiResult follows.
			String nofificationId = param[0];
			ApiServices.setDebugTag(DEBUG_TAG);
			// Without a uuid, the fixed placeholder is sent in its place.
			if(uuid == null)
				uuid = "MY_UUID";

			MyApplication.getApi().getNotificationId(
					ApiServices.getAuthenticationString(), uuid, nofificationId,
					new CallBackHelper<Response>() {

						@Override
						public void success(Response arg0, Response arg1) {
							onSuccess(arg0, arg1);
							if (pdHelp != null) {
								pdHelp.onDismiss();
							}
						}

						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								JSONObject obj = ApiServices.getJSON(arg0);
									RapidLogger.d(DEBUG_TAG,
									"Receive: \n" + obj.toString(2));
								// The whole body is mapped to NotifDetail. If parsing throws, Info
								// keeps its earlier value, yet code 1 is still reported below, so
								// Info can be null after a success.
								Info = JsonUtil.toModel(obj.toString(),NotifDetail.class);
								totalPg= ApiServices.getTotalPage(arg0);
							} catch (Exception e) {
								e.printStackTrace();

							}
							responseCode = arg0.getStatus();
							OnApiResult(responseCode, 1, "");
						}

						@Override
						public void failure(RetrofitError arg0) {
							onFailure(arg0);
							try {
								if (arg0.isNetworkError()) {
									Log.e("MYERRORAPI", arg0.getKind()
											.toString());

									// responseCode is not refreshed for a network error, so this
									// reports its last value, which is 0 before any reply.
									OnApiResult(
											responseCode,
											-1,
											ctx.getString(R.string.no_internet_title));

								} else {
									JSONObject obj = ApiServices.getJSON(arg0
											.getResponse());
									RapidLogger.e("failure",
											obj.toString(2));
									responseCode = arg0.getResponse()
											.getStatus();
									OnApiResult(
											responseCode,
											-1,
											ApiServices.ErrorMessage(obj));
								}
							} catch (Exception e) {
								e.printStackTrace();
								// When the body is not JSON, the status is still reported with a
								// null message; when there is no response at all, nothing is
								// reported here.
								if (arg0.getResponse() != null) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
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
							ApiServices.kickUser(401, ctx);
						}


					});
		} catch (Exception e) {

		}

	}
	
	public abstract void OnApiResult(int Status, int Code, String Result);

	public NotifDetail getInfo() {
		return Info;
	}

	public int getTotalPage() {
		return totalPg;
	}


}
