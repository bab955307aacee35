/*
 * Saves username, email and mobile number together in one account edit, posted with a
 * device-language code to editUserInfo. callApi takes that code from the app locale, or from a
 * Chinese system locale when no app locale matches. It then reads four positional arguments,
 * builds the accountInfo JSON and sends it with the uuid inherited from ApiCalling. The reply
 * comes later through the anonymous callback, which reports to the abstract OnApiResult, then
 * passes a successful response to StoreToDB, and dismisses pdHelp after success or failure.
 */
package com.brametor.android.task.account;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountEditTask4 extends ApiCalling {

    /**
     * language is sent as deviceLanguage and starts as en. callApi overwrites it only in some
     * branches, so a reused instance can keep an earlier call's code.
     */
    public String mobileNum, language = "en";
    public MyApplication globV;
    public String error;
    /**
     * responseCode holds the last status taken by on200 or failure; it is 0 on a fresh instance.
     */
    public int StatusCode, responseCode;
    public int itemCount;
    private final String DEBUG_TAG = "[Brametor/AccountEditTask4]";

    /**
     * Passes the processing flag and the localized saving message to ApiCalling, and keeps the
     * application object for the locale lookup.
     */
    public AccountEditTask4(Context context, boolean processing) {
        super(context, processing, context.getString(R.string.saving));
        globV = (MyApplication) context.getApplicationContext();
    }

    public void callApi(String... params) {

        // Most app locale codes pass through unchanged; zh becomes zh_cn and zhTw becomes zh_tw.
        switch (globV.getMyLocale()) {

            case "cs":

                language = "cs";

                Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");

                break;
            case "de":

                language = "de";

                Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");

                break;
            case "en":

                language = "en";

                Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");

                break;
            case "es": // Spanish

                language = "es";

                Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");

                break;

            case "fr":

                language = "fr";

                Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");

                break;

            case "it": // Italian

                language = "it";

                Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");

                break;

            case "ja":

                language = "ja";

                Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");

                break;

            case "pt":
                language = "pt";

                Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                break;

            case "ru":
                // Logged only; the device language is left unchanged
                Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                break;
            case "sk":
                language = "sk";

                Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                break;

            case "th":
                language = "th";

                Log.e("checkLanguage", ctx.getString(R.string.thailand) + " yeah chooose");
                break;

            case "zh": // China
                language = "zh_cn";

                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                break;

            case "zhTw": // Taiwan
                language = "zh_tw";

                Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                break;

            default:
                // No app locale chosen: pick simplified or traditional Chinese from the system locale
                String lang, script;

                // From Android N the first configured locale is read; older releases use the
                // single configuration locale, with the script from LocaleUtility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                // Only a Chinese system locale changes language. Example: zh-Hans-CN yields zh_cn,
                // while zh-Hant-TW yields zh_tw.
                if (lang.equals("zh")) {

                    // Any script other than Hans gives zh_tw, and a null script throws here and is
                    // caught as zh_tw as well.
                    try {
                        if (script.equals("Hans")) {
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

        // Positional contract: username, email, mobile number, then country id. All four are read
        // before the try, so fewer than four arguments throws out of callApi.
        String Username = params[0];
        String Email = params[1];
        String Mobile = params[2];
        String CountryId = params[3];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject send = new JSONObject();
        try {

            // Keys are filled from swapped positions: callApi("x", "y", "123", "44") sends
            // mobileCountryId 44 and mobileNum 123, plus username x and email y.
            JSONObject accountInfo = new JSONObject();
            accountInfo.put("username", Username);
            accountInfo.put("email", Email);
            accountInfo.put("mobileCountryId", CountryId);
            accountInfo.put("mobileNum", Mobile);
            accountInfo.put("deviceLanguage", language);

            send.put("accountInfo", accountInfo);

            // Sent as raw UTF-8 JSON bytes with the application/json type.
            TypedByteArray postByte = new TypedByteArray("application/json", send.toString().getBytes("UTF-8"));
            RapidLogger.d(DEBUG_TAG, "Send: \n" + send.toString(2));

            // Retrofit runs this call with the callback, so callApi returns at once and outcomes
            // arrive through the overrides below.
            MyApplication.getApi().editUserInfo(ApiServices.getAuthenticationString(), uuid, postByte, new CallBackHelper<Response>() {

                // Passes the response to ApiCalling's onSuccess, then dismisses pdHelp if one
                // exists.
                @Override
                public void success(Response arg0, Response arg1) {

                    onSuccess(arg0, arg1);
                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                // OnApiResult runs with flag 1 before Edit_Profile_response receives the JSON. If
                // parsing or OnApiResult throws, the catch logs it and the store step is skipped.
                @Override
                public void on200(Response arg0, Response arg1) {


                    super.on200(arg0, arg1);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        responseCode = arg0.getStatus();

                        OnApiResult(responseCode, 1, "");

                        StoreToDB.Edit_Profile_response(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Reports status and server error text with flag -1. With no response or an
                // unparseable body, the catch only logs, so no result reaches OnApiResult from
                // here, though pdHelp is still dismissed.
                @Override
                public void failure(RetrofitError arg0) {

                    onFailure(arg0);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                // Reports flag -1 with the no-internet string, using the current responseCode
                // field as the code.
                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                // After the base handling, passes 401 and the context to ApiServices.kickUser
                // without calling OnApiResult.
                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclass result hook: code is the HTTP status or the current field value, success is 1 or
     * -1, and message is empty, server error text or the no-internet string.
     */
    public abstract void OnApiResult(int code, int success, String message);

}
