/*
 * Fetches the next page of moments, sending params[0] together with the tag that GetMomentsAllTask
 * saved under TAG_MOMENTS in the SAVE_TAG_MOMENTS preferences. The tag is read from preferences at
 * the start of each callApi. A 200 body, a JSON array, is parsed by Gson into momentInfos, and the
 * outcome reaches the subclass through OnApiResult with 1 for success and -1 for errors. No 204
 * handler is overridden here, so that case is left to CallBackHelper.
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

public abstract class GetMomentsLoadMoreTask extends ApiCalling {
    Context context;
    public GetMomentsLoadMoreTask(Context context, boolean isProgressDialog) {
        super(context, isProgressDialog,
                context.getString(R.string.profile_loading_message_string));
        this.context = context;
    }

    private final String DEBUG_TAG = "[RapidAssign/GetMomentsLoadMoreTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Keeps its last value across calls on the same instance, since an empty stored tag does not
     * overwrite it.
     */
    String tagMoment = "";
    SharedPreferences sharedPreferencesTag;

    ArrayList<MomentInfo> momentInfos;
    public void callApi(String... params) {
        try { //get tag to load more
            // Read before the request is built; a failure here is only printed, and the request is
            // then sent with the current tagMoment, which starts empty.
            sharedPreferencesTag = context.getSharedPreferences("SAVE_TAG_MOMENTS", Context.MODE_PRIVATE);
            String get_Tag = sharedPreferencesTag.getString("TAG_MOMENTS", ""); //get tag
            // An empty stored value means GetMomentsAllTask has not saved a tag, or the
            // preferences were cleared.
            if (!get_Tag.equals("")) {
                tagMoment = get_Tag;
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getMomentsLoadMore(
                    ApiServices.getAuthenticationString(),
                    tagMoment,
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
                                // The anonymous TypeToken keeps the MomentInfo element type for
                                // Gson.
                                Type collectionType = new TypeToken<ArrayList<MomentInfo>>() {
                                }.getType();
                                momentInfos = gson.fromJson(jObj.toString(), collectionType);
                                Log.e("cekList",momentInfos.toString());

                            }catch (Exception e){e.printStackTrace();}

                            responseCode = response.getStatus();

                            // Reported as 1 even when parsing failed, so getMomentInfos may return
                            // null or the previous page.
                            OnApiResult(responseCode, 1, "");

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onFailure(retrofitError);
                            JSONObject o = null;
                            try {
                                // Split from the report below so that an unreadable error body
                                // leaves o null instead of skipping the report.
                                o = ApiServices.getJSON(retrofitError.getResponse());
                                RapidLogger.e("failure", o.toString(2));
                            }catch (Exception e){e.printStackTrace();}
                            try {
                                // Without a response, getStatus throws, the catch swallows it, and
                                // no result is reported; the dialog is still dismissed.
                                responseCode = retrofitError.getResponse().getStatus();
                                OnApiResult(responseCode, -1,
                                        o != null ? ApiServices.ErrorMessage(o) : "");
                            }catch (Exception e){e.printStackTrace();}
                            if (pdHelp!=null) pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError retrofitError) {
                            super.onNetworkError(retrofitError);
                            // The status reported is whatever responseCode held from before, or 0.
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


}
