/*
 * Posts a comment through MyApplication.getApi().addComment and reports the outcome to a subclass
 * through OnApiResult. callApi puts params[0] under commentInfo.comment and sends it as UTF-8 JSON
 * together with the uuid and params[1]. The CallBackHelper hooks parse the returned commentInfo
 * into item, record the status in responseCode and dismiss the inherited progress helper. Failures
 * report -1, using the no-internet string for network errors, and a 401 also calls
 * ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Add Comment to a wall
 */

public abstract class AddMyCommentTask extends ApiCalling {

    public int StatusCode;
    /**
     * Status of the last response that had one. On network errors and response-less failures it
     * keeps its earlier value, which is 0 on a fresh task.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/AddMyCommentTask]";
    /**
     * The comment as returned by the server, mapped from commentInfo. It stays unchanged if the
     * reply cannot be parsed.
     */
    public Item item;

    public AddMyCommentTask(Context ctx, boolean isShowProgressMessage) {
        super(ctx, isShowProgressMessage, ctx.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {

        RapidLogger.d(DEBUG_TAG,"json start");
        JSONObject mainObj = new JSONObject();
        JSONObject commentObj = new JSONObject();
        try {
            // Both params are read inside the try. With fewer than two arguments the exception is
            // printed below and no request is made.
            commentObj.put("comment",params[0]);
            mainObj.put("commentInfo", commentObj);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + mainObj.toString(2));

            TypedByteArray byteArray = new TypedByteArray("application/json", mainObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            // params[1] is passed to addComment after uuid; for example, params {"Nice", "42"}
            // sends a body with commentInfo.comment set to Nice and passes 42 as that argument.
            MyApplication.getApi().addComment(ApiServices.getAuthenticationString(),uuid,params[1],byteArray, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    try {
                        JSONObject jObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                        String objItem = jObj.getJSONObject("commentInfo").toString();
                        item = JsonUtil.toModel(objItem, Item.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // resultCode 1 is reported even if the body lacked commentInfo, so item may be
                    // stale or null.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Starts null, so OnApiResult can receive a null error text when the body
                    // gives no message.
                    String message = null;
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        // With no response or a non-JSON body, this throws and the message stays
                        // null. The result and the dismissal below still run because they are
                        // outside the try.
                        message = ApiServices.ErrorMessage(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checked after the parse attempt, so a failure with no response leaves
                    // responseCode as it was instead of throwing.
                    if (error.getResponse() != null)
                        responseCode = error.getResponse().getStatus();
                    // A network error was already reported by onNetworkError.
                    if (error.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, message);

                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports -1 with the no-internet string, whatever the Retrofit message says.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);

                    //kick user to login screen
                    ApiServices.kickUser(401, ctx);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the HTTP status, 1 or -1, and the error text, which is empty on success and may be
     * null on failure.
     */
    public abstract void OnApiResult(int statusCode, int resultCode, String error);
}
