/*
 * Loads one task by MyApplication.taskID, keeps it in items and in
 * MyApplication.saveTaskItemsFromJson, and adds the distance between the task's request point and
 * the first location of its service. The parsed serviceInfo is also kept in info, and its id in
 * serviceId. Results reach the subclass through OnApiResult: 1 for a 200, 2 for a 204 or a 404,
 * and -1 for other failures and lost connections. A 401 ends the session through
 * ApiServices.kickUser. callApi ignores its arguments, so taskID must be set first.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveApplicantOffer.ServiceInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetOneJobTask2 extends ApiCalling {
	public static Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;
	private final String DEBUG_TAG = "[RapidAssign/GetOneJobTask2]";
	public TaskItems items;
	public String serviceId;
	public ServiceInfo info;
	public String error;
	public int itemCount;
	public int StatusCode;
	public int responseCode;

	public GetOneJobTask2(Context context, boolean hasProgressDialog) {
		super(context, hasProgressDialog,
				context.getString(R.string.profile_loading_message_string));
        // The field is static and shared across instances, so the most recently constructed task's
        // context replaces any earlier one.
        GetOneJobTask2.context = context;
	}

	@Override
	public void callApi(String... param) {

		try {
			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().getOneJob(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID,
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
							try{

								JSONObject obj = ApiServices.getJSON(arg0);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                                String item = obj.getJSONObject("taskInfo").toString();
                                items = JsonUtil.toModel(item, TaskItems.class);

								// The shared copy is stored before the distance is computed, and
								// it refers to the same object, so setDistance below updates it as
								// well when the remaining steps succeed.
								MyApplication.saveTaskItemsFromJson = items;

                                serviceId = obj.getJSONObject("taskInfo").getJSONObject("serviceInfo").get("id").toString();
								
								String item3 = obj.getJSONObject("taskInfo").getJSONObject("serviceInfo").toString();
							    info = JsonUtil.toModel(item3, ServiceInfo.class);
                                // distance between the service location and the request location
                                double sLat = info.getServiceLocation().get(0).getLatitude();
                                double sLng = info.getServiceLocation().get(0).getLongitude();
                                double rLat = items.getRequestInfo().getLatitude();
                                double rLng = items.getRequestInfo().getLongitude();

                                Location src = new Location("service");
                                Location dest = new Location("request");

                                src.setLatitude(sLat);
                                src.setLongitude(sLng);
                                dest.setLatitude(rLat);
                                dest.setLongitude(rLng);

								// distanceTo gives meters along the earth's surface as a float;
								// two points one degree of latitude apart come out near 111,000.
								double  distance = src.distanceTo(dest);

								items.setDistance(distance);



							}catch (Exception e) {
								e.printStackTrace();
							}
							responseCode = arg0.getStatus();
							// Code 1 is sent even when a parse step above failed, so fields set
							// before the failing step are filled and later ones keep their earlier
							// values.
							OnApiResult(responseCode, 1,"");
						}

						@Override
						public void on204(Response arg0, Response arg1) {
							super.on204(arg0, arg1);
							responseCode = arg0.getStatus();
							// A 204 carries no body, so nothing is parsed and items, info and
							// serviceId keep their earlier values.
							OnApiResult(responseCode, 2,"");
						}

						@Override
						public void failure(RetrofitError arg0) {
							onFailure(arg0);
							boolean reported = false;
							try {
								JSONObject obj = ApiServices.getJSON(arg0
										.getResponse());
                                RapidLogger.e("failure", obj.toString(2));
								responseCode = arg0.getResponse().getStatus();
								// Set before OnApiResult, so an exception from the subclass's
								// handler is not reported a second time in the catch.
								reported = true;
								OnApiResult(responseCode, -1,
										ApiServices.ErrorMessage(obj));
							} catch (Exception e) {
								e.printStackTrace();
								// Without a JSON body the status is reported with a null message; a 404
								// was already reported by on404.
								if (!reported && arg0.getResponse() != null
										&& arg0.getResponse().getStatus() != 404) {
									responseCode = arg0.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null) {
								pdHelp.onDismiss();
							}
						}

						@Override
						public void on404(RetrofitError arg0) {
							super.on404(arg0);
								
								// Unlike failure, this hook has no catch, so an exception from
								// reading a missing or non-JSON body propagates out of it and
								// nothing is reported from here.
								responseCode = arg0.getResponse().getStatus();
								OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(arg0.getResponse())));

						}

						@Override
						public void onNetworkError(RetrofitError arg0) {
							super.onNetworkError(arg0);
							// For a lost connection the status is not refreshed, so the last
							// stored value is sent, which is 0 before any reply.
							OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError arg0) {
							super.on401(arg0);
							ApiServices.kickUser(401,ctx);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public abstract void OnApiResult(int Status, int Code, String Result);


    public TaskItems getItems() {
        return items;
    }

    public ServiceInfo getInfo() {
        return info;
    }

}
