/*
 * Requests resume info for one user UUID and turns the JSON reply into a ResumeInfo model, a push
 * id, a personal item count, a language and an optional cache version. Results reach the caller
 * through the abstract OnApiResult: status 1 after a 200 reply, -1 on failure or network error.
 * Every result field is assigned before OnApiResult runs, so an implementation can read them
 * through the getters from inside that call.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetResumeInfoTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetResumeInfoTask2]";
    ResumeInfo info;
    private OnTaskCompleted listener;
    private Context context;
    public int responseCode;
    private ProgressDialog pd;
    public int StatusCode;
    public String serverPushId;
    /**
     * Starts at 0 and stays 0 when parsing stops before personalItemsCount is read.
     */
    public int personalItemCount = 0;
    SharedPreferences sharedpreferences;
    public String cacheVersion;
    public String languageId;
    public String lang;
    SharedPreferences sharedpreferencesCacheVersion;

    /**
     * The base class gets the profile loading string as its progress message, and the context is
     * also kept here for the SharedPreferences reads and writes in callApi.
     */
    public GetResumeInfoTask2(Context context, boolean show) {
        super(context, show, context.getString(R.string.profile_loading_message_string));
        this.context = context;

    }

    @Override
    public void callApi(String... params) {
        // An exception raised while preparing or enqueuing the request lands in the empty catch at
        // the end, and OnApiResult is then not called at all.
        try {
            // The inherited uuid is used when set; otherwise it is read from the SAVE_UUID_USER
            // preferences, and when nothing is stored there the request goes out with an empty
            // string.
            if (uuid == null || uuid.equals("")) {
                sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);
                uuid = sharedpreferences.getString("UUID_USER", "");
            }
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getResumeInfo(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {

                @SuppressWarnings("unused")
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // These steps run in order inside one try, so a missing key stops the rest.
                    // For example, a reply without pushId leaves info set but serverPushId null
                    // and personalItemCount 0, and status 1 is still reported.
                    try {
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        String resumeInfo = res.getJSONObject("resumeInfo").toString();
                        info = JsonUtil.toModel(resumeInfo, ResumeInfo.class);
                        info.update();
                        serverPushId = res.getJSONObject("resumeInfo").getString("pushId");
                        personalItemCount = res.getJSONObject("resumeInfo").getInt("personalItemsCount");
                        lang = res.getJSONObject("resumeInfo").getString("language");
                        // Only cacheVersion is treated as optional; getString and getInt on the
                        // other keys throw when the key is absent.
                        if(res.getJSONObject("resumeInfo").has("cacheVersion")){
                            cacheVersion = res.getJSONObject("resumeInfo").getString("cacheVersion");
                            try {
                                sharedpreferencesCacheVersion = context.getSharedPreferences("SAVE_CACHE_VERSION", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferencesCacheVersion.edit();
                                // The version is stored as a float, so "3.2" becomes 3.2f. A
                                // non-numeric value throws NumberFormatException, which the inner
                                // catch absorbs: nothing is stored and parsing carries on.
                                editor.putFloat("SAVE_CACHE_VERSION_FROM_ONRESUME", Float.parseFloat(cacheVersion));
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This runs after the try, so the status is recorded and reported even when
                    // parsing failed.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {
                        // If the error body cannot be read, the exception is printed and the
                        // catch reports -1 with a null message (no response: onNetworkError).
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Nothing in this method sets responseCode, so it holds whatever an earlier
                    // callback stored, or 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // After the base handling, the 401 code and the inherited context are passed
                    // to ApiServices.kickUser.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by callers. It receives the HTTP status (or the last stored one), 1 for success
     * or -1 for failure, and a message that is empty on success and may be null when an error body
     * cannot be read.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String result);

    public ResumeInfo getInfo() {
        return info;
    }

    public String getServerPushId() {
        return serverPushId;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getpersonalItemCount() {
        return personalItemCount;
    }

}
