/*
 * Requests the like data for the value in params[0] and maps the reply's wallInfo object twice,
 * once as WallInfo and once as Item. callApi sends the authentication string, the inherited uuid
 * and that value to getWhoLike with an anonymous CallBackHelper. Its handlers update responseCode
 * and call the abstract OnApiResult. Subclasses read the public wallInfo and item fields directly,
 * since the class has no getters.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetWhoLikes.WallInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetWhoLikeTask extends ApiCalling {

    /**
     * Both this and item are mapped from the same wallInfo JSON text in on200.
     */
    public WallInfo wallInfo;
    public Item item;
    public int totalPg;
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetWhoLikeTask]";


    public GetWhoLikeTask(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    /**
     * params[0] must be present. An empty call throws inside the try, which only prints it, so no
     * result is reported.
     */
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getWhoLike(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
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
                        // Unlike the wall tasks, this handler parses the body of the second
                        // Response argument.
                        JSONObject json = ApiServices.getJSON(response2);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // If the body lacks wallInfo, a JSONException is printed, both models keep
                        // their earlier values, and outcome 1 is still reported.
                        String jsonString = json.getJSONObject("wallInfo").toString();
                        wallInfo = JsonUtil.toModel(jsonString,
                                WallInfo.class);

                        item = JsonUtil.toModel(jsonString,
                                Item.class);

                        RapidLogger.d(DEBUG_TAG, "WallInfo: \n" + wallInfo);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    // responseCode is not updated on a 204, so the report carries the status from
                    // an earlier reply, or 0 if there was none.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    // failure records the status, reports it through OnApiResult with the server's
                    // message (null if the body cannot be read) and dismisses the dialog. A missing
                    // response makes getResponse() null, and that is caught, so nothing is reported
                    // from here in that case.
                    onFailure(e);
                    try {
                        responseCode = e.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ApiServices.getJSON(e.getResponse())));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError e) {
                    super.onNetworkError(e);
                    // Reports the last stored responseCode with the no-internet string resource.
                    OnApiResult(responseCode, -1,
                            ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError e) {
                    super.on401(e);
                    // A 401 sends ctx to kickUser with code 401 and reports nothing.
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the HTTP status, an outcome of 1, 2 or -1, and an error message that is empty on
     * success and may be null after a failure.
     */
    public abstract void OnApiResult(int ResultCode, int StatusCode, String error);

}
