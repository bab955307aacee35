/*
 * Sends the current user's Google account details to the server for verification and reports the
 * outcome through the abstract OnApiResult. callApi picks a server language code with the same
 * locale switch as the login task. It builds an accountInfo body from the Google profile
 * arguments, MyApplication.uuid and that code, and posts it with verifyGPlus together with the
 * authentication string from ApiServices. A 200 is reported as 1, a 409 as 3 with the server's
 * message, and other errors and network loss as -1. Nothing from the reply is kept on this object;
 * the JSON is only logged and handed to StoreToDB.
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountGPlusVerifyTask2 extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/AccountGPlusVerifyTask2]";
    public String error,mobileNum;
    public int StatusCode;
    public int responseCode;
    /**
     * Sent only inside the body as deviceLanguage; starts as en and only the switch in callApi
     * changes it.
     */
    public String language = "en";
    public MyApplication globV;

    /**
     * No context field is kept; strings come from the inherited ctx. The application context must
     * be a MyApplication or the cast throws ClassCastException.
     */
    public AccountGPlusVerifyTask2(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) context.getApplicationContext();
    }

    public void callApi(String gName, String gLink, String gId, String gEmail, String gImage){
        // Maps the app locale to the server's code, e.g. zh becomes zh_cn; ru assigns nothing and
        // keeps the current value, en on a new instance.
        switch (globV.getMyLocale()) {
            case "en":
                language = "en";
                Log.e("checkLanguage", ctx.getString(R.string.english)+" yeah chooose");
                break;
            case "zh":
                language = "zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified)+" yeah chooose");
                break;
            case "zhTw":
                language = "zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional)+" yeah chooose");
                break;
            case "fr":
                language = "fr";
                Log.e("checkLanguage", ctx.getString(R.string.french)+" yeah chooose");
                break;
            case "de":
                language = "de";
                Log.e("checkLanguage", ctx.getString(R.string.german)+" yeah chooose");
                break;
            case "it":
                language = "it";
                Log.e("checkLanguage", ctx.getString(R.string.italian)+" yeah chooose");
                break;
            case "ja":
                language = "ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese)+" yeah chooose");
                break;
            case "th":
                language = "th";
                Log.e("checkLanguage", ctx.getString(R.string.thailand)+" yeah chooose");
                break;
            case "sk":
                language = "sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak)+" yeah chooose");
                break;
            case "cs":
                language = "cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech)+" yeah chooose");
                break;
            case "pt":
                language = "pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese)+" yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian)+" yeah chooose");
                break;
            // Other app locales read the system locale, and only Chinese changes language: script
            // Hans gives zh_cn, any other script zh_tw, and other system languages leave it
            // unchanged.
            default:
                String lang;
                String script;
                if (Build.VERSION.SDK_INT >= 24) {
                    // for API level 24 or later
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    // for older api levels
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                if (lang.equals("zh")){
                    try {
                       if (script.equals("Hans")){
                           language = "zh_cn";
                       } else {
                           language = "zh_tw";
                       }
                    } catch (Exception e){
                        e.printStackTrace();
                        language = "zh_tw";
                    }

                }
                break;
        }

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject json_obj = new JSONObject();
        try{
            JSONObject personObject = new JSONObject();

            // Unlike the login body, no device, country or location fields are sent; the user is
            // identified by MyApplication.uuid and the authentication string.
            personObject.put("gpId", gId);
            personObject.put("gpEmail", gEmail);
            personObject.put("gpAvatar", gImage);
            personObject.put("gpName", gName);
            personObject.put("gpLink", gLink);
            personObject.put("uuid", MyApplication.uuid);
            personObject.put("deviceLanguage", language);

            json_obj.put("accountInfo", personObject);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json_obj.toString(2));

            // The body goes out as raw UTF-8 JSON bytes with an application/json type.
            TypedByteArray tba = new TypedByteArray("application/json", json_obj.toString().getBytes("UTF-8"));

            // language is not passed as a separate argument here, only inside the body.
            MyApplication.getApi().verifyGPlus(ApiServices.getAuthenticationString(), tba, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp!=null){
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    try{
                        JSONObject json = ApiServices.getJSON(response);

                        try {
                            // A null json makes toString throw a NullPointerException, which this
                            // JSONException catch does not take, so the outer catch skips both
                            // OnApiResult and the store.
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        responseCode = response.getStatus();


                        // OnApiResult runs before StoreToDB receives the reply JSON.
                        OnApiResult(responseCode, 1, "");
                        StoreToDB.gplus_verify_response(json);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                @Override
                public void on409(RetrofitError error) {
                    super.on409(error);
                    JSONObject json = null;
                    try {
                        // If the 409 body is missing or not JSON, the exception skips OnApiResult
                        // here; failure() then reports -1 with a null message instead. The dialog
                        // is still dismissed.
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        // The status is set only after the body has been read and logged, so a
                        // parse error leaves responseCode at its old value.
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, 3, ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pdHelp!=null){
                        pdHelp.onDismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject json = null;
                    try {
                        // A non-JSON body throws here and the catch reports -1 with a null message
                        // (also for a 409, as on409 could not read the same body). A missing
                        // response is reported by onNetworkError. The dismissal below still runs.
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // 409 is reported through on409
                        if (responseCode != 409) {
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The status is read again here because the try may have thrown before
                        // assigning it.
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp!=null){
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // No status exists for a network error, so this passes whatever responseCode
                    // last held, 0 on a new instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 signs the user out through kickUser after the base handling.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e){
            // A JSON or encoding error while building the body ends callApi without sending a
            // request and without any OnApiResult call.
            e.printStackTrace();
        }
    }

    /**
     * result is 1 on success, 3 on a 409 and -1 for other errors; code is the HTTP status or the
     * last stored one.
     */
    public abstract void OnApiResult(int code, int result, String errMsg);

}
