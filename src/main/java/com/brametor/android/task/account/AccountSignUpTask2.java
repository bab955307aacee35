/*
 * Registers a new account: callApi picks a language code from the app locale, or from a Chinese
 * system locale, then builds an accountInfo JSON body from static MyApplication fields, the
 * Firebase push token and a location, and posts it with signUpEmail. The callback reports back
 * through the abstract OnApiResult, which a subclass implements. On a 201 it records mobileNum,
 * stores the response through StoreToDB and saves the new account id and username in the
 * SAVE_UUID_USER preferences. The language, responseCode and StatusCode fields are shared between
 * callApi and the callback, so a subclass can read them after OnApiResult.
 */
package com.brametor.android.task.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.ApiCalling;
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
import retrofit.mime.TypedInput;

public abstract class AccountSignUpTask2  extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/AccountSignUpTask2]";
    /**
     * Set only from accountInfo.mobileNum in a 201 response; stays null until then.
     */
    public String mobileNum;
    public String error;
    /**
     * Holds the HTTP status of the last response handled; it is 0 until one arrives, and some
     * error paths pass its current value on unchanged.
     */
    public int responseCode;
    /**
     * Holds the server's own error code, parsed as an int from the error body in failure.
     */
    public int StatusCode;
    private Context context;
    SharedPreferences sharedpreferences;
    /**
     * Application object, used here to read the chosen app locale.
     */
    public MyApplication globV;
    /**
     * Starts as "en"; the switch overwrites it only for the cases that assign it, and it is sent
     * both in the body and as a separate signUpEmail argument.
     */
    public String language = "en";

    /**
     * The cast throws ClassCastException unless the application class is MyApplication; the
     * loading message is handed to ApiCalling for its progress dialog.
     */
    public AccountSignUpTask2(Context context, boolean showProgress)
    {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) context.getApplicationContext();
        this.context = context;
    }

    public void callApi()
    {
        RapidLogger.d(DEBUG_TAG,"json start");
        RapidLogger.d(DEBUG_TAG, "json start");

        // FirebaseInstanceId.getToken returns null while no token has been generated yet, and
        // org.json's put with a null value removes the key, so pushId is then left out of the
        // body.
        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject jstart = new JSONObject();
        // The label lets each case leave the whole block with break code; the default case's plain
        // break ends the switch, which is also where the block ends.
        code:
        {
            // Each matched locale key maps to the code sent to the server, mostly the same two
            // letters; the two Chinese keys map to zh_cn and zh_tw.
            switch (globV.getMyLocale()) {
                case "en":
                    language = "en";
                    Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");
                    break code;
                case "de":
                    language = "de";
                    Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");
                    break code;
                case "es":
                    language = "es";
                    Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");
                    break code;
                case "ja":
                    language = "ja";
                    Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");
                    break code;
                case "sk":
                    language = "sk";
                    Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                    break code;
                case "pt":
                    language = "pt";
                    Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                    break code;
                case "it":
                    language = "it";
                    Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");
                    break code;
                case "cs":
                    language = "cs";
                    Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");
                    break code;
                case "fr":
                    language = "fr";
                    Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");
                    break code;
                case "ru":
                    Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                    break code;
                case "th":
                    language = "th";
                    Log.e("checkLanguage", ctx.getString(R.string.thailand) + " yeah chooose");
                    break code;
                case "zh":
                    language = "zh_cn";
                    Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                    break code;
                case "zhTw":
                    language = "zh_tw";
                    Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                    break code;
                default:
                    // No app locale chosen: only a Chinese system locale changes the language
                    String currentLocaleString;
                    String currentLocaleScript;
                    // Android 7.0 (API 24) and later expose a locale list whose first entry is the
                    // primary one; older versions have a single locale, and its script comes from
                    // LocaleUtility.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        currentLocaleString = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        currentLocaleScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        currentLocaleString = Resources.getSystem().getConfiguration().locale.getLanguage();
                        currentLocaleScript = LocaleUtility.getScript(Locale.getDefault());
                    }
                    if (currentLocaleString.equals("zh"))
                    {
                        try {
                            // Only the script Hans selects zh_cn; any other script, including an
                            // empty one, gives zh_tw, so zh-Hant-TW and a plain zh both end up as
                            // zh_tw.
                            if (currentLocaleScript.equals("Hans")) {
                                language = "zh_cn";
                            } else {
                                language = "zh_tw";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            language = "zh_tw";
                        }
                    }
                    break;
            }
        }
        try
        {
            JSONObject accountInfo = new JSONObject();
            // Every value comes from static fields, so they must be filled in before callApi runs;
            // a field that is still null drops its key from the JSON.
            accountInfo.put("username", MyApplication.SU_username);
            accountInfo.put("email", MyApplication.SU_email);
            accountInfo.put("password", MyApplication.SU_password);
            accountInfo.put("mobileCountryId", MyApplication.selectedCountryID);
            accountInfo.put("mobileNum", MyApplication.SU_phone);
            accountInfo.put("pushId", token);
            accountInfo.put("vendor", MyApplication.myVendor);
            accountInfo.put("osVersion", MyApplication.myOsVersion);
            accountInfo.put("platform", MyApplication.myPlatform);
            accountInfo.put("model", MyApplication.myModel);
            // Screen dimensions are sent as strings, not numbers.
            accountInfo.put("screenWidth", String.valueOf(MyApplication.width));
            accountInfo.put("screenHeight", String.valueOf(MyApplication.height));
            // The language key carries MyApplication.myLanguage, while deviceLanguage below
            // carries the code chosen by the switch.
            accountInfo.put("language", MyApplication.myLanguage);
            accountInfo.put("appVersion", MyApplication.myAppVersion);
            accountInfo.put("referrer", MyApplication.SU_referrer);
            accountInfo.put("deviceId", MyApplication.MyDeviceID);
            accountInfo.put("deviceLanguage", language);

            // Live coordinates are used only when both are nonzero; with latitude 48.1 and
            // longitude 0.0 the stored user coordinates are sent instead.
            if((LocationService.latitude != 0.0) && (LocationService.longitude != 0.0))
            {
                accountInfo.put("latitude", LocationService.latitude);
                accountInfo.put("longitude", LocationService.longitude);
            }
            else
            {
                accountInfo.put("latitude", MyApplication.user_latitude);
                accountInfo.put("longitude", MyApplication.user_longitude);
            }

            jstart.put("accountInfo", accountInfo);

            // password is masked in the logged copy
            JSONObject logged = new JSONObject(jstart.toString());
            // Re-parsing the text makes logged a separate tree, so masking the password here
            // leaves the real one in jstart.
            logged.getJSONObject("accountInfo").put("password", "***");
            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + logged.toString(2));
            // getBytes can throw UnsupportedEncodingException, which the outer catch turns into a
            // failure callback.
            TypedInput saveSignUpParams = new TypedByteArray("application/json", jstart.toString().getBytes("UTF-8"));

            MyApplication.getApi().signUpEmail(
                    saveSignUpParams, language, new CallBackHelper<Response>() {
                        // Passes the response on to ApiCalling.onSuccess, then closes the progress
                        // dialog if one was shown.
                        @Override
                        public void success(Response result, Response response) {
                            onSuccess(result, response);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }
                        @Override
                        public void on201(Response result, Response response) {
                            super.on201(result, response);
                            JSONObject json = ApiServices.getJSON(result);
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));
                                responseCode = result.getStatus();
                                mobileNum = json.getJSONObject("accountInfo").getString("mobileNum");
                                // The subclass is notified before the response goes to StoreToDB
                                // and before the id and username are written to preferences.
                                OnApiResult(responseCode, 1, "");
                                StoreToDB.SignUp_response(json);
                                // Later readers find the new account id under UUID_USER and the
                                // username under USER_NAME in the private SAVE_UUID_USER file.
                                sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("UUID_USER", json.getJSONObject("accountInfo").getString("id"));
                                editor.putString("USER_NAME", json.getJSONObject("accountInfo").getString("username"));
                                editor.apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                OnApiResult(responseCode, -1, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            try {
                                JSONObject json = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", json.toString(2));
                                responseCode = error.getResponse().getStatus();
                                StatusCode = Integer.parseInt(ApiServices.ErrorCode(json));
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                OnApiResult(0, -1, null);
                            }
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401, ctx);
                        }
                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                        @Override
                        public void onHttpError(RetrofitError error) {
                            super.onHttpError(error);
                            OnApiResult(responseCode, -1, null);
                        }
                    });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            OnApiResult(responseCode, -1, null);
        }
    }

    /**
     * type is 1 for success, with an empty string, and -1 for failure, with a server message, the
     * no-internet title or null; resCode is an HTTP status or 0.
     */
    public abstract void OnApiResult(int resCode, int type, String result);
}
