/*
 * Requests a static map for a coordinate and keeps the response body as text in urlStatic, which
 * getUrlJSON exposes. callApi first sets the language field from the app or system locale, using
 * the same mapping as the services task. It then builds a query map from eight positional
 * parameters and sends it through getStaticMaps. A 200 stores the body and reports status 1 to the
 * abstract OnApiResult; failures report -1 and a 401 goes to kickUser.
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetStaticMaps extends ApiCalling {

    /**
     * responseCode holds the last status; onNetworkError reports it as is, 0 before any response.
     */
    public int responseCode, StatusCode, totalPage;
    public String language = "en";
    /**
     * Body of the last 200 response as a plain string; null until one is read successfully.
     */
    public String urlStatic;
    private final String DEBUG_TAG = "[RapidAssign/GetStaticMaps]";

    public GetStaticMaps (Context context, boolean showprogress) {

        super(context, showprogress, context.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {

        // Same locale table as the services task: "zh" and "zhTw" map to "zh_cn" and "zh_tw", and
        // "ru" leaves language unchanged.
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
            case "ru":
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
            case "th":
                language = "th";
                break;
            case "zh":
                language = "zh_cn";
                break;
            case "zhTw":
                language = "zh_tw";
                break;
            // Unmapped codes consult the system locale, and only a Chinese system language changes
            // language.
            default:
                String prevLang;
                String scriptCode;
                if (Build.VERSION.SDK_INT >= 24) {
                    prevLang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    scriptCode = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    prevLang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    scriptCode = LocaleUtility.getScript(Locale.getDefault());
                }

                if (prevLang.equals("zh")) {
                    try {
                        // Script "Hans" gives zh_cn and any other script gives zh_tw; a null
                        // script throws into the catch, which also gives zh_tw.
                        if (scriptCode.equals("Hans")) {
                            language = "zh_cn";
                        } else {
                            language = "zh_tw";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        language = "zh_tw";
                    }

                }
        }

        // params must hold eight entries in this order: latitude, longitude, API key, scale, zoom,
        // size, map type and sensor; fewer throws before the request is made.
        String latitude = params[0];
        String longitude = params[1];
        // center joins the coordinates with a comma, so "52.5" and "13.4" become "52.5,13.4".
        String latlong = latitude + "," + longitude;
        String apiKey = params[2];
        String scale = params[3];
        String zoom = params[4];
        String size = params[5];
        String maptype = params[6];
        String sensor = params[7];

        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null parameter into the text "null", which is then sent as that
        // value.
        map.put("center", String.valueOf(latlong));
        map.put("key", String.valueOf(apiKey));
        map.put("scale", String.valueOf(scale));
        map.put("zoom", String.valueOf(zoom));
        map.put("size", String.valueOf(size));
        map.put("maptype", String.valueOf(maptype));
        map.put("sensor", String.valueOf(sensor));

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getStaticMaps(map, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response urlResponse) {
                    onSuccess(response, urlResponse);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response urlResponse) {
                    super.on200(response, urlResponse);

                    try {
                        // getStringResponse returns the body as text; if it throws, urlStatic
                        // keeps its old value but OnApiResult still reports status 1.
                        urlStatic = ApiServices.getStringResponse(response);
                        Log.d("getStaticMaps", "Receive url: \n" + urlStatic);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // With no error response, or with a body that isn't JSON, the catch reports
                    // (0, -1, null).
                    try {
                        JSONObject myListingObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", myListingObject.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(myListingObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        OnApiResult(0, -1, null);
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports the stored responseCode, from an earlier response or 0, with the
                    // no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 is passed to kickUser; this handler doesn't call OnApiResult itself.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Returns the text stored by the last successful 200, or null if there has been none.
     */
    public String getUrlJSON() {
        return urlStatic;
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String msg);

}
