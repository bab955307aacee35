/*
 * Sends a list of numeric ids, given as a JSON array string, to the server's message-template
 * pet-info endpoint along with the current request and response selections, and passes the reply
 * to a subclass through OnApiResult. callApi first fills Ids from params[0], then makes one
 * request whose CallBackHelper hooks report the HTTP status. The hooks use retCode 1 for 200 or
 * 201, 2 from on404, and -1 from failure and onNetworkError, while on401 calls kickUser instead.
 * The progress helper pdHelp is dismissed from success and failure.
 */
package com.brametor.android.task.templatemessage;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class TemplateMessagePetInfoTask extends ApiCalling {
    public ResponseItems items;
    public int responseCode;
    public int totalPg;
    public int StatusCode;
    private JSONArray stringArray;
    /**
     * Filled by callApi in array order and sent as the id list; it is not cleared between calls on
     * the same task.
     */
    private List<Long> Ids = new ArrayList<Long>();
    /**
     * Static, so each new task overwrites it and every instance sees the most recently passed
     * Context.
     */
    public static Context context;
    private final String DEBUG_TAG = "[RapidAssign/TemplateMessagePetInfoTask]";


    public TemplateMessagePetInfoTask(Context ctx, boolean canCancel) {
        super(ctx, canCancel, ctx.getString(R.string.profile_loading_message_string));
        context = ctx;
    }

    /**
     * Receives each reported outcome: resultId is the HTTP status, or the last stored status for a
     * network error; retCode is 1, 2 or -1 as chosen by the hooks below; res is the server error
     * message, a no-internet string, empty or null.
     */
    public abstract void OnApiResult(int resultId, int retCode,
                                     String res);

    @Override
    public void callApi(String... params) {
        try {


            // params[0] must be JSON array text such as [12,"34"]; each element's toString is
            // parsed, so both give the ids 12 and 34, while text that is not an array jumps to the
            // outer catch and an empty list is sent.
            stringArray = new JSONArray(params[0]);

            for (int i = 0; i < stringArray.length(); i++) {

                try {
                    // A non-numeric element throws NumberFormatException, which this catch does
                    // not take; it escapes to the outer catch, ending the loop with the ids parsed
                    // so far, and the request is still sent.
                    Ids.add(Long.parseLong(stringArray.get(i).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // uuid and the two MyApplication selections are read at the moment of the call; the
            // outcome arrives later through the callback hooks below.
            MyApplication.getApi().addMessageTemplatePetInfo(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, Ids, new CallBackHelper<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ApiServices.getJSON(response).toString(2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // Success is reported with an empty message even when the body could not be
                    // logged.
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);

                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ApiServices.getJSON(response).toString(2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // If anything here throws, such as a body that is not JSON, failure reports -1
                    // with a null message; with no response at all it reports nothing.
                    try {
                        JSONObject jsonError = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonError.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonError));
                    } catch (Exception e1) {

                        e1.printStackTrace();
                        if (error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();

                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);

                    try {
                        JSONObject jsonError = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonError.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // Unlike failure, this hook reports nothing when the 404 body cannot be
                        // read as JSON.
                        OnApiResult(responseCode, 2, ApiServices.ErrorMessage(jsonError));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // A network error carries no status, so responseCode still holds its last
                    // value, 0 if no response has been seen.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 produces no OnApiResult; kickUser receives the status and the context
                    // instead.
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
