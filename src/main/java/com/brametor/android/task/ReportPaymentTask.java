/*
 * Reads a payment's amount, product and method from callApi's arguments into an options map and a
 * request map. It also defines the callback through which outcomes reach the abstract OnApiResult:
 * success reports the status with 1, an error response reports -1 with the server's message, a
 * network error reports -1 with the no-internet text, and a 401 goes to kickUser. The constructor
 * calls MyApplication.getApplicationData with the context once per task, before any callApi.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ReportPaymentTask extends ApiCalling {

    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/ReportPaymentTask]";

    public ReportPaymentTask(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

        // Called during construction, so it runs before callApi on every instance.
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... values) {

        RapidLogger.d(DEBUG_TAG, "json start");

        // The arguments are read as amount, product and method; fewer than three throws before the
        // try.
        String amount = values[0];
        String product = values[1];
        String method = values[2];
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("uuid", uuid);
        options.put("amount", amount);
        options.put("product", product);
        options.put("method", method);

        HashMap<String, Object> apiData = new HashMap<String, Object>();

        try  {

            // rslid takes the amount and paymethod takes the product; method appears only in
            // options.
            apiData.put("rslid", amount);
            apiData.put("paymethod", product);
            ApiServices.setDebugTag(DEBUG_TAG);
            // The callback is built but not passed to any API call
            new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                    // Here the status is read inside success, after the dialog is dismissed, and
                    // OnApiResult reports 1 for whatever status success receives.
                    responseCode = apiResponse.getStatus();
                    OnApiResult(responseCode,1,"");
                }


                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        // If the body or the response is null, the exception is caught and no
                        // OnApiResult call is made from this branch.
                        RapidLogger.e("failure", json.toString(2));

                        responseCode=retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                    }

                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Uses the stored responseCode, which is 0 unless success or failure set it
                    // earlier.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401, ctx);
                }

            };


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * action is 1 on success and -1 on failure; error is empty on success.
     */
    public abstract void OnApiResult(int responseCode, int action, String error);

}
