/*
 * Fetches one page of wall blog articles through the third API client and turns the reply into an
 * Articles model. callApi builds a parameter map from the offset and passes it, with an anonymous
 * CallBackHelper, to getWallBlogTw. Each status handler stores the HTTP status in responseCode and
 * then calls the abstract OnApiResult, which subclasses implement before reading the page through
 * getArticles. The second OnApiResult argument is 1 for a parsed 200, 2 for a 204 or 404, and -1
 * for failures and network errors.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Get Blog
 *
 */
public abstract class GetWallBlogTwTask2 extends ApiCalling {

    /**
     * Stays null until a 200 body parses. A parse error leaves the previous value in place.
     */
    public Articles articles;
    /**
     * HTTP status of the latest reply. Handlers that have no reply, such as onNetworkError, report
     * whatever value is left here, which is 0 before any reply.
     */
    public int responseCode;
    public int itemCount;
    public int StatusCode;
    public String error;
    private final String DEBUG_TAG = "[RapidAssign/GetWallBlogTask]";
    /**
     * The constructor sets this. The callbacks use it to read string resources and to pass to
     * kickUser on a 401.
     */
    public Context ctx;

    public GetWallBlogTwTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
        ctx = context;
    }

    /**
     * params[0] is the paging offset and must be present, because an empty call throws
     * ArrayIndexOutOfBoundsException before the try block. With the fixed limit of 10 and
     * descending id order, offset 20 asks for the third block of ten articles.
     */
    public void callApi(int... params) {
        RapidLogger.d(DEBUG_TAG, "json start");

        String param = String.valueOf(params[0]); // offset

        HashMap<String, String> getHeader = new HashMap<>();
        getHeader.put("limit", "10");
        getHeader.put("offset", param);
        getHeader.put("orderby", "id");
        getHeader.put("orderdir", "desc");
        getHeader.put("api_key", "YOUR_API_KEY");

        try {
            // Retrofit runs this call asynchronously, so callApi returns at once and results
            // arrive through the handler methods below.
            MyApplication.getApi3().getWallBlogTw(getHeader, new CallBackHelper<Response>() {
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
                    try {
                        // The whole body is mapped onto Articles, not a nested field. Any
                        // exception is only printed, and the result below is still reported as 1,
                        // so getArticles may return null or an older page.
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        String jsonString = json.toString();

                        articles = JsonUtil.toModel(
                                jsonString, Articles.class);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    // A 204 reports outcome 2 with an empty message, the same code on404 uses, and
                    // leaves articles unchanged.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    onFailure(e);
                    // If the error body cannot be read or parsed, the catch reports -1 with a null
                    // message, except for a 404, which on404 has already reported. The dialog is
                    // still dismissed.
                    boolean reported = false;
                    try {
                        JSONObject json = ApiServices.getJSON(e.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = e.getResponse().getStatus();
                        // reported is set before OnApiResult. If the subclass's handler throws,
                        // the catch then does not report a second time.
                        reported = true;
                        OnApiResult(responseCode, -1,
                                ApiServices.ErrorMessage(json));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (!reported && e.getResponse() != null && e.getResponse().getStatus() != 404) {
                            responseCode = e.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on404(RetrofitError e) {
                    super.on404(e);
                    responseCode = e.getResponse().getStatus();
                    // A 404 is treated like an empty page: it reports outcome 2 together with the
                    // server's error message.
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(e.getResponse())));
                }

                @Override
                public void onNetworkError(RetrofitError e) {
                    super.onNetworkError(e);
                    // There is no reply here, so the last stored responseCode is reported along
                    // with the no-internet string resource.
                    OnApiResult(responseCode, -1,
                            ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError e) {
                    super.on401(e);
                    // A 401 hands ctx to kickUser with code 401 and does not call OnApiResult.
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * ResultCode is the HTTP status and StatusCode is 1, 2 or -1 as set by the handlers. error is
     * empty on success, a server or resource message on failure, or null when an error body cannot
     * be parsed.
     */
    public abstract void OnApiResult(int ResultCode, int StatusCode, String error);

    public Articles getArticles() {
        return articles;
    }
}
