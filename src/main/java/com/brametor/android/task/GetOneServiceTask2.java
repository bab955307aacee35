/*
 * Loads one service, chosen by MyApplication.userServiceId, for the uuid given as the first
 * argument, and hands the outcome to OnApiResult. A 200 body's serviceInfo object is mapped three
 * times, into MyServices, ServiceInfo2 and Service, and its nested reviewInfo is mapped into
 * ReviewInfo when present. The codes passed on are 1 for a 200 and -1 for other failures or lost
 * connections. A 401 ends the session through ApiServices.kickUser. Fields keep their values
 * between calls, so a later call that fails to parse leaves the earlier results visible.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.addMyService.ServiceInfo2;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetOneServiceTask2 extends ApiCalling {
    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetOneServiceTask2]";
	public MyServices myServices;
	public ReviewInfo reviewInfo;
	public ServiceInfo2 info;
	public Service service;
    public String error;
    public int itemCount;
    public int StatusCode;
    public int responseCode;

	public GetOneServiceTask2(Context context, boolean hasProgressDialog) {
		super(context, hasProgressDialog,
				context.getString(R.string.profile_loading_message_string));
	}

	@Override
	public void callApi(String... param) {
		// This read sits outside the try, so with no arguments the exception reaches the caller
		// before any request is sent.
		String tmpUuId = param[0];
		
		// fall back to the current user's uuid when none is given
		if(tmpUuId== null || tmpUuId.equals("")){
			tmpUuId = uuid;
		}
		try {
			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().getOneService(
					ApiServices.getAuthenticationString(), tmpUuId, MyApplication.userServiceId,
					new CallBackHelper<Response>() {

						@Override
						public void success(Response arg0, Response arg1) {
							onSuccess(arg0, arg1);
							if (pdHelp != null) {
								pdHelp.onDismiss();
							}
						}

						@Override
						public void on200(Response arg0, Response arg1) {
							super.on200(arg0, arg1);
							try {
								JSONObject obj = ApiServices.getJSON(arg0);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                                String item = obj.getJSONObject("serviceInfo").toString();
                                myServices = JsonUtil.toModel(item, MyServices.class);
                                // If any of the three mappings throws, the later ones and
                                // reviewInfo are skipped, but code 1 is still reported below.
                                info = JsonUtil.toModel(item, ServiceInfo2.class);
                                service = JsonUtil.toModel(item, Service.class);
                                // org.json returns JSONObject.NULL for a JSON null, and its text
                                // is "null", so this test skips mapping when reviewInfo is null.
                                // If the key is absent, get throws and the catch leaves reviewInfo
                                // unchanged.
                                if(!obj.getJSONObject("serviceInfo").get("reviewInfo").toString().equals("null")){
                                String item3 = obj.getJSONObject("serviceInfo").getJSONObject("reviewInfo").toString();
                                reviewInfo = JsonUtil.toModel(item3, ReviewInfo.class);
                                }

							} catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();
							OnApiResult(responseCode, 1,"");
						}

						@Override
						public void failure(RetrofitError arg0) {
							try {
								// onFailure runs inside the try here, so an exception from it also
								// ends in the catch, which reports -1 when a response arrived.
								onFailure(arg0);
								JSONObject obj = ApiServices.getJSON(arg0.getResponse());
                                RapidLogger.e("failure", obj.toString(2));
								responseCode = arg0.getResponse().getStatus();
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));
							} catch (Exception e) {
								e.printStackTrace();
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
							// responseCode is not refreshed here, so the last stored status is
							// sent, which is 0 before any reply.
							OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							ApiServices.kickUser(401,ctx);
						}
					});
		} catch (Exception e) {
		
		}

	}
	
	/**
	 * Status is the HTTP status, or the last stored one, and Code is the outcome: 1 for success,
	 * -1 for failure. Result is the error text: empty on success, and null when the error body is
	 * not JSON.
	 */
	public abstract void OnApiResult(int Status, int Code, String Result);

    public MyServices getServices() {
        return myServices;
    }

}
