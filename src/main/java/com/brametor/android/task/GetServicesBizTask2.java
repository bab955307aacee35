/*
 * Looks up business services near a latitude and longitude, sending a language derived from the
 * app locale, and keeps the services object of the reply as raw JSON text. callApi first maps the
 * locale to two values: an API language code sent with the request, and a listing language id
 * saved on the application object. It then builds the query map and enqueues the call. Results
 * reach the caller through the abstract OnApiResult: 1 after a 200 reply, 2 for a 204 reply, and
 * -1 for failures.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetServicesBizTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetServicesBizTask2]";
    public ReviewInfo info;
    public com.brametor.android.model.GetFindServices.Services myServices;
    private OnTaskCompleted listener;
    private Context context;
    public int responseCode;
    private ProgressDialog pd;
    public int StatusCode, totalPage;
    /**
     * These defaults apply when the locale matches no case and the system language is not zh, th
     * or pt. A task that is reused keeps the values from its previous call instead.
     */
    public String language = "en",postLang= "1";
    /**
     * Null until a 200 reply has been parsed; a 204 reply or a failure leaves it unchanged.
     */
    public String serviceJson;

    public GetServicesBizTask2(Context context, boolean show) {
        super(context, show, context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {
        // Map the app locale to the API language code and the listing language id
        switch (globV.getMyLocale()) {
            // Each case sets both values together. For example, zh gives the API code zh_cn with
            // listing id 2, and zhTw gives zh_tw with 7.
            case "en":
                language = "en";
                postLang = "1";
                break;
            case "zh":
                language = "zh_cn";
                postLang = "2";
                break;
            case "es":
                language = "es";
                postLang = "4";
                break;
            case "ja":
                language = "ja";
                postLang = "5";
                break;
            case "de":
                language = "de";
                postLang = "6";
                break;
            case "zhTw":
                language = "zh_tw";
                postLang = "7";
                break;
            case "th":
                language = "th";
                postLang = "8";
                break;
            case "fr":
                language = "fr";
                postLang = "10";
                break;
            case "pt":
                language = "pt";
                postLang = "11";
                break;
            case "cs":
                language = "cs";
                postLang = "20";
                break;
            case "it":
                language = "it";
                postLang = "19";
                break;
            case "sk":
                language = "sk";
                postLang = "17";
                break;
            // ru sets only postLang, so language keeps its current value, which is en on a fresh
            // task.
            case "ru":
                postLang = "1";
                break;
            // Any other app locale falls back to the device's system locale. On Android N and
            // later that is the first entry of the locale list; on older versions it is the single
            // configured locale, with the script taken through LocaleUtility.
            default:
                String scriptString;
                String languageString;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    languageString = Resources.getSystem().getConfiguration().getLocales().get(0)
                            .getLanguage();
                    scriptString = Resources.getSystem().getConfiguration().getLocales().get(0)
                            .getScript();
                } else {
                    languageString = Resources.getSystem().getConfiguration().locale.getLanguage();
                    scriptString = LocaleUtility.getScript(Locale.getDefault());

                }

                // Chinese is split by script: Hans maps to zh_cn and 2, and any other script maps
                // to zh_tw and 7. An exception here, such as one from a null script string, also
                // lands on zh_tw and 7.
                if (languageString.equals("zh")) {
                    try {
                        if (scriptString.equals("Hans")) {
                            language = "zh_cn";
                            postLang = "2";
                        } else {
                            language = "zh_tw";
                            postLang = "7";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        language = "zh_tw";
                        postLang = "7";
                    }
                } else if (languageString.equals("th")) {
                    language = "th";
                    postLang = "8";
                } else if (languageString.equals("pt")) {
                    language = "pt";
                    postLang = "11";
                }
                // Other system languages leave language and postLang as they were.
                break;
        }


        // params must hold at least three entries. These reads sit outside any try, so with fewer
        // entries the exception propagates to the caller of callApi.
        String lat = params[0];
        String lng = params[1];
        String type = params[2];

        try {
            // The listing language id is saved on the inherited globV when present, otherwise on
            // the MyApplication reached through the inherited ctx. A failure here is only printed,
            // and the request still goes out.
            if (globV != null)
                globV.setFirstTimeOpenLangCreateListing(String.valueOf(postLang));
            else
                ((MyApplication) ctx.getApplicationContext()).setFirstTimeOpenLangCreateListing(String.valueOf(postLang));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Query arguments for getBizServices. String.valueOf turns a null coordinate into the text
        // "null".
        HashMap<String, String> xArg = new HashMap<>();
        xArg.put("lat", String.valueOf(lat));
        xArg.put("lon", String.valueOf(lng));
        xArg.put("lang", String.valueOf(language));

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBizServices(xArg, new CallBackHelper<Response>()
            {

                @SuppressWarnings("unused")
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
                        // If the reply lacks a services object, getJSONObject throws, serviceJson
                        // keeps its previous value, and status 1 is still reported.
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        JSONObject service = res.getJSONObject("services");
                        serviceJson = service.toString();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, response.getReason());
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // Network errors get the no-internet text and keep the earlier
                        // responseCode, because no HTTP status is read for them.
                        if (error.isNetworkError()) {
                            Log.e("MYERRORAPI", error.getKind().toString());
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        } else {
                            // message stays empty when the error body cannot be parsed, so the
                            // caller gets an empty string, not null. responseCode is still taken
                            // from the response whenever one exists.
                            String message = "";
                            try {
                                JSONObject res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                message = ApiServices.ErrorMessage(res);
                            } catch (Exception parseError) {
                                parseError.printStackTrace();
                                if (error.getResponse() != null)
                                    responseCode = error.getResponse().getStatus();
                            }
                            OnApiResult(responseCode, -1, message);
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
                    // Nothing in this method sets responseCode, so it carries the value from an
                    // earlier callback, or 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // After the base handling, the 401 code and the inherited context go to
                    // ApiServices.kickUser.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Receives the HTTP status or the last stored code, then 1, 2 or -1. The message is empty on
     * success, the reason phrase on a 204, and on failure the error text, an empty string or the
     * no-internet text.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String result);

    /**
     * Returns the services object as serialized by JSONObject.toString, left for callers to parse.
     */
    public String getServiceJSON() {
        return serviceJson;
    }

    public Services getFindServices() {
        return myServices;
    }

}
