/*
 * Fetches share-and-earn account information for the current authentication string and uuid, and
 * reports the result through the abstract OnApiResult. The constructor calls
 * MyApplication.getApplicationData before any request is made. On a 200 the callback parses the
 * "accountInfo" object into accountInfos and reads the total page count into totalPg, then calls
 * OnApiResult with status 1. A 204 reports status 2, error responses -1, and a 401 goes to
 * kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Promo.AccountInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetShareAndEarnTask extends ApiCalling {
    /**
     * totalPg is set from a 200 response by ApiServices.getTotalPage; responseCode holds the last
     * status and is what on204 and onNetworkError report.
     */
    public int responseCode, StatusCode, totalPg;
    public AccountInfo accountInfos;
    private final String DEBUG_TAG = "[RapidAssign/GetShareAndEarnTask]";

    public GetShareAndEarnTask(Context context, boolean showprogress) {
        super(context, showprogress, context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getShareAndEarn(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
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
                        // This handler reads both the body and the status from urlResponse, not
                        // from response.
                        JSONObject myListingObject = ApiServices.getJSON(urlResponse);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + myListingObject.toString(2));

                        JSONObject marketplace = myListingObject.getJSONObject("accountInfo");
                        String accIn = marketplace.toString();
                        accountInfos = JsonUtil.<AccountInfo>toModel(accIn, AccountInfo.class);

                        // The page count is read after the model parse, so a missing "accountInfo"
                        // key skips this step and totalPg keeps its old value.
                        totalPg = ApiServices.getTotalPage(urlResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = urlResponse.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response urlResponse) {
                    super.on204(response, urlResponse);

                    // responseCode isn't updated here, so a 204 reports the value from an earlier
                    // response, or 0 on a fresh task.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // If the error body cannot be read as JSON, OnApiResult is still called, with a
                    // null message. A network error (no response) is reported by onNetworkError.
                    String errorMessage = null;
                    try {
                        JSONObject myListingObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", myListingObject.toString(2));
                        errorMessage = ApiServices.ErrorMessage(myListingObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: a 500 with a non-JSON body reports (500, -1, null).
                    if (error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, errorMessage);
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // kickUser gets the fixed code 401 and the context; this handler doesn't call
                    // OnApiResult itself.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String msg);

}
