/*
 * Updates either the service image list or the cover image of the current user service, chosen by
 * a key in the first argument, and reports the result to the subclass through OnApiResult. callApi
 * builds {"serviceInfo":{...}} and sends it through editMyLocation with the inherited uuid and
 * MyApplication.userServiceId. The 200 hook converts the returned serviceInfo into myServices
 * before it reports dialog type 1. getServices exposes that model, which is only filled after a
 * successful reply. Failures report -1, and the progress dialog is dismissed.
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

public abstract class EditMyPhotosTask2 extends ApiCalling {

    public EditMyPhotosTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int resultCode, int dialogType, String message);

    private final String DEBUG_TAG = "[RapidAssign/EditMyPhotosTask2]";
    public int StatusCode;
    public int responseCode;
    /**
     * Set in the 200 hook before OnApiResult is called; it keeps its old value (null at first) if
     * the reply cannot be converted.
     */
    public MyServices myServices;

    @Override
    public void callApi(String... args) {

        // Key "0" expects args[1] to be JSON array text of service images, and key "1" expects
        // args[1] to be the cover image string; any other key leaves both empty and sends
        // {"serviceInfo":{}}.
        final String key = args[0];
        String serviceImage = "", coverImage = "";
        // key.equals throws NullPointerException for a null key, and key "0" or "1" without
        // args[1] throws ArrayIndexOutOfBoundsException; both happen before the try and reach the
        // caller.
        if (key.equals("0")) {
            serviceImage = args[1];
        } else if (key.equals("1")) {
            coverImage = args[1];
        }


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject job = new JSONObject();
        try {

            JSONObject serviceInfo = new JSONObject();
            switch (key) {
                case "0":
                    // For args[1] = ["a.jpg"] the body is
                    // {"serviceInfo":{"serviceImage":["a.jpg"]}}; text that is not an array
                    // throws, and the outer catch ends the call without a request.
                    JSONArray serviceImageArray = new JSONArray(serviceImage);
                    serviceInfo.put("serviceImage", serviceImageArray);
                    break;
                case "1":
                    // The cover image is sent as a plain string, not an array, for example
                    // {"serviceInfo":{"coverImage":"c.jpg"}}.
                    serviceInfo.put("coverImage", coverImage);
                    break;
            }

            job.put("serviceInfo", serviceInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + job.toString(2));

            TypedByteArray typedByte = new TypedByteArray("application/json",
                    job.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);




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
                    try {
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        JSONObject serviceInfoObject = json.getJSONObject("serviceInfo");
                        String serviceInfoString = serviceInfoObject.toString();
                        myServices = JsonUtil.toModel(serviceInfoString, MyServices.class);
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
                    boolean reported = false;
                    try {
                        // With no JSON error body, the catch reports -1 with a null message. With
                        // no response, onNetworkError has already reported.
                        jObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObject.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // Set before OnApiResult, so an exception thrown from the subclass's
                        // OnApiResult does not lead the catch to report a second time.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObject));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (!reported && error.getResponse() != null) {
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
                    // Carries the last stored responseCode, which is 0 if this instance never
                    // stored one.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // The 401 is passed to ApiServices.kickUser and produces no OnApiResult here.
                    ApiServices.kickUser(401, ctx);
                }
            });





        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the model from the last converted 200 reply, or null if none has been converted yet.
     */
    public MyServices getServices(){
        return myServices;
    }


}
