/*
 * Fetches responder locations for the request in MyApplication.requestID and the uuid, mapping the
 * whole response body into responLocations. Outcomes go to the abstract OnApiResult: 1 after a
 * 200, 3 with the HTTP reason phrase after a 204, and -1 on error replies or network loss. A 401
 * goes to ApiServices.kickUser instead. getResponseLocations returns the last mapped value.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetResponderLocationTask2 extends ApiCalling{

	public int StatusCode;
	private ProgressDialog pd;
	private Context context;

	public ResponseLocations responLocations;
	public int responseCode;
	private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetResponderLocationTask2]";
	
	public GetResponderLocationTask2(Context context, boolean dialog) {
		super(context, dialog,context.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String... param) {
		
		// Any exception while starting the call is caught and dropped, with no callback.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getResponderLocation(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, new CallBackHelper<Response>() {

				@Override
				public void success(Response t, Response response) {
					onSuccess(t, response);
					if(pdHelp!=null)pdHelp.onDismiss();
				}

				@Override
				public void on200(Response t, Response response) {
					super.on200(t, response);
					try {

						JSONObject jObj = ApiServices.getJSON(t);

						RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));

						// The entire body is mapped, not a nested object.
						responLocations = JsonUtil.toModel(jObj.toString(), ResponseLocations.class);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// These lines sit outside the try, so result 1 is reported even if mapping
					// threw; responLocations then keeps its earlier value, which is null before
					// any success.
					responseCode = t.getStatus();
					OnApiResult(responseCode,1,"");
				}

				@Override
				public void on204(Response t, Response response) {
					super.on204(t, response);

					responseCode = t.getStatus();
					// The message is the reason phrase of the 204 reply; responLocations is left
					// as it was.
					OnApiResult(responseCode, 3,t.getReason());
				}

				@Override
				public void failure(RetrofitError t) {
					super.onFailure(t);
					try {
						JSONObject jObj = ApiServices.getJSON(t.getResponse());

						RapidLogger.e("failure", jObj.toString(2));

						responseCode = t.getResponse().getStatus();
						OnApiResult(responseCode,-1, ApiServices.ErrorMessage(jObj));
					} catch (Exception e) {
						// When the error body cannot be parsed, -1 is reported with a null message.
						e.printStackTrace();
						if (t.getResponse() != null) {
							responseCode = t.getResponse().getStatus();
							OnApiResult(responseCode,-1, null);
						}
					}
					// Dismissal follows both branches, so pdHelp closes whether or not the error
					// body parsed.
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError t) {
					super.onNetworkError(t);

					// responseCode is the last status received, or 0 if none came.
					OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError t) {

					super.on401(t);
					ApiServices.kickUser(401, ctx);
				}
			});
		} catch (Exception e) {
		}
		
	}


	public ResponseLocations getResponseLocations(){
		return responLocations;
	}
	
	public abstract void OnApiResult(int StatusCode, int result, String message);


}
