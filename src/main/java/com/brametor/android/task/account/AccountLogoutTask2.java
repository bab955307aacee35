/*
 * Logs the current user out through the shared API client, sending the authentication string and
 * the uuid inherited from ApiCalling. A 204 answer clears the local account row and chat messages
 * before reporting success. Failures and network errors go to OnApiResult, while a 401 goes to
 * ApiServices.kickUser.
 */
package com.brametor.android.task.account;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.dbflow.ChatDatabase;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AccountLogoutTask2 extends ApiCalling {

	public int responseCode;

	public int StatusCode;
	
	private final String DEBUG_TAG = "[RapidAssign/AccountLogoutTask2]";
	
	public AccountLogoutTask2(Context ctx, boolean showLoading) {
		super(ctx, showLoading, ctx.getString(R.string.profile_loading_message_string));
	}
	
	public void callApi() {
		/**
		 * Set the ApiServices DebugTag  
  		 * Do api call as below
		 * */
		
				ApiServices.setDebugTag(DEBUG_TAG);
				// The uuid and ctx used here are inherited from ApiCalling; the result comes back
				// asynchronously through the callbacks below.
				MyApplication.getApi().logout(ApiServices.getAuthenticationString(),uuid, new CallBackHelper<Response>() {
					
					@Override
					public void success(Response responseCode, Response response) {
						onSuccess(responseCode, response);
						if (null != pdHelp) pdHelp.onDismiss();
					}

                    @Override
                    public void on204(Response responsecode, Response response) {
                        super.on204(responsecode, response);

                        try {
                            // Local data is cleared only after the server accepts the logout;
                            // errors here are swallowed, so success is still reported.
                            AccountTable.clearContent(AccountTable.getRowById(1));
                            ChatDatabase.deleteAllMessagesTable();
                        } catch (SecurityException se) {
                            Log.e("checkSE", se.toString());
                            se.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This is the outer field; the parameter of the same name in success
                        // shadows it only inside that method.
                        responseCode = responsecode.getStatus();
                        OnApiResult(responseCode, 1, "");
                    }

					@Override
					public void failure(RetrofitError retrofitError) {
						onFailure(retrofitError);
						// reported is set before ErrorMessage runs, so if that call or OnApiResult
						// throws, the catch does not report a second time.
						boolean reported = false;
						try {
							JSONObject respJSON = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", respJSON.toString(2));
							// If the error response is unparseable, the catch reports -1 with a null
							// message; a missing one was reported by onNetworkError. The dialog below
							// is still dismissed.
							responseCode = retrofitError.getResponse().getStatus();	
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
						// Uses the last stored status, or 0 if no answer has set it yet.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
					
					@Override
					public void on401(RetrofitError retrofitError) {
						super.on401(retrofitError);
						// A 401 calls kickUser instead of OnApiResult in this handler.
						ApiServices.kickUser(401,ctx);						
					}
				});
	}

	/**
	 * 1 marks success and -1 failure; the message may be null or the no-internet title.
	 */
	public abstract void OnApiResult(int responseCode, int Success, String ErrorMessage);

}
