/*
 * Requests an account statement and reports the result through OnApiResult. callApi passes its
 * first two arguments to the endpoint with the auth string and uuid. A 200 parses
 * "accountStatementInfo" and reads the page count that getTotalPage returns. A 204 or a 404
 * reports result 2 with nothing new stored, other error statuses report -1, and a 401 hands the
 * user to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.accountstatement.AccountStatementInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAccountStatementTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetAccountStatementTask]";
    public int totalPg;
    public int responseCode;
    public int StatusCode;
    public String error;
    public AccountStatementInfo accountStatementInfo;
    public int itemCount;

    public GetAccountStatementTask(Context ctx, boolean showProgressDialog) {
        super(ctx, showProgressDialog,ctx.getString(R.string.profile_loading_message_string));

    }

    /**
     * At least two arguments are needed. There is no surrounding try here, so fewer than two
     * throws ArrayIndexOutOfBoundsException to the caller.
     */
    public void callApi(String... length) {


        ApiServices.setDebugTag(DEBUG_TAG);
        MyApplication.getApi().getAccountStatement(ApiServices.getAuthenticationString(),uuid,length[0],length[1], new CallBackHelper<Response>() {
            @Override
            public void success(Response response, Response response2) {
                onSuccess(response, response2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void on200(Response response, Response response2) {
                super.on200(response, response2);
                // All steps share one try, so OnApiResult with result 1 is sent only when parsing,
                // the page count and the status all succeed. Any exception means this 200 reports
                // nothing.
                try {
                    JSONObject obj = ApiServices.getJSON(response);
                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                    String accountStatement = obj.getJSONObject("accountStatementInfo").toString();
                    accountStatementInfo = JsonUtil.toModel(accountStatement, AccountStatementInfo.class);
                    totalPg = ApiServices.getTotalPage(response);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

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
                // With no response, getJSON or getStatus throws and the catch swallows it, so this
                // path sends no OnApiResult.
                try {
                    JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                    RapidLogger.e("failure", object.toString(2));
                    responseCode = retrofitError.getResponse().getStatus();

                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void onHttpError(RetrofitError retrofitError) {
                super.onHttpError(retrofitError);

                // The response is read without a null check here, unlike in failure above.
                responseCode = retrofitError.getResponse().getStatus();

                // a 404 means there is no statement, reported like an empty result
                if (responseCode == 404) {
                    OnApiResult(responseCode, 2, retrofitError.getResponse().getReason());
                    RapidLogger.e("result", "2");

                } else {
                    // For any other HTTP status, the server's error message is parsed from the
                    // body and passed with result -1.
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));
                }

            }

            @Override
            public void onNetworkError(RetrofitError retrofitError) {
                super.onNetworkError(retrofitError);

                // responseCode is not refreshed on a network error, so it carries the last stored
                // status, or 0 on a new object.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }


            @Override
            public void on401(RetrofitError retrofitError) {
                super.on401(retrofitError);
                ApiServices.kickUser(401,ctx);
            }
        });

    }

    /**
     * Implemented by the subclass. result is 1 for data, 2 for an empty or missing statement and
     * -1 for failure.
     */
    public abstract void OnApiResult(int code, int result, String error);

    /**
     * Returns the page count from the last successful 200, or 0 before one has arrived.
     */
    public int getTotalPage() {
        return totalPg;
    }
}
