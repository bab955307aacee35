/*
 * Looks up a mobile number: callApi sends the country id and number as the mobilecountryid and
 * mobilenum entries of a map to getPhoneCheck. On a 200 the mobileNumInfo object in the reply is
 * converted into a MobileNumInfo through JsonUtil and kept in info, and then OnApiResult reports
 * success. Callers read the result afterwards, either from info or through getMobileNumInfo.
 * Failures go through OnApiResult with the server's error message when the error body can be read.
 */
package com.brametor.android.task.account;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.checkMobilePhone.MobileNumInfo;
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

public abstract class CheckPhoneTask2 extends ApiCalling
{
    private final String DEBUG_TAG = "[RapidAssign/CheckPhoneTask2]";
    public int responseCode;
    public int StatusCode;
    /**
     * Stays null until a 200 reply has been parsed, and keeps the previous result if a later parse
     * fails.
     */
    public MobileNumInfo info;

    public CheckPhoneTask2(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Both values are passed on as given; the outer catch only prints an exception and makes no
     * callback.
     */
    public void callApi(String mobileCountryId, String mobileNum)
    {
        try
        {

            // The keys are lowercase strings, used exactly as written.
            HashMap<String, String> phoneParams = new HashMap<>();

            phoneParams.put("mobilecountryid", mobileCountryId);
            phoneParams.put("mobilenum", mobileNum);

            // The task's tag is handed to ApiServices before the request.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPhoneCheck(
                    phoneParams,
                    new CallBackHelper<Response>()
                    {
                        @Override
                        public void success(Response result, Response response)
                        {
                            onSuccess(result, response);
                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void on200(Response result, Response response)
                        {
                            super.on200(result, response);
                            try
                            {
                                JSONObject json = ApiServices.getJSON(result);
                                // The logging gets its own try, so a toString failure does not
                                // stop the parsing below.
                                try {
                                    RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Throws if mobileNumInfo is missing; the exception is then only
                                // printed, with no callback, and info keeps its old value.
                                String infoString = json.getJSONObject("mobileNumInfo").toString();
                                info = JsonUtil.toModel(infoString, MobileNumInfo.class);
                                responseCode = result.getStatus();
                                // The subclass is notified only after info has been set, so it can
                                // read the result inside OnApiResult.
                                OnApiResult(responseCode, 1, "");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            try {
                                JSONObject json = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", json.toString(2));
                                responseCode = error.getResponse().getStatus();
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            // A 401 is passed to ApiServices.kickUser with the context.
                            super.on401(error);
                            ApiServices.kickUser(401, ctx);
                        }
                    });


        }catch (Exception ex)  { ex.printStackTrace(); }
    }

    /**
     * Returns the same object as info, which is null until a successful check.
     */
    public MobileNumInfo getMobileNumInfo () {
        return info;
    }

    /**
     * type 1 marks success, with an empty string; -1 marks failure, with a message or null.
     */
    public abstract void OnApiResult(int resCode, int type, String result);
}
