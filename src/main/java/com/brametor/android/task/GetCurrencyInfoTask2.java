/*
 * Downloads the list of currencies and keeps it in two forms: the whole reply mapped to a
 * Currencies model, and three parallel string arrays of ids, codes and symbols taken from
 * currencies.items. callApi ignores its arguments and sends only the auth string. On a 200 the
 * CallBackHelper fills both forms and then reports code 1. Failures report -1 with the server's
 * message, or null, and network errors report the no-internet text. The getters return the fields
 * as they stand, so they are only filled after OnApiResult has run with code 1.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveCurrency.Currencies;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCurrencyInfoTask2 extends ApiCalling {

	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetCurrencyInfoTask2]";
	public int StatusCode;

	/**
	 * curr_id, curr_code and curr_symbol share indexes, so slot i of each array comes from the
	 * same item.
	 */
	public String[] curr_id;
	public String[] curr_code;
	public String[] curr_symbol;

	public Currencies myCurrency;

	public abstract void OnApiResult(int responseCode, int msg, String response);

	public GetCurrencyInfoTask2(Context context, boolean ispDialog) {
		super(context, ispDialog, context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getCurrencyInfo(
					ApiServices.getAuthenticationString(),
					new CallBackHelper<Response>() {


						@Override
						public void success(Response object, Response response) {
							onSuccess(object, response);
							if (pdHelp != null) {
								pdHelp.onDismiss();
							}
						}


						@Override
						public void on200(Response response, Response response2) {
							super.on200(response, response2);
							try {

								JSONObject jsObject = ApiServices.getJSON(response);

								String jsString = jsObject.toString();

								// myCurrency is assigned before the items are walked, so an error
								// later in the loop still leaves the model set.
								myCurrency = JsonUtil.toModel(jsString,
										Currencies.class);

								RapidLogger.d(DEBUG_TAG, "Receive: \n"+jsObject.toString(2));

								JSONObject jsCurr = jsObject.getJSONObject("currencies");

								JSONArray jsItems = jsCurr.getJSONArray("items");

								// Example: an items array of three objects gives three arrays of
								// length 3, and item 1's id, currencyCode and symbol land at index
								// 1 of curr_id, curr_code and curr_symbol. If an item lacks one of
								// those keys, getString throws and the loop stops. The slots it
								// has not reached stay null, and code 1 is still reported.
								curr_id = new String[jsItems.length()];
								curr_code = new String[jsItems.length()];
								curr_symbol = new String[jsItems.length()];

								for (int i = 0; i < jsItems.length(); i++) {

									JSONObject jsId = jsItems.getJSONObject(i);


									curr_id[i] = jsId.getString("id");
									curr_code[i] = jsId.getString("currencyCode");
									curr_symbol[i] = jsId.getString("symbol");

								}



							} catch (Exception e) {
								e.printStackTrace();
							}

							responseCode = response.getStatus();
							OnApiResult(responseCode, 1, "");

						}

						@Override
						public void failure(RetrofitError arg0) {
							onFailure(arg0);
							try {
								JSONObject jsObject = ApiServices.getJSON(arg0.getResponse());
								RapidLogger.e("failure", jsObject.toString(2));
								responseCode = arg0.getResponse().getStatus();
								OnApiResult(responseCode, -1,
										ApiServices.ErrorMessage(jsObject));
							} catch (Exception e) {
								e.printStackTrace();
								// If the error body cannot be parsed but a response exists, -1 is
								// reported with the status and a null message; without a response,
								// nothing is reported from this method.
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
			e.printStackTrace();
		}
	}

	/**
	 * Returns the array itself, which is null until a 200 reply has been parsed.
	 */
	public String[] getCurrency_code() {
		return curr_code;
	}

	public String[] getCurrency_id() {
		return curr_id;
	}

	public String[] getCurrency_symbol() {
		return curr_symbol;
	}

	/**
	 * Null until a 200 reply has been mapped to the model.
	 */
	public Currencies getCurrencies() {
		return myCurrency;
	}

}
