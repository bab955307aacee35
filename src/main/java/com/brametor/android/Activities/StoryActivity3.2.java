package com.brametor.android.Activities;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the story questionnaire from intent extras. Questions come from STORY, REQUEST_INFO or
 * REQUEST_INFO_BOOK_AGAIN, are sorted, and are shown once init runs.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    public  Button btnNext;
    public TextView header;
    LinearLayout linear_layout, image_layout, outer_image_layout, inner_image_layout;
    LinearLayout.LayoutParams paramsHint, params, params1, params2, params3, params4, params5, paramsEditText;
    ScrollView scroll_region;
    public ServiceInfo serviceInfo;
    private Drawable locationImg, warning_icon;
    public  boolean isEdit = false, isRequestEdit = false;

    ArrayList<Question> questions;

    public boolean backToAfterRequest = false, fromRequestTab = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView image_header;
    MyApplication globV;
    DbUtils dbUtils;
    private String serviceId, requestItemId;
    String subCategory;
    private boolean storyFromBiz, disableLocationFromBusiness, usingLocationSitter;
    private boolean usingLocationSitterFavorite;
    MyServices sitterLocation;
    ServiceLocation sitterLocationFavorite;
    public ImageProcessingUtil imageProcessingUtil;
    private int   isFavorite;
    private boolean userIsFavorite;
    FancyShowCaseView mFancyShowCaseView;
    TextView titleQuestionnaire, askButton;
    Handler mHandlerInit = new Handler();
    /**
     * Posted to a handler made on the main thread, so init runs only after onCreate has finished
     * reading the extras.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    RequestInfo myRequestInfo;
    com.brametor.android.model.retrieveApplicantOffer.RequestInfo myRequestInfo2;

    String questionToConvert;
    int value;
    String myEmail, mobileNum, username;
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story2);
        try {
            // API level 26 is the only level not locked to portrait. A failure here is logged, and
            // the activity carries on.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            Window windowGet;
            windowGet = getWindow();

            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons on the white bar and exists from
            // API 23 (M). Below that, the flags are cleared and the bar color stays as the theme
            // sets it.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                windowGet.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scroll_region = (ScrollView) findViewById(R.id.scroll_region);
        btnNext = (Button) findViewById(R.id.btnNext);
        header = (TextView) findViewById(R.id.story_header);
        linear_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        outer_image_layout = (LinearLayout) findViewById(R.id.outer_image_layout);
        inner_image_layout = (LinearLayout) findViewById(R.id.inner_image_layout);
        image_header = (ImageView) findViewById(R.id.image_header);

        globV = (MyApplication) getApplicationContext();


        locationImg = getResources().getDrawable(R.drawable.location);
        // Bounds are a fixed 40 by 40 pixels, not scaled by screen density.
        locationImg.setBounds(0,0,40,40);

        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0,0,40,40);


        // SRC_IN keeps the icon's alpha shape and fills it with red.
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));

        // The map is replaced on every creation, so no values from an earlier instance of this
        // screen stay in it.
        MyApplication.stringsStory = new HashMap<>();
        imageProcessingUtil = new ImageProcessingUtil(this);
        dbUtils = new DbUtils();

        // Margins here and below are raw pixels in the order left, top, right, bottom, not dp.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        // A fixed size of 100 by 100 pixels.
        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets a view with these params share a row's leftover width with its
        // siblings.
        params4.weight = 1.0f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsHint.setMargins(20, 0, 20, 50);

        if (getIntent().hasExtra("FOR_BIZ")) {
            storyFromBiz = getIntent().getBooleanExtra("FOR_BIZ", false);
        }

        if (getIntent().hasExtra("EDIT_SERVICE_DESC")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);
        }

        if (getIntent().hasExtra("DISABLE")){
            disableLocationFromBusiness = getIntent().getBooleanExtra("DISABLE", false);
        }

        // SERVICE-ID is read under either sitter flag. When both flags are sent, the read under
        // the favorite flag comes last, and its value stands.
        if (getIntent().hasExtra("USING_LOCATION_SITTER")){
            usingLocationSitter = getIntent().getBooleanExtra("USING_LOCATION_SITTER", false);
            if (getIntent().hasExtra("SERVICE-ID")){
                serviceId = getIntent().getStringExtra("SERVICE-ID");
            }
        }

        if (getIntent().hasExtra("USING_LOCATION_SITTER_FAVORITE")){
            usingLocationSitterFavorite = getIntent().getBooleanExtra("USING_LOCATION_SITTER_FAVORITE", false);
            if (getIntent().hasExtra("SERVICE-ID")){
                serviceId = getIntent().getStringExtra("SERVICE-ID");
            }
        }

        if (getIntent().hasExtra("REQUESTITEMID")){
            requestItemId = getIntent().getStringExtra("REQUESTITEMID");
        }

        if (getIntent().hasExtra("USER_ISFAVORITE")){
            userIsFavorite = getIntent().getBooleanExtra("USER_ISFAVORITE", false);
        }

        if (getIntent().hasExtra("ISFAVORITE")){
            isFavorite = getIntent().getIntExtra("ISFAVORITE", 0);
        }

        // The sitter flag is checked first. The favorite location is parsed only when
        // usingLocationSitter is false.
        if (usingLocationSitter){
            if (getIntent().hasExtra("SERVICE_LOCATION_SITTER")){
                try {
                    String myInfo = getIntent().getStringExtra("SERVICE_LOCATION_SITTER");
                    Log.e("sitterLocation",myInfo);

                    sitterLocation = (MyServices)
                            JsonUtil.toModel(myInfo,
                                    MyServices.class);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        else if (usingLocationSitterFavorite){
            if (getIntent().hasExtra("SERVICE_LOCATION_SITTER_FAVORITE")){
                try {
                    String myLocationFavorite = getIntent().getStringExtra("SERVICE_LOCATION_SITTER_FAVORITE");
                    Log.e("sitterLocationFavorite",myLocationFavorite);

                    sitterLocationFavorite = (ServiceLocation)
                            JsonUtil.toModel(myLocationFavorite,
                                    ServiceLocation.class);

                    HashMap<String,String> cartData = new HashMap<>();
                    if (sitterLocationFavorite != null) {
                        // The global location maps are replaced only when the favorite location
                        // parses to a non-null object. Otherwise they keep their previous
                        // contents, and parse errors are only logged.
                        MyApplication.locationLatLong = new HashMap<>();
                        MyApplication.locationLatLong.put("latitude", sitterLocationFavorite.getLatitude());
                        MyApplication.locationLatLong.put("longitude", sitterLocationFavorite.getLongitude());

                        MyApplication.location = new HashMap<>();
                        MyApplication.location.put("state",  sitterLocationFavorite.getState());
                        MyApplication.location.put("city",  sitterLocationFavorite.getCity());
                        MyApplication.location.put("country",  sitterLocationFavorite.getCountry());

                        Log.e("positionLocationSitter",
                                sitterLocationFavorite.getLatitude()+" && "+
                                sitterLocationFavorite.getLongitude());
                    }


                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        // The custom action bar and askButton exist only when FROM_REQUEST_TAB is sent. Otherwise
        // askButton stays null, which is why its listener is attached only under fromRequestTab.
        if (getIntent().hasExtra("FROM_REQUEST_TAB")){
            fromRequestTab = getIntent().getBooleanExtra("FROM_REQUEST_TAB", false);

            //* action bar
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.actionbar_questionnaire);

            titleQuestionnaire = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_quest);
            titleQuestionnaire.setGravity(Gravity.LEFT);
            titleQuestionnaire.setTextColor(getResources().getColor(R.color.black));;

            askButton = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.detail_inform);
            askButton.setText(getString(R.string.question_awesome));
            askButton.setTextColor(getResources().getColor(R.color.brametor_accent_color));

            Typeface mTypeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(getSupportActionBar().getCustomView().findViewById(R.id.detail_inform),
                    mTypeface);
            //* end of action bar
        }

        // && binds tighter than ||, so this reads storyFromBiz || (ServiceUserID non-null and
        // non-empty). Both branches set the same visibility. Only the other path sets the default
        // header text.
        if (storyFromBiz || MyApplication.ServiceUserID != null && !MyApplication.ServiceUserID.equals("")) {
            if (fromRequestTab){
                header.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                changeHeader();
            }
            else {
                header.setVisibility(View.VISIBLE);
                image_header.setVisibility(View.GONE);
            }
        } else {
            if (fromRequestTab){
                header.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                changeHeader();
            }
            else {
                header.setVisibility(View.VISIBLE);
                image_header.setVisibility(View.GONE);
                header.setText(getString(R.string.story_header));
            }

        }


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (getIntent().hasExtra("STORY")) {
            try {
                String myWish = getIntent().getStringExtra("STORY");
                if (myWish != null) {
                    Log.e("STORY", myWish);
                }
                WishDetail wd = (WishDetail)
                        JsonUtil.toModel(myWish,
                                WishDetail.class);

                // The first question alone decides the sort key. A null ordering on a later
                // question, or an empty list, throws into the catch, so init is not posted.
                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                // init is posted rather than called, so it runs after onCreate returns. STORY,
                // REQUEST_INFO and REQUEST_INFO_BOOK_AGAIN can each post it, and every posted run
                // sees the questions list that was assigned last.
                mHandlerInit.post(mRunnableInit); //we can populate views now

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        // This runs after the header choice above, so it overrides that choice whenever
        // EDIT_REQUEST is present, even when its value is false.
        if (getIntent().hasExtra("EDIT_REQUEST")) {
            isRequestEdit = getIntent().getBooleanExtra("EDIT_REQUEST", false);
            //* editing a request shows the image header instead of the text header
            image_header.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            changeHeader();
        }

        if (getIntent().hasExtra("BACKTO_AFTER_REQUEST")) {
            backToAfterRequest = getIntent().getBooleanExtra("BACKTO_AFTER_REQUEST", false);
        }

        if (getIntent().hasExtra("REQUEST_INFO")) {
            myRequestInfo = getIntent().getParcelableExtra("REQUEST_INFO");

            try {
                JSONObject jsonObject;
                boolean shouldUseChange = false;
                JSONArray jsonArray;

                jsonObject = new JSONObject();
                String myString = myRequestInfo.getRequestDescriptionJson();
                // If the stored description is null or empty, or is not valid JSON,
                // questionToConvert is not set in this block. It keeps its previous value, which
                // may come from an earlier extra in this same onCreate.
                if (myString != null) {
                    Log.e("STORY1", myString);

                    try {

                        if (!myString.equals("")) {
                            jsonArray = new JSONObject(myString).getJSONArray("question");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String type = jsonArray.getJSONObject(i).getString("type");

                                // Radio answers are normalized so that selectedIndex is always an
                                // array. For example, "selectedIndex": 2 becomes "selectedIndex":
                                // [2], and the string "[0]" becomes [0]. If a radio question's
                                // selectedIndex is missing or JSON null, the loop stops there, and
                                // later questions keep their stored form. An empty-string
                                // selectedIndex is left as it is, and the scan goes on.
                                if (type.equals("radioButtonSelector")) {

                                    // a radio question without a usable selectedIndex ends the scan
                                    if (jsonArray.getJSONObject(i).has("selectedIndex")) {
                                        if (jsonArray.getJSONObject(i).getString("selectedIndex") != null) {
                                            if (!jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("null")) {
                                                if (!jsonArray.getJSONObject(i).get("selectedIndex").equals("")) {
                                                    if (jsonArray.getJSONObject(i).get("selectedIndex") instanceof JSONArray) {
                                                        //sudah bentuk array
                                                        Log.e("checkJson", "you have an array");
                                                    } else {
                                                        Log.e("checkJson", "you not have anything");

                                                        // "selectedIndex" : 1 -> "selectedIndex" : [1]
                                                        if (jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("[0]")) {
                                                            JSONArray datas = new JSONArray();
                                                            datas.put(0);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        } else {
                                                            // A non-numeric selectedIndex makes parseInt throw
                                                            // NumberFormatException. The inner JSONException
                                                            // catch does not take it, so the outer catch shows
                                                            // the snackbar and init is not posted. value is a
                                                            // field and is overwritten for each question
                                                            // normalized here.
                                                            value = Integer.parseInt(jsonArray.getJSONObject(i).get("selectedIndex").toString());

                                                            JSONArray datas = new JSONArray();
                                                            datas.put(value);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                    }

                                                    // This is set for every radio question that gets
                                                    // this far, even one that already holds an array, so
                                                    // the rebuilt text is used. The rebuilt object holds
                                                    // only the "question" key. Other top-level keys of
                                                    // the stored JSON are not carried into it.
                                                    shouldUseChange = true;
                                                    jsonObject.put("question", jsonArray);
                                                    Log.e("STORY2", jsonArray.toString());
                                                }
                                            } else {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }

                            if (shouldUseChange) {
                                questionToConvert = jsonObject.toString();
                            } else {
                                if (myRequestInfo.getRequestDescriptionJson() != null) {
                                    questionToConvert = myRequestInfo.getRequestDescriptionJson();
                                } else {
                                    questionToConvert = myString;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                WishDetail wd = (WishDetail)
                        JsonUtil.toModel(questionToConvert,
                                WishDetail.class);

                // The first question alone decides the sort key. If it has an ordering, every
                // question is compared by ordering, and one with a null ordering throws inside the
                // sort. An empty question list throws at get(0). Both cases land in the catch
                // below, which shows the snackbar and skips init.
                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                mHandlerInit.post(mRunnableInit);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        if (getIntent().hasExtra("REQUEST_INFO_BOOK_AGAIN")) {
            myRequestInfo2 = getIntent().getParcelableExtra("REQUEST_INFO_BOOK_AGAIN");

            JSONObject jsonObject;
            JSONArray jsonArray;
            boolean shouldUseChange = false;

            try {
                jsonObject = new JSONObject();
                String myString = myRequestInfo2.getRequestDescriptionJson();

                // Same fallback as the REQUEST_INFO block: when nothing is parsed here,
                // questionToConvert keeps whatever that block or an earlier value left in it.
                if (myString != null) {
                    Log.e("STORY",myString);

                    try {
                        if (!myString.equals("")) {
                            jsonArray = new JSONObject(myString).getJSONArray("question");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String type = jsonArray.getJSONObject(i).getString("type");


                                if (type.equals("radioButtonSelector")) {

                                    // a radio question without a usable selectedIndex ends the scan
                                    if (jsonArray.getJSONObject(i).has("selectedIndex")) {
                                        if (jsonArray.getJSONObject(i).getString("selectedIndex") != null) {
                                            if (!jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("null")) {
                                                if (!jsonArray.getJSONObject(i).get("selectedIndex").equals("")) {
                                                    if (jsonArray.getJSONObject(i).get("selectedIndex") instanceof JSONArray){
                                                        //sudah bentuk array
                                                        Log.e("checkJson", "you have an array");
                                                    }
                                                    else {
                                                        Log.e("checkJson", "you not have anything");

                                                        // "selectedIndex" : 1 -> "selectedIndex" : [1]
                                                        if (jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("[0]")){
                                                            JSONArray datas = new JSONArray();
                                                            datas.put(0);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                        else {
                                                            Log.e("checkSelectedIndex", jsonArray.getJSONObject(i).get("selectedIndex").toString()+ " yeah check");

                                                            value = Integer.parseInt(jsonArray.getJSONObject(i).get("selectedIndex").toString());

                                                            JSONArray datas = new JSONArray();
                                                            datas.put(value);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                    }

                                                    shouldUseChange = true;
                                                    jsonObject.put("question",jsonArray);
                                                    Log.e("STORY2",jsonArray.toString()+" && "+jsonObject.toString());
                                                }
                                            } else {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }

                            if (shouldUseChange){
                                questionToConvert = jsonObject.toString();
                            }
                            else {
                                if (myRequestInfo2.getRequestDescriptionJson() != null){
                                    questionToConvert = myRequestInfo2.getRequestDescriptionJson();
                                }
                                else {
                                    questionToConvert = myString;
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




                WishDetail wd = (WishDetail)
                        JsonUtil.toModel(questionToConvert,
                                WishDetail.class);

                // Same key rule as the other extras: the first question decides, and an empty list
                // or a null key throws into the catch.
                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                mHandlerInit.post(mRunnableInit);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        // Copied into the global so it outlives this activity.
        if (getIntent().hasExtra("SUB_CATEGORY")){
            subCategory = getIntent().getStringExtra("SUB_CATEGORY");
            MyApplication.requestSubCategory = subCategory;
        }

        if (fromRequestTab){
            askButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // Any showcase overlay still on screen is removed before the tutorial
                        // screen opens.
                        if (mFancyShowCaseView != null){
                            if (mFancyShowCaseView.isShown()){
                                mFancyShowCaseView.removeView();
                            }
                        }

                        MyApplication.tapToLearnMoreRequest = true;
                        Intent intent = new Intent(StoryActivity3.this, SliderRequestActivity.class);
                        intent.putExtra("FOR_TAP_TO_LEARN_MORE",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // This check runs only for stories not from a business. If any of email, mobile number or
        // username is empty, callAccountProfile runs and the three fields stay null.
        if (!storyFromBiz){
            DbUtils dbUtils = new DbUtils();
            if (dbUtils.getEmail().equals("") || dbUtils.getMobileNum().equals("") || dbUtils.getUsername().equals(""))
            {
                callAccountProfile();
            }
            else {
                myEmail = dbUtils.getEmail();
                mobileNum = dbUtils.getMobileNum();
                username = dbUtils.getUsername();
            }
        }

        // Maps the app locale to a language code string. "ru" leaves language null. Any value not
        // listed falls back to the system locale.
        switch (globV.getMyLocale()) {
            case "en":
                language = "1";
                break;
            case "pt":
                language = "11";
                break;
            case "de":
                language = "6";
                break;
            case "ja":
                language = "5";
                break;
            case "es":
                language = "4";
                break;
            case "fr":
                language = "10";
                break;
            case "it":
                language = "19";
                break;
            case "th":
                language = "8";
                break;
            case "zh":
                language = "2";
                break;
            case "zhTw":
                language = "7";
                break;
            case "cs":
                language = "20";
                break;
            case "sk":
                language = "17";
                break;
            case "ru":
                break;
            default:
                String systemLocale;
                String multiScript;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 (N), the first locale in the system list is used. Earlier
                    // versions read the single system locale, but take the script from
                    // Locale.getDefault(), which is the app default rather than the system's.
                    systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();

                    //* check support multi script
                    multiScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }
                else {
                    systemLocale = Resources.getSystem().getConfiguration().locale.getLanguage();

                    //* check support multi script
                    multiScript = LocaleUtility.getScript(Locale.getDefault());

                }

                // Script "Hans" gives "2". Any other script, including none, gives "7", and so
                // does a null script, through the catch.
                if (systemLocale.equals("zh")) {
                    try {
                        if (multiScript.equals("Hans")){
                            language = "2";
                        }
                        else {
                            language = "7";
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        language = "7";
                    }
                } else if (systemLocale.equals("pt")) {
                    language = "11";
                } else if (systemLocale.equals("de")) {
                    language = "6";
                } else if (systemLocale.equals("ja")) {
                    language = "5";
                } else if (systemLocale.equals("sk")) {
                    language = "17";
                } else if (systemLocale.equals("es")) {
                    language = "4";
                } else if (systemLocale.equals("it")) {
                    language = "19";
                }
                else if (systemLocale.equals("cs")) {
                    language = "20";
                } else if (systemLocale.equals("fr")) {
                    language = "10";
                } else {
                    language = "1";
                }
                break;
        }

    }

}
