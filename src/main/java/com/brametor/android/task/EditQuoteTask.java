/*
 * Sends the fields of one quote Item as JSON and reports the outcome through the abstract
 * OnApiResult. callApi copies eight quote fields from the first Item under "quotesInfo". It posts
 * them with MyApplication.taskID and the item's own id. The anonymous callback logs the reply,
 * then calls OnApiResult with status 1 from on200 and -1 from failure or a network error. A 401
 * goes to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/***
 * 編輯報價
 */
public abstract class EditQuoteTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/EditQuoteTask]";
	public int responseCode;
	public int StatusCode;

	public EditQuoteTask(Context c, boolean showProgress) {
		super(c, showProgress, c.getString(R.string.profile_loading_message_string));
	}

	public void callApi(Item... obj) {

		// Only the first Item is sent, and extra ones are ignored. A call with no Item throws
		// ArrayIndexOutOfBoundsException before any request.
		Item item=obj[0];


		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jObject = new JSONObject();

		try {

			// A getter that returns a null object leaves its key out, because org.json's put
			// removes a key given a null value.
			JSONObject jsonPersonalItemsInfo = new JSONObject();
		jsonPersonalItemsInfo.put("quoteAmount",item.getQuoteAmount());
			jsonPersonalItemsInfo.put("quoteCurrencyId",item.getQuoteCurrencyId());
				jsonPersonalItemsInfo.put("quoteDescription",item.getQuoteDescription());
			jsonPersonalItemsInfo.put("quoteTitle",item.getQuoteTitle());
				jsonPersonalItemsInfo.put("quoteType",item.getQuoteType());
				jsonPersonalItemsInfo.put("quoteUnit",item.getQuoteUnit());
				jsonPersonalItemsInfo.put("quoteQuantity",item.getQuoteQuantity());
				jsonPersonalItemsInfo.put("quoteUnitServiceId",item.getQuoteUnitServiceId());

			jObject.put("quotesInfo", jsonPersonalItemsInfo);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jObject.toString(2));

			TypedByteArray typedByteArray = new TypedByteArray(
					"application/json", jObject.toString().getBytes("UTF-8"));
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication
					.getApi()
					.editQuoteItem(
					ApiServices.getAuthenticationString(),
					uuid,
									MyApplication.taskID,
									item.getId(),
					typedByteArray,
					new CallBackHelper<retrofit.client.Response>() {

								@Override
								public void success(Response response,
													Response response2) {
										onSuccess(response, response2);

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void on200(Response response,
												  Response response2) {
										super.on200(response, response2);
										try {
											JSONObject json = ApiServices
													.getJSON(response);
											RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

										} catch (Exception ex) {
										ex.printStackTrace();
									}
									responseCode = response.getStatus();
									OnApiResult(responseCode, 1, "");
								}

								@Override
								public void failure(
										RetrofitError retrofitError) {
										onFailure(retrofitError);

									try {
										JSONObject json = ApiServices
												.getJSON(retrofitError
														.getResponse());
										RapidLogger.e("failure", json.toString(2));
										// A missing response or non-JSON body throws here. The catch
										// then reports -1 with a null message if a response arrived.
										responseCode = retrofitError.getResponse().getStatus();
									String error = ApiServices.ErrorMessage(json);
									OnApiResult(responseCode, -1, error);
									} catch (Exception e) {
										e.printStackTrace();
										if (retrofitError.getResponse() != null) {
											responseCode = retrofitError.getResponse().getStatus();
											OnApiResult(responseCode, -1, null);
										}
									}

									// The dialog is dismissed whichever way the parse above went.
									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void onNetworkError(
										RetrofitError retrofitError) {
										super.onNetworkError(retrofitError);
									// responseCode here is whatever the last response set, or 0 if
									// none has.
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
