/*
 * Creates a service for the user through MyApplication.getApi().addMyService and reports the
 * outcome to a subclass through OnApiResult. callApi parses params[0] as a JSON object, nests it
 * under serviceInfo, and sends it as UTF-8 JSON with the uuid and authentication string. In on201,
 * the callback stores the new id in MyApplication.userServiceId and maps serviceInfo onto
 * services. The hooks record the status where one exists and dismiss the inherited progress helper
 * on success and failure; a 401 also calls ApiServices.kickUser.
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

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Add a service of the user
 */

public abstract class AddMyServiceTask3 extends ApiCalling {

    public int StatusCode;
    /**
     * Last HTTP status seen. A failure without a response leaves it unchanged, which is 0 on a
     * fresh task.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AddMyServiceTask3]";
    /**
     * Mapped from the serviceInfo of the reply in on201 and returned by getServices. It stays
     * unchanged when parsing fails.
     */
    public MyServices services;

    public AddMyServiceTask3(Context ctx, boolean isShowProgressMessage) {
        super(ctx, isShowProgressMessage, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {
        JSONObject mainObj;
        // Read outside the try, so calling with no arguments throws to the caller.
        String sending = params[0];

        RapidLogger.d(DEBUG_TAG,"json start");
        mainObj = new JSONObject();
        try {
            // Malformed JSON text throws here, the exception is printed below, and no request is
            // sent. Valid text such as {"name":"x"} is sent with serviceInfo.name set to x.
            final JSONObject sendingserviceObj = new JSONObject(sending);
            mainObj.put("serviceInfo",sendingserviceObj);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + mainObj.toString(2));

            TypedByteArray byteArray = new TypedByteArray("application/json", mainObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addMyService(ApiServices.getAuthenticationString(),uuid,byteArray, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);

                    try {
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        // The id is stored before the model is built, so a failure mapping
                        // MyServices still leaves userServiceId updated. A missing serviceInfo or
                        // id changes neither value.
                        MyApplication.userServiceId = jObj.getJSONObject("serviceInfo").getString("id");
                        String objserv = jObj.getJSONObject("serviceInfo").toString();
                        services = JsonUtil.toModel(objserv, MyServices.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // Success is reported with 1 even if the body could not be parsed.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    String errorMessage = "";
                    try {
                        // With no response or a non-JSON body, this throws and the error message
                        // stays empty. The result and the dismissal still run because they are
                        // outside the try.
                        responseCode = error.getResponse().getStatus();
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        errorMessage = ApiServices.ErrorMessage(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A network error was already reported by onNetworkError.
                    if (error.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, errorMessage);

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports -1 with the no-internet string and the unchanged responseCode.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);

                    //kick user to login screen
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the HTTP status, 1 or -1, and an error text that is empty on success and also empty
     * when no server message could be read.
     */
    public abstract void OnApiResult(int statusCode, int resultCode, String error);

    public MyServices getServices() {
        // Null until a reply has been mapped in on201.
        return services;
    }
}
