/*
 * Builds a JSON request that creates a moment from a comment text, optional tags and the media
 * file names held in MyApplication. It sends the request with the authentication string through
 * MyApplication.getApi().addMoments and reports the outcome through OnApiResult. Media entries
 * come from the shared static lists imageNamesPathMoments and videoNamesPathMoments, which must be
 * filled before callApi; after a 200 or 201 the image list is set to null. taggingType selects
 * which tag key, if any, is sent. Any exception while the body is being built is caught, and no
 * request goes out.
 */
package com.brametor.android.task.moments;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AddMomentsTask extends ApiCalling{


    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/AddMomentsTask]";

    /**
     * Passes isLoading and a loading text from resources to ApiCalling, which supplies pdHelp and
     * ctx.
     */
    public AddMomentsTask(Context context,  boolean isLoading) {
        super(context,isLoading,context.getString(
                R.string.profile_loading_message_string));


    }

    /**
     * mode is 1 on a 200 or 201 and -1 on failure; message is the server error text, null when the
     * error body could not be read, or the no-internet string.
     */
    public abstract void OnApiResult(int code, int mode, String message);

    /**
     * txtComment fills title, subtitle and detail; lstTags must not be null; taggingType values 0
     * to 3 choose the body layout.
     */
    public void callApi(String txtComment, ArrayList<String> lstTags, int taggingType) {

        RapidLogger.d(DEBUG_TAG, "json start" );
        JSONObject body = new JSONObject();

        try {

            JSONArray momentItemList = new JSONArray();

            // A null or empty list adds no entries; each image name becomes {content_type: image,
            // media_filename, is_archived: 0}, in list order and ahead of the videos.
            if (!(MyApplication.imageNamesPathMoments == null || MyApplication.imageNamesPathMoments.size() == 0)) {
                for (int i = 0; i < MyApplication.imageNamesPathMoments.size(); i++) {
                    JSONObject momentItem = new JSONObject();
                    momentItem.put("content_type", "image");
                    momentItem.put("media_filename", MyApplication.imageNamesPathMoments.get(i));
                    momentItem.put("is_archived", "0");
                    momentItemList.put(momentItem);
                }
            }

            if (!(MyApplication.videoNamesPathMoments == null || MyApplication.videoNamesPathMoments.size() == 0)) {
                for (int i = 0; i < MyApplication.videoNamesPathMoments.size(); i++) {
                    JSONObject momentItem = new JSONObject();
                    momentItem.put("content_type", "video");
                    momentItem.put("media_filename", MyApplication.videoNamesPathMoments.get(i));
                    momentItem.put("is_archived", "0");
                    momentItemList.put(momentItem);
                }
            }

            // Tags are copied in order; for example, the list ["a","b"] becomes the JSON array
            // ["a","b"].
            JSONArray taggingList = new JSONArray();
            if (lstTags.size() > 0) {
                for (int i = 0; i < lstTags.size(); i++) {
                    taggingList.put(lstTags.get(i));
                }
            }
            // Every counter and flag is sent as the string "0", and content_type is "1" unless
            // taggingType 3 replaces it.
            JSONObject momentItem = new JSONObject();
            momentItem.put("title",txtComment);
            momentItem.put("is_archived","0");
            momentItem.put("liked","0");
            momentItem.put("subtitle",txtComment);
            momentItem.put("is_published","0");
            momentItem.put("comment_count","0");
            momentItem.put("shock_count","0");
            momentItem.put("angry_count","0");
            momentItem.put("thumbs_up_count","0");
            momentItem.put("content_type","1");
            momentItem.put("detail",txtComment);
            momentItem.put("laugh_count","0");
            momentItem.put("love_count","0");

            // taggingType 3: the first tag is sent as the moment's item_href
            if(taggingType==3){
                // This branch needs at least one tag: with an empty list get(0) throws a
                // JSONException, the outer catch takes it, and no request is sent.
                momentItem.put("content_type","5");
                momentItem.put("item_href",taggingList.get(0).toString());
            }


            // Type 1 sends the tags under userTag and type 2 under personalItemTag; types 0 and 3
            // send only moment and media.
            if (taggingType == 1) {
                body.put("userTag", taggingList);
                body.put("moment", momentItem);
                body.put("media", momentItemList);
            } else if (taggingType == 2) {
                body.put("personalItemTag", taggingList);
                body.put("moment", momentItem);
                body.put("media", momentItemList);
            } else if (taggingType == 3) {
                body.put("moment", momentItem);
                body.put("media", momentItemList);
            } else if (taggingType == 0) {
                body.put("moment", momentItem);
                body.put("media", momentItemList);
            }


            RapidLogger.d(DEBUG_TAG, "Send: \n" + body.toString(2));

            // The body goes out as raw UTF-8 bytes labelled application/json rather than being
            // serialized by Retrofit.
            TypedByteArray jsonObject = new TypedByteArray("application/json", body.toString().getBytes("UTF-8") );
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addMoments(ApiServices.getAuthenticationString(),jsonObject, new CallBackHelper<Response>() {
                @Override
                public void success(Response arg0, Response response) {
                    onSuccess(arg0, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response arg0, Response response) {
                    super.on200(arg0, response);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The shared image list is set to null before OnApiResult, so the next callApi
                    // sends no image entries unless the list is filled again.
                    MyApplication.imageNamesPathMoments = null;
                    // The status, 200 here, is stored and passed as code.
                    AddMomentsTask.this.responseCode = arg0.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on201(Response arg0, Response response) {
                    // Handles a 201 status in the same way as on200.
                    super.on201(arg0, response);
                    try {
                        JSONObject json = ApiServices.getJSON(arg0);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    MyApplication.imageNamesPathMoments = null;
                    AddMomentsTask.this.responseCode = arg0.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    onFailure(arg0);
                    // A readable JSON error body gives the status and the ErrorMessage text;
                    // otherwise the catch reports the status with a null message, and a missing
                    // response reports nothing here.
                    try {
                        JSONObject json = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (arg0.getResponse() != null) {
                            responseCode = arg0.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // A network error has no status, so the stored responseCode is used, which is
                    // 0 on a fresh instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the base 401 handling, ApiServices.kickUser is called with 401 and the
                    // task's context.
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
