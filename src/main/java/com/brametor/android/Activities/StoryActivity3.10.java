package com.brametor.android.Activities;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.EditRequestTask;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Lets the user describe a request from question answers and picture choices, then sends the edit
 * or moves on to the next create-listing step. Much of its state lives in static MyApplication
 * fields, so the order of writes and resets below matters to other screens.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    DbUtils dbUtils;
    public ServiceInfo serviceInfo;
    SharedPreferences sharedpreferences, sharedPreferencesRequest;
    TextView tv_dateTime;
    ArrayList<String> imageName = new ArrayList<>();
    public UserInfo_ userInfo;
    RequestInfo myRequestInfo;
    public ResponseInfo responses;
    public boolean backToAfterRequest = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    String language;
    String[] PERMISSIONS_CAM;
    String[] PERMISSIONS_STO;

    ArrayList<Question> questions;

    int petCountValue;
    int numberFieldValue;
    int changedPetCountValue;
    int changedNumberFieldValue;

    public void nextPage() {

        dismissProgressDialog();

        AddFirebaseEventCustom.LogFirebaseEventWithName(this, "described_create_listing_pb");

        try {

            // Both flags must be read before they are reset below. After the reset createListing
            // is always true, so the saved position would no longer depend on how this step was
            // entered.
            if (MyApplication.createListing || MyApplication.continueCreate) {

                try {
                    sharedpreferences = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString("POSITION_NOW", "2");
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After this step the flow always counts as a new listing, never as a resumed one.
            MyApplication.continueCreate = false;
            MyApplication.createListing = true;

            Intent intent = new Intent(this, RateListActivity.class);
            intent.putExtra("ADD_SERVICE", serviceInfo);
            intent.putExtra("UNIT_TYPE", MyApplication.unitType);
            intent.putExtra("SERVICE_TYPE", MyApplication.serviceType);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } catch (Exception e) {
            if (MyApplication.createListing || MyApplication.continueCreate) {

                try {
                    sharedpreferences = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString("POSITION_NOW", "2");
                    editor.apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            MyApplication.continueCreate = false;
            MyApplication.createListing = true;

            Intent intent = new Intent(this, RateListActivity.class);
            intent.putExtra("ADD_SERVICE", serviceInfo);
            intent.putExtra("UNIT_TYPE", MyApplication.unitType);
            intent.putExtra("SERVICE_TYPE", MyApplication.serviceType);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            e.printStackTrace();
        }

    }

    /**
     * Routes by the first non-null of the given responses and MyApplication.responses. A non-zero
     * total opens the chat with the first item, and zero opens AfterRequestActivity. If both are
     * null, nothing opens, but the shared state is still reset and the activity still finishes.
     */
    private void success(RequestInfo requestInfo, ResponseInfo responses) {

        try {

            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "created_request_pb");

            MyApplication.myAddress = null;
            MyApplication.fromWishStory = true;
            MyApplication.updateRequestList = true;
            MyApplication.updateRequestInbox = true;
            MyApplication.updateBrowseBiz = true;
            MyApplication.storyDesc = "";
            MyApplication.userServiceId = "";
            MyApplication.positionSelectLocation = "";

            if (MyApplication.usingLocationSitter)
                MyApplication.usingLocationSitter = false;

            if (responses != null) {

                if (responses.getTotalResponses() != 0) {
                    MyApplication.ServiceUserID = "";
                    MyApplication.sourceServiceUserId = "";
                    // A non-zero total assumes getItems() has at least one item.
                    MyApplication.selectedResponseID = ((Item) responses.getItems().get(0)).getId() + "";

                    Intent intent = new Intent(this, RequestChatFragment2.class);
                    intent.putExtra("DIRECT_USER_INFO", userInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else {
                    MyApplication.savingRequestInfo = requestInfo;

                    Intent intent = new Intent(this, AfterRequestActivity.class);
                    intent.putExtra("REQUEST_INFO", requestInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }

            } else {
                if (MyApplication.responses != null) {

                    if (MyApplication.responses.getTotalResponses() != 0) {
                        MyApplication.ServiceUserID = "";
                        MyApplication.sourceServiceUserId = "";
                        MyApplication.selectedResponseID = ((Item) MyApplication.responses.getItems().get(0)).getId() + "";

                        Intent intent = new Intent(this, RequestChatFragment2.class);
                        intent.putExtra("DIRECT_USER_INFO", userInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    } else {
                        MyApplication.savingRequestInfo = requestInfo;
                        Intent intent = new Intent(this, AfterRequestActivity.class);
                        intent.putExtra("REQUEST_INFO", requestInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }

                }
            }

            // The saved service id is cleared only when something was stored. An empty value
            // leaves the file untouched.
            try {
                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                String data = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                if (!data.equals("")) {
                    SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                    editor.clear();
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Finishes after startActivity, so the new screen is already queued.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes retries upload() with the same image, position and JSON. No only closes the dialog.
     */
    private void failImageUpload(final Image image, final int pos, final String json) {

        try {

            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    upload(image, pos, json);

                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request codes 123 for camera and 124 for storage are how the permission result is told
     * apart. The chooser is dismissed whether or not permission was already held.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.take_photo),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    if (!hasPermissions(StoryActivity3.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS_CAM, 123);
                                    } else {
                                        startCamera();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    if (!hasPermissions(StoryActivity3.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(StoryActivity3.this,PERMISSIONS_STO, 124);
                                    } else {
                                        startGallery();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.cancel),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of 1 marks the profile and biz detail for refresh and closes the screen. A result
     * of 2, and any failure with a null or empty message, shows the network-problem alert. Any
     * other message is shown as given.
     */
    private void editTask(final String id) {
        EditMyServiceTask2 task = new EditMyServiceTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int id, int success, String message) {
                if (success == 1) {
                    StoryActivity3.this.dismissProgressDialog();

                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (success == 2) {
                    StoryActivity3.this.dismissProgressDialog();
                    PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    StoryActivity3.this.dismissProgressDialog();
                    if (message != null) {
                        if (message.equals(""))
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        task.callApi("1", "", id);
    }

    private void startCamera() {
        try {
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================== Edit Request Description Task ====================================

    private void editRequest(String requestDesJson) {
        try {
            // Cleared first so a repeated edit rebuilds the story from scratch and does not append
            // to the previous text.
            MyApplication.storyDesc = "";

            // Stored before parsing, so the fallback below sends this same JSON.
            MyApplication.jsonCreateRequest = requestDesJson;
            WishDetail wishDetail = (WishDetail) JsonUtil.toModel(requestDesJson, WishDetail.class);
            questions = wishDetail.getQuestion();

            boolean changePetCount = false;
            boolean changeNumberBox = false;

            for(int i=0;i<questions.size();i++){

                if(questions.get(i).getType().equals("label")){
                    // A label reads the reply of the question right after it, so a label must
                    // never be the last question. Otherwise get(i+1) throws, the outer catch drops
                    // the whole edit, and no message is shown.
                    if(questions.get(i+1).getReply()!=null){
                        if(!questions.get(i+1).getReply().equals("null")){
                            if(!questions.get(i+1).getReply().equals("")){
                                //isi story
                                if(i == 0){
                                    MyApplication.storyDesc = MyApplication.storyDesc+questions.get(i).getContent();
                                } else {
                                    MyApplication.storyDesc = MyApplication.storyDesc+"\n"+questions.get(i).getContent();
                                }
                            }
                        }
                    }
                } else if (questions.get(i).getType().equals("radioButtonSelector") && !changePetCount) {
                    try {
                        if(questions.get(i).getReply()!=null){
                            if(!questions.get(i).getReply().equals("null")){
                                if(!questions.get(i).getReply().equals("")){
                                    Log.e("checkPetCountChange", "yeah get change pet count = "+questions.get(i).getReply());
                                    Log.e("checkThis", "yeah integer");
                                    changedPetCountValue = Integer.valueOf(questions.get(i).getReply());
                                    changePetCount = true;
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        Log.e("checkThis", "no integer");
                        changePetCount = false;
                    }
                } else if (questions.get(i).getType().equals("numberBox") && !changeNumberBox) {
                    if(questions.get(i).getReply()!=null){
                        if(!questions.get(i).getReply().equals("null")){
                            if(!questions.get(i).getReply().equals("")){
                                Log.e("checkNumberFieldChange", "yeah get change pet count = "+questions.get(i).getReply());
                                changedNumberFieldValue = Integer.valueOf(questions.get(i).getReply());
                                changeNumberBox = true;
                            }
                        }
                    }
                } else {
                    // Replies of every other type, "null" and empty ones excluded, go into the
                    // story as "\n-reply\n" lines.
                    if(questions.get(i).getReply()!=null){
                        if(!questions.get(i).getReply().equals("null")){
                            if(!questions.get(i).getReply().equals("")){
                                //isi story
                                MyApplication.storyDesc = MyApplication.storyDesc +"\n"+"-"+questions.get(i).getReply()+"\n";

                            }
                        }
                    }
                }
            }

            String myDateTime = null;

            RapidLogger.e("STORY", MyApplication.storyDesc);

            // With a date view present, its text is converted as dd/MM/yyyy. Otherwise the current
            // time is used, and myDateTime stays null so the required time below falls back to
            // that value.
            if (tv_dateTime != null) {
                myDateTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
                MyApplication.dateCreateRequest = myDateTime;
            } else {
                MyApplication.dateCreateRequest = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");
            }

            com.brametor.android.model.addServiceRequest.RequestInfo info = new com.brametor.android.model.addServiceRequest.RequestInfo();
            info.setServiceId(String.valueOf(myRequestInfo.getServiceId()));
            info.setServiceUserId("");
            info.setCountryId(String.valueOf(myRequestInfo.getCountryId()));
            info.setFullAddress(myRequestInfo.getFullAddress());
            info.setLatitude(myRequestInfo.getLatitude());
            info.setLongitude(myRequestInfo.getLongitude());
            info.setSrc("2");
            info.setLanguage(language);

            if (myDateTime != null) {
                info.setRequiredTime(myDateTime);
            } else {
                info.setRequiredTime((MyApplication.dateCreateRequest));
            }

            info.setIsStory(1);
            // The story text is encoded by EmojiUtil before sending, but the JSON is sent as
            // given.
            info.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));

            // jsonCreateRequest was set to requestDesJson at the start, so both branches send the
            // same text.
            if (requestDesJson != null)
                info.setRequestDescriptionJson(requestDesJson);
            else
                info.setRequestDescriptionJson(MyApplication.jsonCreateRequest);

            info.setRequestImage(imageName);

            String json = JsonUtil.toJson(info);
            RapidLogger.e("STORYJSON", json);

            EditRequestTask task = new EditRequestTask(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int id, int success, String message) {
                    if (success == 1) {
                        StoryActivity3.this.dismissProgressDialog();

                        MyApplication.updateRequestList = true;

                        // When the request is left through this path, the routing is handed to
                        // success(), which reads the response info fetched here.
                        if (backToAfterRequest) {
                            try {
                                responses = getResponseInfo();
                                MyApplication.responses = getResponseInfo();

                                Bundle params = new Bundle();
                                params.putString("username", dbUtils.getUsername());
                                params.putString("serviceName", requestInfo.getServiceName());
                                mFirebaseAnalytics.logEvent("request_submitted", params);

                                Log.e("checkParams", String.valueOf(params));

                                success(requestInfo, responses);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A request opened from chat gets no navigation here. Only the flag is
                            // reset before finish().
                            if (!MyApplication.fromRequestChat) {

                                Log.e("checkShowPopup", "yeah show popup = "+changedPetCountValue+" & "+changedNumberFieldValue);

                                if(changedPetCountValue > 0){
                                    int petDiff = changedPetCountValue - petCountValue;
                                    // Integer division runs before the float conversion, so the
                                    // average is truncated. From 2 to 3 pets gives diff 1 and avg
                                    // 5/2 = 2, so 0.5, and the popup shows. Going from 0 to 1
                                    // gives avg 0, and 1/0.0 is Infinity, which also shows it. Any
                                    // decrease gives a negative ratio and never shows it.
                                    float avg = (changedPetCountValue + petCountValue) / 2;
                                    Log.e("checkShowPopup", "yeah show popup = "+petDiff +" & "+avg);

                                    float checkDiff = (float) petDiff / avg;

                                    if(checkDiff >= 0.5){
                                        Log.e("checkShowPopup", "yeah show popup = "+checkDiff);
                                        MyApplication.showPopUpChangePetCount = true;
                                    }
                                } else if(changedNumberFieldValue > 0){
                                    int diffNumber = changedNumberFieldValue - numberFieldValue;
                                    // This uses the same truncated average as the pet count. From
                                    // 3 to 5 gives diff 2 and avg 4, so 0.5, and the popup shows.
                                    float avg = (changedNumberFieldValue + numberFieldValue) / 2;
                                    Log.e("checkShowPopupNumber", "yeah show popup = "+diffNumber +" & "+avg);

                                    float checkDiff = (float) diffNumber / avg;

                                    if(checkDiff >= 0.5){
                                        Log.e("checkShowPopupNumber", "yeah show popup = "+checkDiff);
                                        MyApplication.showPopUpChangeNumberField = true;
                                    }
                                }

                                try {
                                    Intent intent = new Intent(StoryActivity3.this, RequestInfoActivity2.class);

                                    // A null status is sent as 0, so the next screen always
                                    // receives a value for this key.
                                    if (requestInfo.getStatus() != null)
                                        intent.putExtra("REQUEST_STATUS", requestInfo.getStatus());
                                    else
                                        intent.putExtra("REQUEST_STATUS", 0);

                                    intent.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                MyApplication.fromRequestChat = false;
                            }

                        }
                        finish();
                    } else {
                        StoryActivity3.this.dismissProgressDialog();
                        if (message != null) {
                            if (message.equals(""))
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                            else if (message.contains("maximum")) {
                                MyApplication.goToActivityTab = true;

                                PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, getString(R.string.limit_reach),
                                        message, RapidShopActivity.class);
                            } else
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            };
            task.callApi(json, String.valueOf(myRequestInfo.getId()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
