/*
 * Submits a redeem request whose amount, currency id and payout info id arrive as the first three
 * string arguments, and reports the outcome through the abstract OnApiResult. callApi wraps these
 * values in a "redeemInfo" object and sends it as a UTF-8 JSON body to redeemOverride. The
 * anonymous CallBackHelper stores the HTTP status in responseCode before it reports. Result 1
 * means success, 2 and 5 are special server errors, and -1 covers all other failures and network
 * errors.
 */
package com.brametor.android.task.redeemoverridetask;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class RedeemOverrideTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RedeemOverrideTask]";

    public int responseCode, StatusCode;
    public abstract void OnApiResult(int responseCode, int resultCode, String error);
    public RedeemOverrideTask(Context ctx, boolean animation) {
        super(ctx, animation, ctx.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(ctx);
    }

    @Override
    public void callApi(String... i) {
        RapidLogger.d(DEBUG_TAG,"json start");

        JSONObject jsonObject = new JSONObject();

        try {

            JSONObject jsonProfileInfo = new JSONObject();
            // All three values are stored as JSON strings, giving a body like
            // {"redeemInfo":{"amount":"10","currencyId":"3","payoutInfoId":"7"}}; with fewer than
            // three arguments this throws, the outer catch swallows it, and no request is sent.
            jsonProfileInfo.put("amount", i[0]);
            jsonProfileInfo.put("currencyId", i[1]);
            jsonProfileInfo.put("payoutInfoId", i[2]);
            jsonObject.put("redeemInfo", jsonProfileInfo);

            // The same object is serialised twice: once compact, as the request body, and once
            // indented with toString(2), only for the log.
            TypedByteArray in = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));

            RapidLogger.d(DEBUG_TAG,"Send: \n"+jsonObject.toString(2));



            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().redeemOverride(ApiServices.getAuthenticationString(),uuid,in,"1", new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {

                    super.onSuccess(response, response2);

                    // Unlike the failure path, success dismisses the dialog before it reports, so
                    // OnApiResult runs with the dialog already closed.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                    responseCode = response.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {

                    super.onFailure(error);
                    // Once a branch has been picked, the catch does not report again, so an
                    // exception thrown from OnApiResult does not cause a second call.
                    boolean reported = false;
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));


                        // Both special results also need the body's "status" to be 400. A missing
                        // or non-numeric "code" or "status" throws, and then the catch reports -1
                        // with a null message.
                        responseCode = (error.getResponse().getStatus());

                        // error code 4 maps to result 2, error code 5 is passed on as the result
                        if(Integer.valueOf(jsonObject.getString("code"))==4 && Integer.valueOf(jsonObject.getString("status"))==400) {
                            reported = true;
                            OnApiResult(responseCode, 2, ApiServices.ErrorMessage(jsonObject));
                        } else if(Integer.valueOf(jsonObject.getString("code"))==5 && Integer.valueOf(jsonObject.getString("status"))==400){
                            reported = true;
                            // getString also accepts numeric JSON values, so the body
                            // {"code":5,"status":400} yields result 5, while
                            // {"code":4,"status":422} matches neither special case and gives -1.
                            OnApiResult(responseCode, Integer.valueOf(jsonObject.getString("code")), ApiServices.ErrorMessage(jsonObject));
                        }else {
                            reported = true;
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // With no response there is no status to pass on, so nothing is reported
                        // here.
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
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports responseCode as the field last held it, which is 0 on a fresh
                    // instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
