/*
 * Sends a chat message to a support endpoint and reports the outcome to the subclass. callApi
 * wraps content, content type and source in a messageInfo JSON body and posts it through one of
 * two API calls, chosen by the angel id. The callback then sets the shared fields info and
 * responseCode and calls OnApiResult with 1 for success or -1 for failure. success() and failure()
 * dismiss the base class's progress dialog. saveToDB copies info into the local message and user
 * tables when that message id is not stored yet.
 */
package com.brametor.android.task.chat;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class SendingMessageSupportTask extends ApiCalling {
    public int StatusCode;
    TypedInput in;
    /**
     * Last HTTP status seen. It keeps its value from earlier calls when an error has no response,
     * so onNetworkError may report 0 or a stale status.
     */
    public int responseCode;
    public Items info;
    public String JobId;
    /**
     * Uses SendingMessageTask2's class name, so both classes log under the same tag.
     */
    private final String DEBUG_TAG = "[RapidAssign/" + SendingMessageTask2.class.getSimpleName() + "]";

    public Items getInfo() {
        return info;
    }

    public String getJobId() {
        return JobId;
    }

    public SendingMessageSupportTask(Context ctx, boolean isShowDialog) {
        super(ctx, isShowDialog, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * The four params (content, contentType, source, angelId) are read before the try, so a
     * shorter array throws to the caller. Inside the try, a JSON or encoding error or a null
     * angelId is only printed. In that case no request goes out and OnApiResult is not called.
     */
    public void callApi(String... params2) {

        String content = params2[0];
        String contentType = params2[1];
        String source = params2[2];
        String angelId = params2[3];

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject json = new JSONObject();
        try {

            JSONObject messageInfo = new JSONObject();
            messageInfo.put("content", content);
            messageInfo.put("contentType", contentType);
            messageInfo.put("source", source);
            json.put("messageInfo", messageInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            in = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);


            CallBackHelper<Response> callback = new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                // A 201 body without a messageInfo object is only printed, and OnApiResult still
                // reports (201, 1, ""). That leaves info null or holding an earlier message.
                @Override
                public void on201(Response s, Response z) {
                    super.on201(s, z);
                    JSONObject jsonMain;
                    try {
                        jsonMain = ApiServices.getJSON(s);

                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonMain.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonNestedObject = jsonMain.getJSONObject("messageInfo");
                        String jsonObj = jsonNestedObject.toString();

                        info = JsonUtil.toModel(jsonObj, Items.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = s.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    JSONObject json = null;
                    String errorMessage = error.getMessage();
                    boolean parsed = false;
                    try {
                        // With no response or a non-JSON body, the exception is caught and
                        // OnApiResult is called below with the error's own message, unless
                        // onNetworkError already reported it; the dialog is still dismissed below.
                        responseCode = error.getResponse().getStatus();
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        errorMessage = ApiServices.ErrorMessage(json);
                        parsed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: an HTTP 500 with a non-JSON body has already set responseCode to
                    // 500 before getJSON fails, so this reports (500, -1, error.getMessage()). An
                    // unparsed network-kind error is left to onNetworkError.
                    if (parsed || error.getKind() != RetrofitError.Kind.NETWORK)
                        OnApiResult(responseCode, -1, errorMessage);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError e) {
                    super.onNetworkError(e);
                    // Reports the stored responseCode, which this error does not update, together
                    // with the no-internet text.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // On 401 only ApiServices.kickUser(401, ctx) runs here, and this override
                    // calls no OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            };

            // An empty angelId selects the general support call; any other value is passed to the
            // angel variant.
            if (angelId.equals(""))
                MyApplication.getApi().sendSupportMessage(ApiServices.getAuthenticationString(), uuid, in, callback);
            else
                MyApplication.getApi().sendSupportMessageAngel(ApiServices.getAuthenticationString(), uuid, angelId, in, callback);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records jobId in JobId, then inserts the message only if its id is absent. The sender row is
     * added only along with a new message and only if that user id is absent. An existing message
     * leaves both tables untouched. info and its userInfo must be non-null.
     */
    private void saveToDB(String jobId) {
        this.JobId  = jobId;
        MessageTable  message;
        message = MessageTable.getMessage(info.getId());
        if(message==null) {// store the message and its sender if the message is not saved yet

            message = new MessageTable();
            message.href = info.getHref();
            message.id = info.getId();
            message.content = info.getContent();
            message.contentType = info.getContentType();
            message.source = info.getSource();
            message.read = info.getRead();
            message.createdDate = info.getCreatedDate();
            message.jobId = jobId;
            message.user_uuid = info.getUserInfo().getId();
            message.save();

            UserTable user = UserTable.getUsers(info.getUserInfo().getId());
            if (user==null){
                user = new UserTable();
                user.href = info.getUserInfo().getHref();
                user.avatarImage = info.getUserInfo().getAvatarImage();
                user.username = info.getUserInfo().getUsername();
                user.uuid = info.getUserInfo().getId();
                user.save();
            }


        }
    }


    /**
     * StatusCode receives an HTTP status, responseCode receives 1 for success or -1 for failure,
     * and errorString receives the error text, which is empty on success.
     */
    public abstract void OnApiResult(int StatusCode, int responseCode, String errorString);
}
