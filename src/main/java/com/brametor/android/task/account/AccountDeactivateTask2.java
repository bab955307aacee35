/*
 * Asks the server to deactivate the signed-in account through getDeactivate, sending only the auth
 * string and the inherited uuid, with no body. In on200 the account row with id 1 is cleared from
 * AccountTable before success is reported through the abstract OnApiResult with result 1. The
 * local account data is therefore gone by the time the subclass reacts. Failures report -1 with
 * the server error text or null, network errors report the no-internet string, and a 401 is handed
 * to ApiServices.kickUser.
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

public abstract class AccountDeactivateTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountDeactivateTask]";

    public String error;
    public int itemCount;
    public int responseCode;
    public int totalPg;
    public int StatusCode;
    private Context context;
    private ProgressDialog pd;

    private OnTaskCompleted listener;

    public AccountDeactivateTask2(Context context, boolean showpd) {
        super(context, showpd, context.getString(R.string.profile_loading_message_string));

    }

    /**
     * values is not read, and unlike the other tasks no debug tag is set in ApiServices before
     * this call.
     */
    public void callApi(String... values) {
        try {

            MyApplication.getApi().getDeactivate(
                    ApiServices.getAuthenticationString(),
                    uuid,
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
                                // Row id 1 is looked up and cleared; any exception is only printed
                                // and success is still reported, so result 1 does not prove the
                                // local row was cleared.
                                AccountTable.clearContent( AccountTable.getRowById(1L) );
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Status of the 200 reply, passed to OnApiResult as callOnApiResult.
                            responseCode = result.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);

                            // reported marks that OnApiResult was already called in the try, so an
                            // exception thrown from a subclass's OnApiResult does not cause a
                            // second report from the catch.
                            boolean reported = false;
                            try {
                                JSONObject object = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", object.toString(2));

                                // A non-JSON error response is caught below and still reported
                                // through OnApiResult; a null one was already reported by
                                // onNetworkError. The dialog is dismissed either way.
                                responseCode = retrofitError.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));

                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (!reported && retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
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
