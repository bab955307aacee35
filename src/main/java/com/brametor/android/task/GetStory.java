/*
 * Requests one offer from the backend and reports only the outcome, not its data, through the
 * abstract OnApiResult. The request carries the authentication string and uuid plus
 * MyApplication.requestID and MyApplication.selectedResponseID, so those static values must be set
 * before callApi runs. A 200 body is logged and its "responseInfo" object read, then OnApiResult
 * gets status 1. Error responses give -1 and a 401 goes to kickUser.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetStory extends ApiCalling {
    /**
     * responseCode keeps the last status; onNetworkError reports it, and it is 0 before any
     * response.
     */
    public int responseCode, StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetStory]";

    public GetStory(Context context, boolean showprogress) {

        super(context, showprogress, context.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // params are not read; every request input comes from inherited or static state.
            MyApplication.getApi().getOffer(ApiServices.getAuthenticationString(), uuid,
                    MyApplication.requestID, MyApplication.selectedResponseID, new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response urlResponse) {
                            onSuccess(response, urlResponse);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response urlResponse) {
                            super.on200(response, urlResponse);

                            try {
                                // The JSON is logged and checked for "responseInfo" but not
                                // stored, so subclasses learn only the status. A missing key lands
                                // in the catch, and status 1 is still reported.
                                JSONObject myListingObject = ApiServices.getJSON(response);

                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + myListingObject.toString(2));
                                JSONObject mProfile = myListingObject.getJSONObject("responseInfo");
                                String responseInfo = mProfile.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            responseCode = response.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            String errorMessage = null;
                            try {
                                // If the error body cannot be read as JSON, OnApiResult is
                                // called with a null message. A network error (no response) is
                                // reported by onNetworkError.
                                JSONObject myListingObject = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", myListingObject.toString(2));
                                errorMessage = ApiServices.ErrorMessage(myListingObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example: a 404 with a JSON error body reports (404, -1, the text
                            // from ApiServices.ErrorMessage).
                            if (error.getResponse() != null) {
                                responseCode = error.getResponse().getStatus();
                                OnApiResult(responseCode, -1, errorMessage);
                            }
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }


                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // Reports the stored responseCode together with the no-internet
                            // string.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // kickUser gets the fixed code 401 and the context; OnApiResult is not
                            // called from this handler.
                            ApiServices.kickUser(401, ctx);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void OnApiResult(int responseCode, int statusCode, String msg);

}
