/*
 * Sends one quote line item for the current MyApplication.taskID through addQuoteItem and keeps
 * the quotesInfo the server returns in myItem. callApi copies seven fields of params[0] into a
 * quotesInfo object. The CallBackHelper overrides then set responseCode and report to the abstract
 * OnApiResult with flag 1 or -1. pdHelp is dismissed in success and failure when it exists.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddQuoteTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/AddQuoteTask]";

	public int responseCode;
	public int StatusCode;
	/**
	 * Server copy of the quote from the last 200; it stays unchanged when parsing quotesInfo
	 * throws.
	 */
	public Item myItem;

	public AddQuoteTask(final Context ctx, boolean dialogShown)
	{
		super(ctx, dialogShown, ctx.getString(R.string.profile_loading_message_string));	
	}
	
	/**
	 * Only params[0] is read. A null item makes the first getter throw inside the try, which is
	 * caught and printed, so no request is sent.
	 */
	public void callApi(Item... params) 
	{
        Item item = params[0];

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jsonObj = new JSONObject();
		
		try
		{

			JSONObject obj = new JSONObject();
			// Getter values go in as returned; a null object value leaves that key out of the
			// body.
			obj.put("quoteAmount", item.getQuoteAmount());
			obj.put("quoteCurrencyId", item.getQuoteCurrencyId());
			obj.put("quoteDescription", item.getQuoteDescription());
			obj.put("quoteTitle", item.getQuoteTitle());
			obj.put("quoteType", item.getQuoteType());
			obj.put("quoteUnit", item.getQuoteUnit());
			obj.put("quoteQuantity", item.getQuoteQuantity());

			// Body shape:
			// {"quotesInfo":{"quoteAmount":...,"quoteCurrencyId":...,...,"quoteQuantity":...}}.
			jsonObj.put("quotesInfo", obj);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObj.toString(2));
			
			// UTF-8 bytes of the compact JSON, sent as application/json.
			TypedByteArray body = new TypedByteArray("application/json", jsonObj.toString().getBytes("UTF-8") );
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().addQuoteItem(ApiServices.getAuthenticationString(), uuid, 
					              MyApplication.taskID, body, new CallBackHelper<Response>()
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

								// A reply without quotesInfo throws here; myItem keeps its
								// previous value, and success is still reported.
								JSONObject arrayObj =result.getJSONObject("quotesInfo");
                                myItem = JsonUtil.toModel(arrayObj.toString(), Item.class);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							responseCode = response.getStatus();
							// Flag 1 with an empty message; callers read myItem for the returned
							// quote.
							OnApiResult(responseCode, 1, "");
						}
						
						@Override
						public void failure(RetrofitError retrofitError) 
						{
							onFailure(retrofitError);

							try
							{
								// With no JSON error body the catch reports the status with no
								// error message (null).
								JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());
								                                  
								RapidLogger.e("failure", jsonObject.toString(2));
								responseCode = retrofitError.getResponse().getStatus();
								// Flag -1 with the server's message from ApiServices.ErrorMessage.
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
							}
							catch (Exception e) 
							{
								e.printStackTrace();
								if(retrofitError.getResponse() != null)
								{
									responseCode = retrofitError.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							
							if(pdHelp != null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError retrofitError) 
						{
							super.onNetworkError(retrofitError);
							
							// responseCode is not updated here, so it carries the last status set,
							// or 0.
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
	 * flag is 1 for success and -1 for failure; errorMsg is empty on success and may be null on
	 * failure.
	 */
	public abstract void OnApiResult(int responseStatus, int flag, String errorMsg);

}
