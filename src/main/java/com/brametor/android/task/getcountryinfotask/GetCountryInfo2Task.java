/*
 * Fetches country information through the client from MyApplication.getApi4() and reports the
 * outcome to a subclass through OnApiResult, with mode 1 for success and -1 for failure. On
 * success the body is parsed into a CountryInfoJson2 kept in json for getJson, and the HTTP status
 * is stored in responseCode before the callback runs. Failures report the status and reason
 * phrase, network errors report a string resource, and a 401 also calls ApiServices.kickUser.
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

public abstract class GetCountryInfo2Task extends ApiCalling{

	public int StatusCode;
	public int responseCode;
	CountryInfoJson2 json;
	private final String DEBUG_TAG = "[RapidAssign/GetCountryInfo2Task]";

	/**
	 * The loading text comes from a string resource and is passed with isLoading to ApiCalling,
	 * which supplies the inherited pdHelp and ctx that the callbacks use.
	 */
	public GetCountryInfo2Task(Context context, boolean isLoading) {
		super(context, isLoading, context.getString(
				R.string.profile_loading_message_string));

	}


	/**
	 * Implemented by the caller: code is the HTTP status or the last stored responseCode, mode is
	 * 1 on success and -1 on failure, and message is empty on success.
	 */
	public abstract void OnApiResult(int code, int mode, String message);

	public void callApi(String ... params){

		try {

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi4().getCountryInfo2(new CallBackHelper<retrofit.client.Response>(){
				@Override
				public void success(retrofit.client.Response arg0,
						retrofit.client.Response response) {
					onSuccess(arg0, response);

					// The dialog is dismissed before parsing, so it closes even when parsing
					// throws.
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
					try {
						JSONObject json = ApiServices.getJSON(response);

						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
						String jsonString = json.toString();

						// The model and status are stored before OnApiResult so the override can
						// read them through getJson.
						GetCountryInfo2Task.this.json = JsonUtil.toModel(jsonString, CountryInfoJson2.class);
						GetCountryInfo2Task.this.responseCode = response.getStatus();
						OnApiResult(responseCode, 1, "");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// If there is no response or its body is not JSON, the exception is caught and
					// OnApiResult is still called unless onNetworkError already reported it. The
					// dialog is still dismissed below.
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Without a response, the message stays the RetrofitError text and
					// responseCode keeps its earlier value, which is 0 on a fresh instance.
					String message = arg0.getMessage();
					if(arg0.getResponse()!=null){
						responseCode = arg0.getResponse().getStatus();
						message = arg0.getResponse().getReason();
					}
					// A network error was already reported through onNetworkError.
					if (arg0.getKind() != RetrofitError.Kind.NETWORK)
						OnApiResult(responseCode, -1, message);
					if(pdHelp!=null){
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// A network error carries no status, so this reports whatever responseCode an
					// earlier call left, or 0 on a fresh instance.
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
	 * Returns null until a successful response has been parsed.
	 */
	public CountryInfoJson2 getJson(){
		return json;
	}

}
