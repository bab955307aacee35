/*
 * Submits Facebook profile data with device, locale and location details to the forced-transfer
 * endpoint, and reports the outcome through OnApiResult. callApi first picks a deviceLanguage code
 * from the app's locale, falling back to the system locale. It then turns the profile JSON in its
 * second argument into an "accountInfo" object and posts it with the first argument and that code.
 * A 200 reply fills responseEmail, responseFbEmail and mobileNumber and is handed to StoreToDB; an
 * error reply sets StatusCode and passes the server message. These fields change only inside the
 * callbacks, so read them once OnApiResult has fired.
 */
package com.brametor.android.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ForceTransfer extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/ForceTransfer]";
    public String mobileNumber;
    public String responseEmail;
    public String responseFbEmail;
    public int responseCode;
    public int StatusCode;
    /**
     * Cast from the context's application object, so that object must be a MyApplication or the
     * constructor throws ClassCastException.
     */
    private MyApplication app;

    public String getResponseEmail() {
        return responseEmail;
    }

    public String getResponseFbEmail() {
        return responseFbEmail;
    }

    /**
     * A field, so it keeps the code from the previous callApi on the same object. It starts as
     * "en".
     */
    public String language = "en";


    public ForceTransfer(Context ctx, boolean showProgressDialog) {
        super(ctx, showProgressDialog,ctx.getString(R.string.profile_loading_message_string));
        app = (MyApplication) ctx.getApplicationContext();


    }

    /**
     * length[0] goes to the endpoint unchanged, and length[1] must be a JSON object string of
     * profile fields. Both are read inside the try, so fewer than two arguments just ends the call
     * with nothing sent.
     */
    public void callApi(String...length) {

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject params = new JSONObject();
        // The push token read here is sent as pushId in the body.
        String regId = FirebaseInstanceId.getInstance().getToken();

        String localeLang = app.getMyLocale();

        // Maps the app's locale code to the code the server gets. "zh" becomes "zh_cn", "zhTw"
        // becomes "zh_tw", and the other listed codes pass through unchanged.
        switch (localeLang){
            case "en":
                language = "en";
                Log.e("checkLanguage",ctx.getString(R.string.english)+" yeah chooose");
                break;
            case "zh":
                language = "zh_cn";
                Log.e("checkLanguage",ctx.getString(R.string.china_simplified)+" yeah chooose");
                break;
            case "zhTw":
                language = "zh_tw";
                Log.e("checkLanguage",ctx.getString(R.string.china_traditional)+" yeah chooose");
                break;
            case "de":
                language = "de";
                Log.e("checkLanguage",ctx.getString(R.string.german)+" yeah chooose");
                break;
            case "fr":
                language = "fr";
                Log.e("checkLanguage",ctx.getString(R.string.french)+" yeah chooose");
                break;
            case "es":
                language = "es";
                Log.e("checkLanguage",ctx.getString(R.string.spanish)+" yeah chooose");
                break;
            case "it":
                language = "it";
                Log.e("checkLanguage",ctx.getString(R.string.italian)+" yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage",ctx.getString(R.string.russian)+" yeah chooose");
                break;
            case "th":
                language = "th";
                Log.e("checkLanguage",ctx.getString(R.string.thailand)+" yeah chooose");
                break;
            case "cs":
                language = "cs";
                Log.e("checkLanguage",ctx.getString(R.string.czech)+" yeah chooose");
                break;
            case "sk":
                language = "sk";
                Log.e("checkLanguage",ctx.getString(R.string.slovak)+" yeah chooose");
                break;
            case "ja":
                language = "ja";
                Log.e("checkLanguage",ctx.getString(R.string.japanese)+" yeah chooose");
                break;
            case "pt":
                language = "pt";
                Log.e("checkLanguage",ctx.getString(R.string.portuguese)+" yeah chooose");
                break;
            default:
                // fall back to the system locale; Chinese is split by script
                String lang;
                String script;
                // On API 24 and up, language and script come from the first configured system
                // locale. Older versions read the script from the default locale through
                // LocaleUtility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                // Only Chinese changes language in this fallback. Any other system language leaves
                // the field as it was, so a new object keeps "en". For example, "zh" with script
                // "Hans" gives "zh_cn", while "Hant" or an empty script gives "zh_tw".
                if(lang.equals("zh")){
                    try {
                        if(script.equals("Hans")){
                            language = "zh_cn";
                        }else{
                            language = "zh_tw";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        language = "zh_tw";
                    }
                }

                break;
        }

        try {

            JSONObject accountInfo = new JSONObject();

            // Each optString below returns "" for a missing key, so absent profile fields are sent
            // as empty strings rather than being omitted.
            JSONObject object = new JSONObject(length[1]);

            String fbId = object.optString("id");
            String fbFirstName = object.optString("first_name");
            String fbLastName = object.optString("last_name");
            String fbGender = object.optString("gender");
            String fbLink = object.optString("link");
            String fbLocale = object.optString("locale");
            String fbName = object.optString("name");
            String fbTimezone = object.optString("timezone");
            object.optString("updated_time");
            // optBoolean gives false when "verified" is missing or not a boolean, so fbVerified is
            // sent as 1 only for a true value and 0 otherwise.
            Boolean myBoolean = object.optBoolean("verified");
            int fbVerified = 0;
            if (myBoolean == true)
                fbVerified = 1;
            String fbEmail = object.optString("email");


            accountInfo.put("mobileCountryId", MyApplication.selectedCountryID);
            accountInfo.put("fbId", fbId);
            accountInfo.put("fbEmail", fbEmail);
            accountInfo.put("fbFirstName", fbFirstName);
            accountInfo.put("fbLastName", fbLastName);
            accountInfo.put("fbName", fbName);
            accountInfo.put("fbGender", fbGender);
            accountInfo.put("fbLink", fbLink);
            accountInfo.put("fbLocale", fbLocale);
            accountInfo.put("fbTimezone", fbTimezone);
            accountInfo.put("fbVerified", fbVerified);
            accountInfo.put("pushId", regId);
            accountInfo.put("vendor", MyApplication.myVendor);
            accountInfo.put("osVersion", MyApplication.myAppVersion);
            accountInfo.put("platform", MyApplication.myPlatform);
            accountInfo.put("model", MyApplication.myModel);
            accountInfo.put("osVersion", MyApplication.myOsVersion);
            accountInfo.put("screenWidth", String.valueOf(MyApplication.width));
            accountInfo.put("screenHeight", String.valueOf(MyApplication.height));
            accountInfo.put("language", MyApplication.myLanguage);
            accountInfo.put("appVersion", MyApplication.myAppVersion);
            accountInfo.put("referrer", MyApplication.SU_referrer);
            accountInfo.put("deviceId", MyApplication.MyDeviceID);
            accountInfo.put("deviceLanguage", language);
            // The live coordinates are used only when both are non-zero. For example, latitude 0.0
            // with longitude 12.5 sends MyApplication.user_latitude and user_longitude instead.
            if (LocationService.latitude != 0.0 && LocationService.longitude != 0.0) {
                accountInfo.put("latitude", LocationService.latitude);
                accountInfo.put("longitude", LocationService.longitude);
            } else {
                accountInfo.put("latitude", MyApplication.user_latitude);
                accountInfo.put("longitude", MyApplication.user_longitude);
            }

            params.put("accountInfo", accountInfo);


            RapidLogger.d(DEBUG_TAG, "Send: \n" + params.toString(2));

            TypedByteArray typePhotoParams = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
            // The mapped language code goes to the endpoint as its own argument, separate from
            // MyApplication.myLanguage in the body.
            MyApplication.getApi().addFBForcetransfer(typePhotoParams, length[0],language, new CallBackHelper<Response>() {


                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    JSONObject obj = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        // Each getString throws JSONException on a missing key, which stops the
                        // remaining reads. If "fbEmail" is absent, responseEmail is set but
                        // responseFbEmail and mobileNumber keep their earlier values, and success
                        // is still reported.
                        responseEmail = obj.getJSONObject("accountInfo").getString("email");
                        responseFbEmail = obj.getJSONObject("accountInfo").getString("fbEmail");
                        mobileNumber = obj.getJSONObject("accountInfo").getString("mobileNum");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole reply is passed to StoreToDB whether or not the three fields above
                    // were read.
                    StoreToDB.fb_login_response(obj);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    try {
                        JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", object.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        // StatusCode holds the server's error code as an int. A non-numeric code
                        // throws here, and the catch below reports the failure.
                        StatusCode=Integer.parseInt(ApiServices.ErrorCode(object));
                        // Reached only when the error body, status and numeric error code have all
                        // been read.
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback sends an empty message. When there is no response at all,
                        // this block sends nothing.
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, "");
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // responseCode is not refreshed on a network error, so it holds the last
                    // stored status, or 0 on a new object.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the subclass. result is 1 for success and -1 for failure, and error is the
     * server message, a fixed string or an empty string.
     */
    public abstract void OnApiResult(int code, int result, String error);


}
