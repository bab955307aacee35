package com.brametor.android.Activities;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addServiceRequest.Request_Info;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import java.util.ArrayList;
import java.util.HashMap;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil{


    ProgressDialog pd;
    String language;
    MyApplication globV;
    public UserInfo_ userInfo;

    private boolean usingLocationSitter;
    private boolean usingLocationSitterFavorite;
    private boolean disableLocationFromBusiness;


    private String requestItemId;
    private String serviceId;


    ArrayList<String> imageName = new ArrayList<>();
    public ResponseInfo responses;

    /**
    * ---------------retrive wishDetail--------------
    * */
    ArrayList<Question> questions;


    SharedPreferences sharedPreferencesRequest;


    /**
     * Failures while building or showing the dialog are swallowed so the request flow is not
     * stopped by the spinner.
     */
    private void showProgress(){
        try {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.processing));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    TextView tv_dateTime;

    String reassignValue = null;

    /**
     * Turns the wish detail JSON into a story request and posts it. On success, the response and
     * its first item's user info are stored; on failure, a message dialog is shown. Exceptions
     * before the call are caught, so nothing is sent in that case.
     */
    private void sendRequestWithAssignAllowed(String wishdetailJson){
        try {
            // storyDesc is static and only ever appended to below, so it must be cleared first or
            // text from an earlier request would carry over.
            MyApplication.storyDesc = "";

            WishDetail wishDetail = JsonUtil.toModel(wishdetailJson, WishDetail.class);
            questions = wishDetail.getQuestion();

            for (int i = 0; i < questions.size(); i++){
                // storyDesc is built from the questions in order. A label is written only when the
                // question right after it has a reply, and a reply counts only if it is non-null
                // and is neither "" nor the text "null". For example, [label A, reply x, label B,
                // reply y] gives "A\n-x\n\nB\n-y\n". The first label gets no leading newline;
                // every later label does.
                if (questions.get(i).getType().equals("label")){
                    // a label is only added when the question after it has a reply
                    if (questions.get(i + 1).getReply() != null) {
                        if (!questions.get(i + 1).getReply().equals("null") && !questions.get(i + 1).getReply().equals("")) {
                            if (i == 0) {
                                MyApplication.storyDesc = MyApplication.storyDesc + questions.get(i).getContent();
                            } else {
                                MyApplication.storyDesc = MyApplication.storyDesc + "\n" + questions.get(i).getContent();
                            }
                        }
                    }
                }else {
                    if (questions.get(i).getReply() != null) {
                        if (!questions.get(i).getReply().equals("null") && !questions.get(i).getReply().equals("")) {
                            MyApplication.storyDesc = MyApplication.storyDesc + "\n-" + questions.get(i).getReply() + "\n";
                        }
                    }
                }
            }

            String requiredTime;

            //<<<<<<<<<<<< request model <<<<<<<<<<

            if (tv_dateTime != null){
                // A date picked on screen is passed with the pattern dd/MM/yyyy. Without that
                // view, the current date is passed with yyyy/MM/dd HH:mm:ss.
                requiredTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(),"dd/MM/yyyy");
            }else {
                requiredTime =  DateUtils.convertToGMT4(DateUtils.getCurrentDate(),"yyyy/MM/dd HH:mm:ss");
            }

            Request_Info requestInfo = new Request_Info();

            try {
                // Service id precedence: the static RequestItemID, then this activity's
                // requestItemId, then the value saved in shared preferences. A non-empty
                // requestItemId is copied into the static field so later requests reuse it.
                if (MyApplication.RequestItemID != null) {
                    requestInfo.setServiceId(MyApplication.RequestItemID);
                } else if (requestItemId != null && !requestItemId.equals("")) {
                    MyApplication.RequestItemID = requestItemId;
                    requestInfo.setServiceId(MyApplication.RequestItemID);
                } else {
                    //SHARE PREFERENCE
                    try {
                        if (requestInfo.getServiceId() == null) {
                            sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST",0);
                            String serviceIdRequest = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST","");
                            Log.e("checkServiceId", "yeah serviceId 1 "+serviceIdRequest);
                            // An empty saved value leaves the service id unset on the request.
                            if (!serviceIdRequest.equals("")){
                                requestInfo.setServiceId(serviceIdRequest);
                            }
                        }else {
                            Log.e("checkServiceId", requestInfo.getServiceId());
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }



            requestInfo.setServiceUserId(MyApplication.ServiceUserID);
            requestInfo.setCountryId(MyApplication.countryId);
            requestInfo.setFullAddress(MyApplication.fullAddress);

            // Location source, in priority order: this branch, then the sitter favourite, then the
            // last temporary location. When disableLocationFromBusiness is true this branch is
            // always taken, so the next branch is reached only through
            // usingLocationSitterFavorite.
            if (disableLocationFromBusiness || usingLocationSitter) {

                // A stored location counts as set only when both coordinates are non-zero. A point
                // with latitude 0 or longitude 0 falls through to geocoding the address.
                if (MyApplication.userLocationBusiness.latitude != 0 && MyApplication.userLocationBusiness.longitude != 0) {
                    requestInfo.setLatitude(MyApplication.userLocationBusiness.latitude);
                    requestInfo.setLongitude(MyApplication.userLocationBusiness.longitude);

                }else {
                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            // Double.parseDouble(null) throws NullPointerException. A missing
                            // "lat" or "lng" key therefore drops into the catch below, which tries
                            // the second geocoder. A non-numeric value throws
                            // NumberFormatException instead and lands in the generic catch,
                            // leaving the coordinates unset.
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        // Both coordinates still at 0 here means no source gave a position. The
                        // next try is latAddr, then latAddr2, then userLocation.
                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {

                if (MyApplication.usingSitterLocationFavorite.getLatitude() != 0 && MyApplication.usingSitterLocationFavorite.getLongitude() != 0) {

                    requestInfo.setLatitude(MyApplication.usingSitterLocationFavorite.getLatitude());
                    requestInfo.setLongitude(MyApplication.usingSitterLocationFavorite.getLongitude());

                }
                else {
                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }else {

                if (globV.getMyTempPreviousLocation().latitude != 0 && globV.getMyTempPreviousLocation().latitude != 0) {

                    requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                    requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);

                } else {

                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }


            requestInfo.setPromoCode("");
            requestInfo.setSrc("2");
            requestInfo.setLanguage(language);
            requestInfo.setRequiredTime(requiredTime);
            requestInfo.setIsStory(1); // true = 1; false = 0

            // The description is sent emoji-encoded. The raw wish JSON goes alongside it on the
            // next line so both forms reach the server.
            requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));


            requestInfo.setRequestDescriptionJson(wishdetailJson);
            requestInfo.setRequestImage(imageName);

            // reassignValue must hold an integer string by now. Integer.parseInt throws on null or
            // non-numeric text, and the outer catch then swallows it, so no request is sent.
            requestInfo.setReassignAllowed(Integer.parseInt(reassignValue));

            // The source service user id is sent only for requests from a public business page or
            // a book-again flow. It must be numeric, and an empty string skips it.
            if (MyApplication.fromPublicBiz) {
                if (!MyApplication.sourceServiceUserId.equals("")) {
                    requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.sourceServiceUserId));
                }
            } else {
                if (MyApplication.BookAgain){
                    if (!MyApplication.sourceServiceUserId.equals("")) {
                        requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.sourceServiceUserId));
                    }
                }
            }

            //<<<<<<<<<<<< request model <<<<<<<<<<


            String requestInfo_Json = JsonUtil.toJson(requestInfo);
            // The task gets the application context, while dialogs in the callback use this
            // activity.
            new AddMyRequestTask2(getApplicationContext(),false){

                @Override
                public void OnApiResult(int requestCode, int resultCode, String resultData) {

                    // A result code of 1 is success. The one-off booking flags are cleared so the
                    // next request does not inherit them.
                    if (resultCode == 1) {

                        MyApplication.BookAgain = false;
                        MyApplication.changeTitleButtonBookAgain = false;

                        MyApplication.OnlyThis = false;
                        MyApplication.showPopUpOnlythis = false;
                        MyApplication.privateRequest = false;
                        MyApplication.AllNearby = false;

                        // pd is null if showProgress never ran, so it is checked before
                        // dismissing.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        responses = getResponseInfo();
                        MyApplication.responses = getResponseInfo();

                        if (responses != null) {
                            // When a response is present, it is expected to hold at least one
                            // item, since the user info is read from item 0.
                            userInfo = ((Item) responses.getItems().get(0)).getUserInfo();
                        }

                        // requestInfo here is the task's own saved request
                        success(requestInfo, responses);
                        dismissProgressDialog();

                    } else {

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        dismissProgressDialog();

                        // Error handling: null or empty result text is shown as a network problem,
                        // and text containing "maximum" shows the limit-reached prompt that leads
                        // to HomeActivity. Any other server text is shown as is.
                        if (resultData != null) {
                            if (resultData.equals("")) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                            }else if(resultData.contains("maximum")){

                                // Set before the prompt so the target page knows it was reached
                                // from the limit message.
                                MyApplication.goToReqActivityPage = true;
                                PopUpMsg.msgWithYesNoAction(StoryActivity3.this, StoryActivity3.this.getString(R.string.limit_reach), resultData, HomeActivity.class);
                                PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, StoryActivity3.this.getString(R.string.limit_reach), resultData,HomeActivity.class);

                            }else {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), resultData);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(requestInfo_Json);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }



}
