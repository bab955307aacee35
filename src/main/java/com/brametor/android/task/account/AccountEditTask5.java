/*
 * Saves the three contact ids (contactWechat, contactWhatsapp, contactLine) in one account edit,
 * then mirrors the saved values into static fields on MyApplication. callApi takes a
 * device-language code from the app locale, or from a Chinese system locale when no app locale
 * matches. It builds the accountInfo JSON from three positional arguments and posts it to
 * editUserInfo with the inherited uuid. The anonymous callback reports every handled outcome
 * except a 401 through the abstract OnApiResult. It copies the server's values into the static
 * fields after success, and dismisses pdHelp after success or failure.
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

import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountEditTask5 extends ApiCalling {

    public String mobileNum;
    public MyApplication globV;
    public String error;
    /**
     * responseCode holds the status from on200 or failure; it stays 0 until one of them sets it.
     */
    public int StatusCode, responseCode;
    public int itemCount;
    private final String DEBUG_TAG = "[Brametor/AccountEditTask5]";
    /**
     * language is sent as deviceLanguage and starts as en. Some branches leave it alone, so a
     * reused instance can carry over an earlier call's code.
     */
    public String language = "en";

    /**
     * Passes the processing flag and the localized saving message to ApiCalling, and keeps the
     * application object for the locale lookup.
     */
    public AccountEditTask5(Context context, boolean processing) {
        super(context, processing, context.getString(R.string.saving));
        globV = (MyApplication) context.getApplicationContext();
    }

    public void callApi(String... params) {

        // Most app locale codes pass through unchanged, while zh and zhTw become zh_cn and zh_tw.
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

                // From Android N the first configured locale is used; earlier releases read the
                // single configuration locale and get the script from LocaleUtility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                // Non-Chinese system locales keep the current code. Example: zh-Hans-CN gives
                // script Hans and so zh_cn; zh-Hant-HK gives zh_tw.
                if (lang.equals("zh")) {

                    // A null script throws inside the try and, like any script other than Hans,
                    // ends as zh_tw.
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


        // params[0] is wechatId, params[1] whatsappId and params[2] lineId; they are read before
        // the try, so fewer than three arguments throws out of callApi.
        String wechatId = params[0];
        String whatsappId = params[1];
        String lineId = params[2];


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject send = new JSONObject();
        try {
            // Example: callApi("a", "b", "c") with locale ja sends accountInfo {contactWechat: a,
            // contactWhatsapp: b, contactLine: c, deviceLanguage: ja}.
            JSONObject accountInfo = new JSONObject();

            accountInfo.put("contactWechat", wechatId);
            accountInfo.put("contactWhatsapp", whatsappId);
            accountInfo.put("contactLine", lineId);
            accountInfo.put("deviceLanguage", language);

            send.put("accountInfo", accountInfo);

            // The JSON is posted as UTF-8 bytes with the application/json type.
            TypedByteArray postByte = new TypedByteArray("application/json", send.toString().getBytes("UTF-8"));
            RapidLogger.d(DEBUG_TAG, "Send: \n" + send.toString(2));

            // Retrofit runs the call with this callback, so callApi returns before any reply.
            MyApplication.getApi().editUserInfo(ApiServices.getAuthenticationString(), uuid, postByte, new CallBackHelper<Response>() {

                // Forwards to ApiCalling's onSuccess, then dismisses pdHelp if one is set.
                @Override
                public void success(Response arg0, Response arg1) {

                    onSuccess(arg0, arg1);
                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                // OnApiResult is called with flag 1 before the static fields are updated, so the
                // subclass still sees the previous contact values there.
                @Override
                public void on200(Response arg0, Response arg1) {


                    super.on200(arg0, arg1);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        responseCode = arg0.getStatus();

                        OnApiResult(responseCode, 1, "");

                        // getString throws when a key is missing; the copies run in order, so
                        // earlier fields can be updated while later ones keep their old values.
                        MyApplication.contactWechat = json.getJSONObject("accountInfo").getString("contactWechat");
                        MyApplication.contactWhatsapp = json.getJSONObject("accountInfo").getString("contactWhatsapp");
                        MyApplication.contactLine = json.getJSONObject("accountInfo").getString("contactLine");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // The base onFailure runs first, then the result is reported, and pdHelp is
                // dismissed either way.
                @Override
                public void failure(RetrofitError arg0) {

                    onFailure(arg0);
                    try {
                        // A body that is not JSON reports -1 with a null message from the catch;
                        // with no response, onNetworkError reports instead
                        JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The null check stops getStatus from throwing a second time inside the
                        // catch.
                        if (arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                // Reports flag -1 with the no-internet string and whatever responseCode currently
                // holds.
                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                // After the base handling, passes 401 and the context to ApiServices.kickUser; no
                // result reaches OnApiResult from here.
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
     * Subclass result hook. success is 1 from on200 and -1 otherwise. message is empty on success,
     * or the server error text, null for an unreadable body, or the no-internet string.
     */
    public abstract void OnApiResult(int code, int success, String message);

}
