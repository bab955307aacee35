/*
 * Sends a social-login request built from a profile JSON string and reports the outcome to a
 * subclass through the abstract OnApiResult. callApi first resolves the language tag for the
 * request. It then copies the profile fields, device details, push token, country and coordinates
 * into an accountInfo object and posts it with loginFb. The callback writes responseEmail,
 * responseFbEmail, mobileNumber, responseCode and StatusCode before it calls OnApiResult, so a
 * subclass can read them there. On success it also saves the account id and username under
 * SAVE_UUID_USER in shared preferences and hands the reply to StoreToDB.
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
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountFBLoginTask2 extends ApiCalling {
    SharedPreferences sharedpreferences;
    private Context context;
    private final String DEBUG_TAG = "[RapidAssign/AccountFBLoginTask]";
    private MyApplication globV;

    /**
     * HTTP status of the last reply that was read; it is not reset per call, so a path that reads
     * no response passes on the previous value, which is 0 on a fresh task.
     */
    public int responseCode;
    /**
     * Numeric error code parsed from a failed reply's body; only the failure path sets it.
     */
    public int StatusCode;
    /**
     * Language tag sent both in the body as deviceLanguage and as the separate loginFb argument;
     * it starts as "en", and a branch that assigns nothing keeps the value it held before.
     */
    public String language = "en";
    /**
     * These three are filled from the accountInfo object of a successful reply before OnApiResult
     * runs.
     */
    public String responseEmail;
    public String responseFbEmail;
    public String mobileNumber;

    public String getResponseEmail() {
        return responseEmail;
    }

    public String getResponseFbEmail() {
        return responseFbEmail;
    }

    /**
     * The application context must be a MyApplication, otherwise the cast throws; loading and the
     * profile loading message are passed to ApiCalling.
     */
    public AccountFBLoginTask2(Context ctx, boolean loading) {
        super(ctx, loading, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
        context = ctx;
    }

    /**
     * fbJSON must be the text of a JSON object; if it does not parse, the exception is caught at
     * the end and OnApiResult is never called, so the caller gets no result.
     */
    public void callApi(String fbJSON) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject sendJSON = new JSONObject();
        // getToken can return null before a token exists; putting a null value into an org.json
        // object removes the key, so pushId is then left out of the body.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Maps the app's chosen locale to the server's tag; for example "zhTw" becomes "zh_tw" and
        // "zh" becomes "zh_cn".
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
            default:
                // Fall back to the system locale; only Chinese variants are mapped here
                try {

                    String language_code;
                    String language_script;
                    // API 24 and up read the first entry of the system locale list; older releases
                    // use the single configuration locale and LocaleUtility for the script.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        language_code = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        language_script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        language_code = Resources.getSystem().getConfiguration().locale.getLanguage();
                        language_script = LocaleUtility.getScript(Locale.getDefault());
                    }
                    // Only Chinese gets a tag here: script "Hans" gives "zh_cn" and any other
                    // script gives "zh_tw". On API 24+ a locale without a script yields an empty
                    // string, so plain zh maps to "zh_tw". A non-Chinese system locale leaves
                    // language unchanged.
                    if (language_code.equals("zh")) {
                        try {
                            if (language_script.equals("Hans")) {
                                language = "zh_cn";
                            } else {
                                language = "zh_tw";
                            }
                        } catch (Exception e) {
                            // Reached when the script is null and equals throws; that case is
                            // treated as traditional Chinese.
                            e.printStackTrace();
                            language = "zh_tw";

                        }
                    }
                    break;
                } catch (Exception e) {
                    // Repeats the same lookup; anything thrown in this block is outside every
                    // handler and leaves callApi before the request is built.
                    e.printStackTrace();

                    String language_code;
                    String language_script;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        language_code = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        language_script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        language_code = Resources.getSystem().getConfiguration().locale.getLanguage();
                        language_script = LocaleUtility.getScript(Locale.getDefault());
                    }
                    if (language_code.equals("zh")) {
                        try {
                            if (language_script.equals("Hans")) {
                                language = "zh_cn";
                            } else {
                                language = "zh_tw";
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            language = "zh_tw";
                        }
                    }
                    break;
                }
        }

        try {
            JSONObject accountInfo = new JSONObject();
            JSONObject user = new JSONObject(fbJSON);

            String id = user.optString("id");
            String first_name = user.optString("first_name");
            String last_name = user.optString("last_name");
            String gender = user.optString("gender");
            String link = user.optString("link");
            String locale = user.optString("locale");
            String name = user.optString("name");
            String timezone = user.optString("timezone");
            user.optString("updated_time");
            // A missing verified field reads as false, so fbVerified is sent as 0.
            Boolean verified = user.optBoolean("verified");
            int verifiedFb;
            if (verified) {
                verifiedFb = 1;
            } else {
                verifiedFb = 0;
            }

            String email = user.optString("email");
            try {
                // Without a selected country, take it from the SIM cards
                if (MyApplication.selectedCountryID == null || MyApplication.selectedCountryID.equals("")) {
                    // SIM1 wins over SIM2. When both are empty, getMobileCountryID is called and
                    // whatever MyApplication.selectedCountryID then holds is sent. Any exception
                    // here is caught, so the request still goes out, possibly without
                    // mobileCountryId.
                    String SIM1 = SimCardUtil.getMobileCountryIDSIM1(context);
                    String SIM2 = SimCardUtil.getMobileCountryIDSIM2(context);
                    if (!SIM1.equals("")) {
                        accountInfo.put("mobileCountryId", SIM1);
                    } else if (!SIM2.equals("")) {
                        accountInfo.put("mobileCountryId", SIM2);
                    } else {
                        SimCardUtil.getMobileCountryID(context);
                        accountInfo.put("mobileCountryId", MyApplication.selectedCountryID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // optString returns an empty string for a missing key, so each fb field is present in
            // the body even when the profile lacks it.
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
            accountInfo.put("pushId", token);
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

            // Live coordinates are used only when both are non-zero; for example, latitude 0.0
            // with longitude 12.5 falls back to the stored user coordinates.
            if (LocationService.latitude != 0.0 && LocationService.longitude != 0.0) {
                accountInfo.put("latitude", LocationService.latitude);
                accountInfo.put("longitude", LocationService.longitude);
            } else {
                accountInfo.put("latitude", MyApplication.user_latitude);
                accountInfo.put("longitude", MyApplication.user_longitude);
            }
            sendJSON.put("accountInfo", accountInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + sendJSON.toString(2));
            // The body is the compact JSON encoded as UTF-8; the indented form above is only for
            // the log.
            final TypedByteArray body = new TypedByteArray("application/json", sendJSON.toString().getBytes("UTF-8"));
            // The anonymous CallBackHelper holds every result path; pdHelp is dismissed after
            // success and after failure when it is present.
            MyApplication.getApi().loginFb(body, language, new CallBackHelper<Response>() {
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
                        // Any exception from reading the body, from StoreToDB or from the
                        // subclass's OnApiResult lands in the outer catch, so an unreadable body
                        // means no result is reported.
                        JSONObject json = ApiServices.getJSON(response);
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                            // getString throws on a missing key, and the inner catch then skips
                            // the remaining assignments and the preference write. For example, a
                            // reply without mobileNum keeps both emails but leaves mobileNumber
                            // and the saved id and username as they were. StoreToDB and
                            // OnApiResult still run afterwards.
                            responseEmail = json.getJSONObject("accountInfo").getString("email");
                            responseFbEmail = json.getJSONObject("accountInfo").getString("fbEmail");
                            mobileNumber = json.getJSONObject("accountInfo").getString("mobileNum");

                            //Initializing Shared Preferences
                            sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);

                            //Creating editor to store values to shared preferences
                            SharedPreferences.Editor editor = sharedpreferences.edit();

                            //Adding values to editor
                            editor.putString("UUID_USER", json.getJSONObject("accountInfo").getString("id"));
                            editor.putString("USER_NAME", json.getJSONObject("accountInfo").getString("username"));
                            // apply writes to disk in the background, while the new values are
                            // visible to readers in this process right away.
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        StoreToDB.fb_login_response(json);
                        responseCode = response.getStatus();
                        // st 1 marks success, and the message is empty.
                        OnApiResult(responseCode, 1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // onFailure runs first; the body is then parsed for the status, the numeric
                    // code and the server's message.
                    onFailure(error);
                    try {
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // StatusCode is set before OnApiResult so the handler can read it. A
                        // non-numeric error code, an unreadable body or a missing response throws,
                        // and the failure is then reported without a message.
                        StatusCode = Integer.parseInt(ApiServices.ErrorCode(json));
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A network error was already reported through onNetworkError below.
                        if (error.getKind() != RetrofitError.Kind.NETWORK) OnApiResult(responseCode, -1, null);
                    }
                    // Dismissed on every failure path, after the result has been reported.
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not read from this error, so the status passed is the
                    // previous one, 0 on a fresh task; the message is the no-internet title.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receives the HTTP status (or the earlier value on paths without a response), st 1 for
     * success or -1 for failure, and either an empty string, the server's message, null or the
     * no-internet title.
     */
    public abstract void OnApiResult(int result, int st, String message);
}
