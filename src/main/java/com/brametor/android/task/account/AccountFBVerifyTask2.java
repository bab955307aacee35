/*
 * Sends a profile JSON string with the app's uuid and a language tag to the fbVerify endpoint,
 * authenticated with ApiServices' authentication string, and reports the outcome through the
 * abstract OnApiResult. callApi first resolves the language tag, then builds an accountInfo object
 * from the profile fields and posts it. In the callback, a 200 reply is reported with st 1 and
 * then handed to StoreToDB. A 409 is reported with st 3, and other errors and network loss with
 * -1. A 401 goes to ApiServices.kickUser instead.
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

public abstract class AccountFBVerifyTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountFBVerifyTask]";

    /**
     * Status of the last reply that was read; the network-error path passes on the previous value,
     * which is 0 on a fresh task.
     */
    public int responseCode;
    public int StatusCode;
    /**
     * Language tag sent as deviceLanguage; it starts as "en" and keeps its prior value when a
     * branch assigns nothing.
     */
    public String language = "en";
    public String mobileNum;

    public MyApplication globV;

    /**
     * The application context must be a MyApplication, or the cast throws.
     */
    public AccountFBVerifyTask2(Context ctx, boolean loading) {
        super(ctx, loading, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
    }

    /**
     * param must be the text of a JSON object; a parse failure is caught at the end and nothing is
     * reported.
     */
    public void callApi(String param) {
        switch (globV.getMyLocale()) {
            case "en":
                language = "en";
                Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");
                break;

            case "es":
                language = "es";
                Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");
                break;
            case "sk":
                language = "sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                break;
            case "fr":
                language = "fr";
                Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");
                break;
            case "it":
                language = "it";
                Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");
                break;
            case "cs":
                language = "cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");
                break;
            case "de":
                language = "de";
                Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");
                break;
            case "ja":
                language = "ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");
                break;
            case "pt":
                language = "pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                break;
            case "th":
                language = "th";
                Log.e("checkLanguage", ctx.getString(R.string.thailand) + " yeah chooose");
                break;
            case "zh":
                language = "zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                break;
            case "zhTw":
                language = "zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                break;
            // Unlike the login task's default branch, this one has no surrounding try, so an
            // exception from the locale lookup leaves callApi before any request is built.
            default:
                // Fall back to the system locale; only Chinese variants are mapped here
                String language_code;
                String language_script;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    language_code = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    language_script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    language_code = Resources.getSystem().getConfiguration().locale.getLanguage();
                    language_script = LocaleUtility.getScript(Locale.getDefault());
                }
                // Script "Hans" gives "zh_cn" and any other script gives "zh_tw"; a null script
                // throws in equals and also gives "zh_tw". Other system languages leave the tag
                // unchanged.
                if (language_code.equals("zh")) {
                    try {
                        if (language_script.equals("Hans")) {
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
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject sendJSON = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();
            JSONObject user = new JSONObject(param);

            String id = user.optString("id");
            String first_name = user.optString("first_name");
            String last_name = user.optString("last_name");
            String gender = user.optString("gender");
            String link = user.optString("link");
            String locale = user.optString("locale");
            String name = user.optString("name");
            String timezone = user.optString("timezone");
            user.optString("updated_time");
            // A missing verified field reads as false and is sent as 0.
            Boolean verified = user.optBoolean("verified");
            int verifiedFb;
            if (verified) {
                verifiedFb = 1;
            } else {
                verifiedFb = 0;
            }

            String email = user.optString("email");

            // optString turns a missing key into an empty string, so each fb field is always sent.
            accountInfo.put("fbId", id);
            accountInfo.put("fbEmail", email);
            accountInfo.put("fbFirstName", first_name);
            accountInfo.put("fbLastName", last_name);
            accountInfo.put("fbName", name);
            accountInfo.put("fbGender", gender);
            accountInfo.put("fbLink", link);
            accountInfo.put("fbLocale", locale);
            accountInfo.put("fbTimezone", timezone);
            accountInfo.put("fbVerified", verifiedFb);
            accountInfo.put("uuid", MyApplication.uuid);
            accountInfo.put("deviceLanguage", language);
            sendJSON.put("accountInfo", accountInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + sendJSON.toString(2));
            // UTF-8 bytes of the compact JSON form.
            final TypedByteArray body = new TypedByteArray("application/json", sendJSON.toString().getBytes("UTF-8"));

            MyApplication.getApi().fbVerify(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Only a JSONException from logging is caught in on200; a failure in getJSON,
                    // OnApiResult or StoreToDB is not handled here.
                    JSONObject json = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    // OnApiResult runs before StoreToDB is called, so the subclass is notified
                    // before the reply is stored.
                    OnApiResult(responseCode, 1, "");
                    StoreToDB.fb_verify_response(json);
                }

                @Override
                public void on409(RetrofitError error) {
                    // A 409 is the one error reported with st 3 and the server's message. If the
                    // response or body cannot be read, the exception is caught and nothing is
                    // reported, though the dialog is still dismissed.
                    super.on409(error);
                    try {
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, 3, ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // When the error has no response, reading it throws and is caught, so
                        // nothing is reported from here.
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();

                        // 409 is reported through on409
                        if (responseCode != 409) {
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not updated from this error, so the status passed is the
                    // previous value; the message is the no-internet title.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 signs the user out through kickUser; this handler itself does not call
                    // OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * st is 1 for success, 3 for a 409 conflict and -1 for other failures; message is empty on
     * success, otherwise the server's message or the no-internet title.
     */
    public abstract void OnApiResult(int result, int st, String message);
}
