/*
 * Loads the details of one open task. The task is identified by the static
 * MyApplication.openTaskID, not by callApi's arguments, so that ID must be set before the call.
 * The openTaskInfo object in a 200 body is mapped into items and reported as scenario 1. A 204 is
 * reported as scenario 2, and errors as -1 with a message when one can be read. getItems exposes
 * the parsed model afterwards, and a 401 is passed to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BrowseJobGetDetailsTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/BrowseJobGetDetailsTask2]";
    public int responseCode, StatusCode;
    public OpenTaskInfo items;

    public BrowseJobGetDetailsTask2(Context ctx, boolean isShowProgress) {
        super(ctx, isShowProgress, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... arg0) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().getBrowseJobDetails(ApiServices.getAuthenticationString(), MyApplication.openTaskID, new CallBackHelper<Response>() {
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

                    // A parse failure is only printed; scenario 1 is still reported below, leaving
                    // items null or holding an earlier call's result.
                    try {
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        String listingoffer = obj.getJSONObject("openTaskInfo").toString();
                        items = JsonUtil.toModel(listingoffer, OpenTaskInfo.class);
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
                    onFailure(retrofitError);
                    // If the error has a response whose body is not JSON, the catch reports -1
                    // with a null message. With no response at all, nothing is reported here.
                    try {
                        JSONObject response = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", response.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(response));


                    } catch (Exception e) {
                        e.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }

                    }
                    // Dismissal runs after OnApiResult in this handler, whichever branch ran.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }


                @Override
                public void onNetworkError(RetrofitError retrofitError) {

                    super.onNetworkError(retrofitError);
                    // responseCode is not refreshed for a network error, so it holds any earlier
                    // status, or 0 if there was none.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }


                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int scenario, String error);

    /**
     * Null until a 200 response has been parsed.
     */
    public OpenTaskInfo getItems() {
        return items;
    }
}
