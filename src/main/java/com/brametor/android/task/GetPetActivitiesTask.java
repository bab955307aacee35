/*
 * Loads pet activity data for the task or request currently open in the app and reports the
 * outcome through OnApiResult. callApi picks the id from MyApplication's static inbox flags and
 * sends it with the authentication string and the inherited uuid. On a 200, the body's wallInfo
 * object is mapped into serviceAddActivityPet before code 1 is reported. A 204 reports code 2,
 * failures report -1 and a 401 logs the user out. The progress dialog is dismissed on the success
 * and failure paths.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceAddActivityPet;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPetActivitiesTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPetActivitiesTask]";

    public int responseCode;
    public int totalPg;
    /**
     * Null until a 200 body's wallInfo parses; a failed parse keeps the previous value.
     */
    public ServiceAddActivityPet serviceAddActivityPet;
    public int StatusCode;
    /**
     * Chosen in callApi from static app state. If neither inbox flag is set it keeps its earlier
     * value, which is null on a fresh instance.
     */
    private String taskid;

    public GetPetActivitiesTask(Context context, boolean pg_show) {
        super(context, pg_show, context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {
        try {
            // Set before the request so ApiServices logs this call under this class's tag.
            ApiServices.setDebugTag(DEBUG_TAG);
            // The task inbox wins when both flags are set, because it is tested first.
            if (MyApplication.fromTaskInbox){
                taskid = MyApplication.taskID;
            } else if (MyApplication.fromRequestInbox){
                taskid = MyApplication.requestID;
            }

            // The strings argument is not read; every request input comes from fields and static
            // app state.
            MyApplication.getApi().getPetActivity(ApiServices.getAuthenticationString(), uuid, taskid, new CallBackHelper<Response>() {
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result, response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);

                    try {

                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // Only wallInfo is mapped. A missing key or bad JSON throws into the
                        // catch, yet code 1 is still reported below.
                        String wallPostInfo = json.getJSONObject("wallInfo").toString();
                        serviceAddActivityPet = JsonUtil.toModel(wallPostInfo, ServiceAddActivityPet.class);

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Read after the try so the status is reported even when parsing failed.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // Set just before the report in the try block. Any exception thrown from that
                    // point on, whether from ErrorMessage or from OnApiResult itself, then keeps
                    // the catch from reporting again.
                    boolean reported = false;
                    try {
                        JSONObject errorJSON = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", errorJSON.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        // An unreadable error body is reported from the catch with a null
                        // message, and the dialog is still dismissed below.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errorJSON));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch reports only if the try block never reached its report and a
                        // response exists to read a status from.
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // No response exists here, so the last stored responseCode is sent with the
                    // localized no-internet title.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // Logs the user out with code 401; this handler sends no OnApiResult.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the request are only printed, and no result reaches
            // the subclass.
            ex.printStackTrace();
        }
    }

    /**
     * apiMethod is 1 for a 200 with data, 2 for a 204 and -1 for a failure. ErrorMsg may be null
     * when the error body was unreadable.
     */
    public abstract void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg);

}
