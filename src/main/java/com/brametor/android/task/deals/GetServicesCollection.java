/*
 * Requests a collection from getApi3().RetrieveServicesCollection, which takes no argument, and
 * maps the response's "deals" object into a Deals model. The anonymous CallBackHelper's hooks
 * share the enclosing responseCode and details fields and report each outcome through OnApiResult.
 * The second argument there is an outcome code: 1 after a 200, 2 after a 204 or 404, and -1 for
 * failures and network errors. Callers read the parsed model through getDetails once code 1
 * arrives, and pdHelp, if present, is dismissed in success and failure.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetServicesCollection extends ApiCalling {
    /**
     * Last HTTP status seen. It is 0 on a fresh instance, and onNetworkError reports that value
     * unchanged.
     */
    public int responseCode;
    public int StatusCode;
    public String error;
    public int itemCount;
    /**
     * Set only by on200. A failed mapping leaves it null or at its previous value.
     */
    public Deals details;
    private final String DEBUG_TAG = "[RapidAssign/GetServicesCollection]";

    public GetServicesCollection(Context context, boolean pd) {
        super(context, pd, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * param is never read, so callApi() with no arguments is valid.
     */
    public void callApi(String... param) {

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            // Exceptions thrown while queuing the request fall into the empty outer catch, and no
            // OnApiResult follows.
            MyApplication.getApi3().RetrieveServicesCollection(new CallBackHelper<Response>() {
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
                    // If "deals" is absent or mapping fails, the exception is printed and code 1
                    // is still reported, so a caller may then find getDetails() null.
                    try {

                        JSONObject jsonObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + jsonObj.toString(2));

                        JSONObject dat = jsonObj.getJSONObject("deals");
                        String data = dat.toString();
                        details = JsonUtil.toModel(data, Deals.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);

                    // Code 2 means no content, and details is not touched.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // With a JSON error body the status and ErrorMessage text are reported. Any
                    // throw inside, including a null response, moves to the catch, which reports
                    // only non-404 statuses with a null message.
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
                    // A 404 is reported as code 2 with the server's error message, not as -1.
                    responseCode = retrofitError.getResponse().getStatus();
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));


                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Three cases map to the localized no-internet title: a null error, a null
                    // message, and a message containing the checked host string. Other Retrofit
                    // messages are shown as they are. For example, a first call that never got a
                    // response reports (0, -1, title).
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
                    // Only ApiServices.kickUser runs for a 401, and this hook does not call
                    // OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });
        }catch (Exception e) {
        }
    }

    /**
     * itemCount carries the outcome code 1, 2 or -1, not a count.
     */
    public abstract void OnApiResult(int result, int itemCount, String error);

    /**
     * Returns the latest parsed Deals, or null before any successful parse.
     */
    public Deals getDetails() {
        return details;
    }
}
