/*
 * Requests a password reset for the account matching an email and mobile number, reporting the
 * outcome through the abstract OnApiResult. callApi first resolves a server language code from the
 * app's chosen locale, falling back to the system locale. It then sends that code both inside the
 * accountInfo body as deviceLanguage and as a separate argument to passwordReset. Success is
 * handled in on204, server errors in failure, and a lost connection in onNetworkError. A 401
 * triggers ApiServices.kickUser.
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

public abstract class ResetPasswordTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/ResetPasswordTask2]";
    public MyApplication globV;
    /**
     * Being a field, the resolved language carries over between calls on one instance. A locale
     * that matches no case and isn't Chinese keeps the previous call's value, or "en" the first
     * time.
     */
    public String language = "en";

    public ResetPasswordTask2(Context ctx, boolean showDialogbool) {
        super(ctx, showDialogbool, ctx.getString(R.string.profile_loading_message_string));
        globV = ((MyApplication) ctx.getApplicationContext());
    }

    public String mobileNum;
    public int StatusCode;

    public void callApi(String... arg) {

        // Most app locale codes pass through unchanged. The Chinese variants become the server
        // forms zh_cn and zh_tw, so "zhTw" is sent as "zh_tw".
        switch (globV.getMyLocale()) {
            case "en":
                this.language = "en";
                Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");
                break;
            case "cs":
                this.language = "cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");
                break;
            case "fr":
                this.language = "fr";
                Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");
                break;
            case "it":
                this.language = "it";
                Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");
                break;
            case "ja":
                this.language = "ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");
                break;
            case "es":
                this.language = "es";
                Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");
                break;
            // This case only logs, so language keeps its prior value.
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                break;
            case "de":
                this.language = "de";
                Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");
                break;
            case "sk":
                this.language = "sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                break;
            case "pt":
                this.language = "pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                break;
            case "zh":
                this.language = "zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                break;
            case "zhTw":
                this.language = "zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                break;
            // For any other app locale the first system locale decides, and only Chinese changes
            // the result. For example, zh with script "Hans" gives zh_cn, zh with script "Hant"
            // gives zh_tw, and ja leaves language untouched.
            default:
                String lang = "";
                String script = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // use Locale and LocaleList
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    // use Locale
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                if (lang.equals("zh")) {
                    try {
                        if (script.equals("Hans")) {
                            this.language = "zh_cn";
                        } else {
                            this.language = "zh_tw";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null script makes script.equals throw a NullPointerException, so a
                        // Chinese system locale with no known script falls to zh_tw here.
                        this.language = "zh_tw";
                    }
                }
                break;
        }
        // The argument order here is email, mobileCountryId, mobileNum, unlike the login task.
        // These reads are outside the try, so fewer than three arguments throws to the caller.
        String email = arg[0];
        String mobileCountryId = arg[1];
        String mobileNum = arg[2];

        RapidLogger.d(DEBUG_TAG, "json start");

        //Build up JSON Request
        JSONObject json = new JSONObject();

        try {
            JSONObject myAccount = new JSONObject();
            myAccount.put("email", email);
            myAccount.put("mobileCountryId", mobileCountryId);
            myAccount.put("mobileNum", mobileNum);
            myAccount.put("deviceLanguage", language);

            json.put("accountInfo", myAccount);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + json.toString(2));

            TypedByteArray body = new TypedByteArray("application/json", json.
                    toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().passwordReset(body, language, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    try {
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // If the error response is null or its body can't be parsed, the catch only
                    // prints the trace. In that case failure reports nothing, and only the dialog
                    // dismissal below still runs.
                    try {
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The status passed is the responseCode left by an earlier reply on this
                    // instance, or 0 if none.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int isSucess, String errorMessage);

    public int responseCode;
}
