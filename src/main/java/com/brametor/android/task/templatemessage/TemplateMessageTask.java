/*
 * Fetches message templates for either requests or jobs in a language code taken from the app's
 * locale setting, with the device locale as fallback, and passes the outcome to a subclass through
 * OnApiResult. callApi resolves the language, builds one CallBackHelper and sends it with the
 * request chosen by params[0]. On a 200 the body's messageTemplateInfo object is kept both as a
 * parsed MessageTemplateInfo and as JSON text, which the two getters return. Status 200 gives
 * retCode 1, 204 and 404 give 2, failure and network errors give -1, and a 401 calls kickUser.
 */
package com.brametor.android.task.templatemessage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.MessageTemplate.MessageTemplateInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class TemplateMessageTask extends ApiCalling {

    public int responseCode;
    public MessageTemplateInfo messageTemplateInfo;
    public int itemCount;
    public String error;
    public String JSONString;
    public int StatusCode;
    /**
     * Static: the constructor writes it through this, so all instances share the last Context
     * passed, and the callbacks' ctx reads this field.
     */
    public static Context ctx;
    /**
     * Starts as en and is changed only by callApi, so an unmapped locale sends en on a fresh task.
     */
    public String language = "en";
    private final String DEBUG_TAG = "[RapidAssign/TemplateMessageTask]";


    public TemplateMessageTask(Context ctx, boolean canCancel) {
        super(ctx, canCancel, ctx.getString(R.string.profile_loading_message_string));
        // callApi reads getMyLocale from globV, so it must be set here before any call.
        globV = (MyApplication) ctx.getApplicationContext();
        this.ctx = ctx;
    }

    public abstract void OnApiResult(int resultId, int retCode,
                                     String res);

    @Override
    public void callApi(String... params) {
        try {
            // Expected to be request or jobs; any other value builds the callback but sends
            // nothing and reports no result.
            final String requestType = params[0];

            // App locale names map to API codes mostly one to one; zh and zhTw become zh_cn and
            // zh_tw.
            switch (globV.getMyLocale()) {
                case "en":
                    language = "en";
                    break;
                case "de":
                    language = "de";
                    break;
                case "es":
                    language = "es";
                    break;
                case "ja":
                    language = "ja";
                    break;
                case "sk":
                    language = "sk";
                    break;
                case "pt":
                    language = "pt";
                    break;
                case "it":
                    language = "it";
                    break;
                case "cs":
                    language = "cs";
                    break;
                case "fr":
                    language = "fr";
                    break;
                case "ru":
                    // keeps the current language
                    break;
                case "th":
                    language = "th";
                    break;
                case "zh":
                    language = "zh_cn";
                    break;
                case "zhTw":
                    language = "zh_tw";
                    break;
                // An app locale outside the list defers to the device's first system locale, but
                // only zh, fr and pt change language from here.
                default:
                    String getLanguage;
                    String getScript;

                    // Android N added the locale list whose entries expose a script; older
                    // versions read the single configuration locale and ask LocaleUtility for the
                    // script.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        getScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();

                    } else {
                        getLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                        getScript = LocaleUtility.getScript(Locale.getDefault());

                    }

                    // Example: a device language of zh with script Hans sends zh_cn; any other
                    // script sends zh_tw, and a script that makes equals throw lands in the catch,
                    // which also picks zh_tw.
                    if (getLanguage.equals("zh")) {
                        try {
                            if (getScript.equals("Hans")) {
                                language = "zh_cn";
                            } else {
                                language = "zh_tw";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            language = "zh_tw";
                        }
                    } else if (getLanguage.equals("fr")) {
                        language = "fr";
                    } else if (getLanguage.equals("pt")) {
                        language = "pt";
                    }
                    break;
            }

            ApiServices.setDebugTag(DEBUG_TAG);
            // One callback serves both request types, so request and jobs replies are handled
            // identically.
            CallBackHelper<Response> callBackResponse = new CallBackHelper<Response>() {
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
                        JSONObject jsonObject = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                        // The body must hold a messageTemplateInfo object; if it is missing or
                        // fails to map, the fields keep their earlier values but retCode 1 is
                        // still reported.
                        String stringModel = jsonObject.getJSONObject("messageTemplateInfo").toString();
                        messageTemplateInfo = JsonUtil.toModel(stringModel, MessageTemplateInfo.class);
                        // Keeps the JSON text of that inner object, not the whole body, so
                        // getJSONString returns what was mapped.
                        JSONString = stringModel;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response s, Response response2) {
                    super.on204(s, response2);

                    responseCode = s.getStatus();
                    // An empty 204 reply is reported with retCode 2, the same code as a 404, and
                    // an empty message.
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        JSONObject jsonError = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonError.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonError));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // A 404 was already reported by on404.
                        if (error.getResponse() != null && error.getResponse().getStatus() != 404) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);
                    // Not wrapped in a try, so if getJSON or ErrorMessage throws on the 404 body
                    // the exception leaves this hook with nothing reported.
                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(error.getResponse())));
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode keeps its last value, 0 on a fresh task, and the message text
                    // comes from the shared static ctx.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 produces no OnApiResult; only kickUser runs.
                    ApiServices.kickUser(401, ctx);
                }
            };

            // Both calls send the authentication string and the resolved language with the same
            // callback.
            if (requestType.equals("request")) {
                MyApplication.getApi().templateMessageRequest(ApiServices.getAuthenticationString(), language, callBackResponse);
            } else if (requestType.equals("jobs")) {
                MyApplication.getApi().templateMessageJobs(ApiServices.getAuthenticationString(), language, callBackResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a 200 whose messageTemplateInfo maps successfully.
     */
    public MessageTemplateInfo getMessageTemplateInfo() {
        return messageTemplateInfo;
    }


    /**
     * Null until a 200 body supplies a messageTemplateInfo object.
     */
    public String getJSONString() {
        return JSONString;
    }
}
