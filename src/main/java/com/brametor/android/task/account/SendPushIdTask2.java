/*
 * Registers the device's push ID with the server, together with device details, SIM country and a
 * resolved language code, and reports the outcome through the abstract OnApiResult. The
 * constructor gathers application data, the device ID and the SIM country before any call. callApi
 * resolves the language the same way as the reset-password task and builds an accountInfo JSON
 * body. It posts that body through sendPushId. The callback routes a 200 reply, a server error, a
 * network error and a 401 to separate handlers, each ending in OnApiResult except the 401 path,
 * which calls ApiServices.kickUser.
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
import com.brametor.android.utilities.SimCardUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class SendPushIdTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/SendPushIdTask2]";
    public MyApplication globV;
    public String language = "en";

    public SendPushIdTask2(Context ctx, boolean showDialogbool) {
        super(ctx, showDialogbool, ctx.getString(R.string.profile_loading_message_string));
        // The three lookups run in order inside one try, so an exception in an earlier one skips
        // the rest and leaves simCountryId null. globV is assigned after the try, so it is set
        // even then.
        try {
            MyApplication.getApplicationData(ctx);
            MyApplication.getDeviceID(ctx);
            this.simCountryId = SimCardUtil.getMobileCountryID(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        globV = ((MyApplication) ctx.getApplicationContext());
    }

    public String mobileNum;
    /**
     * This value is read in callApi as countryId. When it is null, org.json's put drops the key
     * from the body.
     */
    public String simCountryId;

    public int StatusCode;

    public void callApi(String... arg) {

        // The app locale is mapped to the server's code: "zh" becomes zh_cn, "zhTw" becomes zh_tw,
        // and the other listed codes pass through unchanged. The "ru" case only logs, leaving
        // language at its prior value.
        switch (globV.getMyLocale()) {
            case "en":
                this.language = "en";
                Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");
                break;
            case "cs":
                this.language = "cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");
                break;
            case "de":
                this.language = "de";
                Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");
                break;
            case "es":
                this.language = "es";
                Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");
                break;
            case "fr":
                this.language = "fr";
                Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                break;
            case "th":
                this.language = "th";
                Log.e("checkLanguage", ctx.getString(R.string.thailand) + " yeah chooose");
                break;
            case "it":
                this.language = "it";
                Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");
                break;
            case "sk":
                this.language = "sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                break;
            case "pt":
                this.language = "pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                break;
            case "ja":
                this.language = "ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");
                break;
            case "zh":
                this.language = "zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                break;
            case "zhTw":
                this.language = "zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                break;
            // Any other app locale defers to the first system locale and changes language only for
            // Chinese. Script "Hans" gives zh_cn, and any other script gives zh_tw, including a
            // null script through the caught NullPointerException. Every other language keeps the
            // previous value, initially "en".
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
                        this.language = "zh_tw";
                    }
                }
                break;
        }
        // Only the first argument is read. It sits outside the try, so calling with no arguments
        // throws ArrayIndexOutOfBoundsException before any request.
        String pushId = arg[0];

        RapidLogger.d(DEBUG_TAG, "json start");

        //Build up JSON Request
        JSONObject json = new JSONObject();

        try {
            JSONObject myAccount = new JSONObject();
            myAccount.put("pushId", pushId);

            myAccount.put("vendor", MyApplication.myVendor);
            myAccount.put("osVersion", MyApplication.myOsVersion);
            myAccount.put("platform", MyApplication.myPlatform);
            myAccount.put("model", MyApplication.myModel);
            myAccount.put("screenWidth", String.valueOf(MyApplication.width));
            myAccount.put("screenHeight", String.valueOf(MyApplication.height));
            myAccount.put("language", MyApplication.myLanguage);
            myAccount.put("appVersion", MyApplication.myAppVersion);
            myAccount.put("deviceId", MyApplication.MyDeviceID);
            // countryId comes from the SIM lookup made once in the constructor, not at call time.
            myAccount.put("countryId", this.simCountryId);
            myAccount.put("deviceLanguage", this.language);

            json.put("accountInfo", myAccount);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + json.toString(2));

            TypedByteArray body = new TypedByteArray("application/json", json.
                    toString().getBytes("UTF-8"));

            // The debug tag is set in ApiServices before the request, as in the reset task.
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().sendPushId(body, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    JSONObject json = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unlike failure, this handler does not dismiss the dialog; that happens in
                    // success.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // A null error response or an unparseable body makes this throw before
                    // OnApiResult. The catch then only prints the trace, so a failure of that kind
                    // reports nothing to the subclass.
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
                    // The status passed is the current responseCode field, 0 until some reply on
                    // this instance has set it.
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

    /**
     * isSucess is 1 on a 200 reply and -1 on a server or network error. errorMessage is "" on
     * success, the server's error message, or the no-internet string.
     */
    public abstract void OnApiResult(int responseCode, int isSucess, String errorMessage);

    public int responseCode;
}
