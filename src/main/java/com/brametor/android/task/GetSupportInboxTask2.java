/*
 * Loads one page of the support inbox for the inherited uuid, parses it into a SupportInbox model
 * and a total page count, and reports through the abstract OnApiResult. callApi builds the query
 * map from params. In the callback, on200 fills inbox and totalPg, on204 reports status 2, failure
 * and onNetworkError report status -1, and on401 calls ApiServices.kickUser. Callers read the
 * results through getSupportInbox and getTotalPage once status 1 arrives.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveSupportInbox.SupportInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class GetSupportInboxTask2 extends ApiCalling {

    public int responseCode;
    public SupportInbox inbox;
    public int totalPg;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetSupportInboxTask2]";
    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public GetSupportInboxTask2(Context context, boolean showPg) {
        super(context, showPg, context.getString(R.string.profile_loading_message_string));

    }

    public void callApi(String... params) {

        // params[0] is the page and params[1] the follow-up flag. Both must be present and
        // params[1] non-null, since equals runs outside the try. For ("3", "1") the map is page=3,
        // per_page=12, follow_up=1; for ("3", "0") it is page=3, per_page=12.
        HashMap<String, String> inputs = new HashMap<String, String>();

        if (params[1].equals("1")) {
            inputs.put("page", params[0]);
            inputs.put("per_page", String.valueOf(12));
            inputs.put("follow_up", params[1]);
        } else {
            inputs.put("page", params[0]);
            inputs.put("per_page", String.valueOf(12));
        }

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getSupportInbox(ApiServices.getAuthenticationString(), uuid, inputs, new CallBackHelper<Response>() {

                @Override
                public void success(Response s, Response response) {
                    onSuccess(s, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }


                @Override
                public void on200(Response response2, Response response) {
                    super.on200(response2, response);

                    try {
                        JSONObject json = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // The supportInbox object is turned back into a string so JsonUtil.toModel
                        // can map it onto SupportInbox.
                        String info = json.getJSONObject("supportInbox").toString();
                        inbox = JsonUtil.toModel(info, SupportInbox.class);

                        // If parsing throws before this line, totalPg keeps its previous value (0
                        // on a fresh task), and status 1 is still reported.
                        totalPg = ApiServices.getTotalPage(response2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response arg0, Response arg1) {
                    super.on204(arg0, arg1);
                    responseCode = arg0.getStatus();
                    // Status 2 marks a 204 response. The message is the HTTP reason phrase, not
                    // server text, and inbox and totalPg keep their earlier values.
                    OnApiResult(responseCode, 2, arg0.getReason());
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);
                    // message stays null when the error body cannot be parsed, and the status is
                    // still reported below.
                    String message = null;
                    try {
                        org.json.JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        message = ApiServices.ErrorMessage(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reporting depends only on a response being present and sits outside the
                    // parse try, so a parsed error and an unparsable one each lead to one
                    // OnApiResult call.
                    if (arg0.getResponse() != null) {
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1, message);
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);
                    // responseCode is not refreshed here, so the reported code is the last stored
                    // one.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }


    abstract public void OnApiResult(int responsecode, int status, String message);

    /**
     * Meaningful after a status 1 report; before that it returns 0 or the previous count.
     */
    public int getTotalPage() {
        return totalPg;
    }

    public SupportInbox getSupportInbox() {
        return inbox;
    }


}
