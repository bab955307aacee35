/*
 * Sends a third-party review link for one service. param[0] is the service id, passed to
 * sendShareLink beside the inherited uuid, and param[1] goes into a serviceInfo JSON body as
 * thirdPartyReviewLink. Both 200 and 204 replies count as success and report 1 to the abstract
 * OnApiResult. Error responses report -1 with the server's message or, when the body cannot be
 * read, a generic error string. A 401 goes to ApiServices.kickUser, and the loading dialog is
 * dismissed after success or failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.paymenthistory.PayoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class SendShareListingLinkTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/PutSendShareLinkTask]";

    public int responseCode, StatusCode;

    public PayoutInfo payoutInfo;

    public SendShareListingLinkTask(Context context, boolean load) {
        super(context,load,context.getString(R.string.profile_loading_message_string));
        // Called for its effect on MyApplication's data before any request; its return value is
        // not kept.
        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... param) {
        // Both arguments are read outside the try, so callers must pass at least two or callApi
        // throws.
        String serviceID = param[0];
        String referralPromoCode = param[1];

        JSONObject json = new JSONObject();
        try {
            JSONObject serviceInfo = new JSONObject();
            // param[1] is sent unchanged as the link value; the body shape is {"serviceInfo":
            // {"thirdPartyReviewLink"}}.
            serviceInfo.put("thirdPartyReviewLink", referralPromoCode);

            json.put("serviceInfo", serviceInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            TypedByteArray jsonData = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            // serviceID travels as its own argument to sendShareLink, not inside the JSON body.
            MyApplication.getApi().sendShareLink(ApiServices.getAuthenticationString(), uuid,serviceID, jsonData,new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result,response);

                    if(pdHelp!=null)
                        pdHelp.onDismiss();

                }
                @Override
                public void on200(Response result, Response response) {
                    // Both 200 and 204 are reported the same way: the stored status, 1 and an
                    // empty message.
                    super.on200(result, response);
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }
                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);

                    // An unreadable error body still reports -1 to OnApiResult with a generic
                    // message, and the dialog is still dismissed.
                    try {
                        JSONObject result = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", result.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(result));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback report needs a response to read the status from; with none,
                        // nothing is reported from this branch.
                        if (arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            // The generic error string stands in for the server's message, which
                            // could not be read.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.error_dialog_message));
                        }
                    }
                    if(pdHelp!=null)
                         pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The stored responseCode is reused, not refreshed, together with the
                    // no-internet message.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED,ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retryResponse is the HTTP status; the second argument is 1 on success and -1 on failure.
     */
    public abstract void OnApiResult(int retryResponse,int paymentResult, String error);
}
