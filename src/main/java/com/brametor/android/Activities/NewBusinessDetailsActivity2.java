/*
 * Shows one of the owner's own business listings and lets each part of it be edited. onCreate
 * binds the views, tints the rating bar, sizes the image slider and calls Load. Load fetches the
 * service through GetOneServiceTask2; on success it stores the record in services and servc, and
 * init then fills every region and wires each edit control to the screen that changes that field.
 * Edits made elsewhere come back through MyApplication flags read in onResume, through
 * onActivityResult, or through retry_btn.performClick, and each of these leads back to Load. The
 * options menu is built from the loaded status and the pause flag, and it lists, unlists, pauses,
 * resumes or closes the service through EditMyServiceTask2 and ServiceDeleteTask2, while the share
 * buttons send the listing url to other apps.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.plus.PlusShare;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.Item_;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.RatesInfo;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.task.ServiceImageUploadTask2;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import java.io.Serializable;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.relex.circleindicator.CircleIndicator;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Much of the screen's state passes through static fields of MyApplication, such as userServiceId,
 * ServiceUserID, coverImage and several one-shot flags. Other screens and this one must agree on
 * when each of these is set and cleared, because a value left behind by one screen is read as
 * current by the next.
 */
public class NewBusinessDetailsActivity2 extends AppCompatActivity implements ConstantUtil
{
    ActionBar actionBar;
    private Context ctx;
    MyApplication globV;
    TextView address;
    private SwipeRefreshLayout spinner;
    private ViewPager imageViewPager;
    private CircleIndicator indicator;
    private RelativeLayout service_details_layout, single_map_layout, slider_image;
    /**
     * init hides single_image in both of its branches, so on this screen images appear only
     * through the slider.
     */
    private ImageView single_image, green_tick;
    private RecyclerView service_rate_list;
    public RatingBar ratingBar;
    /**
     * Review summary from the last successful Load. setReviewRegion reads its count and shows 0
     * while it is null.
     */
    public ReviewInfo revInfo;
    public String rateValue;
    private TextView business_name_txt, map_address, response_rate_txt, total_request_txt, lbl_user_name, fb, gplus, twitter, other,
            greeting_txt, edit_name, edit_desc, edit_website, edit_video, edit_greeting, edit_service_rate, edit_about_me, icon_edit_location;
    private TextView ref_number_txt, trust_point_txt, business_service_txt,
            business_video_url, about_me_txt, business_desc_txt, business_website_desc, service_rates_desc, review_txt;

    private LinearLayout reviews_region, business_region, manage_region, service_rates_region, about_me_region, business_desc_region, business_website_region, live_chat_region,
            business_video_region, figure_region, greeting_message_region, business_service_region, preview_region, no_internet;
    private Button retry_btn, service_listing, close_service, list_button, tap_edit;
    private RelativeLayout reviews_layout;
    private Button btn_ok;
    private ScrollView scrollView_panel;
    private boolean showTooltip = false;
    /**
     * Works together with the static MyApplication.callOnResumeFirstTime to limit callUpdate in
     * myOnCreate. The static flag is the one that stops later instances from calling it again.
     */
    boolean firstTimeLoad = false;
    boolean firstTimeLoadService = false;
    /**
     * Review count shown in review_txt. It stays 0 until a loaded ReviewInfo replaces it.
     */
    private int reviewCount = 0;
    /**
     * Coordinates of the first service location as text. init sets them and viewMap passes them to
     * ClientMapActivity, so both are null until a load has filled the screen.
     */
    private String lat;
    private String lng;
    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;
    String desc = "";
    /**
     * Public listing address from the last load. It starts empty and is replaced only when the
     * server sends a non-null value. The preview region, the preview menu item and all four share
     * buttons read it at click time.
     */
    String url = "";

    /**
     * Href of the first service image. fbShare uses it as the share image, and it stays null when
     * the service has no images.
     */
    String imgURL;
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";
    ImageView play_button;

    /**
     * Request code for the location permission prompt. onRequestPermissionsResult matches it so
     * that openMap can continue once the user grants access.
     */
    private final int PERMISSION_ALL = 111;
    /**
     * Request code for FillAddressActivity. onActivityResult reloads the service when that screen
     * returns RESULT_OK with this code.
     */
    private final int EDIT_LOCATION_REQUEST = 555;
    /**
     * The single permission that the map taps and the location edit icon need before the address
     * editor opens.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first grant result is checked, which fits PERMISSIONS because it holds a single
        // entry. A denial does nothing, so the user must tap the map or the icon again to be asked
        // again.
        switch (requestCode) {
            case PERMISSION_ALL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMap();
                }
                break;
        }
    }


    private ServiceInfo serviceInfo;
    /**
     * Full record from the last successful Load. Nearly every handler reads it, so handlers that
     * run before a load completes can meet null. servc comes from the same result and only decides
     * whether onPrepareOptionsMenu adjusts the items.
     */
    MyServices services;
    Service servc;

    //share function
    ShareDialog shareDialog;
    String shareText;
    String country_id;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Reused for every analytics event sent from openMap. Both keys are written on each call, so
     * no value from an earlier event is left in it.
     */
    Bundle bundle = new Bundle();

    CountryInfoJson2 countryInfoJson;
    InviteMessageInfo inviteMessageInfo;
    /**
     * Referral currency and amount for the device's country. myOnCreate fills them from the
     * resource arrays, and getCountryInfo fills them from the server's country lookup when that
     * fails.
     */
    String currencyGive;
    String amountGive;
    String displayText;
    int ispaused;



    /**
     * Handle to the SAVE_ONRESUME preferences. Load writes the ONRESUME marker and SERVICEID
     * there, onResume reads and clears them, and onBackPressed clears them.
     */
    SharedPreferences sharedPreferences;

    /**
     * Handles the gallery and camera results in onActivityResult and holds the bitmap that upload
     * sends.
     */
    CameraHelper cameraHelper;

