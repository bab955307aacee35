/*
 * Sends a phone-number-and-password login request and reports the outcome through OnApiResult,
 * which subclasses implement. callApi builds an accountInfo JSON object from its four arguments,
 * the Firebase push token and device details held in MyApplication statics. It logs a copy with
 * the password masked, then posts the UTF-8 body through mobilePhoneLogin. The anonymous
 * CallBackHelper routes a 200 reply, a server error, a network error and a 401 to separate
 * handlers. Each handler stores the status in responseCode before reporting, except
 * onNetworkError, which reports whatever responseCode already holds.
 */
package com.brametor.android.task.account;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class MobilePhoneLoginTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/MobilePhoneLoginTask2]";
    private MyApplication globV;

    public MobilePhoneLoginTask2(Context ctx, boolean showDialogbool) {
        super(ctx, showDialogbool, ctx.getString(R.string.profile_loading_message_string));
        globV = ((MyApplication) ctx.getApplicationContext());
    }

    public int StatusCode;

    /**
     * Arguments must come in the order mobileCountryId, mobileNum, email, password. These reads
     * sit outside the try, so passing fewer than four strings throws
     * ArrayIndexOutOfBoundsException to the caller before anything is sent.
     */
    public void callApi(String... arg) {
        String mobileCountryId = arg[0];
        String mobileNum = arg[1];
        String email = arg[2];
        String password = arg[3];

        RapidLogger.d(DEBUG_TAG, "json start");

        //Build up JSON Request
        JSONObject json = new JSONObject();
        // getToken returns null until Firebase has issued a token, and org.json's put with a null
        // value drops the key, so pushId is then left out of the body.
        String token = FirebaseInstanceId.getInstance().getToken();

        try {
            JSONObject myAccount = new JSONObject();
            myAccount.put("mobileCountryId", mobileCountryId);
            myAccount.put("mobileNum", mobileNum);
            myAccount.put("email", email);
            myAccount.put("password", password);
            myAccount.put("pushId", token);
            myAccount.put("vendor", MyApplication.myVendor);
            myAccount.put("osVersion", MyApplication.myOsVersion);
            myAccount.put("platform", MyApplication.myPlatform);
            myAccount.put("model", MyApplication.myModel);
            myAccount.put("screenWidth", String.valueOf(MyApplication.width));
            myAccount.put("screenHeight", String.valueOf(MyApplication.height));
            myAccount.put("language", MyApplication.myLanguage);
            myAccount.put("appVersion", MyApplication.myAppVersion);
            myAccount.put("referrer", MyApplication.SU_referrer);
            myAccount.put("deviceId", MyApplication.MyDeviceID);

            json.put("accountInfo", myAccount);

            // Log a copy with the password masked
            JSONObject logAccount = new JSONObject(myAccount.toString());
            logAccount.put("password", "***");
            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + new JSONObject().put("accountInfo", logAccount).toString(2));

            // A JSONException or UnsupportedEncodingException anywhere in building the body lands
            // in the outer catch: no request is sent and OnApiResult is never called, so the
            // caller gets no result.
            TypedByteArray body = new TypedByteArray("application/json", json.
                    toString().getBytes("UTF-8"));

            MyApplication.getApi().mobilePhoneLogin(body, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    // The progress dialog is dismissed here and in failure only; on200 leaves it
                    // to this path.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    JSONObject json = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // OnApiResult runs before StoreToDB.login_response, so a subclass reacting to
                    // success sees the login response not yet stored.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                    StoreToDB.login_response(json);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    try {

                        // If reading or parsing the error body throws, the catch reports -1 with a
                        // null message (no response at all is reported by onNetworkError). The
                        // dialog is still dismissed because that step sits outside the try.
                        JSONObject json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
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
                    // No status exists for a network error, so this passes the current
                    // responseCode field: 0 if no earlier reply set it on this instance, otherwise
                    // that reply's status.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSucess is 1 on a 200 and -1 otherwise; errorMessage is "" on success, the server's
     * message, null when the error body can't be read, or the no-internet string.
     */
    public abstract void OnApiResult(int responseCode, int isSucess, String errorMessage);

    public int responseCode;
    public String error;
}
