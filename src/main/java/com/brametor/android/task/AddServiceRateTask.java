/*
 * Sends an edit of the user's service, identified by MyApplication.userServiceId, through
 * editMyService, carrying one new rate. The server's ratesInfo is then stored as a RatesInfo model
 * in info. callApi wraps params[0] in a one-element ratesInfo array under serviceInfo. The
 * CallBackHelper overrides set responseCode and call the abstract OnApiResult with flag 1 or -1.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddServiceRateTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/AddServiceRateTask]";

	public int responseCode;
	public int StatusCode;
	/**
	 * Rate parsed from the last 200 reply; it stays unchanged when that parse throws.
	 */
	public RatesInfo info;

	public AddServiceRateTask(final Context ctx, boolean dialogShown)
	{
		super(ctx, dialogShown, ctx.getString(R.string.profile_loading_message_string));	
	}
	
	/**
	 * Only params[0] is used, and it is always sent as a one-element array, so each call sends one
	 * rate.
	 */
	public void callApi(RatesInfo... params) 
	{
		RatesInfo item = params[0];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jsonObj = new JSONObject();
		
		try
		{

			JSONObject rate = new JSONObject();
			// Five fields are copied from the model; a null object value leaves its key out.
			rate.put("ratesAmount", item.getRatesAmount());
			rate.put("ratesCurrencyId", item.getRatesCurrencyId());
			rate.put("ratesDescription", item.getRatesDescription());
			rate.put("ratesTitle", item.getRatesTitle());
			rate.put("ratesUnit", item.getRatesUnit());

			JSONArray ratesInfoArray = new JSONArray();
			ratesInfoArray.put(rate);
			JSONObject ratesObj = new JSONObject();
			// Body shape: {"serviceInfo":{"ratesInfo":[{"ratesAmount":...,"ratesUnit":...}]}}.
			ratesObj.put("ratesInfo", ratesInfoArray);
			jsonObj.put("serviceInfo", ratesObj);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObj.toString(2));
			
			TypedByteArray body = new TypedByteArray("application/json", jsonObj.toString().getBytes("UTF-8") );
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().editMyService(ApiServices.getAuthenticationString(), uuid,
							  MyApplication.userServiceId, body, new CallBackHelper<Response>()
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
								JSONObject result = ApiServices.getJSON(response);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + result.toString(2));

								// The reply's ratesInfo is read as an object. If it is missing or
								// is an array, getJSONObject throws, info keeps its old value, and
								// success is still reported.
								JSONObject arrayObj =result.getJSONObject("ratesInfo");
								info = JsonUtil.toModel(arrayObj.toString(), RatesInfo.class);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							responseCode = response.getStatus();
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void failure(RetrofitError retrofitError) 
						{
							onFailure(retrofitError);

							try
							{
								// With no JSON error body the catch reports the status with an
								// empty message; with no response onNetworkError has reported.
								responseCode = retrofitError.getResponse().getStatus();
								// The status is read before parsing, so when the body does not
								// parse, responseCode already holds it for the report in the
								// catch.
								JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());
								                                  
								RapidLogger.e("failure", jsonObject.toString(2));
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
							}
							catch (Exception e) 
							{
								e.printStackTrace();
								if (retrofitError.getResponse() != null)
									OnApiResult(responseCode, -1, "");
							}
							
							if(pdHelp != null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError retrofitError) 
						{
							super.onNetworkError(retrofitError);
							
							// Reports the stored responseCode, which this override does not
							// refresh, together with the no-internet string.
							OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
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

	/**
	 * flag is 1 for success and -1 for failure; errorMsg is empty on success and on failures whose
	 * body is not readable JSON.
	 */
	public abstract void OnApiResult(int responseStatus, int flag, String errorMsg);
}
