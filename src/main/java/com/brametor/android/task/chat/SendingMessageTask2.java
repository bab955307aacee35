/*
 * Posts a chat message either to a task chat or to a request-response chat, chosen by the fourth
 * param of callApi. callApi encodes content, content type and source as a messageInfo JSON body
 * into the shared field in, which url1 or url2 then send, so callApi must set it first. On 201
 * each callback parses the created message into info, saves it locally under the task or selected
 * response id, and reads useTemplate and errorInfo. It then calls the subclass's OnApiResult with
 * 1. Failures report -1 with the server's error text or a no-internet string.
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

public abstract class SendingMessageTask2 extends ApiCalling {
    public int StatusCode;
    /**
     * Request body shared by url1 and url2. It holds whatever callApi built last, or null before
     * the first callApi.
     */
    private TypedInput in;
    /**
     * Last HTTP status recorded. It is not reset between calls, so network-error reports carry 0
     * or an earlier status.
     */
    public int responseCode;
    public Items info;
    public String JobId;
    /**
     * Taken from the response's useTemplate field. It is left unchanged when that field is absent
     * or null, so it is 0 on a new instance.
     */
    public int useTemplate;
    /**
     * The errorInfo object from a 201 body, or null if none was ever present. Later calls do not
     * clear it.
     */
    public JSONObject errorInfo;

    private final String DEBUG_TAG = "[RapidAssign/" + SendingMessageTask2.class.getSimpleName() + "]";

    public Items getInfo() {
        return info;
    }

    public String getJobId() {
        return JobId;
    }


    public int getUseTemplate() {
        return useTemplate;
    }

    public SendingMessageTask2(Context ctx, boolean isShowDialog) {
        super(ctx, isShowDialog, ctx.getString(R.string.profile_loading_message_string));
    }

    public void callApi(String... params2) {
        // Parsed before the try, so a missing or non-numeric fourth param throws to the caller.
        // Type 1 goes to url1 and 2 to url2; any other value builds the body but sends nothing and
        // calls no OnApiResult.
        int type = Integer.parseInt(params2[3]);
        String content = params2[0];
        String contentType = params2[1];
        String source = params2[2];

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

            if (type == 1)
                url1();

            else if (type == 2)
                url2();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the body in to the task chat of MyApplication.taskID, and the saved message's jobId is
     * that task id.
     */
    public void url1() {
        MyApplication.getApi().sendTaskChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in, new CallBackHelper<Response>() {
            @Override
            public void success(Response response, Response response2) {
                onSuccess(response, response2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            // These steps run in order inside one try. A missing messageInfo or a database error
            // skips saveToDB, useTemplate and errorInfo, yet OnApiResult below still reports
            // success with 1.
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
                    saveToDB(MyApplication.taskID);
                    // isNull is true both for an absent key and for JSON null, and either case
                    // leaves useTemplate as it was.
                    if (!jsonMain.isNull("useTemplate"))
                        useTemplate = jsonMain.getInt("useTemplate");

                    // getJSONObject throws if errorInfo is not an object. That exception is caught
                    // below, after info and useTemplate are already set.
                    if (!jsonMain.isNull("errorInfo") && jsonMain.getJSONObject("errorInfo") != null && !jsonMain.getJSONObject("errorInfo").equals(""))
                        errorInfo = jsonMain.getJSONObject("errorInfo");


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
                boolean reported = false;
                try {
                    // With no response, the exception is caught and OnApiResult is skipped; with a
                    // non-JSON body, the catch reports the status with a null message. The dialog
                    // is still dismissed below.
                    json = ApiServices.getJSON(error.getResponse());
                    RapidLogger.e("failure", json.toString(2));
                    responseCode = error.getResponse().getStatus();
                    // Set before the call so that if ErrorMessage or the subclass's handler
                    // throws, the catch does not report the failure a second time.
                    reported = true;
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reported && error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, null);
                    }
                }
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void onNetworkError(RetrofitError e) {
                super.onNetworkError(e);
                // Uses the stored responseCode, which this error does not update.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                ApiServices.kickUser(401, ctx);
            }
        });
    }

    /**
     * Same flow as url1, but it sends to the selected response of MyApplication.requestID and
     * saves the message with MyApplication.selectedResponseID as its jobId.
     */
    public void url2() {
        MyApplication.getApi().sendRequestChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, in, new CallBackHelper<Response>() {
            @Override
            public void success(Response response, Response response2) {
                onSuccess(response, response2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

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
                    saveToDB(MyApplication.selectedResponseID);

                    if (!jsonMain.isNull("useTemplate"))
                        useTemplate = jsonMain.getInt("useTemplate");

                    if (!jsonMain.isNull("errorInfo") && jsonMain.getJSONObject("errorInfo") != null && !jsonMain.getJSONObject("errorInfo").equals(""))
                        errorInfo = jsonMain.getJSONObject("errorInfo");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                responseCode = s.getStatus();
                OnApiResult(responseCode, 1, "");
            }

            // Reports the same way as url1's failure handler. A JSON body gives the server's
            // message, a non-JSON body gives the status with a null message, and no response
            // reports nothing here.
            @Override
            public void failure(RetrofitError error) {
                onFailure(error);

                JSONObject json = null;
                boolean reported = false;
                try {
                    json = ApiServices.getJSON(error.getResponse());
                    RapidLogger.e("failure", json.toString(2));
                    responseCode = error.getResponse().getStatus();
                    reported = true;
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reported && error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, null);
                    }
                }
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void onNetworkError(RetrofitError e) {
                super.onNetworkError(e);
                // Chooses the text reported. A message that names the API host, or a null error or
                // message, gives the no-internet string; any other message is passed through
                // unchanged.
                if (e != null) {
                    if (e.getMessage() != null) {
                        if (e.getMessage().contains("api.chatservice.example")) {
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        } else {

                            OnApiResult(responseCode, -1, e.getMessage());
                        }
                    } else
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                } else {

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                ApiServices.kickUser(401, ctx);
            }
        });
    }


    /**
     * Records jobId in JobId, then inserts the message only if its id is absent. The sender is
     * inserted only along with a new message, and only if that user id is absent. An existing
     * message leaves both tables untouched. info and info.getUserInfo() must be non-null.
     */
    private void saveToDB(String jobId) {
        this.JobId = jobId;
        MessageTable message;
        message = MessageTable.getMessage(info.getId());
        if (message == null) {// store the message and its sender if the message is not saved yet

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
            if (user == null) {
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
     * StatusCode gets the HTTP status and responseCode gets 1 on success or -1 on failure.
     * errorString gets the error text, which is empty on success and may be null after an unparsed
     * failure.
     */
    public abstract void OnApiResult(int StatusCode, int responseCode, String errorString);
}
