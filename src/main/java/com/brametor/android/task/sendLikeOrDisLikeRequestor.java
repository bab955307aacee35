/*
 * Sends one like request and turns the Retrofit outcome into a single OnApiResult call on the
 * subclass. callApi logs the action, then passes MyApplication's request and response ids together
 * with an anonymous CallBackHelper. Retrofit's success and failure hand over to
 * CallBackHelper.onSuccess and onFailure, which pick the status hooks below. Only after those
 * hooks return is the progress dialog dismissed. responseCode keeps the last status across calls,
 * and network errors reuse it.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a like for the requestor of the current request through the API's sendLIKE call, which
 * names the request and response by MyApplication.requestID and selectedResponseID (they must be
 * set first). That call is a GET without body or query, so the action passed to callApi ("1" for
 * like) is only logged. Subclasses get 1 after a 200, 2 after a 204 or 404, and -1 after a failure
 * or network error; a 401 produces no OnApiResult call.
 */
public abstract class sendLikeOrDisLikeRequestor extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/sendLikeOrDisLikeRequestor]";
    public int StatusCode;
    public int responseCode;

    public sendLikeOrDisLikeRequestor(Context context, boolean showProgress) {
        super(context, showProgress, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * responseCode is the HTTP status, or the one left from an earlier call after a network error;
     * result is 1 for a 200, 2 for a 204 or 404, and -1 otherwise.
     */
    public abstract void OnApiResult(int responseCode, int result, String errorMessage);

    public void callApi(String... param) {
        // callApi() with no arguments still works; the action is then logged as empty.
        String action = param.length > 0 ? param[0] : "";
        RapidLogger.d(DEBUG_TAG, "action: " + action);

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // The ids are read when callApi runs, so they must be set beforehand; changing the
            // fields later does not affect a call already sent.
            MyApplication.getApi().sendLIKE(ApiServices.getAuthenticationString(), uuid,
                    MyApplication.requestID, MyApplication.selectedResponseID, new CallBackHelper<Response>() {

                        @Override
                        public void success(Response response, Response response2) {
                            // The 200 and 204 hooks run first, so OnApiResult is called while the
                            // dialog is still showing.
                            onSuccess(response, response2);

                            if (pdHelp != null) {
                                pdHelp.onDismiss();
                            }
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);

                            try {
                                // The body is parsed only for the log; a body that is not JSON
                                // still reports 1.
                                JSONObject object = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + object.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);

                            // Without an HTTP response there is nothing to read, so OnApiResult is
                            // skipped here; the dialog is still dismissed. A 404 or 401 has
                            // already been handled by on404 or on401. Any other status whose body
                            // is not JSON is reported from the catch with a null message.
                            boolean reported = false;
                            // reported becomes true just before OnApiResult, so if the subclass's
                            // OnApiResult throws, the catch below does not report the same failure
                            // a second time.
                            try {
                                // With no response, getStatus throws NullPointerException; the
                                // catch then finds no response and reports nothing.
                                int status = error.getResponse().getStatus();
                                // For example, a 400 arrives here after on400. Its default
                                // onHttpError does nothing in this class, so this is the only
                                // report for it: -1 with the server's message.
                                if (status != 404 && status != 401) {
                                    JSONObject object = ApiServices.getJSON(error.getResponse());
                                    RapidLogger.e("failure", object.toString(2));
                                    responseCode = status;
                                    reported = true;
                                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(object));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // With a response, only the if above can throw, so never for a 404 or 401.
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
                        public void on404(RetrofitError error) {
                            super.on404(error);

                            try {
                                JSONObject object = ApiServices.getJSON(error.getResponse());
                                responseCode = error.getResponse().getStatus();
                                // A 404 counts as an empty result, like a 204.
                                OnApiResult(responseCode, 2, ApiServices.ErrorMessage(object));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // A socket timeout also lands here, because onSocketTimeOutError
                            // defaults to onNetworkError.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 goes to kickUser with no OnApiResult call.
                            ApiServices.kickUser(401, ctx);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
