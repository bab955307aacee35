/*
 * Submits a promo code reference through addPromoCode and stores the promoCodeInfo object returned
 * by the server as a PromoCodesInfo model, which getItems exposes. callApi wraps params[0] as
 * promoCodeInfo.promoCodeRef. The CallBackHelper overrides then report to the abstract OnApiResult
 * with flag 1 or -1. on200 reads the reply from response2, not response. failure skips OnApiResult
 * for NETWORK errors so that each such error is reported once, by onNetworkError.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Promo.PromoCodesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddPromoseCode extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/AddPromoseCode]";

	public int responseCode;
	public int StatusCode;
	/**
	 * Model parsed from the last 200. It is null before any success and unchanged when a later
	 * parse throws, because the assignment is never reached.
	 */
	PromoCodesInfo items;
	public AddPromoseCode(final Context ctx, boolean dialogShown)
	{
		super(ctx, dialogShown, ctx.getString(R.string.profile_loading_message_string));	
	}
	
	public void callApi(String... params) 
	{
		// Only params[0] is used; empty params throw before the try.
		String Title = params[0];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jsonObj = new JSONObject();
		
		try
		{
			JSONObject obj = new JSONObject();
			// Produces {"promoCodeInfo":{"promoCodeRef":code}}; a null code leaves the key out,
			// because Android's JSONObject.put removes the mapping for null.
			obj.put("promoCodeRef", Title);

			jsonObj.put("promoCodeInfo", obj);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObj.toString(2));
			
			TypedByteArray body = new TypedByteArray("application/json", jsonObj.toString().getBytes("UTF-8") );
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().addPromoCode(ApiServices.getAuthenticationString(), uuid, 
					             body, new CallBackHelper<Response>()
					{
						@Override
						public void success(Response response, Response response2) 
						{
							onSuccess(response, response2);
							
							if(pdHelp != null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void on200(Response response, Response response2)
						{
							super.on200(response, response2);
							try
							{
								// If the reply lacks promoCodeInfo, getJSONObject throws, items
								// keeps its old value, and success is still reported below.
								JSONObject result = ApiServices.getJSON(response2);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + result.toString(2));

								// Logs the raw reply and the re-serialised model at error level
								// under the checkPromocodes tag.
								Log.e("checkPromocodes",String.valueOf(result));

								JSONObject arrayObj =result.getJSONObject("promoCodeInfo");
								items = JsonUtil.toModel(arrayObj.toString(), PromoCodesInfo.class);
								Log.e("checkPromocodes",JsonUtil.toJson(items));

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							responseCode = response.getStatus();
							// Flag 1 tells the subclass it can read the parsed model through
							// getItems.
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void failure(RetrofitError retrofitError) 
						{
							onFailure(retrofitError);

							String errorMsg = null;
							try
							{
								// With no JSON error body the error message stays null.
								JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());
								                                  
								RapidLogger.e("failure", jsonObject.toString(2));
								errorMsg = ApiServices.ErrorMessage(jsonObject);
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							// The status is updated only when a response exists; otherwise
							// responseCode keeps its last value for the report.
							if (retrofitError.getResponse() != null)
								responseCode = retrofitError.getResponse().getStatus();
							// A network error was already reported by onNetworkError.
							if (retrofitError.getKind() != RetrofitError.Kind.NETWORK)
								OnApiResult(responseCode, -1, errorMsg);
							
							if(pdHelp != null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError retrofitError) 
						{
							super.onNetworkError(retrofitError);

							// errors that mention the API host are shown as a generic no-internet message
							if (retrofitError != null) {
								// A message that does not contain the host is shown verbatim. A
								// null error or a null message falls back to the no-internet
								// string.
								if (retrofitError.getMessage() != null) {
									if (retrofitError.getMessage().contains("api.service.example")) {
										OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
									} else {
										OnApiResult(responseCode, -1, retrofitError.getMessage());
									}
								} else {
									OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
								}
							} else {
								OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
							}
						}
						
						@Override
						public void on401(RetrofitError retrofitError)
						{
							super.on401(retrofitError);
							
							// Runs after the inherited 401 handling, passing 401 and the context
							// to ApiServices.kickUser.
							ApiServices.kickUser(401, ctx);
						}
					});
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int responseStatus, int flag, String errorMsg);

	/**
	 * Returns the model from the most recent successful parse, or null if none has happened.
	 */
	public PromoCodesInfo getItems() {
		return items;
	}
}
