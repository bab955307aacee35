/*
 * Builds a paged request for a support conversation and passes Retrofit's answer through
 * CallBackHelper to the subclass's OnApiResult. callApi fills hashMap2 with the page and a fixed
 * page size of 20, then calls one of two API methods with callBackHelper. Retrofit calls success
 * or failure, and each hands over to CallBackHelper's sorting (onSuccess or onFailure). Those
 * hooks parse the body into info and totalPg and report the result; only afterwards is the
 * progress dialog dismissed. Subclasses read info and totalPg through the getters once OnApiResult
 * reports 1.
 */
package com.brametor.android.task.chat;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads one page of a support conversation. An empty support id reads the user's own support
 * thread (getMessageSupport); any other id reads that thread (getMessageSupportAngel). Subclasses
 * get the outcome through OnApiResult: 1 after a 200, 2 after a 204 or 404, and -1 after a failure
 * or network error. A 401 produces no OnApiResult call.
 */
public abstract class RetrieveMessageSupportTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageSupportTask]";
    public int StatusCode;
    public int responseCode;
    HashMap<String, String> hashMap2;
    public MessageInfo info;
    public int totalPg;

    public RetrieveMessageSupportTask(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * param[0] is the support id ("" for the user's own thread) and param[1] the page number.
     */
    public void callApi(String... param) {
        // param needs at least two entries; with fewer, ArrayIndexOutOfBoundsException is thrown
        // before the try is reached.
        String supportId = param[0];
        String pg = param[1];

        hashMap2 = new HashMap<>();
        hashMap2.put("page", pg);
        hashMap2.put("per_page", "20");

        try {
            ApiServices.setDebugTag(DEBUG_TAG);

            // A null id is treated the same as an empty one.
            if (supportId == null || supportId.equals("")) {
                MyApplication.getApi().getMessageSupport(ApiServices.getAuthenticationString(), uuid,
                        hashMap2, callBackHelper);
            } else {
                MyApplication.getApi().getMessageSupportAngel(ApiServices.getAuthenticationString(), uuid,
                        supportId, hashMap2, callBackHelper);
            }
        } catch (Exception e) {
            // Exceptions while starting the call are only printed.
            e.printStackTrace();
        }
    }

    private final CallBackHelper<Response> callBackHelper = new CallBackHelper<Response>() {

        @Override
        public void success(Response response, Response response2) {
            // onSuccess runs on200 or on204 below, so OnApiResult is called before the dialog is
            // dismissed.
            onSuccess(response, response2);

            if (pdHelp != null) {
                pdHelp.onDismiss();
            }
        }

        @Override
        public void on200(Response response, Response response2) {
            super.on200(response, response2);

            // Parse failures are only printed. OnApiResult still reports 1, so info may be null.
            try {
                JSONObject json = ApiServices.getJSON(response);
                try {
                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the messageInfo object of the body is mapped into MessageInfo; totalPg is
                // read from the response by getTotalPage.
                String finalJson = json.getJSONObject("messageInfo").toString();
                info = JsonUtil.toModel(finalJson, MessageInfo.class);

                totalPg = ApiServices.getTotalPage(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            responseCode = response.getStatus();
            OnApiResult(responseCode, 1, "");
        }

        @Override
        public void on204(Response response, Response response2) {
            super.on204(response, response2);

            // A 204 (no messages yet) has no body to read.
            responseCode = response.getStatus();
            OnApiResult(responseCode, 2, "");
        }

        @Override
        public void failure(RetrofitError error) {
            onFailure(error);

            // Without an HTTP response there is nothing to read, so OnApiResult is skipped here
            // (onNetworkError reports); a body that is not JSON is reported by the catch with a
            // null message. The dialog is still dismissed. A 404 or 401 has already been handled
            // by on404 or on401.
            try {
                // A missing response makes getStatus throw, which lands in the catch; getResponse
                // is null there too, so nothing is reported.
                Response response = error.getResponse();
                // For example, a 400 or 500 reaches here after on400 or on500. Their default
                // onHttpError does nothing in this class, so this is where -1 is reported, with
                // the server's message.
                if (response.getStatus() != 404 && response.getStatus() != 401) {
                    JSONObject r = ApiServices.getJSON(response);
                    RapidLogger.e("failure", r.toString(2));

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(r));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (error.getResponse() != null) {
                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, -1, null);
                }
            }

            if (pdHelp != null) {
                pdHelp.onDismiss();
            }
        }

        @Override
        public void on404(RetrofitError retrofitError) {
            super.on404(retrofitError);

            try {
                Response response = retrofitError.getResponse();

                JSONObject r = ApiServices.getJSON(response);
                RapidLogger.e("failure", r.toString(2));

                // A 404 counts as an empty result, like a 204, and carries the server's message.
                responseCode = retrofitError.getResponse().getStatus();
                OnApiResult(responseCode, 2, ApiServices.ErrorMessage(r));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNetworkError(RetrofitError retrofitError) {
            super.onNetworkError(retrofitError);

            // No status arrived, so responseCode keeps its last value, which is 0 before any
            // response. A timeout also arrives here, through onSocketTimeOutError.
            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
        }

        @Override
        public void on401(RetrofitError retrofitError) {
            super.on401(retrofitError);

            // A 401 ends here without OnApiResult, because kickUser takes over.
            ApiServices.kickUser(401, ctx);
        }
    };

    /**
     * respond is the HTTP status, or the last one kept after a network error; result is 1, 2 or -1
     * as sorted by the hooks above.
     */
    public abstract void OnApiResult(int respond, int result, String errorMessage);

    public int getTotalPg() {
        return totalPg;
    }

    public MessageInfo getInfo() {
        return info;
    }
}
