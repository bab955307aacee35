/*
 * Fetches one page of chat messages through the app's Retrofit API, either for a task (url1) or
 * for a request's selected response (url2), stores new messages and their authors in MessageTable
 * and UserTable, and reports the outcome through the abstract OnApiResult. callApi has to run
 * first, because it builds the shared hashMap2 query map from the page and optional offset and
 * then picks the endpoint from the first parameter. OnApiResult receives 1 after a 200 page, 2 for
 * a 204 or 404 body, and -1 for failures and network errors, while a 401 calls
 * ApiServices.kickUser instead. The parsed MessageInfo, page count, job id and template flag are
 * kept in fields for the subclass to read.
 */
package com.brametor.android.task.chat;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RetrieveMessageTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageTask2]";
    public int StatusCode;
    public int responseCode;
    /**
     * This query map is shared by callApi and the url methods, and it is null until callApi has
     * built it.
     */
    HashMap<String, String> hashMap2;
    public MessageInfo info;
    public String JobId;
    public int totalPg;
    /**
     * Holds the template flag from the response body, and it keeps its previous value (0 at first)
     * when the body has no non-null useTemplate.
     */
    public int useTemplate;

    public RetrieveMessageTask2(Context context, boolean showProgress) {

        super(context, showProgress, context.getString(R.string.profile_loading_message_string));

    }

    public void callApi(String... param) {

        // This local picks the endpoint and shadows the field of the same name, which only the 200
        // handlers set.
        int useTemplate = Integer.parseInt(param[0]);
        String pg = param[1];
        String offset = "";

        try {

            // A two-argument call throws ArrayIndexOutOfBoundsException, which is an
            // IndexOutOfBoundsException, so the first catch logs it and offset stays empty.
            if (param[2] != null) {

                offset = param[2];

            } else {

                offset = "";

            }

        } catch (IndexOutOfBoundsException e) {

            Log.e("INDEXOUTOFBOUNDS", "" + String.valueOf(e));

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Query parameters for the message request
        if (!offset.equals("")) {

            // The page size is fixed at 20; for example, page "3" with offset "60" gives the keys
            // offset=60, page=3 and per_page=20, and an empty offset leaves out the offset key.
            hashMap2 = new HashMap<>();
            hashMap2.put("offset", offset);
            hashMap2.put("page", pg);
            hashMap2.put("per_page", "20");

        } else {

            hashMap2 = new HashMap<>();
            hashMap2.put("page", pg);
            hashMap2.put("per_page", "20");

        }

        try {

            ApiServices.setDebugTag(DEBUG_TAG);

            // Only 1 (task chat) and 2 (request response chat) start a request, and any other
            // value returns without a call, so OnApiResult is never invoked for it.
            switch (useTemplate) {

                case 1:
                    url1();
                    break;

                case 2:
                    url2();
                    break;

            }


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    public void url1() {

        RapidLogger.e("URL", "URL1 called");

        // Messages are requested for MyApplication.taskID, and the same id becomes the JobId that
        // the saved rows are tagged with.
        MyApplication.getApi().taskChatUrl(ApiServices.getAuthenticationString(), uuid,
                MyApplication.taskID, hashMap2, new CallBackHelper<Response>() {

                    @Override
                    public void success(Response response, Response response2) {
                        onSuccess(response, response2);

                        // Dismisses the progress helper when ApiCalling created one, and the
                        // failure handler does the same.
                        if (pdHelp != null) {
                            pdHelp.onDismiss();
                        }

                    }

                    @Override
                    public void on200(Response response, Response response2) {
                        super.on200(response, response2);

                        try {

                            JSONObject json = ApiServices.getJSON(response);
                            try {

                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The page's items sit under the messageInfo key, and a missing key
                            // throws, which skips the model, the save and the page count.
                            String finalJson = json.getJSONObject("messageInfo").toString();
                            info = JsonUtil.toModel(finalJson, MessageInfo.class);

                            if (!json.isNull("useTemplate"))
                                useTemplate = json.getInt("useTemplate");

                            saveToDB(MyApplication.taskID);

                            // totalPg and info are set before OnApiResult is called below, so the
                            // subclass can read them from inside that callback.
                            totalPg = ApiServices.getTotalPage(response);

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        // The status and result 1 are reported even when parsing or saving threw
                        // above, and in that case info and totalPg may still hold earlier values
                        // or none.
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, 1, "");
                    }

                    @Override
                    public void on204(Response response, Response response2) {
                        super.on204(response, response2);

                        try {
                            // If the 204 body doesn't parse as JSON, the catch swallows the error
                            // and this handler never calls OnApiResult.
                            JSONObject r = ApiServices.getJSON(response);
                            RapidLogger.e("failure", r.toString(2));

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 2, ApiServices.ErrorMessage(r));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFailure(error);

                        // A RetrofitError without an HTTP response gives a null getResponse().
                        // That throws inside this try, so OnApiResult is skipped here (the network
                        // error was reported by onNetworkError), but the progress helper below is
                        // still dismissed. A non-JSON body is reported from the catch with a null
                        // message.
                        boolean reported = false;
                        try {
                            Response response = error.getResponse();

                            JSONObject r = ApiServices.getJSON(response);
                            RapidLogger.e("failure", r.toString(2));

                            responseCode = error.getResponse().getStatus();
                            // reported is set before the call, so an exception thrown inside
                            // OnApiResult doesn't make the catch report the same failure a second
                            // time with a null message.
                            reported = true;
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(r));

                        } catch (Exception e) {

                            e.printStackTrace();
                            if (!reported && error.getResponse() != null) {
                                responseCode = error.getResponse().getStatus();
                                OnApiResult(responseCode, -1, null);
                            }
                        }


                        if (pdHelp != null) {

                            pdHelp.onDismiss();

                        }

                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {
                        super.on404(retrofitError);

                        try {
                            Response response = retrofitError.getResponse();

                            JSONObject r = ApiServices.getJSON(response);
                            RapidLogger.e("failure", r.toString(2));

                            // Like a 204, a 404 is passed on with result 2 and the server's error
                            // message, and a body that can't be parsed leaves OnApiResult
                            // uncalled.
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, 2, ApiServices.ErrorMessage(r));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError(RetrofitError retrofitError) {
                        super.onNetworkError(retrofitError);

                        // A network error carries no status, so responseCode is whatever an
                        // earlier callback stored, or 0 if none has run.
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {
                        super.on401(retrofitError);

                        // A 401 hands control to ApiServices.kickUser and doesn't call
                        // OnApiResult.
                        ApiServices.kickUser(401, ctx);
                    }

                });

    }

    public void url2() {

        RapidLogger.e("URL", "URL2 called");

        // Request chats are keyed by the request id and the selected response id, and the response
        // id becomes the JobId in saveToDB.
        MyApplication.getApi().requestChatUrl(ApiServices.getAuthenticationString(), uuid,
                MyApplication.requestID, MyApplication.selectedResponseID, hashMap2, new CallBackHelper<Response>() {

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
                            try {

                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String finalJson = json.getJSONObject("messageInfo").toString();
                            info = JsonUtil.toModel(finalJson, MessageInfo.class);

                            if (!json.isNull("useTemplate"))
                                useTemplate = json.getInt("useTemplate");

                            saveToDB(MyApplication.selectedResponseID);

                            totalPg = ApiServices.getTotalPage(response);

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        responseCode = response.getStatus();
                        OnApiResult(responseCode, 1, "");
                    }

                    @Override
                    public void on204(Response response, Response response2) {
                        super.on204(response, response2);

                        try {
                            JSONObject r = ApiServices.getJSON(response);
                            RapidLogger.e("failure", r.toString(2));

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 2, ApiServices.ErrorMessage(r));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFailure(error);

                        boolean reported = false;
                        try {
                            Response response = error.getResponse();

                            JSONObject r = ApiServices.getJSON(response);
                            RapidLogger.e("failure", r.toString(2));

                            responseCode = error.getResponse().getStatus();
                            reported = true;
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(r));

                        } catch (Exception e) {

                            e.printStackTrace();
                            if (!reported && error.getResponse() != null) {
                                responseCode = error.getResponse().getStatus();
                                OnApiResult(responseCode, -1, null);
                            }
                        }


                        if (pdHelp != null) {

                            pdHelp.onDismiss();

                        }

                    }

                    @Override
                    public void onNetworkError(RetrofitError retrofitError) {
                        super.onNetworkError(retrofitError);

                        // The error text comes from the exception: a message that names the API
                        // host gets the generic no-internet string, any other message is passed on
                        // unchanged, and a null error or null message also falls back to the
                        // generic string.
                        if (retrofitError != null) {

                            if (retrofitError.getMessage() != null) {

                                if (retrofitError.getMessage().contains("api.animalcare.example")) {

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

                        ApiServices.kickUser(401, ctx);
                    }

                });

    }

    public abstract void OnApiResult(int respond, int result, String errorMessage);

    /**
     * info must have been set by a 200 handler; a message is inserted only if its id isn't stored
     * yet, and its author only if that author's id, as a string, isn't already in UserTable.
     */
    private void saveToDB(String jobId) {

        // Any exception stops the loop but keeps rows already saved; for example, a failure on the
        // third item leaves the new rows from the first two items in the tables.
        try {

            JobId = jobId;
            for (int i = 0; i < info.getItems().size(); i++) {
                if (MessageTable.getMessage(info.getItems().get(i).getId()) == null) {
                    MessageTable message = new MessageTable();
                    message.href = info.getItems().get(i).getHref();
                    message.id = info.getItems().get(i).getId();
                    message.content = info.getItems().get(i).getContent();
                    message.contentType = info.getItems().get(i).getContentType();
                    message.source = info.getItems().get(i).getSource();
                    message.read = info.getItems().get(i).getRead();
                    message.createdDate = info.getItems().get(i).getCreatedDate();
                    message.jobId = jobId;
                    message.user_uuid = info.getItems().get(i).getUserInfo().getId();
                    message.save();

                    if (UserTable.getUsers(info.getItems().get(i).getUserInfo().getId() + "") == null) {
                        UserTable user = new UserTable();
                        user.href = info.getItems().get(i).getUserInfo().getHref();
                        user.avatarImage = info.getItems().get(i).getUserInfo().getAvatarImage();
                        user.username = info.getItems().get(i).getUserInfo().getUsername();
                        user.uuid = info.getItems().get(i).getUserInfo().getId();
                        user.save();
                    }

                }

            }

        } catch (IndexOutOfBoundsException e) {

            Log.e("IndexOutOfBounds", "" + String.valueOf(e));

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Stays 0 until a 200 response has been parsed, after which it holds what
     * ApiServices.getTotalPage read from that response.
     */
    public int getTotalPg() {
        return totalPg;
    }

    public MessageInfo getInfo() {
        return info;
    }

    public String getJobId() {
        return JobId;
    }

    public int getUseTemplate() {
        return useTemplate;
    }
}
