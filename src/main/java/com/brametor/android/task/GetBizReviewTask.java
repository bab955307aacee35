/*
 * Fetches the reviews of the business whose id is params[0], one page per call, with the page size
 * fixed at 200, for the ApiCalling uuid. The body is parsed in success: its "reviewInfo" object
 * becomes a ReviewInfo_ in rInfo, then OnApiResult(status, 1, "") runs. In failure the dialog is
 * dismissed first. Any exception while handling the failure, including one from onFailure, is
 * reported as OnApiResult(0, -1, null). Network errors report -1 with the no-internet title, and a
 * 401 logs the user out.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.ReviewInfo_;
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

public abstract class GetBizReviewTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetBizReviewTask]";

    public GetBusinessDesc getBusinessDesc;
    /**
     * Review data from the last successful page; exposed through getrInfo.
     */
    public ReviewInfo_ rInfo;

    public int responseCode;
    public int StatusCode;

    public GetBizReviewTask(Context context, boolean isShow) {
        super(context,isShow,context.getString(R.string.profile_loading_message_string));

        MyApplication.getApplicationData(context);
    }


    public void callApi(String... params) {
        // params[0] is the business id and params[1] the page number. Both are read before the
        // try, so missing arguments throw to the caller.
        String id = params[0];
        String page = params[1];

        Map<String,String> param = new HashMap<>();

        param.put("page",page);
        // The page size is always 200, so a caller can't request a different size.
        param.put("per_page","200");

        try{
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().getBizReviews(ApiServices.getAuthenticationString(),uuid,id,param,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();

                            try {

                                JSONObject obj = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG,"Receive: \n" + obj.toString(2));

                                String str = obj.getJSONObject("reviewInfo").toString();
                                rInfo = JsonUtil.toModel(str, ReviewInfo_.class);

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode,1, "");

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // The dialog is closed before any failure handling, so it closes even
                            // when what follows throws.
                            if (pdHelp != null) pdHelp.onDismiss();
                            try {
                                // onFailure runs inside the try, so an exception from it also
                                // leads to the (0, -1, null) report below.
                                onFailure(retrofitError);

                                JSONObject error = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure",error.toString(2));

                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode,-1, ApiServices.ErrorMessage(error));

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Status 0 with a null message marks a failure whose details
                                // couldn't be read; an override must allow a null msg.
                                OnApiResult(0,-1, null);
                            }


                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // Reports the last stored status, not one from this error.
                            OnApiResult(responseCode,-1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            ApiServices.kickUser(401,ctx);
                        }
                    }
            );
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public abstract void OnApiResult(int status,int outcome,String msg);

    /**
     * Returns null until a page has been parsed, or if parsing failed.
     */
    public ReviewInfo_ getrInfo(){
        return rInfo;
    }
}
