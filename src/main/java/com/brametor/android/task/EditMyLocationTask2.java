/*
 * Replaces the service locations of the current user service. callApi parses its first argument as
 * a JSON array and sends it as serviceInfo.serviceLocation through editMyLocation, together with
 * the inherited uuid and MyApplication.userServiceId. It then reports the outcome through
 * OnApiResult. On a 200 reply the returned serviceInfo object is converted with JsonUtil into the
 * public serviceInfo field before OnApiResult(code, 1, "") runs, so the subclass can read the
 * field there. Failures report -1 with the server error text, null, or the no-internet string.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class EditMyLocationTask2 extends ApiCalling {

    public EditMyLocationTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int resultCode, int dialogType, String message);

    private final String DEBUG_TAG = "[RapidAssign/EditMyLocationTask2]";
    public int StatusCode;
    public int responseCode;
    /**
     * Filled from the 200 reply; it keeps its previous value (null at first) if the reply lacks a
     * serviceInfo object or the conversion fails.
     */
    public MyServices serviceInfo;

    @Override
    public void callApi(String... args) {

        // Must be JSON array text such as [{"latitude":"1"}], which gives the body
        // {"serviceInfo":{"serviceLocation":[{"latitude":"1"}]}}.
        String serviceLocation = args[0];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject job = new JSONObject();
        try {

            // This local shadows the serviceInfo field, which is why the 200 hook writes the field
            // through EditMyLocationTask2.this.
            JSONObject serviceInfo = new JSONObject();
            // Text that is not a JSON array throws here; the outer catch prints it, and no request
            // or OnApiResult follows.
            JSONArray serviceLocationArray = new JSONArray(serviceLocation);
            serviceInfo.put("serviceLocation", serviceLocationArray);
            job.put("serviceInfo", serviceInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + job.toString(2));

            TypedByteArray typedByte = new TypedByteArray("application/json",
                    job.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);




            // uuid comes from ApiCalling and userServiceId from MyApplication; both must hold the
            // target service's values before callApi, because the request carries whatever they
            // hold.
            MyApplication.getApi().editMyLocation(ApiServices.getAuthenticationString(),uuid,MyApplication.userServiceId,typedByte, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Any failure in reading or converting the body is printed and skipped;
                    // success is still reported with the real status.
                    try {
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        JSONObject serviceInfoObject = json.getJSONObject("serviceInfo");
                        String serviceInfoString = serviceInfoObject.toString();
                        EditMyLocationTask2.this.serviceInfo = JsonUtil.toModel(serviceInfoString, MyServices.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject jObject;
                    try {
                        // With no JSON error body, the catch sends -1 with a null message. With
                        // no response (network error), onNetworkError sends the result.
                        jObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObject.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObject));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports the last stored responseCode with the no-internet string resource.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // Delegates the 401 to ApiServices.kickUser; no OnApiResult comes from this
                    // override.
                    ApiServices.kickUser(401, ctx);
                }
            });





        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
