/*
 * Reports a comment by posting {"reportInfo":{"comment": ...}} as a UTF-8 JSON body through
 * addComment, along with the auth string, the inherited uuid and one id. The callback routes each
 * outcome to the abstract OnApiResult: 1 after a 200, and -1 with the server's error message or
 * the no-internet text otherwise. A 401 is also passed to ApiServices.kickUser with the context.
 * The last seen status is kept in responseCode.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class ReportCommentTask extends ApiCalling {


    /**
     * Set from the response status in on200 and failure; onNetworkError reports this stored value
     * rather than a fresh one.
     */
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/ReportCommentTask]";

    public ReportCommentTask(Context ctx, boolean showHUD) {
        super(ctx, showHUD, ctx.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... values) {

        // values needs at least two entries, the comment text and then the id; fewer throws before
        // the try and is not caught here.
        String comment = values[0];
        String puid =  values[1];


        RapidLogger.d(DEBUG_TAG, "json start");
        // JSON
        JSONObject json2m = new JSONObject();

        try  {

            JSONObject json2 = new JSONObject();
            json2.put("comment", comment);
            json2m.put("reportInfo", json2);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + json2m.toString(2));
            TypedByteArray typedBytes = null;
            // The compact toString() is what gets sent; if UTF-8 encoding throws, the outer catch
            // swallows it and no request is made.
            typedBytes = new TypedByteArray("application/json", json2m.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addComment(ApiServices.getAuthenticationString(), uuid, puid, typedBytes, new CallBackHelper<Response>() {

                @Override
                public void success(Response apiResponse, Response response) {
                    onSuccess(apiResponse, response);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response apiResponse, Response response) {

                    super.on200(apiResponse, response);

                    try {
                        JSONObject json = ApiServices.getJSON(apiResponse);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        // A response without commentInfo lands in the catch, and OnApiResult below
                        // reports 1 either way.
                        String commentJson = json.getJSONObject("commentInfo").toString();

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
                        // This log is not null-guarded, so a null body or a missing response
                        // throws into the catch, and this branch then reports nothing; the dialog
                        // is still dismissed below.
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
                    // Reports -1 with the no-internet text, using the status left from an earlier
                    // response, or 0.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // Runs after the base 401 handling; this override itself sends no result to
                    // OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives 1 with an empty error after a 200, and -1 with a message on failure.
     */
    public abstract void OnApiResult(int responseCode, int action, String error);

}
