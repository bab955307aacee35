/*
 * Sends an unlike request for the business id in params[0], choosing the override endpoint when
 * params[1] is "1", and reports the outcome through OnApiResult. One CallBackHelper is built first
 * and handed to whichever endpoint is chosen, so both share the same handling. The on200 hook
 * reports type 1 and on404 reports 2. The failure hook reports the server's integer "code", or -1,
 * and the network-error hook reports -1. The dialog is dismissed after success and failure, and
 * on401 hands the user to ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UnLikeBusonessTask extends ApiCalling{

    private final String DEBUG_TAG = "[RapidAssign/UnLikeBusonessTask]";

    public int StatusCode, responseCode, totalPg;
    public OpenBizInfo openinfofavorite;

    public UnLikeBusonessTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog,context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int statusCode, int type, String msg);

    /**
     * params needs two entries. With only one, the params[1] check throws, the outer catch absorbs
     * it, and no request is made.
     */
    public void callApi(final String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);


            CallBackHelper<Response> callBackHelper = new CallBackHelper<Response>() {

                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);

                    responseCode = t.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    try {
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // optString logs an empty string when the body has no "code".
                        Log.e("checkCode", responseCode + " " + json.optString("code"));
                        // The server's "code" becomes the type, so callers must tell it apart from
                        // 1, -1 and 2. A code that isn't an integer throws here, and the catch
                        // then reports -1 with a null message.
                        if(json.has("code")){
                            // For a 409 reply with body {"code":"5"}, the subclass receives
                            // OnApiResult(409, 5, message).
                            OnApiResult(responseCode, Integer.parseInt(json.getString("code")),  ApiServices.ErrorMessage(json));

                        }else {
                            // Without a "code" field, the failure is reported with the generic -1.
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Guarded because a failure without an HTTP response has no status to
                        // report.
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);

                    try {
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // A 404 is reported as type 2 only when its body is JSON; otherwise this
                        // hook sends nothing.
                        OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, UnLikeBusonessTask.this.ctx);
                }

            };

            // For params {"17", "1"} the override endpoint receives both values; for {"17", null}
            // or {"17", "0"} the plain endpoint receives only "17".
            if(params[1] != null && params[1].equals("1")){
                MyApplication.getApi().unlikeBusinessOverride(ApiServices.getAuthenticationString(), uuid, params[0], params[1], callBackHelper);

            }else{
                MyApplication.getApi().unlikeBusiness(ApiServices.getAuthenticationString(), uuid, params[0], callBackHelper);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public OpenBizInfo getOpenBizInfoFavorite() {
        return openinfofavorite;
    }

    public int getTotalPage() {
        return totalPg;
    }
}
