/*
 * Requests service listings near a coordinate from the backend and reports the outcome through the
 * abstract OnApiResult, which a subclass implements. callApi first picks a language code from the
 * app locale or the system locale. It then builds a query map with lat, lon, lang and, when one
 * can be found, a country_id taken from a SIM or the database. The callback fills serviceJson and
 * myServices on a 200 and then calls OnApiResult with status 1; a 204 gives status 2 and errors
 * give -1. Those fields are written inside the callback, so read them through the getters once
 * OnApiResult has reported status 1.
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
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetServicesTask2 extends ApiCalling {
    /**
     * responseCode holds the last HTTP status seen by the callback; onNetworkError reports
     * whatever value it holds then, which is 0 if no response has arrived yet.
     */
    public int responseCode, StatusCode, totalPage;
    /**
     * Defaults to "en" and is overwritten by callApi; a locale code that the switch does not map
     * keeps the value from before the call.
     */
    public String language = "en";
    public ReviewInfo info;
    /**
     * Raw JSON text of the "services" object from the last parsed 200 response; it keeps its
     * previous value, null at first, when a response can't be parsed.
     */
    public String serviceJson;
    private ProgressDialog pd;
    public Context ctx;
    public Services myServices;
    /**
     * Registered with ApiServices before each request and used as the prefix when the received
     * body is logged.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetServicesTask2]";
    private OnTaskCompleted listener;


    /**
     * Passes the loading message to ApiCalling for the progress display and keeps the context for
     * the resource, SIM and kickUser calls in callApi.
     */
    public GetServicesTask2(Context context, boolean showprogress) {

        super(context, showprogress, context.getString(R.string.profile_loading_message_string));
        this.ctx = context;
    }

    @Override
    public void callApi(String... params) {

        // Maps the app's locale code to the code sent as lang: most codes pass through, "zh" and
        // "zhTw" become "zh_cn" and "zh_tw", and "ru" leaves language as it was, for example "en"
        // on a fresh task.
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
            // Unmapped codes fall back to the system locale, but only Chinese is handled, so any
            // other system language leaves language unchanged.
            default:
                String prevLang;
                String scriptCode;
                // getLocales() exists from API 24 on; below that the single locale field is read
                // and the script comes from LocaleUtility.
                if (Build.VERSION.SDK_INT >= 24) {
                    prevLang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    scriptCode = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    prevLang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    scriptCode = LocaleUtility.getScript(Locale.getDefault());
                }

                // The simplified script "Hans" selects zh_cn and any other script, including an
                // empty one, selects zh_tw; a null script throws inside the try and also ends as
                // zh_tw.
                if (prevLang.equals("zh")) {
                    try {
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

        // params needs at least three entries (latitude, longitude, keyword); fewer throws
        // ArrayIndexOutOfBoundsException before any request is made.
        String latitude = params[0];
        String longitude = params[1];
        String keyword = params[2];

        DbUtils db = new DbUtils();
        // Three country sources, tried in this order: SIM slot 1, SIM slot 2, then a general
        // mobile-country lookup.
        String simColand1 = SimCardUtil.getMobileCountryIDSIM1(ctx);
        String simColand2 = SimCardUtil.getMobileCountryIDSIM2(ctx);
        String simColand3 = SimCardUtil.getMobileCountry(ctx);

        // The two arrays are read as parallel, so index i of the ISO array pairs with index i of
        // the ID array; the loop bound comes from the ID array.
        String[] COUNTRY_ISO_array = ctx.getResources().getStringArray(R.array.country_iso_array);
        String[] COUNTRY_ID_array = ctx.getResources().getStringArray(R.array.country_ids_array);

        HashMap<String, String> map = new HashMap<>();
        // String.valueOf on a null String gives the text "null", so a missing coordinate is sent
        // literally as "null".
        map.put("lat", String.valueOf(latitude));
        map.put("lon", String.valueOf(longitude));
        map.put("lang", String.valueOf(language));

        //        For country id logic checking
        try {
            // Only the first non-empty source is searched. If its code has no match, no country_id
            // is added and the later sources are not tried. Example: a SIM 1 code equal to ISO
            // entry 3 puts ID entry 3 as country_id.
            if (simColand1 != null && !simColand1.equalsIgnoreCase("")) {
                for (int i = 0; i < COUNTRY_ID_array.length; i++) {
                    if (COUNTRY_ISO_array[i].equals(simColand1)) {
                        Log.e("checkCountryId1", simColand1 + " && " + COUNTRY_ID_array[i]);
                        map.put("country_id", COUNTRY_ID_array[i]);
                        break;
                    }
                }
            } else if (simColand2 != null && !simColand2.equalsIgnoreCase("")) {
                for (int i = 0; i < COUNTRY_ID_array.length; i++) {
                    if (COUNTRY_ISO_array[i].equals(simColand2)) {
                        Log.e("checkCountryId2", simColand2 + " && " + COUNTRY_ID_array[i]);
                        map.put("country_id", COUNTRY_ID_array[i]);
                        break;
                    }
                }
            } else if (simColand3 != null && !simColand3.equalsIgnoreCase("")) {

                for (int i = 0; i < COUNTRY_ID_array.length; i++) {

                    if (COUNTRY_ISO_array[i].equals(simColand3)) {
                        Log.e("checkCountryId3", simColand3 + " && " + COUNTRY_ID_array[i]);
                        map.put("country_id", COUNTRY_ID_array[i]);
                        break;
                    }
                }
            } else {
                // With no SIM code at all, the country ID stored in the database is used.
                Log.e("checkCountryId4", db.getMobileCountryId());
                map.put("country_id", db.getMobileCountryId());
            }
        } catch (Exception e) {
            // Any exception during the lookup, such as an index past the end of a shorter ISO
            // array, puts the raw simColand3 value as country_id instead.
            e.printStackTrace();
            map.put("country_id", simColand3);
        }

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getServices(map, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response urlResponse) {
                    onSuccess(response, urlResponse);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response urlResponse) {
                    super.on200(response, urlResponse);

                    // A parse failure is only printed. responseCode is still set and OnApiResult
                    // still reports status 1, while serviceJson and myServices keep their earlier
                    // values.
                    try {
                        JSONObject myListingObject = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + myListingObject.toString(2));
                        // getJSONObject throws JSONException if "services" is absent, and that
                        // lands in the catch below.
                        JSONObject mServiceListing = myListingObject.getJSONObject("services");
                        serviceJson = mServiceListing.toString();
                        myServices = JsonUtil.<Services>toModel(mServiceListing.toString(), Services.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();

                    // Status 1 marks a 200 with data, 2 marks a 204 and -1 marks an error, so a
                    // normal 200 reports (200, 1, "").
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response urlResponse) {
                    super.on204(response, urlResponse);
                    responseCode = response.getStatus();

                    // For a 204 the HTTP reason phrase is passed as the message.
                    OnApiResult(responseCode, 2, response.getReason());
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // If there is no error response, or its body isn't JSON, the catch reports
                    // code 0 with a null message.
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
                    // Reports the stored responseCode, which comes from an earlier response or is
                    // 0, together with the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 goes to ApiServices.kickUser with the context; this handler itself
                    // doesn't call OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Returns the JSON text saved by the last parsed 200, or null before one.
     */
    public String getServiceJSON() {
        return serviceJson;
    }

    /**
     * Returns the model built from the same "services" object, or null before a successful parse.
     */
    public Services getFindServices() {
        return myServices;
    }

    /**
     * Implemented by the caller to receive each outcome: the HTTP status or 0, the status kind 1,
     * 2 or -1, and a message that may be empty or null.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String msg);

}
