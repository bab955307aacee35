/*
 * Posts a reply to a review and reports the outcome asynchronously. callApi wraps the reply text
 * as {"reviewInfo":{"serviceUserReviewReply": reply}} and sends it as a UTF-8 JSON body through
 * sendReplyReview, along with the auth string, the inherited uuid and two ids. A 200 response is
 * parsed into the item field before the abstract OnApiResult is called with action 1. Error
 * responses and network errors call OnApiResult with -1 and a message, and a 401 also goes to
 * ApiServices.kickUser. getItem returns null until a 200 body has been parsed.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ReplyReviewTask extends ApiCalling {

    /**
     * Set only in on200, from the response's reviewInfo object; if parsing fails it keeps its
     * previous value, which is null at first.
     */
    Item item;
    /**
     * Holds the HTTP status of the last handled response; onNetworkError passes on whatever is
     * left here, which is 0 if nothing has been stored yet.
     */
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/ReplyReviewTask]";

    public Item getItem() {
        return item;
    }

    public ReplyReviewTask(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... values) {

        // values must hold at least three entries in this order: the reply text, then the two ids
        // sent after uuid; fewer throws ArrayIndexOutOfBoundsException here, before the try.
        String reply = values[0];
        String puid =  values[1];
        String uiid =  values[2];

        RapidLogger.d(DEBUG_TAG, "json start");
        // JSON
        JSONObject json2m = new JSONObject();

        try  {

            JSONObject json2 = new JSONObject();
            json2.put("serviceUserReviewReply", reply);
            json2m.put("reviewInfo", json2);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + json2m.toString(2));
            TypedByteArray typedBytes = null;
            // The body goes out without indentation, and the indented toString(2) above is only
            // for the log; if getBytes throws, the outer catch swallows it and neither a request
            // nor OnApiResult follows.
            typedBytes = new TypedByteArray("application/json", json2m.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendReplyReview(ApiServices.getAuthenticationString(), uuid, puid, uiid, typedBytes, new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response apiResponse, Response response) {

                    super.on200(apiResponse, response);

                    // A body without reviewInfo, or one that cannot be parsed, is only logged;
                    // item keeps its old value and OnApiResult below still reports 1.
                    try {
                        JSONObject json = ApiServices.getJSON(apiResponse);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        String reviewInfoJson = json.getJSONObject("reviewInfo").toString();
                        item = JsonUtil.toModel(reviewInfoJson, Item.class);
                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                    }

                    responseCode = apiResponse.getStatus();
                    OnApiResult(responseCode,1,"");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        // getJSON can yield null here, so the log is guarded, and the null is
                        // still handed to ErrorMessage; if the error has no response, the status
                        // read below throws and this branch reports nothing.
                        if (json != null) RapidLogger.e("failure", json.toString(2));

                        responseCode=retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));

                    } catch (Exception e) {
                        // Reading JSON error
                        e.printStackTrace();
                    }

                    // Runs outside the try, so the progress dialog closes even when the error body
                    // could not be read.
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // responseCode is not refreshed here, so the reported code is the last stored
                    // status.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override calls kickUser with 401 and the context after the base
                    // handling, and makes no OnApiResult call itself.
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller to receive the outcome: action is 1 after a 200 with an empty
     * message, and -1 on an error response or a network failure.
     */
    public abstract void OnApiResult(int responseCode, int action, String message);

}
