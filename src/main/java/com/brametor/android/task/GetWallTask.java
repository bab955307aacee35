/*
 * Loads one page of wall data and keeps the parsed wall info and the total page count. callApi
 * sets the debug tag, then sends the authentication string, the inherited uuid, the two caller
 * parameters and a fixed page size of 10 to getWall with an anonymous CallBackHelper. The handlers
 * store the HTTP status in responseCode and report through the abstract OnApiResult. The outcome
 * is 1 for a 200, 2 for a 204 and -1 for failures and network errors.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetWallTask extends ApiCalling {

    public WallInfo_ wallInfo;
    /**
     * Set from the 200 response by ApiServices.getTotalPage. It keeps its previous value if
     * parsing fails before that step.
     */
    public int totalPg;
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetWallTask]";
    public Context context;

    public GetWallTask(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);

        this.context = context;
    }

    /**
     * Both params[0] and params[1] must be present; they are passed on either side of the fixed
     * page size "10". A missing one throws inside the try and is only printed, so OnApiResult is
     * never called.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getWall(ApiServices.getAuthenticationString(), uuid, params[0], "10", params[1], new CallBackHelper<Response>() {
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
                    try {
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // Only the nested wallInfo object is mapped to WallInfo_. If the body
                        // lacks that key, a JSONException is printed, wallInfo and totalPg stay
                        // unchanged, and outcome 1 is still reported.
                        String jsonString = json.getJSONObject("wallInfo").toString();
                        wallInfo = JsonUtil.toModel(jsonString, WallInfo_.class);

                        totalPg = ApiServices.getTotalPage(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    onFailure(e);
                    // reported is set before OnApiResult, so an exception thrown by the subclass's
                    // handler is not followed by a second report from the catch.
                    boolean reported = false;
                    try {
                        JSONObject json = ApiServices.getJSON(e.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = e.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1,
                                ApiServices.ErrorMessage(json));
                    } catch (Exception e2) {
                        // This catch is reached either through an unreadable body or through a
                        // null response. Only the first case reports below; a null response gets
                        // no result from failure, though the dialog is still dismissed.
                        e2.printStackTrace();
                        // A response without a JSON body is reported with a null message.
                        if (!reported && e.getResponse() != null) {
                            responseCode = e.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError e) {
                    super.onNetworkError(e);
                    // The last stored responseCode is reported with the no-internet string, since
                    // no reply exists here.
                    OnApiResult(responseCode, -1,
                            ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError e) {
                    super.on401(e);
                    // A 401 passes ctx to kickUser with code 401 instead of reporting a result.
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the HTTP status, the outcome code 1, 2 or -1, and an error text that is empty on
     * success and null when an error body cannot be parsed.
     */
    public abstract void OnApiResult(int ResultCode, int StatusCode, String error);

    /**
     * Returns the last parsed wall info, or null if no 200 body has parsed yet.
     */
    public WallInfo_ getWallInfo() {
        return wallInfo;
    }
}
