/*
 * Edits one part of the current user service, chosen by a numeric key in the first argument, and
 * reports the outcome through the subclass's OnApiResult. callApi copies the key's arguments into
 * locals and builds {"serviceInfo":{...}} containing only that part. It sends this through
 * editMyService with the inherited uuid and MyApplication.userServiceId. Keys 0, 2 and 3 take
 * their values from static fields of MyApplication, which must be set before the call; the other
 * keys take them from args. On a 200 reply, setServiceInfo converts the returned serviceInfo into
 * services, which getServiceInfo reads back, before dialog type 1 is reported.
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

public abstract class EditMyServiceTask2 extends ApiCalling {

    public EditMyServiceTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int resultCode, int dialogType, String message);

    private final String DEBUG_TAG = "[RapidAssign/EditMyPhotosTask2]";
    public int StatusCode;
    public int responseCode;
    /**
     * Written by setServiceInfo; it keeps its previous value (null at first) when the reply has no
     * usable serviceInfo.
     */
    public MyServices services;

    @Override
    public void callApi(String... args) {

        // Argument layout per key: "1" needs args[1] and args[2]; "5", "6", "7" and "8" need
        // args[1]; "4" needs args[1] to args[5]. Missing entries throw
        // ArrayIndexOutOfBoundsException before the try and reach the caller, as does a null key.
        final String key = args[0];

        // The locals for key 4 start as null and the rest as empty strings; only those matching
        // the key are filled from args.
        String userServiceDescription = "", userServiceDescriptionJson = "", website = "", videoURL = "",
        latitude = null, longitude = null, fullAdress = null, location = null, countryId = null,
        greeting = "", ratesInfo = "";

        if (key.equals("1")) {
            userServiceDescription = args[1];
            userServiceDescriptionJson = args[2];
        }

        if (key.equals("5")) {
            website = args[1];
        }

        if (key.equals("6")) {
            videoURL = args[1];
        }

        if (key.equals("7")) {
            greeting = args[1];
        }

        if(key.equals("8")){
            ratesInfo = args[1];
        }


        if (key.equals("4")) {
            latitude = args[1];
            longitude = args[2];
            fullAdress = args[3];
            location = args[4];
            countryId = args[5];
        }



        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject job = new JSONObject();
        try {

            JSONObject serviceInfo = new JSONObject();
            switch (key) {
                case "0":
                    // Sends the name held in MyApplication.my_service_name; nothing from args is
                    // used for this key.
                    serviceInfo.put("userServiceName", MyApplication.my_service_name);
                    break;
                case "1":
                    serviceInfo.put("userServiceDescription", userServiceDescription);
                    serviceInfo.put("userServiceDescriptionJson", userServiceDescriptionJson);
                    break;
                case "2":
                    // Builds the services array from MyApplication.selectedSubCategory; a value
                    // JSONArray cannot accept throws, and the outer catch ends the call without a
                    // request.
                    JSONArray categoryArray = new JSONArray(MyApplication.selectedSubCategory);
                    serviceInfo.put("services", categoryArray);
                    break;
                case "3":
                    // Status and the pause flag are always sent together from MyApplication, so
                    // both must hold current values even when only one of them changed.
                    serviceInfo.put("status", MyApplication.my_service_status);
                    serviceInfo.put("isPaused", MyApplication.my_service_ispaused);
                    break;

                case "4":
                    // Key 4 replaces the location list with a single entry whose status is always
                    // the string "1". For example, latitude "1.5", longitude "2.5", address "addr"
                    // and country "7" give
                    // [{"status":"1","latitude":"1.5","longitude":"2.5","fullAddress":"addr","countryId":"7"}].
                    // A null argument drops that field, because JSONObject.put with a null value
                    // removes the key.
                    JSONArray serviceLocationArray = new JSONArray();
                    JSONObject serviceLocationStub = new JSONObject();
                    serviceLocationStub.put("status", "1");
                    serviceLocationStub.put("latitude", latitude);
                    serviceLocationStub.put("longitude", longitude);
                    serviceLocationStub.put("fullAddress", fullAdress);
                    serviceLocationStub.put("countryId", countryId);
                    serviceLocationArray.put(serviceLocationStub);
                    serviceInfo.put("serviceLocation", serviceLocationArray);
                    break;
                case "5":
                    serviceInfo.put("website", website);
                    break;
                case "6":
                    serviceInfo.put("videoUrl", videoURL);
                    break;

                case "7":
                    serviceInfo.put("greeting", greeting);
                    break;

                case "8":
                    // ratesInfo must be JSON array text; anything else throws here, and the outer
                    // catch ends the call before any request is made.
                    serviceInfo.put("ratesInfo", new JSONArray(ratesInfo));
                    break;
            }



            // Any other key falls through the switch and sends {"serviceInfo":{}}.
            job.put("serviceInfo", serviceInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + job.toString(2));

            TypedByteArray typedByte = new TypedByteArray("application/json",
                    job.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().editMyService(ApiServices.getAuthenticationString(),uuid,MyApplication.userServiceId,typedByte, new CallBackHelper<Response>(){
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
                    JSONObject serviceInfoObject = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + serviceInfoObject.toString(2));
                        // setServiceInfo runs before OnApiResult, so the subclass can call
                        // getServiceInfo while handling success; a failed conversion is printed,
                        // and success is still reported.
                        setServiceInfo(serviceInfoObject);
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
                        // The JSON error body is read before the kind check. A failure with a
                        // response but no readable body is reported from the catch with a null
                        // message; one without a response reports nothing here.
                        jObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jObject.toString(2));
                        // When the body parses but the kind is NETWORK, neither this branch nor
                        // the catch reports anything from here.
                        if(error.getKind()!= RetrofitError.Kind.NETWORK){
                            responseCode = error.getResponse().getStatus();
                            // Marked before calling OnApiResult, so an exception thrown by the
                            // subclass is not followed by a second report from the catch.
                            reported = true;
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObject));
                        }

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
                    // Reports the last stored responseCode together with the no-internet string
                    // resource.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // Hands the 401 to ApiServices.kickUser; no OnApiResult is sent from this
                    // override.
                    ApiServices.kickUser(401, ctx);
                }
            });





        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the whole reply, such as {"serviceInfo":{...}}, and converts only its serviceInfo
     * object into MyServices; a missing key or a failed conversion is printed and leaves services
     * unchanged.
     */
    private void setServiceInfo(JSONObject jsonObject){
        try {
            JSONObject serviceInfoObject = jsonObject.getJSONObject("serviceInfo");
            String serviceInfo = serviceInfoObject.toString();
            services = JsonUtil.toModel(serviceInfo,MyServices.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the model from the latest successful conversion, or null if none has happened.
     */
    public MyServices getServiceInfo(){
        return services;
    }

}
