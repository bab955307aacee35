/*
 * Removes a promo code from the response selected within a request, then reports the outcome
 * through the abstract OnApiResult. callApi combines MyApplication.requestID,
 * MyApplication.selectedResponseID and the code in params[0] in one deletePromoCode call. The
 * callback reports 1 with the status on 200 and -1 on failures and network errors. A 401 logs the
 * user out through ApiServices.kickUser. The inherited progress dialog is dismissed after success
 * or failure.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class DeletePromocodes extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/DeletePromocodes]";
    public int responseCode, StatusCode;

    public DeletePromocodes(Context ctx, boolean showProgress) {
        super(ctx, showProgress, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * Both global ids must be set before the call. params[0] is read inside the try, so a call
     * with no arguments is only printed and reports nothing.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().deletePromoCode(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, params[0], new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    onSuccess(response, rawResponse);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response rawResponse) {
                    super.on200(response, rawResponse);

                    try {
                        // The body is parsed only for logging and is written to both RapidLogger
                        // and the Android log. A parse failure leaves the reported result at 1.
                        JSONObject obj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));
                        Log.e("checkRespond", String.valueOf(obj));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                };

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // With neither a response nor a body, status 0 is reported directly and
                        // the responseCode field is left untouched.
                        if (error.getResponse() == null && error.getBody() == null) {
                            OnApiResult(0, -1, null);
                        } else {

                            // A response whose body is not JSON throws here, and the catch then
                            // reports -1 with a null message.
                            JSONObject obj = ApiServices.getJSON(error.getResponse());
                            RapidLogger.e("failure",obj.toString(2));

                            // The status is read after parsing, so a non-JSON body skips this line
                            // and the catch reads the status instead.
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(obj));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the error has a body but no response, every path through the else
                        // branch throws. This check then reports nothing.
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is whatever an earlier callback stored, or 0 if none has.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String message);
}
