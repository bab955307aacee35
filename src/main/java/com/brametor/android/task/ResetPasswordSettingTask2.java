/*
 * Sends a reset-password request carrying an email, a mobile country id, a mobile number and a
 * device language code. callApi first turns the app's chosen locale into that code, falling back
 * to the system locale when nothing matches. It then builds an accountInfo JSON body and posts it
 * through MyApplication.getApi().resetPassword with the shared authentication string. The Retrofit
 * callback stores the HTTP status in responseCode and reports the outcome through the abstract
 * OnApiResult, which subclasses implement. The inherited pdHelp loading dialog is dismissed after
 * success or failure.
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

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ResetPasswordSettingTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/ResetPasswordSettingTask2]";

    /**
     * responseCode holds the HTTP status of the latest response this instance handled; the
     * network-error path reports it without updating it, so there it carries the previous value,
     * or 0 if none.
     */
    public int responseCode, StatusCode;
    public String mobileNum;
    public MyApplication globV;

    /**
     * Language code sent to the server. It starts as "en" and only callApi overwrites it, so the
     * default case keeps the current value when the system language is not Chinese.
     */
    public String language="en";

    public ResetPasswordSettingTask2(Context context,boolean load) {
        super(context,load,context.getString(R.string.profile_loading_message_string));
        // The cast needs the application object to be a MyApplication; callApi reads the app's
        // chosen locale from globV.
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public void callApi(String... param) {
        // Arguments must come in the order email, mobile country id, mobile number; fewer than
        // three throws here, before any request is built.
        String email = param[0];
        String phoneCode = param[1];
        String phone = param[2];

        // App locale codes map to server codes, mostly unchanged; the two Chinese settings become
        // "zh_cn" (from "zh") and "zh_tw" (from "zhTw").
        switch (globV.getMyLocale()) {
            case "en":
                language="en";
                Log.e("checkLanguage",ctx.getString(R.string.english)+" yeah chooose");
                break;

            case "zh":
                language="zh_cn";
                Log.e("checkLanguage",ctx.getString(R.string.china_simplified)+" yeah chooose");
                break;

            case "zhTw":
                language="zh_tw";
                Log.e("checkLanguage",ctx.getString(R.string.china_traditional)+" yeah chooose");
                break;

            case "fr":
                language="fr";
                Log.e("checkLanguage",ctx.getString(R.string.french)+" yeah chooose");
                break;

            case "ru":
                Log.e("checkLanguage",ctx.getString(R.string.russian)+" yeah chooose");
                break;

            case "de":
                language="de";
                Log.e("checkLanguage",ctx.getString(R.string.german)+" yeah chooose");
                break;

            case "it":
                language="it";
                Log.e("checkLanguage",ctx.getString(R.string.italian)+" yeah chooose");
                break;

            case "pt":
                language="pt";
                Log.e("checkLanguage",ctx.getString(R.string.portuguese)+" yeah chooose");
                break;

            case "es":
                language="es";
                Log.e("checkLanguage",ctx.getString(R.string.spanish)+" yeah chooose");
                break;

            case "sk":
                language="sk";
                Log.e("checkLanguage",ctx.getString(R.string.slovak)+" yeah chooose");
                break;

            case "th":
                language="th";
                Log.e("checkLanguage",ctx.getString(R.string.thailand)+" yeah chooose");
                break;

            case "ja":
                language="ja";
                Log.e("checkLanguage",ctx.getString(R.string.japanese)+" yeah chooose");
                break;

            case "cs":
                language="cs";
                Log.e("checkLanguage",ctx.getString(R.string.czech)+" yeah chooose");
                break;

            // No app locale matched, so the system locale is read, and only a Chinese system
            // language changes the code.
            default:

                String temp="";
                String script_temp="";

                // API 24 added the locale list, whose first entry is the user's top preference.
                // Older releases take the language from the single configuration locale but the
                // script from the default Locale.
                if(Build.VERSION.SDK_INT >= 24){
                    temp=Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script_temp=Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }else{
                    temp=Resources.getSystem().getConfiguration().locale.getLanguage();
                    Locale loc1 = Locale.getDefault();
                    script_temp= LocaleUtility.getScript(loc1);
                }


                // Script "Hans" gives simplified "zh_cn". Any other script, including the empty
                // script of a plain "zh" locale, gives "zh_tw".
                if(temp.equals("zh")){
                    try {
                        if(script_temp.equals("Hans")){
                            language="zh_cn";
                        }else {
                            language="zh_tw";
                        }
                    }catch (Exception e){
                        // A comparison that throws, such as on a null script, also falls back to
                        // "zh_tw".
                        e.printStackTrace();
                        language="zh_tw";
                    }
                }
                break;
        }

        RapidLogger.d(DEBUG_TAG, "json start");
        // Body shape: {"accountInfo": {"email", "mobileCountryId", "mobileNum",
        // "deviceLanguage"}}.
        JSONObject json = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();
            accountInfo.put("email", email);
            accountInfo.put("mobileCountryId", phoneCode);
            accountInfo.put("mobileNum", phone);
            accountInfo.put("deviceLanguage", language);

            json.put("accountInfo", accountInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 JSON bytes typed application/json. If building it
            // throws, the outer catch absorbs the exception, no request is made and OnApiResult is
            // not called.
            TypedByteArray jsonData = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().resetPassword(ApiServices.getAuthenticationString(), jsonData,new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result,response);

                    if(pdHelp!=null)
                        pdHelp.onDismiss();

                }
                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // Error responses report -1 with the message that ApiServices.ErrorMessage
                    // pulls from the error body; if reading the body or the status throws, only
                    // the stack trace is printed.
                    onFailure(arg0);

                    try {
                        JSONObject result = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", result.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(result));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(pdHelp!=null)
                         pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The message shown is the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 goes to ApiServices.kickUser with the inherited context; OnApiResult
                    // is not called from this handler.
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for subclasses: code is the HTTP status, the second argument is 1 on success and -1
     * on failure, and error is "" on success.
     */
    public abstract void OnApiResult(int code,int paymentResult, String error);
}
