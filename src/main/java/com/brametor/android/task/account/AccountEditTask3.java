/*
 * Sends one account-profile edit to the server through editUserInfo, and the first argument of
 * callApi chooses which field changes. callApi first works out the deviceLanguage code from the
 * app locale, or from a Chinese system locale when no app locale matches. It then builds an
 * accountInfo JSON object and posts it as UTF-8 bytes with the uuid inherited from ApiCalling.
 * Replies reach the anonymous callback, which stores a successful response through StoreToDB and
 * reports results through the abstract OnApiResult that subclasses implement.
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

public abstract class AccountEditTask3 extends ApiCalling {

    public String mobileNum;
    public MyApplication globV;
    public String error;
    /**
     * HTTP status taken by on200 or failure. It stays 0 on a fresh instance, and onNetworkError
     * reports whatever value it holds at that moment.
     */
    public int StatusCode, responseCode;
    public int itemCount;
    private final String DEBUG_TAG = "[RapidAssign/AccountEditTask3]";
    /**
     * Sent as deviceLanguage. callApi overwrites it only in some branches, so a reused instance
     * can keep the code an earlier call chose; it starts as en.
     */
    public String language = "en";

    /**
     * Passes the processing flag and a localized loading message to ApiCalling, and keeps the
     * application object so callApi can read the app locale.
     */
    public AccountEditTask3(Context context, boolean processing) {
        super(context, processing, context.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) context.getApplicationContext();
    }

    public void callApi(String... params) {

        // Maps the app's stored locale to the server's code: most codes pass through unchanged,
        // while zh becomes zh_cn and zhTw becomes zh_tw.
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

                // From Android N the first entry of the configuration's locale list is used; older
                // releases read the single configuration locale and take the script from
                // LocaleUtility with the default locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                // Only a Chinese system locale changes language; any other keeps the current
                // value. Example: zh-Hans-CN gives lang zh and script Hans, so zh_cn; zh-Hant-TW
                // gives Hant, so zh_tw.
                if (lang.equals("zh")) {

                    // Any script other than Hans ends as zh_tw, and a null script throws inside
                    // the try and also ends as zh_tw.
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

        // These reads sit outside the try, so fewer than two arguments throws out of callApi
        // before any request is built.
        String name = params[0];
        String value = params[1];

        Log.d(DEBUG_TAG, "json start");
        JSONObject send = new JSONObject();
        try {
            JSONObject acc = new JSONObject();
            // Each case fills the keys for one kind of edit; an unrecognized name leaves acc
            // empty, so the body is accountInfo with no keys at all, not even deviceLanguage.
            // Example: callApi("Username", "x") with locale de sends accountInfo {username: x,
            // deviceLanguage: de}.
            switch (name) {
                case "Username":
                    acc.put("username", value);
                    acc.put("deviceLanguage", language);
                    break;
                case "Email":
                    acc.put("email", value);
                    acc.put("deviceLanguage", language);
                    break;
                // Phone takes the country id from params[1] and the number from params[2].
                case "Phone":
                    acc.put("mobileCountryId", value);
                    acc.put("mobileNum", params[2]);
                    acc.put("deviceLanguage", language);
                    break;
                case "lang":
                    acc.put("language", value);
                    acc.put("deviceLanguage", language);
                    break;
                // pushId needs nine arguments; a shorter array throws inside the try, the outer
                // catch only logs it, and nothing is sent or reported.
                case "pushId":

                    acc.put("pushId", value);
                    acc.put("vendor", params[2]);
                    acc.put("osVersion", params[3]);
                    acc.put("platform", params[4]);
                    acc.put("model", params[5]);
                    acc.put("screenWidth", params[6]);
                    acc.put("screenHeight", params[7]);
                    acc.put("appVersion", params[8]);
                    acc.put("deviceLanguage", language);
                    break;
                case "appVersion":

                    acc.put("appVersion", value);
                    acc.put("deviceLanguage", language);
                    break;
                case "sound":
                    acc.put("notificationSound", value);
                    acc.put("deviceLanguage", language);
                    break;

            }
            send.put("accountInfo", acc);

            // The body goes out as raw JSON bytes in UTF-8, tagged application/json.
            TypedByteArray postByte = new TypedByteArray("application/json", send.toString().getBytes("UTF-8"));
            RapidLogger.d(DEBUG_TAG, "Send: \n" + send.toString(2));

            // Retrofit runs this call with the callback, so callApi returns here and results
            // arrive only through the overrides below.
            MyApplication.getApi().editUserInfo(ApiServices.getAuthenticationString(), uuid, postByte, new CallBackHelper<Response>() {

                // Hands the response to ApiCalling's onSuccess, then dismisses pdHelp when the
                // base class has one.
                @Override
                public void success(Response arg0, Response arg1) {

                    onSuccess(arg0, arg1);
                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                // Parses the body, records the status and passes the response to
                // Edit_Profile_response before calling OnApiResult with flag 1 and an empty
                // message. A parse or callback exception is caught and logged, so OnApiResult may
                // not be reached.
                @Override
                public void on200(Response arg0, Response arg1) {


                    super.on200(arg0, arg1);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));
                        responseCode = arg0.getStatus();
                        StoreToDB.Edit_Profile_response(json);
                        OnApiResult(responseCode, 1, "");

                        StoreToDB.Edit_Profile_response(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Reports the server's status and error text with flag -1. When there is no
                // response to take a status from, or its body cannot be parsed, the catch reports
                // code 0 and a null message instead. pdHelp is dismissed in both cases.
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
                        OnApiResult(0, -1, null);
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

                // After the base handling, passes 401 and the context to ApiServices.kickUser;
                // OnApiResult is not called on this path.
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
     * Subclass result hook. success is 1 from on200 and -1 from failure paths. code is the HTTP
     * status or 0. message is empty on success; otherwise it is the server text, null, or the
     * no-internet string.
     */
    public abstract void OnApiResult(int code, int success, String message);

}
