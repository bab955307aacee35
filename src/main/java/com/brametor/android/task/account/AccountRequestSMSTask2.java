/*
 * Asks the server for an SMS verification for a mobile number and country id, posting them as
 * accountInfo JSON with the authentication string and the uuid inherited from ApiCalling. A 204
 * answer reports Success 1 and a 200 reports Success 2, so the subclass can tell them apart.
 * Failures and network errors are reported with -1, and a 401 goes to ApiServices.kickUser.
 */
package com.brametor.android.task.account;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountRequestSMSTask2 extends ApiCalling {

	public int responseCode;

	public int StatusCode;
	
	private final String DEBUG_TAG = "[RapidAssign/AccountRequestSMSTask2]";
	
	public AccountRequestSMSTask2(Context ctx, boolean showLoading) {
		super(ctx, showLoading, ctx.getString(R.string.profile_loading_message_string));
	}
	
	public void callApi(String mobileNum, String mcId) {
		/**
		 * Get Payload or Data to pass into API call
		 * Set the ApiServices DebugTag  
  		 * Do api call as below
		 * */
		
		try {
            
			// The body nests mobileNum and mobileCountryId under accountInfo; a null argument is
			// dropped by put rather than sent.
			JSONObject jsonObject = new JSONObject();
			JSONObject accountInfoJSON = new JSONObject();
				accountInfoJSON.put("mobileNum", mobileNum);
				accountInfoJSON.put("mobileCountryId", mcId);
				jsonObject.put("accountInfo", accountInfoJSON);
				RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObject.toString(2));
				
				final TypedByteArray bodyTyped = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));
				
				ApiServices.setDebugTag(DEBUG_TAG);
				MyApplication.getApi().smsVerify(ApiServices.getAuthenticationString(),uuid, bodyTyped, new CallBackHelper<Response>() {
					
					@Override
					public void success(Response responseCode, Response response) {
						onSuccess(responseCode, response);
						if (null != pdHelp) pdHelp.onDismiss();
					}

					@Override
					public void on204(Response responsecode, Response response) {
						super.on204(responsecode, response);
						// Sets the outer field that onNetworkError later passes on.
						responseCode = responsecode.getStatus();
						OnApiResult(responseCode, 1, "");
					}

					@Override
					public void on200(Response responsecode, Response response) {
						super.on200(responsecode, response);
						responseCode = responsecode.getStatus();
						// 2 distinguishes a 200 answer from the 204 one reported as 1.
						OnApiResult(responseCode, 2, "");
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						onFailure(retrofitError);
						boolean reported = false;
						try {
							JSONObject respJSON = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", respJSON.toString(2));
							// If the error response is missing, the catch skips OnApiResult; if it is
							// unparseable, the catch reports it with a null message. The dialog below is
							// dismissed either way.
							responseCode = retrofitError.getResponse().getStatus();	
							// Set before ErrorMessage is evaluated, so an exception from it or
							// from OnApiResult does not lead to a second report in the catch.
							reported = true;
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(respJSON));
						} catch (Exception e) {
							e.printStackTrace();
							if (!reported && retrofitError.getResponse() != null) {
								responseCode = retrofitError.getResponse().getStatus();
								OnApiResult(responseCode, -1, null);
							}
						}
						if (null != pdHelp) pdHelp.onDismiss();
					}

					@Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						// The status is whatever the field last held, or 0 on a fresh task.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
					
					@Override
					public void on401(RetrofitError retrofitError) {
						super.on401(retrofitError);
						ApiServices.kickUser(401,ctx);						
					}
				});
            
			} catch (Exception e) {
				// Only errors from building the body or the call land here; the request is then
				// not sent and no OnApiResult follows.
				e.printStackTrace();
			}
	}

	/**
	 * Success is 1 for a 204, 2 for a 200 and -1 for any failure.
	 */
	public abstract void OnApiResult(int responseCode, int Success, String ErrorMessage);

}
