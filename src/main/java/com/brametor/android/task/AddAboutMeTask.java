/*
 * Sends the user's about-me text to the backend through MyApplication.getApi().addAboutMe and
 * reports the outcome to a subclass through OnApiResult. callApi wraps params[0] in a small JSON
 * body and sends it as UTF-8 bytes with the uuid and authentication string. The CallBackHelper
 * hooks parse the reply into info, keep the HTTP status in responseCode and dismiss the inherited
 * progress helper. Success reports resultCode 1 and failures report -1 with a message; a 401 also
 * calls ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Add the "about me" info of the user
 */

public abstract class AddAboutMeTask extends ApiCalling {

    public int StatusCode;
    /**
     * HTTP status of the last response seen. A failure without a response leaves it at its earlier
     * value, which is 0 on a fresh task, and OnApiResult then receives that value.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AddAboutMeTask]";
    /**
     * Parsed from the aboutMeInfo object of a successful reply. If parsing fails it keeps its
     * earlier value, which is null on a fresh task.
     */
    public AboutMeInfo info;

    public AddAboutMeTask(Context ctx, boolean isShowProgressMessage) {
        super(ctx, isShowProgressMessage, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {

        // Read outside the try, so calling with no arguments throws to the caller instead of being
        // caught below.
        String jsonAbout = params[0];

        RapidLogger.d(DEBUG_TAG,"json start");
        JSONObject mainObj = new JSONObject();
        JSONObject aboutmeObj = new JSONObject();
        try {
            // The text is stored as a JSON string and is not parsed: params[0] of {"a":1} is sent
            // with aboutMeJson holding that text as a quoted string, not as a nested object.
            aboutmeObj.put("aboutMeJson",jsonAbout);
            mainObj.put("aboutMeInfo", aboutmeObj);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + mainObj.toString(2));

            TypedByteArray byteArray = new TypedByteArray("application/json", mainObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addAboutMe(ApiServices.getAuthenticationString(),uuid,byteArray, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    try {
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        String aboutMe = jObj.getJSONObject("aboutMeInfo").toString();
                        // JsonUtil maps the re-serialised aboutMeInfo object onto AboutMeInfo. A
                        // missing key or a mapping error is only printed.
                        info = JsonUtil.toModel(aboutMe, AboutMeInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success is reported with resultCode 1 and an empty error even when the body
                    // could not be parsed, so info may be stale or null at this point.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Fallback for when the error body gives nothing better: the Retrofit message,
                    // or the no-internet string when that message is null.
                    String message = error.getMessage() != null ? error.getMessage() : ctx.getString(R.string.no_internet_title);
                    try {
                        // With no response or a non-JSON body, this throws and the fallback message
                        // is reported below. The dismissal below still runs because it is
                        // outside the try.
                        responseCode = error.getResponse().getStatus();
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        message = ApiServices.ErrorMessage(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A network error was already reported by onNetworkError.
                    if (error.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, message);

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Each branch reports -1 with the unchanged responseCode. A null error, a null
                    // message, or a message containing the fixed backend text all become the
                    // no-internet string. Any other message is passed through as is.
                    if(error != null) {
                        if(error.getMessage() != null) {
                            if (error.getMessage().contains("api.backend.example")) {

                                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                            } else {
                                OnApiResult(responseCode, -1, error.getMessage());
                            }

                        } else {
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                    } else {
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }

                }

                @Override
                public void on401(RetrofitError error) {
                    // Nothing is reported through OnApiResult in this method; it only runs the
                    // helper's own handling and then kickUser with status 401.
                    super.on401(error);

                    //kick user to login screen
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            // An exception while building the body or encoding it ends here before a callback is
            // registered, so OnApiResult is not called and the progress helper is not dismissed by
            // this method.
            e.printStackTrace();
        }

    }

    /**
     * Called with the HTTP status, 1 for success or -1 for failure, and an error text that is
     * empty on success.
     */
    public abstract void OnApiResult(int statusCode, int resultCode, String error);
}
