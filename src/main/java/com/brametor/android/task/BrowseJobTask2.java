/*
 * Fetches one page of open jobs, by location or by keyword, and reports through OnApiResult.
 * callApi builds two query maps from five positional arguments and sends one of three requests.
 * Keyword searches are sent without authentication for guests or logged-out users. The callback
 * parses a 200 into openinfo and totalPg before reporting scenario 1, and it reports both a 204
 * and a 404 as scenario 2, so a missing page reaches the subclass the same way as a response with
 * no content.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BrowseJobTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/BrowseJobTask2]";
    public MyApplication globV;
    public int responseCode, StatusCode;
    public int itemCount, totalPg;
    public OpenTasksInfo openinfo;
    private ProgressDialog pd;
    public String error;
    private OnTaskCompleted listener;
    private Context context;

    public BrowseJobTask2(Context ctx, boolean isShowProgress) {
        super(ctx, isShowProgress, ctx.getString(R.string.profile_loading_message_string));
        // globV supplies the guest-mode and login flags used to choose between the unauthenticated
        // and the authenticated keyword request.
        globV = (MyApplication) ctx.getApplicationContext();
    }

    @Override
    public void callApi(String... args) {
        new DbUtils();
        // Arguments are positional: keywords, page, lat, lon, parent_id. Fewer than five throws
        // out to the caller, since this runs before the try. For example, ("", "1", "1.3",
        // "103.8", "") sends loc for page 1.
        String keywords = args[0];
        String page = args[1];
        String lat = args[2];
        String lon = args[3];
        String parent_id = args[4];
        // keyword holds all five values and loc holds everything except keywords.
        HashMap<String, String> keyword = new HashMap<String, String>();
        keyword.put("lat", lat);
        keyword.put("lon", lon);
        keyword.put("keywords", keywords);
        keyword.put("page", page);
        keyword.put("parent_id", parent_id);
        HashMap<String, String> loc = new HashMap<String, String>();
        loc.put("page", page);
        loc.put("lon", lon);
        loc.put("lat", lat);
        loc.put("parent_id", parent_id);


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

                    // A parse failure is only printed and scenario 1 still follows, so openinfo
                    // and totalPg can be stale, or null and 0 on a first call.
                    try {
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        String listingoffer = obj.getJSONObject("openTasksInfo").toString();
                        openinfo = JsonUtil.toModel(listingoffer, OpenTasksInfo.class);
                        totalPg = ApiServices.getTotalPage(response);
                        RapidLogger.e("BrowseJob", totalPg + "total");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The dialog is dismissed here before any result is reported.
                    onFailure(retrofitError);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    // If the error body is not JSON, the catch reports -1 with a null message,
                    // except for a 404, which on404 has already reported as scenario 2.
                    try {
                        JSONObject response = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", response.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(response));


                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null
                                && retrofitError.getResponse().getStatus() != HttpURLConnection.HTTP_NOT_FOUND) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }

                    }

                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    super.on404(retrofitError);
                    // A 404 is reported as scenario 2 with an empty message, the same as a 204,
                    // rather than as an error.
                    responseCode = retrofitError.getResponse().getStatus();
                    OnApiResult(responseCode, 2, "");
                }


                @Override
                public void onNetworkError(RetrofitError retrofitError) {

                    super.onNetworkError(retrofitError);
                    // responseCode is not refreshed here, so it carries any earlier status, or 0
                    // if there was none.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }


                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // The 401 goes to kickUser; this override reports nothing through OnApiResult.
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }
            };

            // With empty keywords the authenticated location request is used regardless of guest
            // mode or login; only keyword searches check those flags.
            if (keywords.equals("")) {
                MyApplication.getApi().getBrowseJobAuth(ApiServices.getAuthenticationString(), loc, cb);
            } else {

                if (globV.getGuestMode() || !globV.getLogin()) {
                    MyApplication.getApi().getBrowseJobKeyword(keyword, cb);
                } else {
                    MyApplication.getApi().getBrowseJobKeywordAuth(ApiServices.getAuthenticationString(), keyword, cb);
                }
            }

        } catch (Exception e) {
            // Exceptions while sending, such as one from a null keywords argument, are only
            // printed, and OnApiResult is not called for them.
            e.printStackTrace();
        }
    }

    /**
     * scenario is 1 for a parsed 200, 2 for a 204 or 404, and -1 for errors; error is "", a
     * display message, or null.
     */
    public abstract void OnApiResult(int responseCode, int scenario, String error);

    /**
     * Null until a 200 response has been parsed.
     */
    public OpenTasksInfo getOpenTasksInfo() {
        return openinfo;
    }

    /**
     * 0 until a 200 sets it through ApiServices.getTotalPage.
     */
    public int getTotalPage() {
        return totalPg;
    }
}
