/*
 * Loads a list of moments for the argument given as params[0] and reports the outcome through the
 * abstract OnApiResult with 1 for 200, 2 for 204 and -1 for errors. A 200 body is a JSON array
 * that Gson turns into momentInfos, and the total page count and a tag are then read from the
 * response through ApiServices. The tag is stored in the SAVE_TAG_MOMENTS preferences under
 * TAG_MOMENTS, where GetMomentsLoadMoreTask reads it back to fetch further pages. Callers read the
 * list and page count through the getters after OnApiResult fires.
 */
package com.brametor.android.task.moments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMomentsAllTask extends ApiCalling {
    /**
     * The context is kept because the preferences are opened from inside the callback.
     */
    public final Context context;

    public GetMomentsAllTask(Context context, boolean isProgressDialog) {
        super(context, isProgressDialog,
                context.getString(R.string.profile_loading_message_string));
        this.context = context;

    }

    private final String DEBUG_TAG = "[RapidAssign/GetMomentsAllTask]";
    public int responseCode;
    public int StatusCode;
 /**
  * Null until a 200 body parses.
  */
 ArrayList<MomentInfo> momentInfos;
 /**
  * 0 until a 200 response is handled; getTotalPage returns it.
  */
 int totalPg;
 /**
  * Starts empty and is replaced by the tag read from each 200 response.
  */
 String NumberTag = "";
 SharedPreferences sharedPreferencesTag;
 
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getMomentsAll(
                    ApiServices.getAuthenticationString(),
                    params[0],
                    new CallBackHelper<Response>(){

                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null) pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response response, Response response2) {
                            super.on200(response, response2);
                            try {
                                JSONArray jObj = ApiServices.getJSONArray(response);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jObj.toString(2));
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the element type, so Gson
                                // builds MomentInfo objects rather than generic maps.
                                Type collectionType = new TypeToken<ArrayList<MomentInfo>>() {
                                }.getType();
                                momentInfos = gson.fromJson(jObj.toString(), collectionType);
                                Log.e("cekList",momentInfos.toString());

                                // Sits in the same try as the parse, so a bad body also skips the
                                // page count and tag update.
                                totalPg = ApiServices.getTotalPage(response);
                                NumberTag = ApiServices.getTag(response);
                                Log.e("MomentTag", String.valueOf(NumberTag));

                                try {//save tag moments
                                    sharedPreferencesTag = context.getSharedPreferences("SAVE_TAG_MOMENTS", Context.MODE_PRIVATE);
                                    String get_Tag = sharedPreferencesTag.getString("TAG_MOMENTS", ""); //get tag
                                    // Nothing is written when the tag is unchanged. Example: on a
                                    // first run the stored value is the empty default, so any
                                    // non-empty tag from the server is saved.
                                    if (!NumberTag.equals(get_Tag)) { //if different then clear and save new tag
                                        //reseting

                                        SharedPreferences.Editor editor = sharedPreferencesTag.edit();
                                        // clear removes every key in SAVE_TAG_MOMENTS, not only
                                        // TAG_MOMENTS, before the new tag is put.
                                        editor.clear();
                                        editor.apply();

                                        sharedPreferencesTag = context.getSharedPreferences("SAVE_TAG_MOMENTS", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferencesTag.edit();
                                        // This is the value GetMomentsLoadMoreTask sends with its
                                        // request.
                                        editor2.putString("TAG_MOMENTS", NumberTag);
                                        editor2.apply();
                                    }
                                }catch (Exception e){e.printStackTrace();}

                            }catch (Exception e){e.printStackTrace();}

                            responseCode = response.getStatus();

                            // Reported as 1 even if parsing or saving the tag failed, so
                            // momentInfos may be null or stale.
                            OnApiResult(responseCode, 1, "");

                        }

                        @Override
                        public void on204(Response response, Response response2) {
                            super.on204(response, response2);
                            responseCode = response.getStatus();
                            // A 204 reports result 2 and leaves the list, page count and stored
                            // tag as they were.
                            OnApiResult(responseCode, 2, "");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            try {
                                JSONObject o = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", o.toString(2));
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1,
                                        ApiServices.ErrorMessage(o));
                            }catch (Exception e){
                                e.printStackTrace();
                                if (retrofitError.getResponse() != null) {
                                    responseCode = retrofitError.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (pdHelp!=null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);
                            // responseCode here is left over from an earlier call, or 0.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            super.on401(retrofitError);
                            // A 401 goes to ApiServices.kickUser instead of OnApiResult.
                            ApiServices.kickUser(401, ctx);}


                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int result, String responseString);

    public ArrayList<MomentInfo> getMomentInfos() {
        return momentInfos;
    }

    public int getTotalPage() {
        return totalPg;
    }


}
