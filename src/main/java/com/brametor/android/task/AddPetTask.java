/*
 * Posts a personal item through sendPet. The item has a title, a description, images from
 * MyApplication.imageNames and, when MyApplication.activeVaccinated is set, a reminders array.
 * callApi reads its inputs from params, builds a nested personalItemsInfo JSON object and passes a
 * CallBackHelper whose overrides report to the abstract OnApiResult. That is flag 1 on a 200 and
 * -1 on failures. responseCode holds the last status seen, and it is the value network errors
 * report.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddPetTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AddPetTask]";
    /**
     * Raw JSON array text for the reminders, copied from params[2] only when activeVaccinated is
     * true.
     */
    String reminders;
    public int responseCode;
    public int StatusCode;

    public AddPetTask(final Context ctx, boolean dialogShown) {
        super(ctx, dialogShown, ctx.getString(R.string.profile_loading_message_string));
    }

    /**
     * params[0] is the title and params[1] the description, so fewer than two entries throw
     * ArrayIndexOutOfBoundsException before the try. With activeVaccinated set, params[2] is also
     * required.
     */
    public void callApi(String... params) {

        String Title = params[0];
        String itemDescription = params[1];
        if (MyApplication.activeVaccinated){
            reminders = params[2];
        }

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            // A null or empty image list yields "media":[]; otherwise there is one image entry per
            // file name, in order.
            if (MyApplication.imageNames != null) {
                if (MyApplication.imageNames.size() != 0) {
                    for (int i = 0; i < MyApplication.imageNames.size(); i++) {
                        JSONObject jsonImg = new JSONObject();
                        jsonImg.put("type", "image");
                        jsonImg.put("filename", MyApplication.imageNames.get(i));
                        jsonArray.put(jsonImg);
                    }
                }
            }

            JSONObject obj = new JSONObject();
            obj.put("title", Title);
            obj.put("itemDescription", itemDescription);
            obj.put("media", jsonArray);
            if (MyApplication.activeVaccinated){
                // reminders is parsed as array text, so it is nested as a real array rather than a
                // quoted string. Text that is not a valid JSON array throws JSONException, which
                // the outer catch prints, and nothing is sent.
                obj.put("reminders",new JSONArray(reminders));
            }

            // Resulting shape, e.g.
            // {"personalItemsInfo":{"title":"Rex","itemDescription":"...","media":[],"reminders":[...]}}.
            jsonObj.put("personalItemsInfo", obj);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObj.toString(2));

            // UTF-8 bytes of the compact JSON, sent as application/json.
            TypedByteArray body = new TypedByteArray("application/json", jsonObj.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendPet(ApiServices.getAuthenticationString(), uuid,
                    body, new CallBackHelper<Response>() {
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
                                // The reply is parsed only for the log; a parse failure is printed
                                // and does not stop the success report.
                                JSONObject result = ApiServices.getJSON(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + result.toString(2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clears the shared image list after a 200 so later uploads do not
                            // resend these file names.
                            MyApplication.imageNames = null;

                            responseCode = response.getStatus();
                            // Flag 1 with an empty message signals success.
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);

                            try {
                                // Without a JSON error body the catch reports the HTTP status
                                // through OnApiResult; the dialog is still dismissed below.
                                JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());

                                RapidLogger.e("failure", jsonObject.toString(2));
                                responseCode = retrofitError.getResponse().getStatus();
                                // Flag -1 with the message ApiServices.ErrorMessage extracts from
                                // the error body.
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Response errorResponse = retrofitError.getResponse();
                                if (errorResponse != null) {
                                    responseCode = errorResponse.getStatus();
                                    String message = retrofitError.getMessage();
                                    // The message falls back to RetrofitError's own text, or to an
                                    // empty string when that is null. With no response at all,
                                    // nothing is reported from this override.
                                    OnApiResult(responseCode, -1, message != null ? message : "");
                                }
                            }

                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);

                            // Uses the stored responseCode, which this override does not update,
                            // together with the no-internet string.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);

                            // After the inherited 401 handling, ApiServices.kickUser is called
                            // with 401 and the context.
                            ApiServices.kickUser(401, ctx);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag is 1 for success and -1 for failure; errorMsg is empty on success and may carry a
     * server or Retrofit message on failure.
     */
    public abstract void OnApiResult(int responseStatus, int flag, String errorMsg);

}
