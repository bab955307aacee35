package com.brametor.android.Activities;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import java.util.ArrayList;
import java.util.HashMap;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    DbUtils dbUtils;
    SharedPreferences sharedPreferencesRequest;
    private String requestItemId;
    MyApplication globV;
    public UserInfo_ userInfo;
    public ResponseInfo responses;
    private FirebaseAnalytics mFirebaseAnalytics;


    ArrayList<String> imageName = new ArrayList<>();
    
    private boolean disableLocationFromBusiness;
    private boolean usingLocationSitter, usingLocationSitterFavorite;

    ProgressDialog pd;
    TextView tv_dateTime;
    ArrayList<Question> questions;
    String mobileNum, language;
    String myEmail;


    /**
     * Builds a story request from the question JSON and posts it. Along the way it overwrites the
     * shared MyApplication fields storyDesc, jsonCreateRequest and dateCreateRequest, and possibly
     * RequestItemID, so other screens see these values after the call.
     */
    private void sendRequest(String jsonObj) {
        // storyDesc is static and the loop below appends with +=, so it must be reset first or a
        // second submission would carry the previous story.
        MyApplication.storyDesc = "";
        MyApplication.jsonCreateRequest = jsonObj;
        WishDetail wishDetail = (WishDetail) JsonUtil.toModel(jsonObj, WishDetail.class);

        questions = wishDetail.getQuestion();

        // Build the story description from the answered questions
        for (int i = 0; i < questions.size(); i++) {
            // A label row is judged by the reply of the entry right after it, so each label is
            // expected to sit directly before the question it heads. The label appears only when
            // that next question was answered.
            if (questions.get(i).getType().equals("label")) {
                if(questions.get(i+1).getReply() != null && !questions.get(i+1).getReply().equals("null")
                            && !questions.get(i+1).getReply().equals("")) {
                        // Only a label at index 0 skips the leading newline. For example, label
                        // "Pet" at 0 and reply "Dog" at 1 give "Pet\n-Dog\n".
                        if (i == 0)
                            MyApplication.storyDesc += questions.get(i).getContent();
                        else
                            MyApplication.storyDesc += "\n" + questions.get(i).getContent();
                    }
            } else {
                // The text "null" counts as no answer, the same as a real null or an empty string.
                if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("null")
                        && !questions.get(i).getReply().equals("")) {
                    MyApplication.storyDesc += "\n" + "-" + questions.get(i).getReply() + "\n";
                }
            }
        }

        String requiredTime ="";
        // The chosen date is read from the view as dd/MM/yyyy. Without the view, the current time
        // in yyyy/MM/dd HH:mm:ss is used. Either result is also stored in dateCreateRequest.
        if (tv_dateTime != null) {
            requiredTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
            MyApplication.dateCreateRequest = requiredTime;
        } else {
            requiredTime = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");
            MyApplication.dateCreateRequest = requiredTime;
        }
        com.brametor.android.model.addServiceRequest.RequestInfo requestInfo = new com.brametor.android.model.addServiceRequest.RequestInfo();
        // Service id precedence is the global RequestItemID, then this screen's requestItemId,
        // then the value saved in preferences. If all are empty, no service id is set on the
        // request.
        if (MyApplication.RequestItemID != null && !MyApplication.RequestItemID.equals(""))
            requestInfo.setServiceId(MyApplication.RequestItemID);
        else {
            if (requestItemId != null && !requestItemId.equals("")) {
                // Copied into the global so the first check succeeds on later calls.
                MyApplication.RequestItemID = requestItemId;
                requestInfo.setServiceId(MyApplication.RequestItemID);
            } else {
                try {
                    if (requestInfo.getServiceId() != null && requestInfo.getServiceId() != null)
                        Log.e("checkServiceId", requestInfo.getServiceId() + "");
                    else {
                        // Fall back to the service id saved earlier
                        sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                        String serviceIdRequest = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                        Log.e("checkServiceId", "yeah serviceId 1 " + serviceIdRequest);
                        if (!serviceIdRequest.equals(""))
                            requestInfo.setServiceId(serviceIdRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        requestInfo.setServiceUserId(MyApplication.ServiceUserID);
        requestInfo.setCountryId(MyApplication.countryId);
        requestInfo.setFullAddress(MyApplication.fullAddress);
        // Three location sources are used. By default it is the previous temp location. With
        // usingLocationSitterFavorite it is the favorite sitter's location. With
        // disableLocationFromBusiness or usingLocationSitter it is the business location. In this
        // outer branch disableLocationFromBusiness is already false, so the inner test turns only
        // on usingLocationSitterFavorite.
        if (!disableLocationFromBusiness && !usingLocationSitter) {
            if(!disableLocationFromBusiness && !usingLocationSitterFavorite){
                // A coordinate of 0 is treated as "no location known".
                if (globV.getMyTempPreviousLocation().latitude != 0 && globV.getMyTempPreviousLocation().latitude != 0) {
                    requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                    requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                }else {
                    try {
                        // Fallback chain: geocode the address first. A null result uses the
                        // previous temp location. A NullPointerException tries the second
                        // geocoder, and if that also fails, latAddr2 is used, or else
                        // userLocation.
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (data != null) {
                            // Double.parseDouble throws NullPointerException on a null string, so
                            // a result map without "lat" or "lng" also takes the catch path below.
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        } else {
                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {
                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                        try {
                            HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (data != null) {
                                requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                                requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                            }
                        } catch (NullPointerException ne) {
                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }

                        // Reached only on the NullPointerException path. If both coordinates are
                        // still 0, it tries latAddr, then latAddr2, then userLocation, in that
                        // order.
                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude(MyApplication.latAddr);
                                requestInfo.setLongitude(MyApplication.longAddr);
                            } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Same fallback chain as the default branch, applied when the favorite sitter
                // location is unset.
                if(MyApplication.usingSitterLocationFavorite.getLatitude() != 0 && MyApplication.usingSitterLocationFavorite.getLongitude() != 0){
                    requestInfo.setLatitude(MyApplication.usingSitterLocationFavorite.getLatitude());
                    requestInfo.setLongitude(MyApplication.usingSitterLocationFavorite.getLongitude());
                }else {
                    try {
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (data != null) {
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        } else {
                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {
                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                        try {
                            HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (data != null) {
                                requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                                requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                            }
                        } catch (NullPointerException ne) {
                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude(MyApplication.latAddr);
                                requestInfo.setLongitude(MyApplication.longAddr);
                            } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Same fallback chain again, starting from the business location.
            if(MyApplication.userLocationBusiness.latitude != 0 && MyApplication.userLocationBusiness.longitude != 0){
                requestInfo.setLatitude(MyApplication.userLocationBusiness.latitude);
                requestInfo.setLongitude(MyApplication.userLocationBusiness.longitude);
            } else {
                try {
                    HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                    if (data != null) {
                        requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                        requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                    } else {
                        requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                        requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                    }
                } catch (NullPointerException e) {
                    Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                    try {
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                        if (data != null) {
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        }
                    } catch (NullPointerException ne) {
                        if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                            requestInfo.setLatitude(MyApplication.latAddr2);
                            requestInfo.setLongitude(MyApplication.longAddr2);
                        } else {
                            requestInfo.setLatitude(MyApplication.userLocation.latitude);
                            requestInfo.setLongitude(MyApplication.userLocation.longitude);
                        }
                    }

                    if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                        if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                            requestInfo.setLatitude(MyApplication.latAddr);
                            requestInfo.setLongitude(MyApplication.longAddr);
                        } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                            requestInfo.setLatitude(MyApplication.latAddr2);
                            requestInfo.setLongitude(MyApplication.longAddr2);
                        } else {
                            requestInfo.setLatitude(MyApplication.userLocation.latitude);
                            requestInfo.setLongitude(MyApplication.userLocation.longitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        requestInfo.setSrc("2");
        requestInfo.setLanguage(language);
        if (requiredTime != null)
            requestInfo.setRequiredTime(requiredTime);
        else
            requestInfo.setRequiredTime(MyApplication.dateCreateRequest);

        requestInfo.setIsStory(1);
        // The story text is emoji-encoded before it goes into the request. The raw question JSON
        // is sent next to it.
        requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));
        if (jsonObj != null)
            requestInfo.setRequestDescriptionJson(jsonObj);
        else
            requestInfo.setRequestDescriptionJson(MyApplication.jsonCreateRequest);

        //request image
        requestInfo.setRequestImage(imageName);
        // The source service user id is added only for requests started from a public business
        // page. A non-numeric userServiceId throws NumberFormatException here, which this method
        // does not catch.
        if (MyApplication.fromPublicBiz && !MyApplication.userServiceId.equals(""))
            requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.userServiceId));

        String postData = JsonUtil.toJson(requestInfo);

        // The callback treats status 1 as success. Every other status is shown to the user as an
        // error.
        AddMyRequestTask2 addMyRequestTask = new AddMyRequestTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestCode, int status, String message) {
                if (status == 1) {
                    try {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        if(MyApplication.AllNearby)
                            MyApplication.AllNearby = false;

                        responses = getResponseInfo();
                        MyApplication.responses = getResponseInfo();

                        if (responses != null) {
                            // Only the first item's user info is kept. If the item list is empty,
                            // the exception is caught below and success() is never reached.
                            Item item = responses.getItems().get(0);
                            userInfo = item.getUserInfo();
                        }
                        // send to firebase
                        Bundle paramArray = new Bundle();
                        // this.requestInfo refers to the task's own request info, not the local
                        // requestInfo built above.
                        paramArray.putString("username",dbUtils.getUsername());
                        paramArray.putString("serviceName",this.requestInfo.getServiceName());
                        mFirebaseAnalytics.logEvent("request_submitted",paramArray);
                        Log.e("checkParams",String.valueOf(paramArray));
                        // The contact globals are cleared only after a successful submit, so a
                        // failed attempt keeps them for a retry.
                        MyApplication.myEmail = "";
                        MyApplication.mobileNum = "";
                        // success() runs before the progress dialog is dismissed. If it throws,
                        // the exception is only logged.
                        success(this.requestInfo, responses);
                        dismissProgressDialog();
                    } catch (IllegalArgumentException ile) {
                        Log.e("IllegalArgument", "" + ile);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //dismiss pd
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    dismissProgressDialog();
                    // A null or empty message is shown as a network problem. A message containing
                    // "maximum" means a request limit was reached. That case sets
                    // goToReqActivityPage and offers a way to HomeActivity.
                    if (message != null) {
                        if (message.equals(""))
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        else if (message.contains("maximum")) {
                            MyApplication.goToReqActivityPage = true;
                            PopUpMsg.msgWithYesNoAction(StoryActivity3.this, getString(R.string.limit_reach),message, HomeActivity.class);
                            PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, getString(R.string.limit_reach), message,HomeActivity.class);
                        } else
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                    } else
                        PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        };

        // The request is posted only after every field above is filled. The callback then runs on
        // the task's result.
        addMyRequestTask.callApi(postData);
    }

}
