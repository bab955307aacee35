/*
 * Loads the offer identified by MyApplication.requestID and selectedResponseID and hands the
 * result to OnApiResult. On a 200, the responseInfo object is mapped to ResponseItems, kept in
 * items and copied to MyApplication.saveResponseItemsFromJson for other screens. The codes passed
 * on are 1 for success, 2 for a 404 and -1 for other failures or no network. callApi ignores its
 * arguments, so both MyApplication ids must be set before it runs.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetOfferTask2 extends ApiCalling {
	public static Context context;
    private final String DEBUG_TAG = "[RapidAssign/GetOfferTask2]";
	public int totalPg;
	public int StatusCode;
	public int responseCode;
    public ResponseItems items;

	public GetOfferTask2(Context context, boolean hasProgressDialog) {
		super(context, hasProgressDialog, context.getString(R.string.profile_loading_message_string));
        // The static field is shared by all instances, and each construction overwrites it, so it
        // holds the context of the latest task.
        GetOfferTask2.context = context;
	}

	@Override
	public void callApi(String... param) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			
			MyApplication.getApi().getOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID,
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
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                            // Only the responseInfo object is mapped. A body without it throws, so
                            // both items and the shared copy keep their earlier values while code
                            // 1 is still reported.
                            String item = obj.getJSONObject("responseInfo").toString();

                            items = JsonUtil.toModel(item, ResponseItems.class);

                            MyApplication.saveResponseItemsFromJson = items;

						} catch (Exception e) {
							e.printStackTrace();
						}

						responseCode = arg0.getStatus();
						OnApiResult(responseCode, 1,"");
					}

					@Override
					public void failure(RetrofitError arg0) {
						onFailure(arg0);
						boolean reported = false;
						try {
							JSONObject obj = ApiServices.getJSON(arg0
									.getResponse());
                            RapidLogger.e("failure", obj.toString(2));
							responseCode = arg0.getResponse().getStatus();
							// Set before OnApiResult, so an exception thrown from the subclass's
							// handler is not followed by a second -1 report in the catch.
							reported = true;
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));
						} catch (Exception e) {
							e.printStackTrace();
							if (!reported && arg0.getResponse() != null) {
								responseCode = arg0.getResponse().getStatus();
								OnApiResult(responseCode, -1, null);
							}
						}
						if (pdHelp != null) {
							pdHelp.onDismiss();
						}
					}

					@Override
					public void on404(RetrofitError arg0) {
						super.on404(arg0);
						try{
							JSONObject obj = ApiServices.getJSON(arg0.getResponse());
                            RapidLogger.e("failure", obj.toString(2));
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, 2, ApiServices.ErrorMessage(obj));
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onNetworkError(RetrofitError arg0) {
						super.onNetworkError(arg0);
						// responseCode is not updated for a network error, so the last stored
						// status is passed, which is 0 on a first call.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}

					@Override
					public void on401(RetrofitError arg0) {
						super.on401(arg0);
						ApiServices.kickUser(401,ctx);
					}
				});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ResponseItems getResponseItems() {
		return items;
	}

	public abstract void OnApiResult(int Status, int Code, String Result);
}
