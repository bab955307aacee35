/*
 * Builds a deal questionnaire screen from the deal detail the API returns, and posts the user's
 * answers as a deal request. onCreate picks a starting location for MyApplication.userLocation,
 * then load fetches the deal and its callback runs init, which inflates one view per question and
 * wires the submit button; callCountryInfo is started right after to resolve country_id. On
 * submit, the listener checks the description and location fields, then sendToServer either
 * uploads a chosen photo first (upload, whose success calls post) or calls post directly. onResume
 * fills the location questions from MyApplication.myAddress when editLoc is set or, once per
 * creation, by reverse-geocoding userLocation through mRunnable, setAddrText and mRunnable2.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.LocationInfo.LocationInfo;
import com.brametor.android.model.LocationInfo.MyLocation;
import com.brametor.android.model.ObjectModel.ViewModel;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.requestDeals.DealRequestInfo;
import com.brametor.android.model.retrieveDealDetail.DealDetail;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.deals.GetDealDetail;
import com.brametor.android.task.deals.RequestDeal;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.FlowLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

// Shows the questionnaire of a deal; the guest's answers are posted as a service request.
public class QuestionActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Stays null until the GetDealDetail callback succeeds and init runs; mRunnable2 checks it to
     * know whether the location views exist yet.
     */
    ArrayList<Question> questions;
    /**
     * whats_included is found in onCreate, but its click handler is only set in init, because it
     * needs dealDetail.
     */
    TextView submitBtn, whats_included;
    MyApplication globV;
    /**
     * Created in onCreate and shared by the photo click handler, onActivityResult, setImage,
     * onResume and upload, which all read its bitmap.
     */
    CameraHelper cameraHelper ;
    ImageView preview;
    /**
     * Set only in setImage when cameraHelper has a bitmap; sendToServer uses it to choose between
     * uploading first and posting directly.
     */
    Bitmap updatedBitmap;
    /**
     * Filled from the upload response and sent by post as the reply to the imageUpload question.
     */
    String imageName;
    public String country_id;
    /**
     * These hold the views of the last location, location_destination and quickTimeSelector
     * question built by init, so only one question of each type is tracked.
     */
    TextView location1, location2, time;
    /**
     * Each is created in init with the question id and type but no locations; a picked or geocoded
     * address later sets its MyLocation.
     */
    LocationInfo locationInfo1, locationInfo2;
    CountryInfoJson2 countryInfoJson;
    /**
     * Parallel resource arrays: the name at index i belongs to the id at the same index, and both
     * lookups match by name.
     */
    String[] country_ids, country_name;
    String final_desc;
    /**
     * Keyed by position in questions; viewModels is built with one entry per question in the same
     * order, so the submit loop index matches the post loop index.
     */
    HashMap<Integer, String> descReplies = new HashMap<>();
    ProgressDialog pd;
    MyLocation myLocation;
    LatLng userLocation;
    DealDetail dealDetail;
    DealRequestInfo dealRequestInfo;
    Handler mHandler = new Handler();            //Handler for mRunnable
    /**
     * Drives mRunnable2, which re-posts itself here until the questions exist.
     */
    Handler mHandler2 = new Handler();
    HashMap<String, String> addr;
    /**
     * Options from the quickTimeSelector content; it stays empty when the deal has no such
     * question.
     */
    CharSequence[] when = new CharSequence[]{};
    /**
     * Current index into when, shared by tap cycling, the long-press dialog and setTimeRequired.
     */
    int defaultIndex = 0;
    private Calendar calendar;
    /**
     * Set while the time dialog is open, so repeated long presses do not stack a second dialog.
     */
    boolean showAlert = false;
    /**
     * Stays null when there is no quickTimeSelector question; post sends it as that question's
     * reply.
     */
    String timeRequired = null;
    /**
     * Marks that an image result came back, so onResume can try decodeAgain when getBitmap gives
     * nothing.
     */
    boolean photoTaken = false;
    /**
     * Set in onCreate and cleared by the first onResume that schedules mRunnable, so the reverse
     * geocode runs at most once per creation.
     */
    boolean gotEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so anything it applies to the activity
        // precedes view inflation.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        try {
            //locking the screen orientation to portrait, except on api 26
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //for setting a light status bar with dark icons
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices only get the plain
            // visible flag and keep their status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                int flags = View.SYSTEM_UI_FLAG_VISIBLE;
                decor.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing here keeps an address left from an earlier screen from being applied by
        // onResume before the user picks one.
        MyApplication.myAddress = null;
        cameraHelper = new CameraHelper(this);
        globV = (MyApplication) getApplicationContext();
        whats_included = (TextView) findViewById(R.id.whats_included);
        MyApplication.editLoc = false;
        // Arms the one-time reverse geocode that onResume starts when no picked address is
        // waiting.
        gotEdit =true;
        //for enabling back option
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //retrieve users location stored in the static object
        try {
            // LocationService.latitude and longitude are read directly; a zero in either
            // coordinate counts as "no fix", so for example (0.0, 101.5) falls through to the
            // previous location.
            LatLng loc = new LatLng(LocationService.latitude,LocationService.longitude);
            Log.e("location",loc+"");
            if (loc.latitude !=0 && loc.longitude !=0){
                MyApplication.userLocation = loc;
                Log.e("location2",loc+"");
            }else {
                // The previous location may be null, so it is null-checked and must also have two
                // non-zero coordinates before it is used.
                loc = globV.getMyPreviousLocation();
                Log.e("location3",loc+"");
                if(loc !=null && loc.latitude !=0 && loc.longitude !=0){
                    MyApplication.userLocation = loc;
                }else {
                    //Kuala lumpur
                    MyApplication.userLocation = new LatLng(3.13389562   , 101.6861701 );
                }
            }
        } catch (Exception e) {
            // Any failure while reading either source falls back to the same default coordinates
            // as the final else branch.
            MyApplication.userLocation = new LatLng( 3.13389562   , 101.6861701 );
            Log.e("location3","error");
            e.printStackTrace();
        }


        // load builds the questions in its callback; callCountryInfo only sets country_id, which
        // post needs before anything can be sent.
        load();
        callCountryInfo();
    }

    //API for retrieving detailed info of selected deal.
    //Response: Deal info, Questions, Faq etc.
    private void load(){
        // Requests the deal named by MyApplication.hotDealsId; on result 1 it stores the detail
        // and builds the form, and on any other result it shows the server text, so init never
        // runs and questions stays null.
        new GetDealDetail(this, true) {
            @Override
            public void OnApiResult(int type, int result, String responseData) {
                if (result == 1) {
                    dealDetail = getDetails();
                    init();
                } else {
                    PopUpMsg.DialogServerMsg(QuestionActivity.this, QuestionActivity.this.getString(R.string.alert), responseData);
                }
            }
        }.callApi(MyApplication.hotDealsId);
    }

    /**
     * Works in two passes over the questions: the first inflates each view into a ViewModel
     * without attaching it, the second adds them to the FlowLayout in question order, and the
     * submit handler then reads answers back through the same ViewModels.
     */
    private void init(){
        whats_included.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TipsWindow.setWebViewWithHtmlCode(QuestionActivity.this, dealDetail.getWhatsIncluded(),"What's included?");
            }
        });

        //adding view to layout according to the response from API.
        questions = dealDetail.getQuestion();
        ArrayList<ViewModel> viewModels = new ArrayList<>();
        FlowLayout layout = (FlowLayout) findViewById(R.id.myLayout);
        // A type outside the six known strings leaves switchVariable at -1, so its ViewModel gets
        // no view, is skipped when displaying, and still keeps its slot in viewModels.
        for (int i=0;i<questions.size();i++){
            ViewModel viewModel = new ViewModel();
            viewModel.setType(questions.get(i).getType());
            int switchVariable = -1;
            String type = questions.get(i).getType();
            switch (type){
                case "label":
                    switchVariable = 0;
                    break;
                case "description":
                    switchVariable = 1;
                    break;
                case "imageUpload":
                    switchVariable = 2;
                    break;
                case "location":
                    switchVariable = 3;
                    break;
                case "location_destination":
                    switchVariable = 4;
                    break;
                case "quickTimeSelector":
                    switchVariable = 5;
                    break;
            }

            switch (switchVariable) {
                case 0:
                    // This is the case where answers is fixed from API response.
                    View textView =getLayoutInflater().inflate(R.layout.custom_textview,layout,false);
                    TextView label = (TextView)textView.findViewById(R.id.label);
                    label.setText(questions.get(i).getContent());
                    viewModel.setMyTextView(textView);
                    break;

                case 1:
                    // This is the case where user must type out their answers.
                    View edittext =getLayoutInflater().inflate(R.layout.custom_edit_text,layout,false);
                    EditText edit = (EditText)edittext.findViewById(R.id.edit);
                    edit.setHint(questions.get(i).getContent());
                    viewModel.setMyEditText(edittext);
                    break;

                case 2:
                    // This is the case where user must take their document pictures with their camera.
                    View camera =getLayoutInflater().inflate(R.layout.custom_photo_view,layout,false);
                    LinearLayout showCamera = (LinearLayout) camera.findViewById(R.id.takePhoto);
                    // Only one preview reference is kept; a later imageUpload question would
                    // replace it, and setImage and onResume show the image in that last one.
                    preview = (ImageView)camera.findViewById(R.id.preview);
                    preview.setVisibility(View.GONE);
                    showCamera.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            cameraHelper.selectImage();
                        }
                    });

                    viewModel.setMyCameraImage(camera);
                    break;

                case 3:
                    // This is the case where user must enter their own location
                    View location =getLayoutInflater().inflate(R.layout.custom_location_entry,layout,false);
                    LinearLayout getLocation = (LinearLayout)location.findViewById(R.id.getLocation);
                    location1 = (TextView) location.findViewById(R.id.label);
                    // Copied into a local so the anonymous click listener can capture the loop
                    // index.
                    int finalI = i;
                    location1.setText(questions.get(i).getContent());
                    getLocation.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Records which location question is being edited; onResume compares
                            // it with "location" to choose between location1 and location2.
                            MyApplication.questionType = questions.get(finalI).getType();
                            //verify if user has, Edited location.
                            if (locationInfo1 !=null){
                                if (locationInfo1.getLocations() !=null) {
                                    //send user to map activity which, will verify if user does already has a locatiom
                                    double latitude = Double.parseDouble(locationInfo1.getLocations().getLat());
                                    double longitude = Double.parseDouble( locationInfo1.getLocations().getLng());
                                    LatLng userLoc = new LatLng(latitude, longitude);
                                    globV.setMyPreviousLocation(userLoc);
                                }
                            }
                            Intent intent = new Intent(QuestionActivity.this, RequestLocationSearchActivity4.class);
                            startActivity(intent);
                            // Passing 0 for both animations makes the switch to the search screen
                            // instant.
                            overridePendingTransition(0, 0);
                        }
                    });
                    viewModel.setMyLocationText(location);
                    // No locations are set yet, so the submit check fails for this question until
                    // a picked or geocoded address supplies them.
                    locationInfo1 = new LocationInfo();
                    locationInfo1.setId(questions.get(i).getQuestionId());
                    locationInfo1.setType(questions.get(i).getType());
                    break;

                case 4:
                    // This is the case where user must enter their own location
                    View destination =getLayoutInflater().inflate(R.layout.custom_location_entry,layout,false);
                    LinearLayout getLocation2 = (LinearLayout)destination.findViewById(R.id.getLocation);
                    TextView add = (TextView)destination.findViewById(R.id.label);
                    int finalI1 = i;
                    add.setText(questions.get(i).getContent());
                    location2 = add;
                    getLocation2.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            //verify if user has, Edited location.
                            if (locationInfo2 !=null){
                                if (locationInfo2.getLocations() !=null) {
                                    //send user to map activity which, will verify if user does already has a locatiom
                                    double latitude = Double.parseDouble(locationInfo2.getLocations().getLat());
                                    double longitude = Double.parseDouble( locationInfo2.getLocations().getLng());
                                    LatLng userLoc = new LatLng(latitude, longitude);
                                    globV.setMyPreviousLocation(userLoc);
                                }
                            }
                            MyApplication.questionType = questions.get(finalI1).getType();
                            Intent intent = new Intent(QuestionActivity.this, RequestLocationSearchActivity4.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    viewModel.setMyLocationText(destination);
                    locationInfo2= new LocationInfo();
                    locationInfo2.setId(questions.get(i).getQuestionId());
                    locationInfo2.setType(questions.get(i).getType());
                    break;

                case 5:
                    //This is the case where users choose when they want their service to be delivered
                     when = questions.get(i).getContent().split(",");

                    View myTime =getLayoutInflater().inflate(R.layout.custom_date_picker,layout,false);
                    LinearLayout pickTime = (LinearLayout)myTime.findViewById(R.id.getDate);
                    time = (TextView) myTime.findViewById(R.id.label);
                    time.setText(when[defaultIndex]);
                    // Starts timeRequired at the first option, so a user who never touches the
                    // selector still sends a time.
                    setTimeRequired(defaultIndex);

                    pickTime.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            //cycle to the next time option
                            defaultIndex++;
                            if (defaultIndex == when.length){
                                defaultIndex = 0;
                            }
                            time.setText(when[defaultIndex]);
                            setTimeRequired(defaultIndex);

                        }
                    });

                    // Returning true consumes the long press, so the short tap handler does not
                    // also advance the option.
                    pickTime.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showTimeDialog();
                            return true;
                        }
                    });
                    viewModel.setMyTime(myTime);
                    break;
            }
            viewModels.add(viewModel);
        }
        //displaying every object.
        for (int i=0;i<viewModels.size();i++){
            int switchVariable = -1;
            String type = viewModels.get(i).getType();
            switch (type){
                case "label":
                    switchVariable = 0;
                    break;
                case "description":
                    switchVariable = 1;
                    break;
                case "imageUpload":
                    switchVariable = 2;
                    break;
                case "location":
                    switchVariable = 3;
                    break;
                case "location_destination":
                    switchVariable = 4;
                    break;
                case "quickTimeSelector":
                    switchVariable = 5;
                    break;
            }

            switch (switchVariable) {
                case 0:
                    // This is the case where answers is fixed from API response.
                    layout.addView(viewModels.get(i).getMyTextView());
                    break;

                case 1:
                    // This is the case where user must type out their answers.
                    layout.addView(viewModels.get(i).getMyEditText());
                    break;

                case 2:
                    // This is the case where user must take their document pictures with their camera.
                    layout.addView(viewModels.get(i).getMyCameraImage());
                    break;

                case 3:
                    // This is the case where user must enter their own location
                    layout.addView(viewModels.get(i).getMyLocationText());
                    break;

                case 4:
                    // This is the case where user must enter their own location
                    layout.addView(viewModels.get(i).getMyLocationText());
                    break;

                case 5:
                    // This is the case where user must choose when they want their service to be delivered
                    layout.addView(viewModels.get(i).getMyTime());
                    break;
            }
        }

        submitBtn = (TextView)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //verify input
                for (int i=0;i<viewModels.size();i++){
                    int switchVariable = -1;
                    String type = viewModels.get(i).getType();
                    switch (type){
                        case "description":
                            switchVariable = 0;
                            break;
                        case "location":
                            switchVariable = 1;
                            break;
                        case "location_destination":
                            switchVariable = 2;
                            break;
                    }

                    switch (switchVariable) {
                        case 0:
                            // This is the case where user must type out their answers.
                            EditText edit = (EditText)viewModels.get(i).getMyEditText().findViewById(R.id.edit);
                            // Empty text is accepted and stored as an empty reply.
                            final_desc = edit.getText().toString();
                            descReplies.put(i, final_desc);
                            break;

                        case 1:
                            // This is the case where user must enter their own location
                            TextView address1 = (TextView) viewModels.get(i).getMyLocationText().findViewById(R.id.label);
                            // The label starts with the question's own text, so for the primary
                            // location the check that blocks submission is a missing MyLocation in
                            // locationInfo1.
                            if (address1.getText().toString().trim().equals("") || locationInfo1.getLocations() == null){
                                address1.setError(getString(R.string.error_desc));
                                // setError marks the label, and returning skips sendToServer, so
                                // nothing is sent until the field is filled in.
                                return;
                            }
                            break;

                        case 2:
                            // This is the case where user must enter their own location
                            TextView address2 = (TextView) viewModels.get(i).getMyLocationText().findViewById(R.id.label);
                            // Only the label text is checked for the destination; locationInfo2 is
                            // not checked here.
                            if (address2.getText().toString().trim().equals("")){
                                address2.setError(getString(R.string.error_desc));
                                return;
                            }
                            break;
                    }

                }
                sendToServer();
            }
        });
    }

    /**
     * A photo counts only when setImage stored updatedBitmap; an image shown only through
     * decodeAgain leads straight to post without an upload.
     */
    private void sendToServer(){
        //verify if there is a photo taken with the camera.
        if (updatedBitmap != null){
            upload();
        }else{
            post();
        }
    }

    //API for retrieving information of the user's country.
    public void callCountryInfo() {
        // Loaded before the call so the callback can match the returned country name against the
        // parallel arrays.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        new GetCountryInfoTask(this, false) {
            @Override
            public void OnApiResult(int type, int result, String responseData) {
                if (result == 1) {
                    countryInfoJson = getJson();
                    // Takes the id of the first name equal to the returned country name; with no
                    // match, country_id stays null and post later stops with the network_problem
                    // message.
                    for (int i = 0; i < country_name.length; i++) {
                        if (country_name[i].equals(countryInfoJson.getCountry_name())) {
                            country_id = country_ids[i];
                            break;
                        }
                    }

                }else {
                    try {
                        // Only logs the failure; no dialog is shown, and the missing country_id is
                        // caught when post runs.
                        Log.e("Failreaseon",responseData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.callApi();
    }

    //API for posting requests from users query.
    private void post(){
        //setting up question details to pass into json
        ArrayList<com.brametor.android.model.requestDeals.Question> question = new ArrayList<>();
        // Builds one request question per deal question, in the same order, so every question
        // including labels appears in the request.
        for (int i=0;i<questions.size();i++){
            com.brametor.android.model.requestDeals.Question q = new com.brametor.android.model.requestDeals.Question();
            int switchVariable = -1;
            String type = questions.get(i).getType();
            switch (type){
                case "label":
                    switchVariable = 0;
                    break;
                case "description":
                    switchVariable = 1;
                    break;
                case "imageUpload":
                    switchVariable = 2;
                    break;
                case "location":
                    switchVariable = 3;
                    break;
                case "location_destination":
                    switchVariable = 4;
                    break;
                case "quickTimeSelector":
                    switchVariable = 5;
                    break;
            }

            switch (switchVariable) {
                case 0:
                    // This is the case where answers is fixed from API response.
                    q.setQuestionId(questions.get(i).getQuestionId());
                    q.setType(questions.get(i).getType());
                    // Labels carry no answer, so the reply is an empty string rather than null.
                    q.setReply("");
                    break;

                case 1:
                    // This is the case where user must type out their answers.
                    q.setQuestionId(questions.get(i).getQuestionId());
                    q.setType(questions.get(i).getType());
                    // descReplies holds the text of each "description" field read at submit,
                    // keyed by its question position.
                    q.setReply(descReplies.get(i));

                    break;

                // With no uploaded image name, the object is still added to the list but without
                // an id, type or reply.
                case 2:
                    // This is the case where user must take their document pictures with their camera
                    if (imageName !=null && !imageName.equals("")){
                        q.setQuestionId(questions.get(i).getQuestionId());
                        q.setType(questions.get(i).getType());
                        q.setReply(imageName);
                    }
                    break;

                case 3:
                    // This is the case where user must enter their own location. Primary location
                    q.setQuestionId(questions.get(i).getQuestionId());
                    q.setType(questions.get(i).getType());
                    // The MyLocation is serialized to a JSON string and sent as the reply text.
                    q.setReply(JsonUtil.toJson(locationInfo1.getLocations()));
                    break;

                case 4:
                    // This is the case where user must enter their own location. Delivery location
                    q.setQuestionId(questions.get(i).getQuestionId());
                    q.setType(questions.get(i).getType());
                    q.setReply(JsonUtil.toJson(locationInfo2.getLocations()));
                    break;

                case 5:
                    // This is the case where user must choose when they want their service to be delivered
                    q.setQuestionId(questions.get(i).getQuestionId());
                    q.setType(questions.get(i).getType());
                    // Sends the formatted date string chosen by setTimeRequired, which stays null
                    // when no time question exists.
                    q.setReply(timeRequired);
                    break;


            }
            question.add(q);
        }

        // Checked after the questions are built and before any request is sent; a null id means
        // the country lookup has not succeeded yet.
        if (country_id == null) {
            PopUpMsg.DialogServerMsg(QuestionActivity.this, QuestionActivity.this.getString(R.string.alert), QuestionActivity.this.getString(R.string.network_problem));
            return;
        }
        dealRequestInfo = new DealRequestInfo();
        // Both ids are strings parsed to int here, so each must hold a plain integer.
        dealRequestInfo.setCountryId(Integer.parseInt(country_id));
        dealRequestInfo.setDealsId(Integer.parseInt(MyApplication.hotDealsId));
        dealRequestInfo.setQuestion(question);

        //calling API for posting request to server.
        new RequestDeal(this, true) {
            @Override
            public void OnApiResult(int type, int result, String responseData) {
                if (result == 1) {
                    //request posted, nothing else to do
                } else if (result == 2) {
                    PopUpMsg.DialogServerMsg(QuestionActivity.this, QuestionActivity.this.getString(R.string.alert), QuestionActivity.this.getString(R.string.network_problem));
                }else{
                    PopUpMsg.DialogServerMsg(QuestionActivity.this, QuestionActivity.this.getString(R.string.alert), responseData);
                }
            }
        }.callApi(JsonUtil.toJson(dealRequestInfo));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave every field unchanged and only log.
        if (resultCode == RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);

            // The two request codes from cameraHelper separate a gallery pick from a camera
            // capture; a failed capture is only printed, and setImage still runs.
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set on any successful result, so onResume can still try decodeAgain if getBitmap
            // gives nothing.
            photoTaken = true;
            setImage();

        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }

    }

    /**
     * Only the getBitmap branch stores updatedBitmap; a bitmap from decodeAgain is shown but not
     * stored, and the preview becomes visible even when both fail.
     */
    private void setImage(){
        if (cameraHelper.getBitmap() != null) {
            updatedBitmap = cameraHelper.getBitmap();
            preview.setImageBitmap(updatedBitmap);
        } else if (cameraHelper.decodeAgain() != null) {
            Bitmap bm = cameraHelper.decodeAgain();
            preview.setImageBitmap(bm);
        } else {
            Log.e("Rapid_CAMERA", "fail to take photo!!");
        }
        preview.setVisibility(View.VISIBLE);
    }

    private void showTimeDialog(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
            builder.setTitle(getString(R.string.when_you_need_it));

            // Passing -1 opens the list with no item checked; picking an item updates
            // defaultIndex, the label and timeRequired just as tapping does, then closes the
            // dialog.
            builder.setSingleChoiceItems(when, -1, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    defaultIndex = which;
                    time.setText(when[which]);
                    setTimeRequired(defaultIndex);
                    if (dialog != null) {
                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialog.dismiss();
                    }
                }
            });

            // Clears showAlert on back or outside taps too, so the next long press can open the
            // dialog again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (dialogInterface != null) {
                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialogInterface.dismiss();
                    }
                }
            });

            // The guard makes repeated long presses while the dialog is open do nothing.
            if (!showAlert) {
                showAlert = true;
                Log.e("my_dialog", "show");
                builder.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an option index to a day offset: indices 0 and 1 both give today, 2 gives tomorrow, 3
     * gives a week, 4 two weeks and 5 thirty days; any other index leaves timeRequired unchanged.
     */
    private void setTimeRequired(int time){
        switch (time){
            case 0:
                timeRequired = datePick(0);
                break;
            case 1:
                timeRequired = datePick(0);
                break;
            case 2:
                timeRequired = datePick(1);
                break;
            case 3:
                timeRequired = datePick(7);
                break;
            case 4:
                timeRequired = datePick(14);
                break;

            case 5:
                timeRequired = datePick(30);
                break;
        }
    }

    /**
     * Returns the current moment shifted by dayToAdd whole days, keeping the time of day, so
     * datePick(7) gives the same clock time a week ahead.
     */
    private String datePick(int dayToAdd){
        // Formats as full month name, day, four-digit year, then 12-hour time with an AM/PM
        // marker, using the default locale.
        DateFormat dateFormat = new SimpleDateFormat("LLLL d, yyyy h:mm a");
        Date date = new Date();
        calendar  = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over into the next month or year, so a 30-day offset near
        // the end of a month lands in the following one.
        calendar.add(Calendar.DAY_OF_MONTH, dayToAdd);
        String false_now_val = dateFormat.format(calendar.getTime());
        Log.e("myDate",false_now_val);
        return  false_now_val;
    }

    //Uploading images to server.
    private void upload(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {
                    // With an empty or null MyApplication.path, nothing is uploaded or posted and
                    // no message is shown.
                    if (MyApplication.path != null && !MyApplication.path.equals("")) {
                        new ImageUploadTask2(QuestionActivity.this, true) {

                            @Override
                            public void OnApiResult(int type, int result, String responseData){
                                    if (result == 1) {
                                        ServiceImage image = getServiceImage();
                                        // The server's image name goes to imageName, which post
                                        // sends as the imageUpload reply.
                                        image.setBitmap(cameraHelper.getBitmap());
                                        imageName = image.getImageName();
                                        post();
                                    } else {
                                        // A failed upload stops here; post is not called, so no
                                        // request is sent without the image.
                                        PopUpMsg.DialogServerMsg(QuestionActivity.this, QuestionActivity.this.getString(R.string.alert), QuestionActivity.this.getString(R.string.service_image_upload_failed));
                                    }
                            }
                        }.callApi(cameraHelper.getBitmap());
                    }
                } else {
                    PopUpMsg.DialogServerMsg(QuestionActivity.this, getString(R.string.alert), getString(R.string.please_take_your_document_photo));
                }
            }
        });
    }


    /**
     * On Resume
     * The preview is refreshed from the camera or gallery image, if selected,
     * and an edited location is applied to its question.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a just-picked image is already in cameraHelper
        // when this is reached.
        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
            preview.setVisibility(View.VISIBLE);
        } else if (photoTaken) {
            // Cleared before decoding, so a failing decodeAgain is tried once per image result
            // rather than on every resume.
            photoTaken = false;
            Bitmap bm = cameraHelper.decodeAgain();
            if (bm != null) {
                preview.setImageBitmap(bm);
                preview.setVisibility(View.VISIBLE);
            } else {
                Log.e("Rapid_CAMERA", "fail to take photo!!");
            }
        }

        // A picked address is applied only when myAddress is set and editLoc is true; otherwise
        // this resume may start the one-time reverse geocode instead.
        if (MyApplication.myAddress != null) {
            if (MyApplication.editLoc) {

                MyLocation location = new MyLocation();
                location.setFullAddress(MyApplication.myAddress);
                // The coordinates come from MyApplication.userLocation, not from the address text,
                // and are stored as strings in MyLocation.
                location.setLat(MyApplication.userLocation.latitude+"");
                location.setLng(MyApplication.userLocation.longitude+"");

                // questionType was set by the location click handler; any value other than
                // "location" is treated as the destination.
                if (MyApplication.questionType.equals("location")){
                    location1.setText(MyApplication.myAddress);
                    location1.setError(null);
                    locationInfo1.setLocations(location);
                }else {
                    location2.setText(MyApplication.myAddress);
                    location2.setError(null);
                    locationInfo2.setLocations(location);
                }

                // Resetting editLoc means the same address is applied only once, even across later
                // resumes.
                MyApplication.editLoc = false;
            }
        } else {
            if (gotEdit) {
                // Delayed 100 ms and run on the main thread's queue; clearing gotEdit keeps later
                // resumes from geocoding again.
                mHandler.postDelayed(mRunnable, 100);
                gotEdit = false;
            }

        }
    }

    /**
     * Reverse-geocodes the location chosen in onCreate so the location questions start with an
     * address.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApplication.userLocation != null) {
                    setAddrText(MyApplication.userLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * @param data
     * set data location
     */
    private void setAddrText(final LatLng data) {
        // Zero coordinates are treated as no location, so nothing is geocoded, but the pending
        // mRunnable is still removed.
        if (data.latitude != 0.0 && data.longitude != 0.0) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    //showing dialog
                    locationProgress();

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    if (pd != null) {
                        pd.cancel();
                    }
                    // onPostExecute already runs on the UI thread; runOnUiThread from there runs
                    // the block straight away on that same thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //run THE MAIN LOGIC HERE for updating views

                            String[] country_name;
                            country_name = getResources().getStringArray(R.array.country_names_array);
                            // These locals shadow the fields of the same names, so this lookup
                            // sets MyApplication.countryId but never the country_id that post
                            // checks.
                            String country_id;
                            String[] country_ids;
                            country_ids = getResources().getStringArray(R.array.country_ids_array);
                            // An empty string is stored when the geocoded country name matches no
                            // entry.
                            country_id = "";
                            for (int j = 0; j < country_ids.length; j++) {

                                if (country_name[j].equals(addr.get("country"))) {
                                    country_id = country_ids[j];
                                    break;
                                }

                            }
                            MyApplication.countryId = country_id;
                            myLocation = new MyLocation();
                            myLocation.setFullAddress(addr.get("full_address"));
                            myLocation.setLat(MyApplication.userLocation.latitude+"");
                            myLocation.setLng(MyApplication.userLocation.longitude+"");

                            // Hands the address to mRunnable2, which waits until init has built
                            // the questions before filling the labels.
                            mHandler2.post(mRunnable2);

                        }
                    });
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // Runs off the UI thread; if the backend geocoder throws, GeoCodeAddress
                        // is tried with the coordinates as strings, and addr takes whichever
                        // result comes back.
                        addr = MapUtils.GeoCodeAddressBackEndNew(data.latitude, data.longitude, globV, QuestionActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + ex);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(data.latitude), String.valueOf(data.longitude), globV);
                    }

                    return null;
                }
            }.execute();
            // Saved right after the task is started, before the geocode has finished.
            globV.setMyPreviousLocation(data);
            userLocation = data;
        }
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Re-posts itself on mHandler2 until the questions are built, if the geocode gave a result.
     * Then each location question present gets the same reverse-geocoded address, and the handler
     * queue is cleared.
     */
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                // Both the questions and the address are needed: without questions the location
                // views do not exist yet, and without addr there is nothing to show.
                if (questions != null && addr != null) {
                    if (location1 != null) {
                        location1.setText(addr.get("full_address"));
                        location1.setError(null);
                        if (myLocation != null){
                            // Both location questions receive the same MyLocation object, so the
                            // origin and destination start as the same place.
                            locationInfo1.setLocations(myLocation);
                        }
                    }
                    if (location2 != null) {
                        location2.setText(addr.get("full_address"));
                        location2.setError(null);
                        if (myLocation != null){
                            locationInfo2.setLocations(myLocation);
                        }
                    }
                    mHandler2.removeCallbacks(mRunnable2);
                } else if (addr != null) {
                    // Re-posts itself with no delay, so it retries on every pass of the message
                    // queue until init has built the questions.
                    mHandler2.post(mRunnable2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * showing progress loading
     */
    private void locationProgress() {
        // Shown from onPreExecute and cancelled in onPostExecute; pd always refers to the newest
        // dialog.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting location info...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    /*------------onbackpressed---------------*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared address so a later screen does not take it as a fresh pick.
        MyApplication.myAddress = null;
    }

    /*------------setting option on appbar----------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /*--------appbar button pressed------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing on every pause means only an address set while this screen was away is applied
        // on the next onResume.
        MyApplication.myAddress = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only suggests a collection; the runtime may ignore it.
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
