/*
 * Saves the user's preferred currency on the server, sends a device-language code with it, and
 * stores the server's reply locally. callApi first works out language from the app locale held by
 * MyApplication, falling back to the system locale. It then builds the JSON body from params[0]
 * and that language and sends it with putCurrencyDetails. The callback passes the parsed body of a
 * 200 to StoreToDB.Edit_Currency_Response and reports result 1. A 401 goes to
 * ApiServices.kickUser, while failures and network errors report -1; the inherited progress dialog
 * is dismissed after success or failure.
 */
package com.brametor.android.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class CurrencyEditTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/CurrencyEditTask2]";
    public int responseCode, StatusCode;
    public String mobileNum;
    public MyApplication globV;
    /**
     * This is a field, not a local. It starts as "en" and each callApi overwrites it only in the
     * branches that assign it, so the value sent can be left over from an earlier call on the same
     * instance.
     */
    public String language="en";
    public CurrencyEditTask2(Context ctx, boolean showProgress) {
        super(ctx, showProgress, ctx.getString(R.string.profile_loading_message_string));
        // The application context is cast to MyApplication, so this constructor expects that class
        // to be the app's Application.
        globV=(MyApplication)ctx.getApplicationContext();
    }

    public void callApi(String... params) {
        // Most app locale codes pass through unchanged; "zh" becomes "zh_cn" and "zhTw" becomes
        // "zh_tw".
        String mLang =globV.getMyLocale();
        switch (mLang){
            case "en":
                language="en";
                Log.e("checkLanguage", ctx.getString(R.string.english)+" yeah chooose");
                break;
            case "zh":
                language="zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) +" yeah chooose");
                break;
            case "zhTw":
                language="zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional)+" yeah chooose");

                break;
            case "ja":
                language="ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese)+" yeah chooose");
                break;
            case "fr":
                language="fr";
                Log.e("checkLanguage", ctx.getString(R.string.french) +" yeah chooose");
                break;
            case "es":
                language="es";
                Log.e("checkLanguage", ctx.getString(R.string.spanish)+" yeah chooose");
                break;
            case "cs":
                language="cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech)+" yeah chooose");
                break;
            case "it":
                language="it";
                Log.e("checkLanguage", ctx.getString(R.string.italian)+" yeah chooose");
                break;
            case "pt":
                language="pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese) +" yeah chooose");
                break;
            case "sk":
                language="sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak)+" yeah chooose");
                break;
            case "de":
                language="de";
                Log.e("checkLanguage", ctx.getString(R.string.german)+" yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian)+" yeah chooose");
                break;
            case "th":
                language="th";
                Log.e("checkLanguage", ctx.getString(R.string.thailand)+" yeah chooose");
                break;
            // Any locale code not listed above reaches this branch.
            default:
                // No app locale chosen: use the system locale, picking the Chinese variant by script
                String locale;
                String script;
                // From API 24 (N) on, the first entry of the system locale list is used. Older
                // versions read the single configuration locale and take the script from the
                // default locale through LocaleUtility.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                     locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                     script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else{
                     locale = Resources.getSystem().getConfiguration().locale.getLanguage();
                     Locale loc = Locale.getDefault();
                     script =LocaleUtility.getScript(loc);
                }
                // Only a Chinese system language changes language here. Script "Hans" gives
                // "zh_cn" and any other script gives "zh_tw"; a null script throws in equals and
                // is caught as "zh_tw". For any other system language, language keeps its current
                // value, which is "en" on a new task.
                if(locale.equals("zh")){
                    try{
                        if(script.equals("Hans")){
                            language="zh_cn";
                        }
                        else {
                            language="zh_tw";
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        language="zh_tw";
                    }
                }
                break;
        }
        // params[0] is read outside the try. Calling with no arguments therefore throws
        // ArrayIndexOutOfBoundsException to the caller before any request is made.
        String currencyCode = params[0];


        RapidLogger.d(DEBUG_TAG, "json start");


        JSONObject json = new JSONObject();

        try {


            // Example: currency "EUR" with app locale "zhTw" sends
            // {"accountInfo":{"preferredCurrency":"EUR","deviceLanguage":"zh_tw"}}.
            JSONObject accountJson = new JSONObject();
            accountJson.put("preferredCurrency", currencyCode);
            accountJson.put("deviceLanguage",language);
            json.put("accountInfo", accountJson);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as UTF-8 bytes typed application/json. The checked
            // UnsupportedEncodingException that getBytes declares is covered by the surrounding
            // try.
            TypedByteArray someByteArray = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().putCurrencyDetails(ApiServices.getAuthenticationString(), uuid, someByteArray, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    onSuccess(response, rawResponse);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response rawResponse) {
                    super.on200(response, rawResponse);
                    try {

                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                        // If parsing fails, the local store is not updated, but the result is
                        // still reported as 1 with the real status.
                        StoreToDB.Edit_Currency_Response(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser( 401, ctx);
                };

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {

                        // With no response or a non-JSON body, the failure is reported without a
                        // message. The dialog is still dismissed.
                        JSONObject obj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", obj.toString(2));

                        // The status is read only after the body parses. A 502 with an HTML body
                        // therefore reports the responseCode left by an earlier callback, which is
                        // 0 on a fresh task.
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A network error was already reported through onNetworkError below.
                        if (error.getKind() != RetrofitError.Kind.NETWORK) OnApiResult(responseCode, -1, null);
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // Reports the no-internet string with the stored responseCode, which nothing
                    // in this handler updates.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String message);

}
