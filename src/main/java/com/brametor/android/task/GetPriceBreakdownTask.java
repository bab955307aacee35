/*
 * Fetches the price breakdown for one task id and reports the outcome through OnApiResult. callApi
 * takes the id from strings[0] and sends it with the authentication string and the inherited uuid.
 * On a 200, the body's priceInfo object is mapped into info and code 1 is reported. A 404 handled
 * by on404 is reported as code 2 with the server's message, other failures report -1, and a 401
 * logs the user out. The progress dialog is dismissed on the success and failure paths.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.getpriceinfo.PriceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPriceBreakdownTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPriceBreakdownTask]";

    public int responseCode;
    public int totalPg;
    /**
     * Null until a 200 parses; a failed parse keeps the previous value.
     */
    public PriceInfo info;
    public int StatusCode;

    public GetPriceBreakdownTask(Context context, boolean pg_show) {
        super(context, pg_show, context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... strings) {
        try {
            // Precondition: strings[0] holds the task id and is sent as given. A missing argument
            // throws and is only printed by the outer catch.
            String taskid = strings[0];
            // Set before the request so ApiServices logs this call under this class's tag.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPriceBreakdown(ApiServices.getAuthenticationString(), uuid, taskid, new CallBackHelper<Response>() {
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

                        // Reads result. Only the priceInfo object is mapped, and a parse failure
                        // still reports code 1 with info unchanged.
                        JSONObject json = ApiServices.getJSON(result);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        String priceInfos = json.getJSONObject("priceInfo").toString();
                        info = JsonUtil.toModel(priceInfos, PriceInfo.class);

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Read after the try so the status is reported even when parsing failed.
                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    try {
                        JSONObject errorJSON = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", errorJSON.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errorJSON));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            // Guarded by the null check so getStatus is called only when a
                            // response exists.
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    // A 404 is reported as code 2, carrying the server's error message. If the
                    // error body cannot be parsed, the exception is only printed and this handler
                    // sends no result.
                    super.on404(retrofitError);
                    try {
                        JSONObject errorJSON = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", errorJSON.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, 2, ApiServices.ErrorMessage(errorJSON));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // Logs the user out with code 401; this handler sends no OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the request are only printed, and no result reaches
            // the subclass.
            ex.printStackTrace();
        }

    }

    /**
     * apiMethod is 1 for a 200 with data, 2 for a 404 handled by on404 and -1 for other failures.
     * ErrorMsg may be null when the error body was unreadable.
     */
    public abstract void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg);
}
