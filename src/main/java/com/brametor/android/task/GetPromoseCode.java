/*
 * Requests the promo code list through the API client and keeps the promoCodeInfo part of the
 * reply as a PromoCodesInfo model for getItems. callApi builds an optional query map from its
 * first two arguments and sends it with the inherited uuid. The callback reports results through
 * the abstract OnApiResult: code 1 after a 200, 2 after a 204, and -1 on failures that carry a
 * response or on network errors. A 401 instead signs the user out and finishes the hosting
 * Activity.
 */
package com.brametor.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.Promo.PromoCodesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPromoseCode extends ApiCalling{

    private Context context;
    private final String DEBUG_TAG = "[RapidAssign/GetPromoseCode]";
    private OnTaskCompleted listener;
    private ProgressDialog pd;

    public int responseCode;
    public int StatusCode;
    public String promoseCode;
    /**
     * This package-private field holds the parsed promo codes; it is null until a 200 reply parses
     * and is read through getItems.
     */
    PromoCodesInfo items;



    /*****
     * Init
     *
     * @param context
     * @param showProgress
     */
    public GetPromoseCode(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));

        // Application data is loaded at construction, before any request is made.
        MyApplication.getApplicationData(context);
    }

    /*********
     * Task Starts Here
     *
     */
    @Override
    public void callApi(String... params) {
        // params must hold at least two values; with fewer, an ArrayIndexOutOfBoundsException is
        // thrown before the try and reaches the caller.
        String rsl_id = params[0];
        String cp_id = params[1];
        Map<String, String> map = new HashMap<String, String>();
        // The map carries rsl_id only when the first argument is exactly "1": ("1", "42") sends
        // rsl_id=42, while ("0", "42") sends an empty map. A null first argument throws here.
        if(rsl_id.equals("1")) {
            map.put("rsl_id", cp_id);
        }
        try {
        	ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPromocodes(ApiServices.getAuthenticationString(), uuid,map,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response response, Response r)
                        {
                            onSuccess(response, r);
                            if (pdHelp != null)
                                pdHelp.onDismiss();

                        }

                        @Override
                        public void on200(Response response, Response r) {
                            super.on200(response, r);

                            // A parse failure is printed and items keeps its old value, but
                            // OnApiResult below is still called with code 1.
                            try {
                                // Both the body and the status are read from the second Response
                                // argument.
                                JSONObject json = ApiServices.getJSON(r);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                                Log.e("checkPromocodes",String.valueOf(json));
                                String promoCodeInfo = json.getJSONObject("promoCodeInfo").toString();
                                items = JsonUtil.toModel(promoCodeInfo, PromoCodesInfo.class);
                                Log.e("checkPromocodes",JsonUtil.toJson(items));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            responseCode = r.getStatus();
                            OnApiResult(responseCode, 1, "");

                        }

                        @Override
                        public void on204(Response response, Response response_r) {
                            // A 204 has no body to parse, so items is left as it was and the
                            // caller receives code 2.
                            super.on204(response, response_r);
                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                            onFailure(retrofitError);
                            // message starts empty, so an unreadable error body yields an empty
                            // message; without a response, OnApiResult is not called here.
                            String message = "";
                            try {
                                JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", json.toString(2));
                                message = ApiServices.ErrorMessage(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (retrofitError.getResponse() != null) {
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1, message);
                            }

                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {

                            super.on401(error);
                            ApiServices.kickUser(401, ctx);
                            // After the sign-out call, the context is also finished if it is an
                            // Activity; other context types are left alone.
                            if (ctx instanceof Activity) {
                                ((Activity) ctx).finish();
                            }

                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PromoCodesInfo getItems(){
        return items;
    }

    /**
     * The result codes used here are 1 for a 200, 2 for a 204 and -1 for failures.
     */
    public abstract void OnApiResult(int responseCode, int i, String s);

}
