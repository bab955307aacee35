/*
 * Requests a business description for the ApiCalling uuid at a given latitude, longitude and
 * language. This task has no on200 override, so the body is parsed in success: the whole JSON
 * object becomes a GetBusinessDesc in getBusinessDesc, then OnApiResult(status, 1, "") runs. On
 * failure it first tries to report the server's error message. If that error body can't be parsed
 * but a response exists, it reports -1 with an empty message instead. Network errors report -1
 * with the no-internet title, and a 401 logs the user out.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetBizDesc extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetBizDesc]";

    public GetBusinessDesc getBusinessDesc;

    public int responseCode;
    public int StatusCode;

    public GetBizDesc(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    public void callApi(String... params) {

        // params must be lat, lon and lang in that order. With fewer than three, the index error
        // is thrown outside the try below and reaches the caller of callApi.
        String lat = params[0];
        String lon = params[1];
        String lang = params[2];

        Map<String,String> param = new HashMap<>();

        // Each value is already a String. String.valueOf turns a null into the text "null", so a
        // missing lat is sent as "null" instead of being left out.
        param.put("lat",String.valueOf(lat));
        param.put("lon",String.valueOf(lon));
        param.put("lang",String.valueOf(lang));

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBusinessDescription(ApiServices.getAuthenticationString(), uuid, param,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            // The dialog is dismissed before the body is parsed, so it is already
                            // gone when OnApiResult runs.
                            if (pdHelp != null) pdHelp.onDismiss();

                            try {

                                JSONObject obj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                // The full body maps to the model, not a nested key as in the
                                // other tasks. A parse error leaves getBusinessDesc null, but
                                // outcome 1 is still reported.
                                getBusinessDesc = JsonUtil.toModel(obj.toString(), GetBusinessDesc.class);

                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode,1,"");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            try {

                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                // Fallback path. When the error body can't be parsed but an HTTP
                                // response exists, the status is still reported with an empty
                                // message. With no response at all, nothing is reported.
                                e.printStackTrace();
                                if (retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, "");
                                }
                            }

                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // responseCode is not refreshed here and still holds the last status
                            // seen.
                            OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401,ctx);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the description parsed in success; null until one has been parsed.
     */
    public GetBusinessDesc getGetBusinessDesc(){
        return getBusinessDesc;
    }

    public abstract void OnApiResult(int status,int outcome,String msg);

}
