/*
 * Requests pet breed information in a language derived from the app locale and reports the outcome
 * through OnApiResult. callApi first maps globV.getMyLocale() to an API language code, falling
 * back to the device's system locale for values it does not list. It then sends that code under
 * the lang key of a map, together with the authentication string passed in strings[0]. On a 200,
 * the body's petBreedInfo object is mapped into items, readable through getItems, and code 1 is
 * reported. A 204 reports 2 and failures report -1. A 401 logs the user out and also finishes the
 * hosting Activity when the context is one.
 */
package com.brametor.android.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PetInfo.petBreedInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPetInfo extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPetInfo]";
    /**
     * Package-private. Null until a 200 parses; a failed parse keeps the previous value.
     */
    petBreedInfo items;
    public int responseCode;
    public int StatusCode;

    /**
     * A field rather than a local, starting as en. Whenever the switch below leaves it unset, the
     * value from an earlier callApi carries into the next request.
     */
    public String language = "en";

    public GetPetInfo(Context context, boolean pg_show) {
        super(context, pg_show, context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {

        // Most listed app locales map to the same code. The two Chinese settings map to zh_cn and
        // zh_tw, so for example zhTw is sent as zh_tw.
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
            // Any other app locale falls back to the system's first locale, and only zh and pt
            // change language. For example, a system locale of ko leaves language as it was.
            default:
                String locale;
                String script;
                // getLocales() exists only from API 24 (N). Older systems use the single
                // configuration locale, with LocaleUtility supplying the script.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale= Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    locale = (Resources.getSystem().getConfiguration()).locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                if (locale.equals("zh")) {
                    try {
                        // The simplified script Hans gives zh_cn and any other script gives zh_tw.
                        // If the check throws, for example on a null script, the catch also picks
                        // zh_tw.
                        if (script.equals("Hans")) {
                            language = "zh_cn";
                        } else {
                            language = "zh_tw";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        language = "zh_tw";
                    }
                } else if (locale.equals("pt")){
                    language = "pt";
                }
                break;
        }

        // Set the parameters for the API
        String authString  = strings[0];
        // User selected language for the response

        HashMap<String, String> hs = new HashMap<>();
        // The map is the only request parameter besides the authentication string.
        hs.put("lang", String.valueOf(language));


        try {
            // Set before the request so ApiServices logs this call under this class's tag.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPetInfoId(authString, hs, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result, response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);

                    try {

                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        // Logs the raw body and then the re-serialized model at error level under
                        // checkPetInfo, on top of the debug log.
                        Log.e("checkPetInfo", String.valueOf(json));
                        // Only petBreedInfo is mapped. A missing key throws into the catch, and
                        // code 1 is still reported afterwards.
                        String petInfo = json.getJSONObject("petBreedInfo").toString();
                        items = JsonUtil.toModel(petInfo, petBreedInfo.class);
                        Log.e("checkPetInfo", JsonUtil.toJson(items));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);

                    // The status here is read from result, whereas on200 reads it from response.
                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // Set just before the report so any exception from ErrorMessage or OnApiResult
                    // keeps the catch from reporting again.
                    boolean reported = false;
                    try {
                        JSONObject errorJSON = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", errorJSON.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errorJSON));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    // Reached after either branch, so the dialog closes whether or not the error
                    // body could be parsed.
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // No response exists here, so the last stored responseCode is sent with the
                    // localized no-internet title.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401, ctx);
                    // After kickUser, an Activity context is also finished, closing the screen
                    // that started the request. Other context types are left alone.
                    if (ctx instanceof Activity) {
                        ((Activity) ctx).finish();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the last parsed model, or null if no 200 has parsed yet. It is meant to be read from
     * OnApiResult when the code is 1.
     */
    public petBreedInfo getItems() {
        return items;
    }

    /**
     * apiMethod is 1 for a 200 with data, 2 for a 204 and -1 for a failure. ErrorMsg may be null
     * when the error body was unreadable.
     */
    public abstract void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg);
}
