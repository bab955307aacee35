/*
 * Fetches the sub categories of one service category, stores them in shared static arrays on
 * MyApplication, and then reports the outcome through the abstract OnApiResult that a subclass
 * supplies. callApi takes the category id as params[0] and passes a CallBackHelper to the API
 * call. In that helper, on200 parses the body, failure and onNetworkError report errors, and on401
 * hands the user to ApiServices.kickUser. OnApiResult gets status 1 after a 200 response and -1 on
 * the failure and network-error paths. The progress helper pdHelp, inherited from ApiCalling, is
 * dismissed in success and failure.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class GetSubCategoryTask2 extends ApiCalling {

    /**
     * Holds the status of the last HTTP response this task saw. It starts at 0, so a network error
     * on a fresh task reports 0.
     */
    public int responseCode;
    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetSubCategoryTask2]";
    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public GetSubCategoryTask2(Context context, boolean showPg) {
        super(context, showPg, context.getString(R.string.profile_loading_message_string));

    }

    public void callApi(String... params) {

        // params must hold at least one element. This read sits outside the try, so an empty array
        // throws ArrayIndexOutOfBoundsException to the caller.
        String catID = params[0];

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getSubCategory(ApiServices.getAuthenticationString(), catID, new CallBackHelper<Response>() {

                @Override
                public void success(Response s, Response response) {
                    onSuccess(s, response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }


                @Override
                public void on200(Response response2, Response response) {
                    super.on200(response2, response);

                    try {

                        org.json.JSONObject json = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                        // The body must have the shape services.items[0].subCategory, an array of
                        // objects with id, serviceName and serviceDescription. Any missing key or
                        // an empty items array throws JSONException, which the catch below
                        // swallows.
                        JSONObject prop = json.getJSONObject("services");
                        JSONArray itemarray = prop.getJSONArray("items");
                        int counter = itemarray.length();

                        // Only the first service item's sub categories are used
                        JSONObject getSubCategoriesObj1 = itemarray.getJSONObject(0);
                        JSONArray getSubCategoriesObj2 = getSubCategoriesObj1.getJSONArray("subCategory");


                        int counter2 = getSubCategoriesObj2.length();

                        RapidLogger.e(DEBUG_TAG, "Sub categories count = " + counter2);

                        // The three arrays are parallel: index i of each holds the same sub
                        // category, so a body with 3 entries gives three arrays of length 3. If a
                        // later entry lacks a key, the new arrays stay filled with null from that
                        // index on.
                        MyApplication.subCategoryId = new String[counter2];
                        MyApplication.subCategoryName = new String[counter2];
                        MyApplication.subCategoryDesc = new String[counter2];

                        for (int i = 0; i < counter2; i++) {
                            JSONObject getSubCategoriesObj = getSubCategoriesObj2.getJSONObject(i);
                            MyApplication.subCategoryId[i] = getSubCategoriesObj.getString("id");
                            MyApplication.subCategoryName[i] = getSubCategoriesObj.getString("serviceName");
                            MyApplication.subCategoryDesc[i] = getSubCategoriesObj.getString("serviceDescription");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This line is reached whether or not parsing succeeded, so status 1 is
                    // reported even when the static arrays were not refreshed.
                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);
                    // Set just before the report, so an exception thrown from inside OnApiResult
                    // lands in the catch without causing a second report.
                    boolean reported = false;
                    try {
                        // If the body does not parse, the catch below reports the failure with an
                        // empty message. A network error (no response) is reported by onNetworkError.
                        org.json.JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        String errorMessage = ApiServices.ErrorMessage(json);
                        reported = true;
                        OnApiResult(responseCode, -1, errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, "");
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError arg0) {
                    super.onNetworkError(arg0);
                    // responseCode is not updated here, so it carries the status from an earlier
                    // response, or 0 if there was none.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError arg0) {
                    super.on401(arg0);
                    // No OnApiResult call is made on this path; kickUser receives the 401 code and
                    // the inherited context ctx.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {

        }

    }


    /**
     * The subclass receives the outcome here: responsecode is the HTTP status (or the last known
     * one on a network error), status is 1 or -1, and message is an error text that may be empty.
     */
    abstract public void OnApiResult(int responsecode, int status, String message);

}
