/*
 * Posts the reason for deactivating an account to getDeactivateReason as
 * {"accountInfo":{"reason":...}}. In on200 the account row with id 1 is cleared from AccountTable
 * before success is reported. callApi builds the JSON body from values[0], sends it with the auth
 * string and the inherited uuid, and registers an anonymous CallBackHelper. Its handlers set
 * responseCode and call the abstract OnApiResult, 1 on success and -1 on failure. In failure, the
 * status and message are gathered first and OnApiResult is called once, after the try.
 */
package com.brametor.android.task.account;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountDeactivationReasonTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountDeactivationReasonTask]";

    public String error;
    public int itemCount;
    public int responseCode;
    public int totalPg;
    public int StatusCode;
    private Context context;
    private ProgressDialog pd;

    private OnTaskCompleted listener;

    public AccountDeactivationReasonTask(Context context, boolean showpd) {
        super(context, showpd, context.getString(R.string.profile_loading_message_string));

    }

    /**
     * values[0] is the reason; a missing value throws inside the try and is only printed, so
     * nothing is sent. A null reason makes org.json drop the key, giving {"accountInfo":{}}.
     */
    public void callApi(String... values) {
        try {
            RapidLogger.d(DEBUG_TAG, "json start");
            JSONObject root = new JSONObject();

            JSONObject userInfo = new JSONObject();
            userInfo.put("reason", values[0]);
            root.put("accountInfo", userInfo);
            // Only the inner userInfo object is logged, not the root object that is sent.
            RapidLogger.d(DEBUG_TAG, "Send: \n" + userInfo.toString(2));

            TypedByteArray typedByte = new TypedByteArray("application/json", root.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getDeactivateReason(
                    ApiServices.getAuthenticationString(),
                    uuid,
                    typedByte,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response result, Response response) {
                            onSuccess(result, response);
                            if (pdHelp!=null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response result, Response response) {
                            super.on200(result, response);
                            try {
                                // Row id 1 is cleared before success is reported; an exception is
                                // only printed and success is still reported.
                                AccountTable.clearContent( AccountTable.getRowById(1L) );
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            responseCode = result.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);

                            // message stays null unless the error body parses. responseCode is
                            // read first, so the status is kept even when the body is not JSON.
                            String message = null;
                            try {
                                responseCode = retrofitError.getResponse().getStatus();
                                JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", object.toString(2));

                                // If the response is not JSON, the exception is caught and
                                // OnApiResult is still called below with a null message; a null
                                // response was already reported by onNetworkError.
                                message = ApiServices.ErrorMessage(object);

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // Calling OnApiResult outside the try means one failure gives at most
                            // one report, and an exception from OnApiResult is not caught here.
                            if (retrofitError.getResponse() != null)
                                OnApiResult(responseCode, -1, message);
                            if (pdHelp!=null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError){
                            super.onNetworkError(retrofitError);

                            // Reports -1 with the no-internet string and the stored responseCode,
                            // which this path does not set.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError result) {
                            super.on401(result);
                            // kickUser gets the 401 code and ctx; OnApiResult is not called from
                            // this handler.
                            ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is 1 on success and -1 on failure; message is empty, the server error text, null, or
     * the no-internet string.
     */
    public abstract void OnApiResult(int callOnApiResult,int result, String message);
}
