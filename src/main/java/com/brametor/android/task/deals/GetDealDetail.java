/*
 * Fetches one deal's detail by id and turns every outcome into a single OnApiResult(status, code,
 * message) call for the subclass. callApi passes an anonymous CallBackHelper to
 * getApi3().RetrieveDetailsDeal. Its status hooks (on200, on204, on404, on401, onNetworkError) and
 * its generic success and failure hooks all write the enclosing object's responseCode and details
 * fields. On a 200 the "dealDetail" object is mapped to DealDetail and kept for getDetails. The
 * code argument is 1 for data, 2 for an empty or not-found result, and -1 for errors, and success
 * and failure dismiss pdHelp when it is non-null.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveDealDetail.DealDetail;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetDealDetail extends ApiCalling {
    /**
     * HTTP status of the latest response the callbacks saw. It stays 0 on a fresh instance, and
     * onNetworkError passes that 0 on when no response ever arrived.
     */
    public int responseCode;
    public int StatusCode;
    public String error;
    public int itemCount;
    /**
     * Filled by on200 before it reports code 1. It stays at its earlier value, null on first use,
     * when the mapping fails.
     */
    public DealDetail details;
    private final String DEBUG_TAG = "[RapidAssign/GetDealDetail]";

    /**
     * pd and the loading message go to ApiCalling. pdHelp may still be null, which each dismissal
     * below checks.
     */
    public GetDealDetail(Context context, boolean pd) {
        super(context, pd, context.getString(R.string.profile_loading_message_string));
    }

    public void callApi(String... param) {
        // param[0] must be the deal id. It is read before the try, so a call with no arguments
        // throws ArrayIndexOutOfBoundsException to the caller.
        final String id = param[0];

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            // An exception while building or queuing the call reaches the empty catch at the end,
            // and the subclass then gets no OnApiResult.
            MyApplication.getApi3().RetrieveDetailsDeal(id, new CallBackHelper<Response>() {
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
                    // A missing "dealDetail" key or a mapping error is only printed, and
                    // OnApiResult below still reports code 1.
                    try {

                        JSONObject jsonObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + jsonObj.toString(2));

                        JSONObject dat = jsonObj.getJSONObject("dealDetail");
                        String data = dat.toString();
                        details = JsonUtil.toModel(data, DealDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    // Code 2 marks an empty result, and details is left as it was.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // A JSON error body reports its status with ErrorMessage's text. If anything
                    // here throws, the catch reports the status with a null message, and with no
                    // HTTP response at all nothing is reported from this hook.
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));

                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObj));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A 404 was already reported by on404.
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() != 404) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on404(RetrofitError retrofitError){
                    super.on404(retrofitError);
                    // A 404 uses code 2 like a 204 but carries the server's error text, so the
                    // message is what tells not-found from empty.
                    responseCode = retrofitError.getResponse().getStatus();
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));

                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // A null error, a null message, or a message containing the checked host
                    // string all become the localized no-internet title; any other message passes
                    // through. responseCode is not refreshed here.
                    if (retrofitError != null) {
                        if (retrofitError.getMessage() != null) {
                            if (retrofitError.getMessage().contains("api.sitter-hub.example")) {
                                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                            } else {
                                OnApiResult(responseCode, -1, retrofitError.getMessage());
                            }
                        } else {
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                    } else {
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This hook makes no OnApiResult call and hands the 401 to
                    // ApiServices.kickUser with the current context.
                    ApiServices.kickUser(401, ctx);
                }
            });
        }catch (Exception e) {
        }
    }

    /**
     * result is the HTTP status or last known status, itemCount is 1, 2 or -1, and error is empty,
     * server text, localized text or null.
     */
    public abstract void OnApiResult(int result, int itemCount, String error);

    public DealDetail getDetails() {
        return details;
    }
}
