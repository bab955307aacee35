/*
 * Runs a listing search, with or without keywords, and reports the outcome through the abstract
 * OnApiResult. callApi first works out a server language code from the app locale, falling back to
 * the system locale. It then builds one query map from its six string arguments and sends it
 * through one of two search endpoints, but only for a logged-in user who is not in guest mode. On
 * a 200 reply the anonymous CallBackHelper parses "searchInfo" into searchInfoTask and reads the
 * total page count into totalPg, and the getters return both. Results are 1 for 200, 2 for 204 and
 * -1 for failures.
 */
package com.brametor.android.task.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.ListingSearch.SearchInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ListingSearchTask extends ApiCalling {

    public int responseCode, StatusCode;
    public MyApplication globV;
    public int totalPg, itemCount;
    private final String DEBUG_TAG = "[RapidAssign/BrowseBusinessTask]";
    public String language = "en", error;
    public Context ctx;
    public SearchInfo searchInfoTask;

    public abstract void OnApiResult(int responseCode, int resultCode, String error);
    public ListingSearchTask(Context ctx, boolean animation) {
        super(ctx, animation, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
        this.ctx = ctx;
    }

    @Override
    public void callApi(String... i) {

        // App locale codes are mapped to the server's lang values: "zh" becomes "zh_cn" and "zhTw"
        // becomes "zh_tw", while most of the others are kept as they are.
        switch (globV.getMyLocale()){
            case "zh":
                language = "zh_cn";
                break;
            case "de":
                language = "de";
                break;
            case "en":
                language = "en";
                break;
            case "fr":
                language = "fr";
                break;
            case "it":
                language = "it";
                break;
            case "es":
                language = "es";
                break;
            case "cs":
                language = "cs";
                break;
            case "sk":
                language = "sk";
                break;
            case "zhTw":
                language = "zh_tw";
                break;
            case "ja":
                language = "ja";
                break;
            case "pt":
                language = "pt";
                break;
            case "ru":
                // language is left unchanged
                break;
            case "th":
                language = "th";
                break;
            default:
                String country, script;
                // Locales.get(0) needs API level 24; older devices read the single legacy locale
                // and take the script from LocaleUtility.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    country = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }else {
                    country = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                if( country.equals("zh")){
                    try{
                        // Only the script "Hans" selects "zh_cn". A system locale of zh-Hant-TW
                        // gives script "Hant" and so "zh_tw", and an exception here, such as a
                        // null script, also falls back to "zh_tw".
                        if (script.equals("Hans")){
                            language = "zh_cn";
                        }else{
                            language = "zh_tw";
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        language = "zh_tw";
                    }
                }else if( country.equals("fr")){
                    language = "fr";
                }else if( country.equals("pt")){
                    // Any other system language, such as "ko", matches no branch, so language
                    // keeps its current value: "en" on a fresh instance, or whatever an earlier
                    // call on this instance set.
                    language = "pt";
                }
                break;
        }


        // Arguments are positional: keywords, page, lat, lon, per_page and category id; with fewer
        // than six, this throws outside any try, so the exception reaches the caller.
        String keywords = i[0];
        String page = i[1];
        String lat = i[2];
        String lon = i[3];
        String per_page = i[4];
        String cat_id = i[5];

        HashMap<String, String> queryKeyword = new HashMap<>();
        HashMap<String, String> query = new HashMap<>();
        // An empty keywords string selects the plain query, which has no "keywords" entry; any
        // other value fills queryKeyword instead. Both maps are created, but only the filled one
        // is sent.
        if (keywords.equals("")) {
            query.put("lat", lat);
            query.put("lon", lon);
            query.put("page", page);
            query.put("per-page", per_page);
            query.put("category_id", cat_id);
            query.put("lang", language);
        }else {
            queryKeyword.put("lat", lat);
            queryKeyword.put("lon", lon);
            queryKeyword.put("keywords", keywords);
            queryKeyword.put("page", page);
            queryKeyword.put("per-page", per_page);
            queryKeyword.put("category_id", cat_id);
            queryKeyword.put("lang", language);
        }
        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            CallBackHelper callback = new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    super.onSuccess(response, response2);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response response, Response ignored) {
                    super.on200(response, ignored);
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(response);
                        String text = "Receive: \n"+jsonObject.toString(2);
                        RapidLogger.d(DEBUG_TAG, text);

                        // A body without "searchInfo" throws here and leaves searchInfoTask and
                        // totalPg as they were, yet result 1 is still reported below.
                        String searchObj = jsonObject.getJSONObject("searchInfo").toString();
                        searchInfoTask = JsonUtil.toModel(searchObj, SearchInfo.class);
                        // totalPg comes from ApiServices.getTotalPage applied to the response, not
                        // from the parsed body.
                        totalPg = ApiServices.getTotalPage(response);
                        RapidLogger.e("BrowseJob",totalPg+"total");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response ignored) {
                    super.on204(response, ignored);
                    responseCode = response.getStatus();

                    // Result 2 tells the caller the search returned no content; searchInfoTask and
                    // totalPg are not touched, so they may still hold an earlier page.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError error) {

                    super.onFailure(error);

                    // Here the dialog is dismissed first, before any result is reported.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    try {

                        if (error.isNetworkError()) {
                            Log.e("MYERRORAPI", "" + error.getKind().toString());
                            // responseCode is not updated on this path, so the caller gets the
                            // field's last value, which is 0 on a fresh instance.
                            OnApiResult(responseCode, -1,  ctx.getString(R.string.no_internet_title));
                        } else {
                            JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                            RapidLogger.e("failure", jsonObject.toString(2));


                            responseCode = (error.getResponse().getStatus());

                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                        }

                    } catch (Exception e) {
                        // Any exception, for example from an unreadable error body, ends failure
                        // without a result; only the dialog dismissal above has happened.
                        e.printStackTrace();

                    }

                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    try {

                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));


                        // This handles 404 replies the same way as failure's non-network branch;
                        // if the body cannot be parsed, nothing is reported.
                        responseCode = (error.getResponse().getStatus());

                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            };
            if (keywords.equals("")) {
                // A guest or logged-out user sends no request, so no callback runs, no dialog is
                // dismissed here and OnApiResult is never called from this task.
                if (!globV.getGuestMode() && globV.getLogin()) {
                    MyApplication.getApi().getListingSearch(ApiServices.getAuthenticationString(), query, callback);
                }
            } else {
                if (!globV.getGuestMode() && globV.getLogin()) {
                    MyApplication.getApi().getListingSearchKeyword(ApiServices.getAuthenticationString(), queryKeyword, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null until a 200 reply has been parsed; later calls overwrite it only when parsing succeeds.
     */
    public SearchInfo getSearchInfoTask() {
        return searchInfoTask;
    }
    /**
     * 0 until a 200 reply with a parsable "searchInfo" has set it.
     */
    public int getTotalPage(){
        return totalPg;
    }

}