    /**
     * Image list of the loaded service. It is kept as a field so the slider and tap_edit handlers
     * read the list from the latest init when they run.
     */
    ArrayList<ServiceImage> temp;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_new2);

        //set the App to portrait mode
        try {
            // API levels below and above 26 get a portrait lock, while level 26 itself is left
            // without a requested orientation. Any exception here is logged and ignored, so the
            // screen still opens.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Analytic
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        try {
            Window w = getWindow();
            View decor = getWindow().getDecorView();
            //Set the status bar text to a darker color if SDK version >= 23
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The remaining setup runs in myOnCreate, after the window styling above is in place.
        myOnCreate();
    }

    protected void myOnCreate()
    {
        // getSupportActionBar returns null when the theme has no action bar. In that case the next
        // call throws before any view is bound.
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        //share
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        CallbackManager.Factory.create();
        // Created once on this activity and reused by each fbShare call.
        shareDialog = new ShareDialog(NewBusinessDetailsActivity2.this);

        // Application context, used for toasts in the task callbacks and as the starting context
        // in viewMap.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();


        //Just a progress Bar
        spinner = (SwipeRefreshLayout) findViewById(R.id.business_profile_progress_bar);
        // The swipe layout serves only as a loading indicator. It starts refreshing here, Load
        // turns it on again, and both init and a failed Load turn it off and disable swiping.
        spinner.setRefreshing(true);
        spinner.setColorSchemeResources(android.R.color.holo_purple);

        imageViewPager = (ViewPager) findViewById(R.id.image_slider);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        address = (TextView) findViewById(R.id.map_address_new);
        service_details_layout = (RelativeLayout) findViewById(R.id.service_details_layout);
        single_image = (ImageView) findViewById(R.id.single_image);
        service_rate_list = (RecyclerView) findViewById(R.id.service_rate_list);
        // Nested scrolling is turned off so the rate list scrolls with the surrounding ScrollView
        // rather than on its own. The items stack vertically with a divider line between them.
        service_rate_list.setNestedScrollingEnabled(false);
        service_rate_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(service_rate_list.getContext(), DividerItemDecoration.VERTICAL);
        service_rate_list.addItemDecoration(dividerItemDecoration);

        //Rating bar
        ratingBar = (RatingBar) findViewById(R.id.business_rating_bar);
        ref_number_txt = (TextView) findViewById(R.id.ref_number_txt);
        trust_point_txt = (TextView) findViewById(R.id.trust_point_txt);
        business_name_txt = (TextView) findViewById(R.id.business_name_txt);
        map_address = (TextView) findViewById(R.id.map_address);
        single_map_layout = (RelativeLayout) findViewById(R.id.single_map_layout);
        slider_image = (RelativeLayout) findViewById(R.id.slider_image);
        lbl_user_name = (TextView) findViewById(R.id.profile_username);
        fb = (TextView) findViewById(R.id.fb_promote);
        gplus = (TextView) findViewById(R.id.gplus_promote);
        twitter = (TextView) findViewById(R.id.twitter_promote);
        other = (TextView) findViewById(R.id.other_promote);
        business_service_txt = (TextView) findViewById(R.id.business_service_txt);
        total_request_txt = (TextView) findViewById(R.id.completed_request_txt);
        response_rate_txt = (TextView) findViewById(R.id.response_rate_txt);
        business_video_url = (TextView) findViewById(R.id.business_video_url);
        greeting_txt = (TextView) findViewById(R.id.greeting);
        service_rates_desc = (TextView) findViewById(R.id.service_rates_desc);
        edit_name = (TextView) findViewById(R.id.edit_name);
        edit_desc = (TextView) findViewById(R.id.edit_desc);
        edit_website = (TextView) findViewById(R.id.edit_website);
        edit_video = (TextView) findViewById(R.id.edit_video);
        edit_greeting = (TextView) findViewById(R.id.edit_greeting);
        edit_service_rate = (TextView) findViewById(R.id.edit_service_rate);
        edit_about_me = (TextView) findViewById(R.id.edit_about_me);
        icon_edit_location = (TextView) findViewById(R.id.icon_edit_location);

        reviews_region = (LinearLayout) findViewById(R.id.reviewsRegion);
        manage_region = (LinearLayout) findViewById(R.id.manage_region);
        service_rates_region = (LinearLayout) findViewById(R.id.service_rates_region);
        about_me_region = (LinearLayout) findViewById(R.id.about_me_region);
        manage_region.setVisibility(View.VISIBLE);
        business_desc_region = (LinearLayout) findViewById(R.id.business_desc_region);
        business_region = (LinearLayout) findViewById(R.id.business_region);
        business_service_region = (LinearLayout) findViewById(R.id.business_service_region);
        business_website_region = (LinearLayout) findViewById(R.id.business_website_region);
        live_chat_region = (LinearLayout) findViewById(R.id.live_chat_region);
        business_video_region = (LinearLayout) findViewById(R.id.business_video_region);
        figure_region = (LinearLayout) findViewById(R.id.figure_region);
        greeting_message_region = (LinearLayout) findViewById(R.id.greeting_region);
        reviews_layout = (RelativeLayout) findViewById(R.id.reviews_count_layout);
        preview_region = (LinearLayout) findViewById(R.id.preview_region);
        business_desc_txt = (TextView) findViewById(R.id.business_desc_txt);
        business_website_desc = (TextView) findViewById(R.id.business_website_desc);
        about_me_txt = (TextView) findViewById(R.id.about_me_txt);
        service_listing = (Button) findViewById(R.id.service_listing);

        review_txt = (TextView) findViewById(R.id.review_txt);
        close_service = (Button) findViewById(R.id.close_service);
        list_button = (Button) findViewById(R.id.list_button);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        play_button = (ImageView) findViewById(R.id.play_button);


        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        tap_edit = (Button) findViewById(R.id.tap_edit);

        //Internet
        no_internet.setVisibility(View.GONE);
        // Retry hides the offline layout and reloads the service. ListingTask and isPaused also
        // trigger this listener through performClick to refresh the screen after a change
        // succeeds.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setRefreshing(true);
                Load();
                no_internet.setVisibility(View.GONE);
            }
        });

        cameraHelper = new CameraHelper(this);


        // A RatingBar progress drawable has three layers: background at 0, secondary progress at 1
        // and progress at 2. The filled stars are tinted red and the other two layers light gray.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable(); // get LayerDrawable

        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        //set tips
        DialogBox DB = new DialogBox(NewBusinessDetailsActivity2.this);
        if (DB.getDialogPref(2))
            DB.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // The slider keeps a 3:2 width-to-height ratio at full screen width. The integer division
        // runs first, so a width of 1080 gives 360 * 2 = 720 and a width of 1000 gives 333 * 2 =
        // 666.
        slider_image.getLayoutParams().height = (width / 3) * 2;
        slider_image.getLayoutParams().width = width;
        slider_image.requestLayout();
        Load();

        //Icon font
        Typeface font = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");

        // The share row and each edit icon use the icon font, so their text is drawn as glyphs.
        FontManager.markAsIconContainer(findViewById(R.id.shareRegion), font);
        FontManager.markAsIconContainer(findViewById(R.id.icon_edit_location), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_about_me), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_service_rate), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_greeting), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_video), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_website), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_desc), font);
        FontManager.markAsIconContainer(findViewById(R.id.edit_name), font);

        //get trust point
        if (getIntent().hasExtra("TRUST_POINT"))
            tPoint = getIntent().getIntExtra("TRUST_POINT", 0);
        // Like TRUST_POINT just above, this value stays 0 when the launching intent lacks it. init
        // leaves trust_point_txt untouched while the maximum is 0.
        if (getIntent().hasExtra("MAX_TRUST_POINT"))
            totalTpoint = getIntent().getIntExtra("MAX_TRUST_POINT", 0);


        // callUpdate runs at most once per application process. The static
        // MyApplication.callOnResumeFirstTime stays true for later instances, so reopening this
        // screen does not repeat the request.
        if (!firstTimeLoad)
            if (!MyApplication.callOnResumeFirstTime) {
                callUpdate();
                firstTimeLoad = true;
                MyApplication.callOnResumeFirstTime = true;
            }

        // Right after a listing has been created, the flag is consumed so this runs only once. The
        // referral currency and amount are then looked up for the SIM's country.
        if (MyApplication.finishCreateListing) {
            MyApplication.finishCreateListing = false;

            try {

                String iddd = SimCardUtil.getMobileCountryID(NewBusinessDetailsActivity2.this /* Activity context */);

                String[] country_ids_array = getResources().getStringArray(R.array.id);
                String[] country_currency_array = getResources().getStringArray(R.array.currencyCode);
                String[] country_referral_amount_array = getResources().getStringArray(R.array.referralAmount);

                // Entries at the same index in the id, currencyCode and referralAmount arrays
                // belong together. The loop has no break, so when an id appears twice the last
                // match wins.
                for (int i = 0; i < country_ids_array.length; i++) {
                    if (country_ids_array[i].equals(iddd)) {
                        currencyGive = country_currency_array[i];
                        amountGive = country_referral_amount_array[i];
                    }
                }

                // A null or empty currency or amount falls back to the server lookup in
                // getCountryInfo. Any exception while reading the SIM country or the arrays falls
                // back to it as well.
                if (currencyGive == null || currencyGive.equals("") || amountGive == null || amountGive.equals("")) {
                    getCountryInfo();

                }

            } catch (Exception e) {
                getCountryInfo();
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns false at the first permission that is not granted. It returns true when context or
     * permissions is null, when the list is empty, or below API 16, where neither branch runs.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if(android.os.Build.VERSION.SDK_INT >= 16 && context != null && permissions != null){
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();

        // Other screens set these static flags after they change photos or details. Both are
        // cleared before the reload, so each change causes one reload.
        if (MyApplication.isPhotoEdited || MyApplication.updateBizDetail) {
            MyApplication.isPhotoEdited = false;
            MyApplication.updateBizDetail = false;
            Load();
        }
        try {
            //ambil data dari onResume
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", Context.MODE_PRIVATE);
            String onResume = sharedPreferences.getString("ONRESUME","");
            Log.e("checkOnResume","yeah onresume 1 "+onResume);
            // This instance has no loaded service and MyApplication.userServiceId is null, but the
            // last successful Load left its marker. In that case the saved id is restored, the
            // preferences are cleared and the service is reloaded. A missing saved id becomes an
            // empty string through getString's default.
            if (services==null&& onResume.equals("onResume")&& MyApplication.userServiceId==null) {
                MyApplication.userServiceId = sharedPreferences.getString("SERVICEID","");
                Log.e("checkOnResume","yeah onresume 2");
                SharedPreferences.Editor dataPinCurr = sharedPreferences.edit();

                dataPinCurr.clear();
                dataPinCurr.apply();

                Load();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Hides the content, shows the spinner and asks GetOneServiceTask2 for the service. Status 1
     * stores the results and calls init. Status 2 shows the no_internet layout. Any other status
     * shows the server message, or the network-problem text when the message is null or empty, and
     * then the same layout. Exceptions while building or starting the task are only logged, which
     * leaves the spinner running and the panel hidden.
     */
    private void Load()
    {
        try {
            spinner.setRefreshing(true);
            scrollView_panel.setVisibility(View.GONE);
            //get service details
            GetOneServiceTask2 serviceTask2 = new GetOneServiceTask2(this, false) {
                @Override
                public void OnApiResult(int id, int status, String message) {
                    if (status == 1) {
                        try {
                                // The marker and the id let onResume reload this same service in a
                                // new instance after MyApplication.userServiceId has been lost.
                                sharedPreferences = getSharedPreferences("SAVE_ONRESUME",Context.MODE_PRIVATE);
                                SharedPreferences.Editor dataPinCurr = sharedPreferences.edit();
                                dataPinCurr.putString("ONRESUME","onResume");
                                dataPinCurr.putString("SERVICEID",MyApplication.userServiceId);
                                dataPinCurr.apply();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        revInfo = reviewInfo;
                        services = getServices();
                        // Also stored in MyApplication, so close_service_function can still act
                        // when this instance's services field is null.
                        MyApplication.servicesOnNewBusinessDetail = services;

                        //receive single service info
                        servc = service;
                        //edit description
                        desc = "\nAbout This Business:\n " + StringEscapeUtils.escapeHtml4(services.getUserServiceDescription());

                        //edit image
                        if (services.getServiceImage().size() != 0) {
                            // The first image becomes the share image. An empty list leaves imgURL
                            // unchanged.
                            imgURL = services.getServiceImage().get(0).getHref();

                        }

                        //edit listingUrl
                        if (services.getListingUrl() != null) {
                            url = services.getListingUrl();

                        }
                        // Opens the listing url in a browser. If no activity can handle it, the
                        // exception is caught and logged.
                        preview_region.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                try {

                                    if (url != null) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // init runs only on success and only after services and url are set,
                        // because every handler it installs reads them.
                        init();
                    } else if (status == 2) {
                        // Status 2 keeps the content hidden and disables pull-to-refresh, so the
                        // retry button is the only way back into Load.
                        no_internet.setVisibility(View.VISIBLE);
                        spinner.setRefreshing(false);
                        spinner.setEnabled(false);

                    } else {
                        // A null or empty server message is replaced by the generic
                        // network-problem text. Any other message is shown as the server sent it.
                        if (message != null) {
                            if (message.equals(""))
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                            else
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), message);
                        }
                        else
                            PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                        spinner.setRefreshing(false);
                        spinner.setEnabled(false);
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }
            };
            serviceTask2.callApi("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trust points read from the launching intent in myOnCreate. Both are 0 when the extras are
     * absent.
     */
    int tPoint, totalTpoint;

    /**
     * Fills the screen from services and attaches the edit handlers. Nearly everything sits in one
     * try block, so the first exception, such as an empty location or subcategory list, stops the
     * remaining regions from being filled. The share buttons, the spinner and the panel after the
     * block still run in every case.
     */
    public void init()
    {
        try {
            // With 7 points out of a maximum of 20 the text reads "7 of 20". Tapping it opens
            // MyProfileTrustPoint.
            if (totalTpoint != 0) {
                trust_point_txt.setText(tPoint + " of " + totalTpoint);
                trust_point_txt.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Intent intent = new Intent(NewBusinessDetailsActivity2.this, MyProfileTrustPoint.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });
            }
            temp = services.getServiceImage();
            // Each service image becomes an ImageModel of its href and id, which GlideImageAdapter
            // displays.
            ArrayList<ImageModel> imageModels = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++) {
                imageModels.add(new ImageModel(temp.get(i).getHref(), temp.get(i).getId()));
            }

            // MyApplication.coverImage takes the sixth "/"-separated piece of the cover image, or
            // of the first image's href when there is no cover. For "a/b/c/d/e/f/g" that piece is
            // "f". A value with fewer than six pieces throws here and ends init's try block.
            if (services.getCoverImage() != null)
                MyApplication.coverImage = services.getCoverImage().split("/")[5];
            else if (temp.size() != 0)
                MyApplication.coverImage = temp.get(0).getHref().split("/")[5];

            // With images present, the slider shows them, and both tap_edit and a tap on any page
            // open ImageGridActivity in photo-edit mode. With no images, the slider, the single
            // image and tap_edit are all hidden.
            if (temp.size() != 0) {
                slider_image.setVisibility(View.VISIBLE);
                single_image.setVisibility(View.GONE);

                tap_edit.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            MyApplication.userServiceId = services.getId();
                            // runOnUiThread runs the Runnable at once when the caller is already
                            // on the UI thread, as inside a click handler. So
                            // MyApplication.uploadedImages is filled before ImageGridActivity
                            // starts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createModel(temp);
                                }
                            });
                            Intent intent = new Intent(NewBusinessDetailsActivity2.this, ImageGridActivity.class);
                            intent.putExtra("EDIT_PHOTOS", true);
                            // The editor receives the current image count together with the edit
                            // flag.
                            intent.putExtra("SIZE_IMAGE", temp.size());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The page click repeats the tap_edit steps and ignores pos, so tapping any page
                // opens the same photo editor.
                GlideImageAdapter pagerSimple = new GlideImageAdapter(NewBusinessDetailsActivity2.this, imageModels, false,false) {
                    @Override
                    public void onClickListener(int pos) {
                        try {
                            MyApplication.userServiceId = services.getId();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createModel(temp);
                                }
                            });
                            Intent intent = new Intent(NewBusinessDetailsActivity2.this, ImageGridActivity.class);
                            intent.putExtra("EDIT_PHOTOS", true);
                            intent.putExtra("SIZE_IMAGE", temp.size());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                imageViewPager.setAdapter(pagerSimple);
                indicator.setViewPager(imageViewPager);
                // Registering the indicator's observer keeps its dots in step if the adapter's
                // data changes. The dots are shown only when there are at least two images.
                pagerSimple.registerDataSetObserver(indicator.getDataSetObserver());
                if (temp.size() > 1)
                    indicator.setVisibility(View.VISIBLE);
                else
                    indicator.setVisibility(View.GONE);

            } else {
                slider_image.setVisibility(View.GONE);
                single_image.setVisibility(View.GONE);

                tap_edit.setVisibility(View.GONE);
            }

            // The reference number, username, action bar title, business name and read-only rating
            // all come straight from the loaded record.
            ref_number_txt.setText(services.getId());

            lbl_user_name.setText(services.getUsername());

            actionBar.setTitle(services.getUserServiceName());

            business_name_txt.setText(services.getUserServiceName());

            ratingBar.setRating(services.getRating());
            ratingBar.setIsIndicator(true);

            // A description containing a "<b>" tag is rendered as HTML, and any other text is
            // shown as it is. In both cases desc ends up holding the raw description, which
            // replaces the escaped text that Load put there.
            if (services.getUserServiceDescription().contains("<b>")) {

                business_desc_txt.setText(Html.fromHtml(services.getUserServiceDescription()));
                desc = services.getUserServiceDescription();

            } else {

                desc = services.getUserServiceDescription();
                business_desc_txt.setText(desc);

            }

            int completed = services.getCompletedTasks();
            total_request_txt.setText(completed + "");

            // The response percentage is shown with a percent sign, so 85 reads "85%".
            response_rate_txt.setText(services.getResponsePercent() + "%");

            // The screen that opens depends on the stored description JSON. Without the
            // "biz_titles" key it opens StoryActivity3 and passes the JSON as STORY; with the key
            // it opens DescriptionActivity and passes it as CURRENT_SERVICE_DESC.
            edit_desc.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    MyApplication.userServiceId = services.getId();
                    if (!services.getUserServiceDescriptionJson().contains("biz_titles")) {

                        Intent intent = new Intent(getApplicationContext(), StoryActivity3.class);
                        intent.putExtra("EDIT_SERVICE_DESC", true);
                        intent.putExtra("FOR_BIZ", true);
                        intent.putExtra("STORY", services.getUserServiceDescriptionJson());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DescriptionActivity.class);
                        intent.putExtra("EDIT_SERVICE_DESC", true);
                        intent.putExtra("CURRENT_SERVICE_DESC", services.getUserServiceDescriptionJson());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            });

            // Repeats edit_desc, so a tap anywhere in the description region opens the same
            // editor.
            business_desc_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    MyApplication.userServiceId = services.getId();
                    if (!services.getUserServiceDescriptionJson().contains("biz_titles")) {

                        Intent intent = new Intent(getApplicationContext(), StoryActivity3.class);
                        intent.putExtra("EDIT_SERVICE_DESC", true);
                        intent.putExtra("FOR_BIZ", true);
                        intent.putExtra("STORY", services.getUserServiceDescriptionJson());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DescriptionActivity.class);
                        intent.putExtra("EDIT_SERVICE_DESC", true);
                        intent.putExtra("CURRENT_SERVICE_DESC", services.getUserServiceDescriptionJson());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            });

            // Opens ServiceNamingActivity with the current name and the service type's name.
            // MyApplication.userServiceId is set to this service's id before the editor opens.
            edit_name.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.userServiceId = services.getId();
                        Intent intent = new Intent(getApplicationContext(), ServiceNamingActivity.class);
                        intent.putExtra("EDIT_SERVICE_NAME", true);
                        intent.putExtra("CURRENT_SERVICE_NAME", services.getUserServiceName());
                        intent.putExtra("TITLE_SERVICE_NAME", services.getServices().getServiceName());

                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Repeats edit_name, so a tap anywhere in the name region opens the same editor.
            business_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.userServiceId = services.getId();
                        Intent intent = new Intent(getApplicationContext(), ServiceNamingActivity.class);
                        intent.putExtra("EDIT_SERVICE_NAME", true);
                        intent.putExtra("CURRENT_SERVICE_NAME", services.getUserServiceName());
                        intent.putExtra("TITLE_SERVICE_NAME", services.getServices().getServiceName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            live_chat_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The install page address carries a reference made of the service id and the
                    // first subcategory id joined by a dash, so ids 12 and 5 give "12-5".
                    String urline = "http://livechat-host.example/merchant/livechat/install?ref=" + services.getId() + "-" + services.getServices().getSubCategory().get(0).getId();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(urline));
                    startActivity(browserIntent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });

            // Only the first location is used for lat, lng, the address line and the map. An empty
            // location list throws here and stops the rest of init.
            lat = String.valueOf(services.getServiceLocation().get(0).getLatitude());
            lng = String.valueOf(services.getServiceLocation().get(0).getLongitude());

            int max = services.getServices().getSubCategory().size();
            String[] subCategoryIds = new String[max];
            for (int i = 0; i < subCategoryIds.length; i++) {
                subCategoryIds[i] = (services.getServices().getSubCategory().get(i).getId());
            }

            // With more than one subcategory the text is the count followed by the categories
            // string, so 3 subcategories give "3 " plus that string. With exactly one, the
            // subcategory's own name is shown.
            if (max > 1) {
                business_service_txt.setText(max + " " + getString(R.string.categories));
            } else {
                business_service_txt.setText(services.getServices().getSubCategory().get(0).getServiceName());
            }

            final ArrayList<ServiceLocation> locations = services.getServiceLocation();
            mapInit(locations);

            // list_button forwards its click to service_listing. Both of them and close_service
            // are hidden right after, so listing actions on this screen go through the options
            // menu.
            list_button.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    service_listing.performClick();
                }
            });

            list_button.setVisibility(View.GONE);

            service_listing.setVisibility(View.GONE);
            close_service.setVisibility(View.GONE);

            // Placeholder text stays until a video url is present. The website and greeting below
            // follow the same pattern of a default that the loaded value overrides.
            business_video_url.setText(getResources().getString(R.string.service_video_subtitle));

            if (services.getVideoUrl() != null) {
                business_video_url.setText(services.getVideoUrl());
            }

            // Video and website both open WebsiteActivity with the whole service record.
            // PARAM_TYPE "6" is sent for the video and "5" for the website. These handlers set
            // MyApplication.ServiceUserID rather than userServiceId.
            edit_video.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(getApplicationContext(), WebsiteActivity.class);
                        intent.putExtra("ADD_SERVICE", services);
                        intent.putExtra("PARAM_TYPE", "6");
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            business_video_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(getApplicationContext(), WebsiteActivity.class);
                        intent.putExtra("ADD_SERVICE", services);
                        intent.putExtra("PARAM_TYPE", "6");
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            business_website_desc.setText(getResources().getString(R.string.name_of_website_string));

            if (services.getWebsite() != null) {
                business_website_desc.setText(services.getWebsite());
            }

            edit_website.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(getApplicationContext(), WebsiteActivity.class);
                        intent.putExtra("ADD_SERVICE", services);
                        intent.putExtra("PARAM_TYPE", "5");
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            business_website_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(getApplicationContext(), WebsiteActivity.class);
                        intent.putExtra("ADD_SERVICE", services);
                        intent.putExtra("PARAM_TYPE", "5");
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            greeting_txt.setText("Add greeting message");

            if (services.getGreeting() != null)
                greeting_txt.setText(services.getGreeting());

            // Opens GreetingEditActivity with the whole record. The region below repeats this
            // handler.
            edit_greeting.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(NewBusinessDetailsActivity2.this, GreetingEditActivity.class);
                        intent.putExtra("GREETING_INFO", services);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            greeting_message_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(NewBusinessDetailsActivity2.this, GreetingEditActivity.class);
                        intent.putExtra("GREETING_INFO", services);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // An empty about-me text hides the region, so the region can only be tapped when text
            // exists. Text containing "<b>" is rendered as HTML. A null text throws on equals and
            // ends init's try block.
            if (!services.getUserInfo().getAboutMe().equals("")) {

                if (services.getUserInfo().getAboutMe().contains("<b>")) {

                    about_me_txt.setText(Html.fromHtml(services.getUserInfo().getAboutMe()));

                } else {

                    about_me_txt.setText(services.getUserInfo().getAboutMe());

                }
                about_me_region.setVisibility(View.VISIBLE);
            } else {
                about_me_region.setVisibility(View.GONE);
            }


            // Sets MyApplication.fromProfile and opens the about-me editor with READ_ONLY false,
            // so the text can be changed.
            about_me_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    MyApplication.fromProfile = true;
                    Intent intent = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                    intent.putExtra("ABOUT_ME", true);
                    intent.putExtra("READ_ONLY", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            });

            ///////////////////////////////////SERVICE RATES///////////////////////////////////////////
            if (!services.getRatesDescription().equals("")) {
                service_rates_desc.setVisibility(View.GONE);
                service_rates_desc.setText(Html.fromHtml(services.getRatesDescription()));
            } else {
                // With no rates description, the region is hidden and the edit icon gets the add
                // label instead of the edit one.
                service_rates_region.setVisibility(View.GONE);
                service_rates_desc.setText(R.string.service_rate_desc);
                edit_service_rate.setText(R.string.add_service_rate);
            }

            // The rate list decides the final visibility. A non-null RatesInfo shows the region
            // and its list, which overrides any hiding above, and null hides the region.
            if (services.getRatesInfo() != null) {
                service_rates_region.setVisibility(View.VISIBLE);
                RateAdapter adapter = new RateAdapter(services.getRatesInfo());
                service_rate_list.setAdapter(adapter);
            } else {
                service_rates_region.setVisibility(View.GONE);
            }

            // Opens RateListActivity in edit mode with the rates' unit type and the service type
            // name. The region and every rate row do the same.
            edit_service_rate.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    MyApplication.ServiceUserID = services.getId();
                    Intent intent = new Intent(getApplicationContext(), RateListActivity.class);
                    intent.putExtra("EDIT_RATES_LIST", true);
                    intent.putExtra("UNIT_TYPE", services.getRatesInfo().getUnitType());
                    intent.putExtra("SERVICE_TYPE", services.getServices().getServiceName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            });

            service_rates_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    MyApplication.ServiceUserID = services.getId();
                    Intent intent = new Intent(getApplicationContext(), RateListActivity.class);
                    intent.putExtra("EDIT_RATES_LIST", true);
                    intent.putExtra("UNIT_TYPE", services.getRatesInfo().getUnitType());
                    intent.putExtra("SERVICE_TYPE", services.getServices().getServiceName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            });


            //upgrade
            if (MyApplication.showUpgrade) {
                // The upgrade prompt is one-shot: the flag is cleared before the dialog is shown.
                MyApplication.showUpgrade = false;
                PopUpMsg.msgWithYesNoActionNew(NewBusinessDetailsActivity2.this,
                        getString(R.string.title_max_biz),
                        getString(R.string.you_only_get_to_reply),
                        RapidShopActivity.class);
            }

            // Asks the system to rebuild the menu so that onPrepareOptionsMenu sees the service
            // and status that were just loaded.
            invalidateOptionsMenu();

            setReviewRegion();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share buttons are bound outside the try block, so they still work when filling the
        // regions failed. Each reads url when clicked, so the url from the latest Load is the one
        // shared.
        fb.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                fbShare(url);
            }
        });

        gplus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                gPlusShare(url);

            }
        });

        twitter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                twitterShare(url);

            }
        });

        other.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                othersShare(url);

            }
        });

        // Loading ends here after success and after a caught failure alike: the spinner stops,
        // pull-to-refresh is disabled and the panel becomes visible.
        spinner.setRefreshing(false);
        spinner.setEnabled(false);
        scrollView_panel.setVisibility(View.VISIBLE);
    }


    SupportMapFragment fm = null;
    /**
     * Marker from the last onMapReady. It is removed before a new one is added, so repeated map
     * setups leave only one pin.
     */
    Marker marker = null;

    /**
     * Shows the short address of the first location, then wires the location edit icon and the
     * embedded map. The icon, a map tap, a circle tap and a marker tap all store the first
     * location in MyApplication and open the address editor, or ask for location permission first.
     * When map setup fails, the method calls itself again with the same list, or with the loaded
     * service's locations when the list is null.
     */
    public void mapInit(final ArrayList<ServiceLocation> locations) {
        try {
            String address;
            // Builds the short address from the first location. It is "City, State, Country" when
            // the city is set and "State, Country" when only the state is set. Otherwise it uses
            // the last two comma pieces of the full address. The pieces keep their spaces, so "1
            // Main St, Springfield, USA" gives " Springfield,  USA". A full address with no comma
            // is shown as it is.
            if (!locations.get(0).getCity().equals("")) {
                address = locations.get(0).getCity() + ", " + locations.get(0).getState() + ", " + locations.get(0).getCountry();
            } else if (!locations.get(0).getState().equals("")) {
                address = locations.get(0).getState() + ", " + locations.get(0).getCountry();
            } else {
                String[] fullAddress = locations.get(0).getFullAddress().split(",");
                address = fullAddress.length > 1 ? fullAddress[fullAddress.length - 2] + ", " + fullAddress[fullAddress.length - 1] : fullAddress[0];
            }

            this.address.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The map is the fragment declared in the layout. If it is missing, getMapAsync throws
            // and the outer catch calls mapInit again.
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_new_business);

            final String _lat, _lng;
            // The coordinates are turned into text with String.valueOf, so 3.14 becomes "3.14",
            // and onMapReady parses that text back into numbers.
            _lat = String.valueOf(locations.get(0).getLatitude());
            _lng = String.valueOf(locations.get(0).getLongitude());

            icon_edit_location.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        Log.e("checkClick","yeah click");

                        LatLng userLocation;

                        userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                        // Before the editor opens, the first location, index 0 and resumeGeocode
                        // true are stored in MyApplication.
                        MyApplication.editLocPosition = 0;
                        MyApplication.userLocation = userLocation;
                        MyApplication.resumeGeocode = true;

                        // Without the fine-location permission the system prompt appears, and
                        // onRequestPermissionsResult calls openMap once it is granted. With the
                        // permission, the editor opens at once.
                        if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                        } else {
                            openMap();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fm.getMapAsync(new OnMapReadyCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {

                        // Removes the pin from an earlier setup before the camera moves and a new
                        // one is added.
                        if (marker != null) {
                            marker.remove();
                        }

                        // The my-location layer is turned on, but its button, every gesture and
                        // the map toolbar are turned off. The map is therefore a fixed preview,
                        // and taps reach the listeners below. Turning on the layer without the
                        // permission throws SecurityException, which the first catch handles.
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        googleMap.getUiSettings().setAllGesturesEnabled(false);

                        Log.e("Coordinate",_lat+","+_lng);

                        double _latLocation, _lngLocation;

                        // The coordinates are parsed back from their text. Only when either text
                        // is empty are the location's numeric values used directly.
                        if (!_lat.equals("") && !_lng.equals("")) {
                            _latLocation = Double.parseDouble(_lat);
                            _lngLocation = Double.parseDouble(_lng);
                        } else {
                            _latLocation = locations.get(0).getLatitude();
                            _lngLocation = locations.get(0).getLongitude();
                        }

                        LatLng latLng = new LatLng(_latLocation, _lngLocation);

                        // Centers the camera on the service location at zoom 12 and places the pin
                        // there.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.f));
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng));

                        //disable the open in google map/native map
                        googleMap.getUiSettings().setMapToolbarEnabled(false);

                        // Map, circle and marker taps all store the first location and open the
                        // address editor, just like the edit icon.
                        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                try {
                                    Log.e("checkClick","yeah click");

                                    LatLng userLocation;

                                    userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                    MyApplication.editLocPosition = 0;
                                    MyApplication.userLocation = userLocation;
                                    MyApplication.resumeGeocode = true;

                                    if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                    } else {
                                        openMap();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        googleMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                            @Override
                            public void onCircleClick(Circle circle) {
                                try {
                                    Log.e("checkClick","yeah click");

                                    LatLng userLocation;

                                    userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                    MyApplication.editLocPosition = 0;
                                    MyApplication.userLocation = userLocation;
                                    MyApplication.resumeGeocode = true;

                                    if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                    } else {
                                        openMap();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                try {
                                    Log.e("checkClick","yeah click");

                                    LatLng userLocation;

                                    userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                    MyApplication.editLocPosition = 0;
                                    MyApplication.userLocation = userLocation;
                                    MyApplication.resumeGeocode = true;

                                    if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                    } else {
                                        openMap();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Returning false lets the map also run its default marker
                                // behaviour after this handler.
                                return false;
                            }
                        });

                    } catch (SecurityException e) {
                        // Without location permission the setup is repeated with the my-location
                        // layer off. The three tap listeners are installed again so that taps
                        // still open the editor.
                        Log.e("NUMBERSTACKException", "" + e);
                        e.printStackTrace();
                        try {
                            googleMap.setMyLocationEnabled(false);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            googleMap.getUiSettings().setAllGesturesEnabled(false);

                            double _latLocation, _lngLocation;

                            _latLocation = locations.get(0).getLatitude();
                            _lngLocation = locations.get(0).getLongitude();

                            LatLng latLng = new LatLng(_latLocation, _lngLocation);

                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.f));
                            marker = googleMap.addMarker(new MarkerOptions().position(latLng));

                            //disable the open in google map/native map
                            googleMap.getUiSettings().setMapToolbarEnabled(false);

                            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    try {
                                        Log.e("checkClick","yeah click");

                                        LatLng userLocation;

                                        userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                        MyApplication.editLocPosition = 0;
                                        MyApplication.userLocation = userLocation;
                                        MyApplication.resumeGeocode = true;

                                        if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                        } else {
                                            openMap();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            googleMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                                @Override
                                public void onCircleClick(Circle circle) {
                                    try {
                                        Log.e("checkClick","yeah click");

                                        LatLng userLocation;

                                        userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                        MyApplication.editLocPosition = 0;
                                        MyApplication.userLocation = userLocation;
                                        MyApplication.resumeGeocode = true;

                                        if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                        } else {
                                            openMap();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    try {
                                        Log.e("checkClick","yeah click");

                                        LatLng userLocation;

                                        userLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());

                                        MyApplication.editLocPosition = 0;
                                        MyApplication.userLocation = userLocation;
                                        MyApplication.resumeGeocode = true;

                                        if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                                        } else {
                                            openMap();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            });

                        } catch (SecurityException e1) {
                            // If this second setup also fails, mapInit is called again from the
                            // start.
                            Log.e("NUMBERSTACKException", "" + e1);
                            e1.printStackTrace();
                            if (locations != null) {
                                mapInit(locations);
                            } else {
                                mapInit(services.getServiceLocation());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            if (locations != null) {
                                mapInit(locations);
                            } else {
                                mapInit(services.getServiceLocation());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (locations != null) {
                            mapInit(locations);
                        } else {
                            mapInit(services.getServiceLocation());
                        }
                    }

                }

            });

        } catch (Exception e) {
            // A failure while finding the fragment or wiring the icon also calls mapInit again.
            if (locations != null) {
                mapInit(locations);
            } else {
                mapInit(services.getServiceLocation());
            }
            e.printStackTrace();
        }
    }

    /**
     * Logs an analytics event with the user's uuid, then copies the first location into a new
     * ServiceInfo and opens FillAddressActivity in edit mode for a result. A RESULT_OK reply under
     * EDIT_LOCATION_REQUEST makes onActivityResult reload the service.
     */
    private void openMap() {

        try {
            DbUtils dbUtils = new DbUtils();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + dbUtils.getUuid());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "location_listing");
            firebaseAnalytics.logEvent("Edit_Button_Location", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The retrieved location and the add-service location are different classes, so the record
        // is turned into JSON and parsed back as the other class rather than cast.
        com.brametor.android.model.addMyService.ServiceLocation serviceLocation = JsonUtil.toModel(JsonUtil.toJson(services.getServiceLocation().get(0)), com.brametor.android.model.addMyService.ServiceLocation.class);
        ArrayList<com.brametor.android.model.addMyService.ServiceLocation> serviceLocations = new ArrayList<>();
        serviceLocations.add(serviceLocation);
        ServiceInfo serv = new ServiceInfo();
        serv.setServiceLocation(serviceLocations);

        Intent intent = new Intent(getApplicationContext(), FillAddressActivity.class);
        intent.putExtra("ADD_SERVICE", serv);
        // The same location goes into ADDR_MODEL as a Serializable, alongside the ServiceInfo sent
        // under ADD_SERVICE.
        intent.putExtra("ADDR_MODEL", (Serializable) serv.getServiceLocation().get(0));
        intent.putExtra("ADDR_EDIT", true);
        startActivityForResult(intent, EDIT_LOCATION_REQUEST);

        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Asks for confirmation before unlisting. Confirming sets MyApplication.my_service_status to
     * "0" and sends it through ListingTask, while cancelling only closes the dialog. The icon
     * callback is empty, so tapping the icon does nothing.
     */
    public void unListConfirmation() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.service_unlist))
                .setMessage(getString(R.string.unlist_service_dialog))
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.service_unlist),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                MyApplication.my_service_status = "0";
                                ListingTask();
                                showTooltip = true;
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Asks for confirmation before pausing jobs. Confirming sets MyApplication.my_service_ispaused
     * to "1" before isPaused sends the change. The resume menu item skips this dialog and calls
     * isPaused directly after setting "0".
     */
    public void popupPaused() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.service_pause_jobs))
                    .setMessage(getString(R.string.pause_jobs_message))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.service_pause),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.my_service_ispaused = "1";

                                    isPaused();

                                    showTooltip = true;
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.cancel),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the review count, which is 0 when the last load had no review info. Tapping the count
     * opens MyReviewActivity2 for this service with MyApplication.fromMyBiz set.
     */
    private void setReviewRegion() {
        try {
            //set review
            if (revInfo != null) {
                this.reviewCount = revInfo.getReviewCount();
            }

            final DbUtils dbUtils = new DbUtils();

            review_txt.setText(this.reviewCount + "");

            review_txt.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The uuid comes from the DbUtils created above and is read each time the
                    // count is tapped.
                    MyApplication.uuid = dbUtils.getUuid();
                    MyApplication.userServiceId = services.getId();
                    MyApplication.fromMyBiz = true;
                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, MyReviewActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the listing change. Callers set MyApplication.my_service_status first: "1" from the
     * list menu item and "0" from the unlist dialog. Success shows a toast and reloads through
     * retry_btn, whose init call rebuilds the menu for the new status. Status 2 shows the
     * network-problem dialog, and any other status shows the server message or that same text.
     */
    public void ListingTask() {
        try {
            EditMyServiceTask2 editMyServiceTask2 = new EditMyServiceTask2(this, true) {
                @Override
                public void OnApiResult(int id, int status, String message) {

                    if (status == 1) {

                        Toast.makeText(ctx, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();

                        retry_btn.performClick();

                    } else if (status == 2) {

                        PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                    } else {

                        if (message != null) {

                            if (message.equals(""))
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                            else
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), message);

                        } else

                            PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                    }
                }
            };
            editMyServiceTask2.callApi("3");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the pause or resume change stored in MyApplication.my_service_ispaused. The success
     * toast depends on that value: "1" gives the paused message and any other value the resumed
     * one. The screen then reloads through retry_btn.
     */
    public void isPaused() {
        try {
            EditMyServiceTask2 editMyServiceTask2 = new EditMyServiceTask2(this, true) {
                @Override
                public void OnApiResult(int id, int status, String message) {

                    if (status == 1) {
                        if (MyApplication.my_service_ispaused.equals("1"))
                            Toast.makeText(ctx, getString(R.string.pause_jobs_succes_message), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(ctx, getString(R.string.resume_jobs_succes_message), Toast.LENGTH_SHORT).show();

                        retry_btn.performClick();

                    } else if (status == 2) {

                        PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                    } else {

                        if (message != null) {

                            if (message.equals(""))
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                            else
                                PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), message);

                        } else

                            PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                    }
                }
            };
            editMyServiceTask2.callApi("3");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A listed service, status 1, cannot be closed directly: the dialog offers to unlist it and
     * opens unListConfirmation. Any other status offers to close it through close_service_task.
     * When this instance has no services, the copy saved in MyApplication is used, and when that
     * is null too, nothing is shown.
     */
    public void close_service_function() {
        try {
            if (this.services != null) {
                // status 1 means the service is listed
                if (services.getStatus() == 1) {
                    final PrettyDialog pDialog = new PrettyDialog(this);
                    pDialog.setTitle(getString(R.string.service_close_jobs))
                            .setMessage(getString(R.string.close_listed_service))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .addButton(
                                    getString(R.string.service_unlist),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            unListConfirmation();
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .addButton(
                                    getString(R.string.cancel),
                                    R.color.pdlg_color_white,
                                    R.color.button_dismiss,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                } else {
                    final PrettyDialog pDialog = new PrettyDialog(this);
                    pDialog.setTitle(getString(R.string.service_close_jobs))
                            .setMessage(getString(R.string.close_service_dialog))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .addButton(
                                    getString(R.string.service_close_jobs),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            close_service_task();
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .addButton(
                                    getString(R.string.cancel),
                                    R.color.pdlg_color_white,
                                    R.color.button_dismiss,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                }
            } else {
                // Falls back to the record that the last successful Load saved in MyApplication,
                // and adopts it as this instance's services.
                if (MyApplication.servicesOnNewBusinessDetail != null) {
                    services = MyApplication.servicesOnNewBusinessDetail;

                    if (services.getStatus() == 1) {
                        final PrettyDialog pDialog = new PrettyDialog(this);
                        pDialog.setTitle(getString(R.string.service_close_jobs))
                                .setMessage(getString(R.string.close_listed_service))
                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .addButton(
                                        getString(R.string.service_unlist),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                unListConfirmation();
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.cancel),
                                        R.color.pdlg_color_white,
                                        R.color.button_dismiss,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .show();
                    } else {
                        final PrettyDialog pDialog = new PrettyDialog(this);
                        pDialog.setTitle(getString(R.string.service_close_jobs))
                                .setMessage(getString(R.string.close_service_dialog))
                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .addButton(
                                        getString(R.string.service_close_jobs),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                close_service_task();
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.cancel),
                                        R.color.pdlg_color_white,
                                        R.color.button_dismiss,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the service through ServiceDeleteTask2. On success it sets
     * MyApplication.confirmedAlready, returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * removes the activities above an existing HomeActivity, and finishes this screen. On failure
     * it shows the server message or the close-failed text.
     */
    public void close_service_task() {
        try {
            ServiceDeleteTask2 serviceDeleteTask2 = new ServiceDeleteTask2(this, true) {
                @Override
                public void OnApiResult(int id, int status, String message) {
                    if (status == 1) {

                        Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                        MyApplication.confirmedAlready = true;

                        Intent intent = new Intent(NewBusinessDetailsActivity2.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.service_close_failed));
                        }
                    }
                }
            };
            serviceDeleteTask2.callApi();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void viewMap() {

        // Passes the coordinates as text, exactly as init stored them; both are null if no load
        // has filled the screen yet.
        Intent intent = new Intent(ctx, ClientMapActivity.class);
        intent.putExtra("location_lat", lat);
        intent.putExtra("location_long", lng);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //////////////////////////////////////////BEGIN PREPARE OPTION MENU//////////////////////////////////////////////////////////////
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The status items are adjusted only after a successful Load has set servc; until then the
        // menu keeps the visibility from its resource. Status 1 offers unlist, status 0 offers
        // list, and close is offered in both cases. Any other status value leaves these items
        // unchanged.
        if (servc != null) {

            menu.findItem(R.id.preview_listing).setVisible(true);

            // status 1 = listed, 0 = not listed
            switch (this.services.getStatus()) {
                case 1: {
                    menu.findItem(R.id.list_service).setVisible(false);
                    menu.findItem(R.id.unlist_service).setVisible(true);
                    menu.findItem(R.id.close_service).setVisible(true);
                    break;
                }
                case 0: {
                    menu.findItem(R.id.list_service).setVisible(true);
                    menu.findItem(R.id.unlist_service).setVisible(false);
                    menu.findItem(R.id.close_service).setVisible(true);
                    break;
                }
                default: {
                    break;
                }
            }

            try {
                // A value of "0" offers pause and "1" offers resume. A null value makes the string
                // switch throw NullPointerException, which is caught and leaves both items
                // unchanged.
                switch (MyApplication.my_service_ispaused) {
                    case "0":
                        menu.findItem(R.id.paused_jobs_service).setVisible(true);
                        menu.findItem(R.id.resume_jobs).setVisible(false);
                        break;
                    case "1":
                        menu.findItem(R.id.paused_jobs_service).setVisible(false);
                        menu.findItem(R.id.resume_jobs).setVisible(true);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        }
        return true;
    }
    //////////////////////////////////////////END PREPARE OPTION MENU//////////////////////////////////////////////////////////////

    /////////////////////////////////////////BEGIN CREATE OPTION//////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.biz_menu, menu);
        return true;

    }
    /////////////////////////////////////////END CREATE OPTION//////////////////////////////////////////////////////////////////

    ////////////////////////////////////BEGIN OPTION ITEM SELECT//////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id not listed here, including the home-as-up arrow, goes to onBackPressed. Every
        // path returns true, which marks the item as handled.
        switch (item.getItemId()) {

            case R.id.preview_listing:

                previewWeb();

                break;

            case R.id.list_service: {
                // The status is set to "1" before ListingTask sends it, because the task's callers
                // pass the new value through MyApplication.
                MyApplication.my_service_status = "1";
                showTooltip = true;
                ListingTask();

                break;
            }
            case R.id.unlist_service: {
                showTooltip = true;
                unListConfirmation();
                break;
            }

            case R.id.close_service: {

                close_service_function();

                break;

            }
            case R.id.paused_jobs_service: {
                showTooltip = true;
                popupPaused();

                break;

            }
            case R.id.resume_jobs: {
                // Resuming needs no confirmation: the flag is set to "0" and sent at once.
                MyApplication.my_service_ispaused = "0";
                showTooltip = true;
                isPaused();

                break;

            }
            default: {
                onBackPressed();
                break;
            }
        }

        return true;
    }
    ////////////////////////////////////END OPTION ITEM SELECT//////////////////////////////////////////////////////////////

    private void previewWeb() {
        try {
            // Same action as tapping preview_region, but reached from the options menu.
            if (url != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the saved resume marker so that a later instance does not reload this service on its
     * own. When MyApplication.addBusinessSuccess is set, it returns to HomeActivity with the
     * activities above it cleared; otherwise it goes back normally. MyApplication.coverImage is
     * reset in both cases, after navigation has been requested.
     */
    @Override
    public void onBackPressed() {

        try {
            //remove data dari onResume
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", Context.MODE_PRIVATE);
            String onResume = sharedPreferences.getString("ONRESUME","");
            String onResumeServiceId = sharedPreferences.getString("SERVICEID","");
            if (onResume.equals("onResume") && onResumeServiceId!=null){
                SharedPreferences.Editor dataPinCurr = sharedPreferences.edit();

                dataPinCurr.clear();
                dataPinCurr.apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        if (MyApplication.addBusinessSuccess) {
            MyApplication.addBusinessSuccess = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        MyApplication.coverImage = "";
    }

    // BEGIN INTENT RESULT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Gallery and camera results go through cameraHelper and then
        // upload, and a returning address editor triggers a reload. A camera result that throws
        // while being read is logged, and nothing is uploaded.
        if (resultCode == RESULT_OK)
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
                upload();
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                    upload();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == EDIT_LOCATION_REQUEST) {
                Load();
            }
    }

    /**
     * Runs the upload on the UI thread. It needs both a bitmap in cameraHelper and a non-null
     * MyApplication.path; when either is missing nothing is sent. On success the path is cleared
     * and this screen is restarted without animation so the new images load from scratch. On
     * failure an upload-failed dialog is shown.
     */
    private void upload() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {
                    Bitmap bitmap = cameraHelper.decodeAgain();
                    if (MyApplication.path != null) {
                        ServiceImageUploadTask2 serviceImageUploadTask2 = new ServiceImageUploadTask2(NewBusinessDetailsActivity2.this, true) {
                            @Override
                            public void OnApiResult(int id, int status, String message) {
                                if (status == 1) {
                                    MyApplication.path = "";

                                    // The restarted instance receives no extras, so TRUST_POINT
                                    // and MAX_TRUST_POINT are absent there and both values stay 0.
                                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, NewBusinessDetailsActivity2.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                } else {
                                    PopUpMsg.DialogServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        };
                        serviceImageUploadTask2.callApi(bitmap);
                    }
                }
            }
        });
    }
    // END INTENT RESULT

    //Share to facebook
    public void fbShare(String url) {
        // The quote puts the service owner's username into own_business_share. When that username
        // is null or empty, the username stored locally by DbUtils is used instead. The first
        // service image, when there is one, goes with the link.
        String shareText;
        if (services.getUserInfo().getUsername() != null && !services.getUserInfo().getUsername().equals("")) {
            shareText = String.format(getResources().getString(R.string.own_business_share), services.getUserInfo().getUsername());
        } else {
            DbUtils dbUtils = new DbUtils();
            shareText = String.format(getResources().getString(R.string.own_business_share), dbUtils.getUsername());
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareText)//share text
                .setImageUrl(imgURL != null ? Uri.parse(imgURL) : null)//share image
                .setContentUrl(Uri.parse(url))//share url
                .build();
        shareDialog.show(content);
    }

    //share to google plus
    public void gPlusShare(String url) {
        String shareText;
        if (services.getUserInfo().getUsername() != null && !services.getUserInfo().getUsername().equals("")) {
            // Fills own_business_share_other with the username and the url, using the same
            // fallback to the local username as fbShare, then starts the PlusShare intent with
            // request code 0.
            shareText = String.format(getResources().getString(R.string.own_business_share_other), services.getUserInfo().getUsername(), url);
        } else {
            DbUtils dbUtils = new DbUtils();
            shareText = String.format(getResources().getString(R.string.own_business_share_other), dbUtils.getUsername(), url);
        }

        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(shareText)
                .setContentUrl(Uri.parse(url))
                .getIntent();
        startActivityForResult(shareIntent, 0);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    //share to twitter
    public void twitterShare(String url) {
        String shareText;
        if (services.getUserInfo().getUsername() != null && !services.getUserInfo().getUsername().equals("")) {
            shareText = String.format(getResources().getString(R.string.own_business_share_other), services.getUserInfo().getUsername(), url);
        } else {
            DbUtils dbUtils = new DbUtils();
            shareText = String.format(getResources().getString(R.string.own_business_share_other), dbUtils.getUsername(), url);
        }
        // The share text is appended after text= in the tweet intent address and opened with
        // ACTION_VIEW, so whichever app or browser handles that address receives it.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.parse(shareText);
        Intent twit = new Intent(Intent.ACTION_VIEW);
        twit.setData(Uri.parse(tweetUrl));
        startActivity(twit);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

    }

    //share to clipboard
    public void clipBoardShare(String shareText) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the share title followed by the service name, and the clip text is the
        // given share text.
        ClipData clip = ClipData.newPlainText(getResources().getString(R.string.share_title) + " " + services.getUserServiceName(), shareText);
        clipboard.setPrimaryClip(clip);

    }

    //share to others
    public void othersShare(String url) {
        String shareText;
        if (services.getUserInfo().getUsername() != null && !services.getUserInfo().getUsername().equals("")) {
            shareText = String.format(getResources().getString(R.string.own_business_share_other), services.getUserInfo().getUsername(), url);
        } else {
            DbUtils dbUtils = new DbUtils();
            shareText = String.format(getResources().getString(R.string.own_business_share_other), dbUtils.getUsername(), url);
        }
        // The same text goes into both subject and body, so receiving apps show it whichever of
        // the two fields they use.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(shareIntent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

    }


    //Service Rate Adapter
    public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyViewHolder> {

        /**
         * Rates shown by the list. getItemCount and onBindViewHolder both read its item list each
         * time they run.
         */
        private RatesInfo myRatesInfos;

        /**
         * Holds one rate row. The trash icon is given the icon font here and is then hidden on
         * every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, rate, unit, desc, thrash;
            public LinearLayout card_layout;

            public MyViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                rate = (TextView) view.findViewById(R.id.rate);
                unit = (TextView) view.findViewById(R.id.unit);
                desc = (TextView) view.findViewById(R.id.desc);
                thrash = (TextView) view.findViewById(R.id.thrash);
                card_layout = (LinearLayout) view.findViewById(R.id.card_layout);


                //Icon font
                Typeface font = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

                FontManager.markAsIconContainer(view.findViewById(R.id.thrash), font);

            }
        }

        /**
         * Keeps the RatesInfo it is given without copying it, so later changes to its item list
         * appear once the adapter is notified.
         */
        public RateAdapter(RatesInfo service_rates) {
            this.myRatesInfos = service_rates;
        }

        @Override
        public RateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rate_layout, parent, false);

            return new RateAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RateAdapter.MyViewHolder holder, int position) {
            Item_ rate = myRatesInfos.getItems().get(position);
            holder.title.setText(rate.getRatesTitle());

            // The price is the currency label from CurrencyUtil for the item's currency id,
            // followed by the amount with nothing in between. If CurrencyUtil returned "USD " and
            // the amount were 25, the text would be "USD 25".
            String price = CurrencyUtil.getCurrencyPlusId(NewBusinessDetailsActivity2.this, rate.getRatesCurrencyId() + "") + rate.getRatesAmount();
            holder.rate.setText(price);
            holder.unit.setText(rate.getRatesUnit());
            holder.desc.setText(rate.getRatesDescription());
            // Tapping a row opens the same rates editor as the region and its edit icon.
            holder.card_layout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        MyApplication.ServiceUserID = services.getId();
                        Intent intent = new Intent(getApplicationContext(), RateListActivity.class);
                        intent.putExtra("EDIT_RATES_LIST", true);
                        intent.putExtra("UNIT_TYPE", services.getRatesInfo().getUnitType());
                        intent.putExtra("SERVICE_TYPE", services.getServices().getServiceName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The delete icon is hidden because rates are only edited through RateListActivity on
            // this screen.
            holder.thrash.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return myRatesInfos.getItems().size();
        }
    } //END


    /**
     * Reports a share through EarnCreditSharesTask with the given medium name. The result is only
     * logged.
     */
    private void shareReport(String shareMedium){
        try{
            EarnCreditSharesTask shareTask = new EarnCreditSharesTask(NewBusinessDetailsActivity2.this,false){
                @Override
                public void OnApiResult(int id, int status, String message) {
                    //just logging
                    Log.e("shareReport",message);
                }
            };
            shareTask.callApi(shareMedium);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the device's country and maps it to a referral currency and amount.
     * Failures are only logged, which leaves currencyGive and amountGive as they were.
     */
    private void getCountryInfo() {
        try {
            GetCountryInfoTask getCountryInfoTask = new GetCountryInfoTask(this, false) {
                @Override
                public void OnApiResult(int id, int status, String message) {
                    if (status == 1) {

                        countryInfoJson = getJson();
                        //get the id, currency, amount
                        String[] country_ids_array = getResources().getStringArray(R.array.id);
                        String[] country_currency_array = getResources().getStringArray(R.array.currencyCode);
                        String[] country_referral_amount_array = getResources().getStringArray(R.array.referralAmount);
                        String[] locale_country_ids_array = getResources().getStringArray(R.array.country_ids_array);
                        getResources().getStringArray(R.array.country_names_array);
                        String[] locale_twoletter_iso_country_names_array = getResources().getStringArray(R.array.country_iso_array);

                        // The reply's country name and country code are each compared with the ISO
                        // array. A match gives the id at the same index in country_ids_array, and
                        // that id is then looked up in the id array to pick the currency and
                        // amount at its index. The outer loop does not stop at a match, so a later
                        // matching entry replaces an earlier result.
                        for (int i = 0; i < locale_twoletter_iso_country_names_array.length; i++) {
                            //try by locale_country
                            if (locale_twoletter_iso_country_names_array[i].equals(countryInfoJson.getCountry_name())) {
                                country_id = locale_country_ids_array[i];
                                if (!country_id.equals("")) {
                                    for (int iter = 0; iter < country_ids_array.length; iter++) {
                                        if (country_ids_array[iter].equals(country_id)) {
                                            currencyGive = country_currency_array[iter];
                                            amountGive = country_referral_amount_array[iter];
                                            break;
                                        }
                                    }
                                }

                            } else if (locale_twoletter_iso_country_names_array[i].equals(countryInfoJson.getCountry_code())) {
                                country_id = locale_country_ids_array[i];
                                if (!country_id.equals("")) {
                                    for (int iter = 0; iter < country_ids_array.length; iter++) {
                                        if (country_ids_array[iter].equals(country_id)) {
                                            currencyGive = country_currency_array[iter];
                                            amountGive = country_referral_amount_array[iter];
                                            break;
                                        }
                                    }
                                }

                            }

                        }

                    } else {
                        try {
                            Log.e("Failreaseon", message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            };
            getCountryInfoTask.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts each retrieved image into the add-service image model, with the href as its path
     * and the id as its name. The list goes into MyApplication.uploadedImages before
     * ImageGridActivity opens.
     */
    private void createModel(ArrayList<ServiceImage> serviceImages) {
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> tempServiceImages = new ArrayList<>();
        for (int i = 0; i < serviceImages.size(); i++) {
            com.brametor.android.model.addMyService.ServiceImage serviceImage = new com.brametor.android.model.addMyService.ServiceImage();
            serviceImage.setImagePath(serviceImages.get(i).getHref());
            serviceImage.setImageName(serviceImages.get(i).getId());
            tempServiceImages.add(serviceImage);
        }
        MyApplication.uploadedImages = tempServiceImages;
    }

    /**
     * Fetches summary counts using the application context. It stores the unread message counts
     * and the business, request and location limits in MyApplication. A failure shows the server
     * message, or the network-problem text when the message is null.
     */
    private void callUpdate() {

        GetResumeInfoTask2 getResumeInfoTask = new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int id, int status, String message) {
                if (status == 1) {
                    Log.i(NewBusinessDetailsActivity2.this.getLocalClassName(), "Success");
                    if (getInfo() != null) {
                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();

                        //get remain count
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();
                        // remainLoc is given the maximum location count from the reply, not a
                        // remaining count.
                        MyApplication.remainLoc = getInfo().getMaxLocation();

                    }
                } else {
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(getApplicationContext(), getString(R.string.alert), message);
                    } else {

                        PopUpMsg.DialogServerMsg(getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };

        getResumeInfoTask.callApi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();


        // Clears Fresco's in-memory image caches whenever the screen stops being visible; the disk
        // caches are left as they are.
        Fresco.getImagePipeline().clearMemoryCaches();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // Asks the runtime to run garbage collection once this screen is destroyed, as onPause and
        // onStop also do through System.gc.
        Runtime.getRuntime().gc();
    }

}
