/*
 * Fetches personal items information for a given user id, or for the inherited uuid when the id is
 * empty, and reports the outcome through OnApiResult. The body is parsed in success itself, with
 * no status-specific handler. There the personalItemsInfo object is mapped into the public field
 * and code 1 is reported. Failures report -1 with the server message when it can be read, network
 * errors report the no-internet text, and a 401 logs the user out.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPetsTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPetsTask]";

    public int responseCode;
    /**
     * Null until a success body parses; a failed parse keeps the previous value.
     */
    public PersonalItemsInfo_ personalItemsInfo;
    public int StatusCode;

    public GetPetsTask(Context context, boolean pg_show) {
        super(context, pg_show, context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {
        try {
            // strings[0] must be present. An empty string selects the current uuid, while any
            // other value is used as given. A null or missing argument throws here and is only
            // printed by the outer catch.
            String id = strings[0].equals("") ? uuid : strings[0];

            // Start the call to the pets API
            ApiServices.setDebugTag(DEBUG_TAG);
            // The third argument is the fixed string "6", sent on every call.
            MyApplication.getApi().getPets(ApiServices.getAuthenticationString(), id, "6", new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result, response);
                    // The dialog is dismissed before parsing, so it closes even if parsing or the
                    // subclass callback throws.
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                    try {

                        // Parsing reads result, and this handler always reports code 1 with
                        // result's status, whatever the parse outcome.
                        JSONObject json = ApiServices.getJSON(result);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        String personalInfo = json.getJSONObject("personalItemsInfo").toString();
                        personalItemsInfo = JsonUtil.toModel(personalInfo, PersonalItemsInfo_.class);

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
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
                        // Without this null check, getStatus on an absent response would throw out
                        // of the failure handler.
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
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
     * apiMethod is 1 on success and -1 on failure; this task never sends 2.
     */
    public abstract void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg);
}
