/*
 * Fetches country information through the client from MyApplication.getApi2() and parses a
 * successful body into the same CountryInfoJson2 model as the getApi4 variant, exposing it through
 * getJson. Results reach the subclass through OnApiResult with mode 1 or -1. On failure the dialog
 * is dismissed before the callback, and the message is the HTTP reason phrase, or null when no
 * response arrived.
 */
package com.brametor.android.task.getcountryinfotask;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCountryInfoTask extends ApiCalling{

	public int StatusCode;
	public int responseCode;
	CountryInfoJson2 json;
	private final String DEBUG_TAG = "[RapidAssign/GetCountryInfoTask]";

	public GetCountryInfoTask(Context context, boolean isLoading) {
		super(context, isLoading, context.getString(
				R.string.profile_loading_message_string));

	}


	/**
	 * code is the HTTP status or the stored responseCode; mode 1 means success and -1 failure;
	 * message is an empty string on success.
	 */
	public abstract void OnApiResult(int code, int mode, String message);

	public void callApi(String ... params){

		try {

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi2().getCountryInfo(new CallBackHelper<Response>(){
				@Override
				public void success(Response arg0, Response response) {
					onSuccess(arg0, response);

					// Dismissing first keeps the dialog from staying open if parsing throws.
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
					try {
						JSONObject json = ApiServices.getJSON(response);

						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
						String jsonString = json.toString();

						// The model and status are stored before the callback so OnApiResult can
						// call getJson.
						GetCountryInfoTask.this.json = JsonUtil.toModel(jsonString, CountryInfoJson2.class);
						GetCountryInfoTask.this.responseCode = response.getStatus();
						OnApiResult(responseCode, 1, "");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// A missing response or a non-JSON body ends up in the catch; OnApiResult
					// is still called afterwards, except for a network error (onNetworkError).
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
					// The response is fetched once so the status and reason come from the same
					// object; if it is null, responseCode keeps its earlier value.
					Response errorResponse = arg0.getResponse();
					if (errorResponse != null) {
						responseCode = errorResponse.getStatus();
					}
					// A network error was already reported through onNetworkError.
					if (arg0.getKind() != RetrofitError.Kind.NETWORK)
						OnApiResult(responseCode, -1, errorResponse != null ? errorResponse.getReason() : null);
				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// Reports the last stored responseCode, which is 0 on an instance that has not
					// yet received a response.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns null until a success body has been parsed.
	 */
	public CountryInfoJson2 getJson(){
		return json;
	}

}
