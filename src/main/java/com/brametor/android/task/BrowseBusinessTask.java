/*
 * Fetches one page of business listings for the signed-in user and reports the outcome to the
 * subclass through OnApiResult. callApi reads positional arguments, builds query maps and picks
 * one of three authenticated requests, all sharing one CallBackHelper. On a 200 the callback
 * parses the body into openinfo and totalPg before it reports, so getOpenBizInfo and getTotalPage
 * are meaningful once OnApiResult has fired with scenario 1. The progress dialog held by the base
 * class is dismissed on success, on failure and on a 404.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses receive every result through OnApiResult; the base constructor is given the profile
 * loading message string.
 */
public abstract class BrowseBusinessTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/BrowseBusinessTask]";
    public MyApplication globV;
    public int responseCode, StatusCode;
    public int itemCount, totalPg;
    public Context ctx;
    public OpenBizInfo openinfo;
    private ProgressDialog pd;
    public String error;
    private OnTaskCompleted listener;
    private Context context;

    public BrowseBusinessTask(Context ctx, boolean isShowProgress) {
        super(ctx, isShowProgress, ctx.getString(R.string.profile_loading_message_string));
        // The cast needs the application object to be a MyApplication; globV supplies the
        // favorite, guest and login flags that callApi reads.
        globV = (MyApplication) ctx.getApplicationContext();
        // Kept for the string lookups and the kickUser call made inside the callback.
        this.ctx = ctx;
    }

    @Override
    public void callApi(String... args) {
        // Arguments are positional: keywords, page, lat, lon, per_page, parent_id. Fewer than six
        // throws ArrayIndexOutOfBoundsException to the caller, because this runs before the try.
        // For example, ("pizza", "2", "1.3", "103.8", "20", "") asks for page 2 with 20 per page.
        String keywords = args[0];
        String page = args[1];
        String lat = args[2];
        String lon = args[3];
        String per_page = args[4];
        String parent_id = args[5];
        // keyword carries all six values, loc drops keywords, and favoriteMap keeps only the
        // paging pair, so each request below sends only its own subset.
        HashMap<String, String> keyword = new HashMap<String, String>();
        keyword.put("lat", lat);
        keyword.put("lon", lon);
        keyword.put("keywords", keywords);
        keyword.put("page", page);
        keyword.put("per_page", per_page);
        keyword.put("parent_id", parent_id);
        HashMap<String, String> loc = new HashMap<String, String>();
        loc.put("page", page);
        loc.put("lon", lon);
        loc.put("lat", lat);
        loc.put("per_page", per_page);
        loc.put("parent_id", parent_id);
        HashMap<String, String> favoriteMap = new HashMap<String, String>();
        favoriteMap.put("page", page);
        favoriteMap.put("per_page", per_page);

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            CallBackHelper cb = new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    // A parse failure, such as a missing openBizInfo key, is only printed and
                    // scenario 1 is still reported, so openinfo and totalPg can keep earlier
                    // values, or null and 0 on a first call.
                    try {
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        String listingoffer = obj.getJSONObject("openBizInfo").toString();
                        openinfo = JsonUtil.toModel(listingoffer, OpenBizInfo.class);
                        totalPg = ApiServices.getTotalPage(response);
                        RapidLogger.e("BrowseJob", totalPg + "total");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // responseCode is set before OnApiResult, so a subclass that reads the field
                    // inside the callback sees this response's status.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    // A 204 has no body, so nothing is parsed and scenario 2 tells the subclass
                    // there is no content.
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2,
                            "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    try {
                        // On a network error responseCode is not updated, so the callback receives
                        // whatever an earlier response left, or 0 if there was none.
                        if (retrofitError.isNetworkError()) {

                            Log.e("MYERRORAPI", retrofitError.getKind().toString());

                            OnApiResult(responseCode,
                                    -1, ctx
                                            .getString(R.string.no_internet_title));
                        } else {
                            // If reading the error body or status throws, the failure is
                            // reported without a message.
                            JSONObject response = ApiServices.getJSON(retrofitError.getResponse());
                            RapidLogger.e("failure", response.toString(2));
                            responseCode = retrofitError.getResponse().getStatus();

                            OnApiResult(responseCode,
                                    -1,
                                    ApiServices.ErrorMessage(response));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // responseCode can still hold an earlier status here if the exception came
                        // before getStatus was reached.
                        if (!retrofitError.isNetworkError()) OnApiResult(responseCode, -1, null);
                    }
                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    // A 404 reports -1 with the server's error message; if its body cannot be
                    // parsed, the exception is printed and nothing is reported.
                    super.on404(retrofitError);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    try {
                        JSONObject response = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", response.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,
                                -1,
                                ApiServices.ErrorMessage(response));


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {

                    super.onNetworkError(retrofitError);

                    OnApiResult(responseCode,
                            -1,
                            ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 is handed to kickUser with the context; this override makes no
                    // OnApiResult call of its own.
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }
            };

            // The favorites request goes out only when every part of this condition holds, and it
            // sends just page and per_page together with the inherited uuid.
            if (globV.onlyFavorite && keywords.equals("") && lat.equals(0.0) && lon.equals(0.0) &&
                parent_id.equals("")) {

                if (globV.getGuestMode() || !globV.getLogin()) {

                } else {
                    MyApplication.getApi().getFavoriteBrowseBusiness(ApiServices
                            .getAuthenticationString(), uuid, favoriteMap, cb);
                }

            } else {

                // With empty keywords the location request sends loc; otherwise the keyword map
                // goes to the keyword endpoint.
                if (keywords.equals("")) {
                    if (globV.getGuestMode() || !globV.getLogin()) {

                    } else {
                        MyApplication.getApi().getBrowseBusinessAuth(ApiServices.getAuthenticationString
                                (), loc, cb);
                    }
                } else {
                    if (globV.getGuestMode() || !globV.getLogin()) {

                    } else {
                        MyApplication.getApi().getBrowseBusinessKeywordAuth(ApiServices
                                .getAuthenticationString(), keyword, cb);
                    }
                }

            }

        } catch (Exception e) {
            // Any exception while choosing or sending the request, such as one from a null
            // keywords argument, is only printed, and OnApiResult is not called for it.
            e.printStackTrace();
        }
    }

    /**
     * scenario is 1 for a parsed 200, 2 for a 204 and -1 for errors; error is "" on success, a
     * display message, or null when none could be read.
     */
    public abstract void OnApiResult(int responseCode, int scenario, String error);

    /**
     * Null until a 200 response has been parsed.
     */
    public OpenBizInfo getOpenBizInfo() {
        return openinfo;
    }

    /**
     * 0 until a 200 sets it through ApiServices.getTotalPage.
     */
    public int getTotalPage() {
        return totalPg;
    }
}
