/*
 * Shows one provider's public service listing and the actions around it. onCreate applies a
 * language and then calls myOnCreate, which binds the views, takes xUUID and
 * MyApplication.userServiceId from intent extras or from a VIEW link, and starts Load. A
 * successful Load stores the answer in myService and services and then calls init, badge and
 * checkStatusRequest in that order; init and badge read both objects, and the footer contact
 * button reads the requestItems that checkStatusRequest fills. Contact, like, share, report and
 * review actions start other activities or network tasks. Much state is passed through static
 * MyApplication fields and through the "SAVE_ONRESUME" preferences, which let onResume reload a
 * listing after this activity's fields were lost.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CategoryListSimpleAdapter;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.listAdapter.RecyclerViewBadgeAdapter;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveServices.Item_;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.RatesInfo;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetParticularServicesTask;
import com.brametor.android.task.LikeBusinessTask;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.TextDrawable;
import com.brametor.android.utilities.TextUtil;
import com.brametor.android.utilities.TooltipHelper;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.relex.circleindicator.CircleIndicator;

public class PublicBusinessDetailsActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Header rating bar. init fills it from services.getRating() and makes it indicator-only, so
     * the user cannot change it; on API levels below Lollipop myOnCreate tints its star layers.
     */
    public RatingBar ratingBar;


    private RecyclerView service_rate_list;
    SimpleDraweeView circleImageView;
    private CircleIndicator indicator;

    private TextView business_name_txt;
    private TextView business_desc_txt;
    private TextView listing_reference_number;
    private TextView listing_location;
    private TextView completed_request;

    WebView webView;
    WebView webViewDesc;

    private ImageView rapidpro_icon;
    private TextView rapidpro_sub;

    /**
     * Id passed to GetOneServiceTask2.callApi in Load and to the report dialog. A VIEW link sets
     * it first, and an "XUUID" extra read later in myOnCreate replaces that value when both are
     * present.
     */
    public String xUUID;

    /**
     * Holds the last HTML string built for a web view. The business description and the "about me"
     * block both write to it in turn, so it only keeps the most recent one.
     */
    String string_html;
    private TextView about_me_txt;
    private TextView about_me_label;
    private Button list_button;



    private Button close_service;
    private Button btn_ok;
    private TextView category;
    private TextView description;
    private TextView service_rate;
    private TextView business_service_txt;
    private TextView service_listing;
    private TextView lbl_user_name;
    private TextView ref_number_txt;
    private TextView trust_point_txt;
    private TextView review_txt;
    private TextView service_rates_desc;
    private TextView response_rate_txt;
    private TextView total_request_txt;
    private TextView share_this_listing;
    /**
     * Footer copy of the rating bar. It is shown next to the service name when the page was not
     * opened from chat or by the listing's owner.
     */
    public RatingBar ratingBar_footer;
    private TextView review_txt_footer;
    private LinearLayout reviews_region;
    LinearLayout profile_region;
    public String rateValue;
    private TextView fb;
    private TextView gplus;
    private TextView twitter;
    private TextView other;
    LinearLayout business_service_region;
    ActionBar actionBar;
    MyApplication globV;
    TextView address;
    Dialog d;
    private LinearLayout about_me_linear;
    private LinearLayout about_me_region;
    private LinearLayout service_rates_linear;
    private LinearLayout service_rates_region;
    private LinearLayout business_desc_linear;
    private LinearLayout business_desc_region;
    LinearLayout rating_region_footer;
    /**
     * Error layout with a retry button. Load shows it on any failed result, and init and the retry
     * button hide it again.
     */
    private LinearLayout no_internet;
    private Button retry_btn;
    /**
     * Used only as a loading indicator. It spins while Load is running, and init or a failed Load
     * stops it and disables it so the user cannot pull to refresh.
     */
    private SwipeRefreshLayout spinner;
    LinearLayout rating_region;
    ListView category_list;
    private Button btn_footer;
    private Button readReviewBtn;
    private RelativeLayout email_region;
    private RelativeLayout fb_region;

    private TextView business_website_desc;
    private LinearLayout business_website_region;

    private TextView business_video_url;
    private LinearLayout business_video_region;

    RequestInfo requestInfo;
    /**
     * Open requests returned by checkStatusRequest. It stays null until that call returns result
     * 1, and the footer contact button picks its path based on whether it holds any items.
     */
    com.brametor.android.model.retrieveServiceRequests.RequestInfo requestItems;
    GoogleMap gMap;

    private LinearLayout serviceNameAndButton;
    private TextView business_name_txt_footer;
    private TextView noRatingsAndReviews;

    /**
     * True while the review tooltip is on screen. Together with tooltip it stops setReviewRegion
     * from building a second helper while one exists.
     */
    boolean isShown;


    private RelativeLayout slider_image;

    /**
     * imgURL is the href of the first service image and is used only by fbShare. proTitle is the
     * share text built from the service name. url is the listing link appended to every share.
     */
    String imgURL;
    String proTitle;
    String url;
    /**
     * Trust points and the maximum trust points, parsed from strings in both init and badge. init
     * shows them as "tPoint/totalTpoint", for example "35/100".
     */
    int tPoint;
    int totalTpoint;

    ShareDialog shareDialog;
    private ViewPager imageViewPager;
    String title;
    private ScrollView scrollView_panel;
    private SimpleDraweeView like_filled;


    /**
     * Favorite state: 1 shows the filled heart and 0 the outline. It comes from the "ISFAVORITE"
     * extra or from services.getIsFavorite(), and the like button switches it.
     */
    private int isFavorite;
    /**
     * Both are set together in Load on success: myService from the task's service field and
     * services from getServices(). Most of init reads services, while the footer and chat paths
     * read myService.
     */
    MyServices services;
    public Service myService;
    /**
     * Catalogue parsed from the JSON that MyApplication stores. init searches it for the story
     * text of the listing's first subcategory.
     */
    Services findServices;
    CategoryListSimpleAdapter subAdapter;

    /**
     * Request codes that onActivityResult matches. REQUEST_INVITE is used when RequestListActivity
     * is started from the footer button.
     */
    private final int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    private final int REQUEST_INVITE = 121;
    /**
     * Set from the "RESPONSE_ITEMS" extra. When true, the contact buttons and the comments menu
     * icon open chat through fromRequest instead of starting a new request, and the comments icon
     * is visible.
     */
    private boolean responseItems = false;
    private boolean canReview = false;
    /**
     * True when the page was opened from a VIEW link or with the "FROM_WEB_VIEW" extra. It hides
     * the footer name bar and is passed on to the profile and review screens.
     */
    private boolean fromWebView = false;

    private RelativeLayout service_details_layout;
    private TableLayout tableLayout;

    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";

    /**
     * Rate text from the "SERVICE_RATES_EXPLORE" extra. When it is not empty it is appended after
     * the service name in the footer.
     */
    private String serviceRates;
    private String serviceCategoryName;

    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;
    ImageView play_button;
    Thread thread;
    CameraHelper cameraHelper;
    String name = "";
    /**
     * Set from "FROM_CHAT". When true, the request button stays hidden.
     */
    boolean isFromChat = false;
    /**
     * Story text for the chosen subcategory. It is filled first in init from findServices and
     * later by getOneService, and StoryActivity3 is only opened when it is not empty.
     */
    String story = "";

    /**
     * Request code for the location permission that map taps ask for. PERMISSIONS lists only fine
     * location, which hasPermissions checks before the my-location layer is turned on.
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * True when the caller passed "ISFAVORITE". In that case init keeps the caller's favorite
     * value instead of taking the one the server returned.
     */
    private boolean fromParsingData = false;

    ArrayList<ImageModel> urlsFromServer = new ArrayList<>();


    /**
     * Returns false as soon as one permission is not granted and true when all of them are
     * granted. It also returns true without checking anything when context or permissions is null,
     * or on API levels below JELLY_BEAN. The two branches run the same loop.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {

                    if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    /**
     * Map fragment found by mapInit in the layout. getMapAsync is called on it to get the
     * GoogleMap.
     */
    SupportMapFragment fm = null;

    /**
     * "SAVE_ONRESUME" preferences. Every successful Load writes an "ONRESUME" marker and
     * "SERVICEID" here, onResume reads them back once, and onBackPressed clears them.
     */
    SharedPreferences sharedPreferences ;
    /**
     * "SAVE_SERVICE_ID_REQUEST" preferences, where getOneService keeps the subcategory id of the
     * last request it started.
     */
    SharedPreferences sharedPreferencesRequest;


    /**
     * The locale is applied after setContentView, so strings read later, such as the labels set in
     * myOnCreate and in init, come from the chosen language, while text that was inflated from the
     * layout is not read again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_public_business_details);

        try {
            // Portrait orientation is requested on every API level except O itself, where this
            // block makes no call. Any exception is printed and startup continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window w = getWindow();
            View decorView = getWindow().getDecorView();
            // On M and later, the light-status-bar flag gives dark icons over the white bar. On
            // earlier levels only the visible flag is set and the bar keeps its color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        globV = (MyApplication) getApplicationContext();
        try{

            if (globV!=null){
                // The language code saved in MyApplication picks the locale. "zhTw" is this app's
                // own code, which setLocale maps to zh-TW, and every listed case only adds a log
                // line after applying it.
                String locale=globV.getMyLocale();
                switch (locale){
                    case "en":
                        setLocale("en");
                        Log.e("checkLanguage",getString(R.string.english)+" yeah chooose");
                        break;
                    case "de":
                        setLocale("de");
                        Log.e("checkLanguage",getString(R.string.german)+" yeah chooose");
                        break;
                    case "zh":
                        setLocale("zh");
                        Log.e("checkLanguage",getString(R.string.china_simplified)+" yeah chooose");
                        break;
                    case "zhTw":
                        setLocale("zhTw");
                        Log.e("checkLanguage",getString(R.string.china_traditional)+" yeah chooose");

                        break;
                    case "it":
                        setLocale("it");
                        Log.e("checkLanguage",getString(R.string.italian)+" yeah chooose");

                        break;
                    case "ja":
                        setLocale("ja");
                        Log.e("checkLanguage",getString(R.string.japanese)+" yeah chooose");

                        break;
                    case "pt":
                        setLocale("pt");
                        Log.e("checkLanguage",getString(R.string.portuguese)+" yeah chooose");

                        break;
                    case "es":
                        setLocale("es");
                        Log.e("checkLanguage",getString(R.string.spanish)+" yeah chooose");

                        break;
                    case "sk":
                        setLocale("sk");
                        Log.e("checkLanguage",getString(R.string.slovak)+" yeah chooose");

                        break;
                    case "cs":
                        setLocale("cs");
                        Log.e("checkLanguage",getString(R.string.czech)+" yeah chooose");

                        break;
                    case "fr":
                        setLocale("fr");
                        Log.e("checkLanguage",getString(R.string.french)+" yeah chooose");

                        break;

                    case "ru":
                        setLocale("ru");
                        Log.e("checkLanguage",getString(R.string.russian)+" yeah chooose");

                        break;

                    case "th":
                        setLocale("th");
                        Log.e("checkLanguage",getString(R.string.thailand)+" yeah chooose");

                        break;

                    // Any other value falls back to the system's first locale. For Chinese, the
                    // script "Hans" selects "zh" and any other script selects "zhTw"; for example,
                    // zh with script Hant gives "zhTw". Other languages are passed to setLocale as
                    // they are.
                    default:
                        try {
                            // From N on, the first entry of the locale list gives both the
                            // language and the script. Before N, the language comes from the
                            // system configuration and the script from LocaleUtility applied to
                            // the default locale.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                               language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                               script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                            } else{
                               language = Resources.getSystem().getConfiguration().locale.getLanguage();
                                script = LocaleUtility.getScript(Locale.getDefault());
                            }
                            Log.e("checkLanguage",language+" "+script);

                            if (language.equals("zh")){
                                if (script.equals("Hans")){
                                    setLocale("zh");
                                }else{
                                    setLocale("zhTw");
                                }
                            }else{
                               setLocale(language);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Runs after the locale is set, so every getString call inside uses the chosen language.
        myOnCreate();

    }

    /**
     * Language and script read in the default branch of onCreate. They are kept only for that
     * branch and its log line.
     */
    private String language;
    private String script;
    /**
     * Binds the views and reads the intent. The VIEW link is parsed before the extras, so "XUUID"
     * and "FROM_WEB_VIEW" extras take priority over it. It ends by calling Load, which fills the
     * page once the server answers.
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The Facebook SDK is initialised before the ShareDialog is created, because fbShare shows
        // that dialog.
        FacebookSdk.sdkInitialize(getApplicationContext());

        CallbackManager callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        globV = (MyApplication) getApplicationContext();

        service_rate_list = (RecyclerView)findViewById(R.id.service_rate_list);

        // Nested scrolling is off so the rates list scrolls together with the outer ScrollView
        // instead of on its own.
        service_rate_list.setNestedScrollingEnabled(false);

        service_rate_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration decoration = new DividerItemDecoration(service_rate_list.getContext(),
                LinearLayoutManager.VERTICAL);
        service_rate_list.addItemDecoration(decoration);

        slider_image = (RelativeLayout)findViewById(R.id.slider_image);


        // The spinner is started before anything loads, so the user sees progress from the first
        // frame; init or Load's failure branch stops it.
        spinner = (SwipeRefreshLayout) findViewById(R.id.business_profile_progress_bar);
        spinner.setRefreshing(true);
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        imageViewPager = (ViewPager)findViewById(R.id.image_slider);

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        service_details_layout = (RelativeLayout)findViewById(R.id.service_details_layout);
        address = (TextView)findViewById(R.id.map_address);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        String url = intent.getDataString();

        // For a VIEW link, the user id is the text between the last "userId=" and the first "&",
        // and the service id is everything after the last "serviceId=". For example,
        // "...?userId=42&serviceId=7" gives one="userId=42", so xUUID="42" after skipping 7
        // characters, and two="serviceId=7", so userServiceId="7" after skipping 10.
        if (Intent.ACTION_VIEW.equals(action) && url != null) {
                String one = url.substring(url.lastIndexOf("userId="), url.indexOf("&"));
                xUUID = one.substring(7);

                String two = url.substring(url.lastIndexOf("serviceId="));
                    MyApplication.userServiceId = two.substring(10);

                    RapidLogger.e("checkIntent",one);
                    RapidLogger.e("checkIntent",two);

                    RapidLogger.e("checkIntent",xUUID);
                    RapidLogger.e("checkIntent",MyApplication.userServiceId);
            // Marks a link launch. init later hides the footer name bar for it, and it is passed
            // on to the profile and review screens.
            fromWebView = true;
        }


        ratingBar = (RatingBar) findViewById(R.id.business_rating);

        ref_number_txt = (TextView)findViewById(R.id.ref_number_txt);
        review_txt = (TextView)findViewById(R.id.review_number);
        trust_point_txt = (TextView)findViewById(R.id.trust_point_txt);

        business_name_txt = (TextView)findViewById(R.id.business_name_txt);
        business_website_desc = (TextView)findViewById(R.id.business_website_desc);
        business_video_url = (TextView) findViewById(R.id.business_video_url);
        play_button = (ImageView)findViewById(R.id.play_button);


        category = (TextView)findViewById(R.id.category);
        description = (TextView)findViewById(R.id.description);
        service_rate = (TextView)findViewById(R.id.service_rate);
        listing_location = (TextView)findViewById(R.id.listing_location);
        listing_reference_number = (TextView)findViewById(R.id.listing_reference_number);
        share_this_listing = (TextView)findViewById(R.id.share_this_listing);


        // These section titles are set in code from resources, so they follow the locale chosen in
        // onCreate.
        category.setText(getString(R.string.business_service));
        description.setText(getText(R.string.busines_desc));
        service_rate.setText(getText(R.string.service_rates));
        listing_location.setText(getString(R.string.business_location));
        listing_reference_number.setText(getString(R.string.listing_reference_number));
        share_this_listing.setText(getString(R.string.promote_this_listing));

        lbl_user_name = (TextView) findViewById(R.id.profile_username);
        forShowToolTip = (TextView) findViewById(R.id.show_tooltip);
        fb = (TextView) findViewById(R.id.fb_promote);
        gplus = (TextView) findViewById(R.id.gplus_promote);
        twitter = (TextView) findViewById(R.id.twitter_promote);
        other = (TextView) findViewById(R.id.other_promote);
        business_service_txt = (TextView) findViewById(R.id.business_service_txt);
        rapidpro_sub = (TextView)findViewById(R.id.rapidpro_sub);

        total_request_txt = (TextView)findViewById(R.id.completed_request_txt);
        response_rate_txt = (TextView)findViewById(R.id.response_rate_txt);


        business_service_region = (LinearLayout)findViewById(R.id.business_service_region);
        profile_region = (LinearLayout)findViewById(R.id.profile_region);
        reviews_region = (LinearLayout)findViewById(R.id.review_region);
        business_website_region = (LinearLayout)findViewById(R.id.business_website_region);
        business_video_region = (LinearLayout)findViewById(R.id.business_video_region);
        rating_region = (LinearLayout)findViewById(R.id.rating_region);


        business_desc_linear = (LinearLayout)findViewById(R.id.business_desc_linear);
        business_desc_region = (LinearLayout)findViewById(R.id.business_desc_region);

        service_rates_linear = (LinearLayout)findViewById(R.id.service_rates_linear);
        service_rates_region = (LinearLayout)findViewById(R.id.service_rates_region);


        about_me_linear = (LinearLayout)findViewById(R.id.about_me_linear);
        about_me_region = (LinearLayout)findViewById(R.id.about_me_region);

        category_list = (ListView)findViewById(R.id.category_list);
        business_desc_txt = (TextView)findViewById(R.id.business_desc_txt);
        about_me_txt = (TextView)findViewById(R.id.about_me_txt);
        about_me_label = (TextView)findViewById(R.id.about_me_label);
        like_filled = (SimpleDraweeView) findViewById(R.id.like_filled);
        service_listing = (TextView)findViewById(R.id.service_listing);
        service_rates_desc = (TextView)findViewById(R.id.service_rates_desc);
        close_service = (Button)findViewById(R.id.close_service);

        readReviewBtn = (Button)findViewById(R.id.readReviewBtn);

        list_button = (Button)findViewById(R.id.send_req_btn);

        // The request button starts hidden, and every branch at the end of init keeps it hidden.
        list_button.setVisibility(View.GONE);


        no_internet = (LinearLayout)findViewById(R.id.layout_no_internet);
        webView = (WebView) findViewById(R.id.about_me_web);

        webViewDesc = (WebView) findViewById(R.id.business_desc_web);

        circleImageView = (SimpleDraweeView) findViewById(R.id.profile_avatar);

        rapidpro_icon= (ImageView)findViewById(R.id.rapidpro_icon);

        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        // The content stays hidden until init has filled it, so an empty or half-filled page is
        // not shown while loading.
        scrollView_panel.setVisibility(View.GONE);

        // Parses the catalogue JSON saved in MyApplication into Services. init uses it to find the
        // story of the listing's subcategory.
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        badge_layout_region = (LinearLayout) findViewById(R.id.badge_layout_region);
        no_internet.setVisibility(View.GONE);
        // Retry starts the spinner, runs Load again and hides the error layout. Load shows the
        // layout again if it fails.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setRefreshing(true);
                Load();
                no_internet.setVisibility(View.GONE);
            }
        });

        cameraHelper = new CameraHelper(PublicBusinessDetailsActivity.this);

        serviceNameAndButton = (LinearLayout)findViewById(R.id.name_and_button);
        business_name_txt_footer = (TextView)findViewById(R.id.business_name_txt_footer);
        rating_region_footer = (LinearLayout)findViewById(R.id.rating_region_footer);
        ratingBar_footer = (RatingBar) findViewById(R.id.business_rating_footer);
        review_txt_footer = (TextView)findViewById(R.id.review_number_footer);
        noRatingsAndReviews = (TextView)findViewById(R.id.no_review_or_ratings);
        btn_footer = (Button)findViewById(R.id.contact_btn);
        // Below Lollipop, the star layers are tinted by hand: layer 2, the filled progress, is
        // yellow, and layers 1 and 0 are light gray. Both the header and footer bars get the same
        // tint.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);


            LayerDrawable stars_footer = (LayerDrawable) ratingBar_footer.getProgressDrawable();
            stars_footer.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            stars_footer.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars_footer.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        }

        // Shows the tips dialog with the created-service texts when DialogBox reports that
        // preference as set.
        DialogBox dialogBox = new DialogBox(PublicBusinessDetailsActivity.this);
        if (dialogBox.getDialogPref(2) == true){
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width  = displayMetrics.widthPixels;
        RapidLogger.e("width","width="+width);

        // The image slider is made as wide as the screen with a 3:2 ratio, and the division
        // happens first. For example, a width of 1080 gives (1080/3)*2 = 720, and a width of 1000
        // gives 333*2 = 666.
        slider_image.getLayoutParams().height = (width/3)*2;
        slider_image.getLayoutParams().width  = width;

        slider_image.requestLayout();

        Typeface myTypeface = FontManager.getTypeface(PublicBusinessDetailsActivity.this, "fonts/fontawesome-webfont.ttf");
        // Applies the icon font to the share region, whose texts are glyph strings of that font.
        FontManager.markAsIconContainer(findViewById(R.id.shareRegion), myTypeface);

        // Clears any location left from a listing shown earlier. init sets it again from the new
        // listing's locations.
        MyApplication.userLocationBusiness = null;



        // Optional extras. When an extra is absent, its field keeps its default of false or null.
        if (getIntent().hasExtra("RESPONSE_ITEMS")) {
            responseItems = getIntent().getBooleanExtra("RESPONSE_ITEMS", false);
        }
        if (getIntent().hasExtra("CAN_REVIEW_ITEMS")) {
            canReview = getIntent().getBooleanExtra("CAN_REVIEW_ITEMS", false);
        }
        if (getIntent().hasExtra("FROM_CHAT")) {
            isFromChat = getIntent().getBooleanExtra("FROM_CHAT", false);
        }


        if (getIntent().hasExtra("XUUID")) {
            xUUID = getIntent().getStringExtra("XUUID");
        }


        if (getIntent().hasExtra("FROM_WEB_VIEW")) {
            fromWebView = getIntent().getBooleanExtra("FROM_WEB_VIEW", false);
        }

        if (getIntent().hasExtra("SERVICE_RATES_EXPLORE")) {
            serviceRates = getIntent().getStringExtra("SERVICE_RATES_EXPLORE");
        }

        // With "ISFAVORITE" present, the caller's value is used and fromParsingData makes init
        // keep it. Without it, init takes the server's value.
        if (getIntent().hasExtra("ISFAVORITE")) {
            isFavorite = getIntent().getIntExtra("ISFAVORITE", 0);
            fromParsingData = true;
        }else{
            fromParsingData = false;
        }



        // When the listing is liked (1), unLike asks the server with confirmation "0" and updates
        // the icon only in its callback. When it is not liked (0), the state and the filled icon
        // change at once, before like's answer arrives. Any other value does nothing. Both use
        // MyApplication.userServiceId.
        like_filled.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("checkLike","yeah like this");

                if (isFavorite == 1){
                    Log.e("whatDoYouWant","Unlike");

                    unLike(MyApplication.userServiceId,"0");
                }else if (isFavorite == 0){
                    Log.e("whatDoYouWant","like");

                    like(MyApplication.userServiceId);
                    isFavorite = 1;
                    like_filled.setVisibility(View.VISIBLE);
                    like_filled.setBackground(getResources().getDrawable(R.drawable.like_filled));

                }
            }
        });

        // Starts the first load. The retry button, onResume and onActivityResult paths call Load
        // again later.
        spinner.setRefreshing(true);

        Load();

    }




    /**
     * Two ways to reload: once when MyApplication.fromReviewProvider is set, after clearing the
     * flag; and the restore path below when the loaded objects are missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.fromReviewProvider){
            MyApplication.fromReviewProvider = false;
            Load();
        }





        try {
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
            String ONRESUME = sharedPreferences.getString("ONRESUME", "");

            Log.e("checkOnResume","yeah onresume 1 "+ONRESUME);


            // Restores the listing only when myService or services is missing, the saved marker is
            // present and no id is held statically. The saved id is copied back and the
            // preferences are cleared before Load, so a saved entry is restored at most once; the
            // next successful Load writes it again.
            if (services == null || myService == null){

                if (ONRESUME.equals("onResume") && MyApplication.userServiceId == null) {
                    String SERVICEID = sharedPreferences.getString("SERVICEID","");
                    MyApplication.userServiceId = SERVICEID;
                    Log.e("checkOnResume","yeah onresume 2");

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.apply();



                    Load();
                }



            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Maps "zh" to zh_CN with variant CN and "zhTw" to zh_TW with variant TW; any other code
     * becomes a language-only Locale. The change is written into this activity's Resources
     * configuration, and any exception is printed and ignored.
     */
    public void setLocale(String lang) {
        try {
            Locale myLocale = null;
            if (lang.equals("zh")){
                myLocale = new Locale("zh", "CN", "CN");
            }else if (lang.equals("zhTw")){
                myLocale = new Locale("zh", "TW", "TW");
            }else{
                myLocale = new Locale(lang);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }catch (Exception e){e.printStackTrace();
        }}



    /**
     * Fetches the listing for xUUID. Result 1 loads the page, result 2 shows the error layout
     * without a dialog, and any other result shows a dialog and then the error layout. The task
     * also receives this activity and false.
     */
    private void Load() {


        new GetOneServiceTask2(PublicBusinessDetailsActivity.this, false) {
            @Override
            public void OnApiResult(int status_code, int result, String msg) {
                if (result == 1) {
                    try {
                        // Saves the marker and the current service id after each success, so
                        // onResume can restore this listing if the static id is lost.
                        sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("ONRESUME","onResume");
                        editor.putString("SERVICEID",MyApplication.userServiceId);
                        editor.apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // myService and services are set before init, badge and checkStatusRequest
                    // run, because all three read them.
                    myService = service;

                    services = getServices();


                    Log.e("checkCancel",services.getUserInfo().getCancelledJobsCount() + "");



                    name = myService.getUserServiceName();

                    // The share image is the first service image. When there are no images, imgURL
                    // keeps whatever value it had before.
                    if (myService.getServiceImage() != null && myService.getServiceImage().size() != 0) {
                        imgURL = myService.getServiceImage().get(0).getHref();
                    }


                    // The share title is the localized template filled with the service name.
                    proTitle = String.format(getString(R.string.share_title_public), name);


                    // url is updated only when services has a listing URL; otherwise it keeps its
                    // previous value.
                    if (services.getListingUrl() != null) {
                        url = myService.getListingUrl();
                    }
                    // init fills and shows the page, badge builds the verification grid, and
                    // checkStatusRequest fetches open requests for the contact button. That button
                    // is only read when the user taps it.
                    init();
                    badge();
                    checkStatusRequest();


                } else if (result == 2) {
                    // Result 2 shows the retry layout and stops the spinner without any dialog.
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                    scrollView_panel.setVisibility(View.GONE);
                } else {
                    // Message choice: a null or empty message shows the generic network-problem
                    // text; status 404 with a message uses the dialog with a finish button; any
                    // other message is shown in the standard server dialog.
                    if (msg != null) {
                        if (msg.equals("")){
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else{
                            if (status_code == 404) {
                                PopUpMsg.msgWithFinishButtonNew(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);
                            } else {
                                PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);

                            }
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                    }
                    // After any dialog, the page is left in the retry state: the spinner is
                    // stopped and disabled, the error layout is visible and the content is hidden.
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                    no_internet.setVisibility(View.VISIBLE);
                    scrollView_panel.setVisibility(View.GONE);


                }
            }
        }.callApi(xUUID);


    }



    /**
     * Builds the verification badge grid. Each flag equal to "1" adds a map with a name and a
     * drawable id, and non-zero completed or cancelled counts add a badge with the count. The
     * whole region is hidden when trust points and completed tasks are both 0. Any exception ends
     * the method without showing anything.
     */
    public void badge() {
        try {


            // A trust point that is not numeric throws NumberFormatException here. The empty catch
            // then skips the whole grid.
            tPoint = Integer.parseInt(myService.getUserInfo().getTrustPoint());
            totalTpoint = Integer.parseInt(myService.getUserInfo().getMaxTrustPoint());

            if (tPoint == 0 && services.getCompletedTasks() == 0) {
                badge_layout_region.setVisibility(View.GONE);
            } else {
                // Badges are added in this fixed order: email, Facebook, Google, ID, mobile,
                // parent, pro, then the training, grooming, vet and exam certificates, then
                // completed and cancelled counts.
                List<HashMap<String, String>> listBadge = new ArrayList<>();
                if (myService.getUserInfo().getEmailVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.email_verified_string));
                    // The map holds only strings, so the drawable resource id is stored as its
                    // decimal string.
                    badgeMap.put("image", String.valueOf(R.drawable.icon_email95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getFacebookVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.fb_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_facebook95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getGoogleVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.google_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_google95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getIdVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.id_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_id95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getMobileVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.mobile_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_mobile95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getParentAuthorisation().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.parent_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_parent95x95));
                    listBadge.add(badgeMap);
                }
                if (myService.getUserInfo().getProVerified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.sponsor_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_pbsponsor95x95));
                    listBadge.add(badgeMap);
                }
                if (myService.getUserInfo().getTrainingCertified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.training_certified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_training95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getGroomingCertified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.groomer_certified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_grooming95x95));
                    listBadge.add(badgeMap);
                }

                if (myService.getUserInfo().getVetCertified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.veterinarian_certified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_vet95x95));
                    listBadge.add(badgeMap);
                }
                if (myService.getUserInfo().getExamCertified().equals("1")) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.sitter_certified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_test95x95));
                    listBadge.add(badgeMap);
                }



                // The completed-jobs badge also carries its count under "completedTasks", for
                // example "12".
                if (services.getCompletedTasks() != 0) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.completed_verified_string));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_completed_job95x95));
                    badgeMap.put("completedTasks", String.valueOf(services.getCompletedTasks()));
                    listBadge.add(badgeMap);


                }


                // The cancelled-jobs badge uses the same icon as the completed one and carries its
                // count under "cancelledJobsCount".
                if (services.getUserInfo().getCancelledJobsCount() != 0) {
                    HashMap<String, String> badgeMap = new HashMap<String, String>();
                    badgeMap.put("name", getString(R.string.service_detail_request_cancelled));
                    badgeMap.put("image", String.valueOf(R.drawable.icon_completed_job95x95));
                    badgeMap.put("cancelledJobsCount", String.valueOf(services.getUserInfo().getCancelledJobsCount()));
                    listBadge.add(badgeMap);
                }



                // A grid with four columns; for example, six badges fill one row of four and a
                // second row of two.
                lLayout = new GridLayoutManager(PublicBusinessDetailsActivity.this, 4);

                RecyclerView rView = (RecyclerView) findViewById(R.id.recyclerView);
                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);


                // The adapter receives the finished list at once. A new adapter replaces the old
                // one on every reload.
                RecyclerViewBadgeAdapter rcAdapter = new RecyclerViewBadgeAdapter(PublicBusinessDetailsActivity.this, listBadge);
                rView.setAdapter(rcAdapter);
            }
        } catch (Exception e) {
        }

    }







    /**
     * Grid layout for the badges, the region that badge hides when there is nothing to show, and
     * the anchor view for the review tooltip.
     */
    private GridLayoutManager lLayout;
    private LinearLayout badge_layout_region;
    private TextView forShowToolTip;



    /**
     * Fills every section from services and myService. The try block stops at the first exception
     * and skips the sections after it, but the code after the try still sets the footer, the share
     * listeners and the spinner, and shows the content.
     */
    public void init() {
        try {
            // Parsed again here because trust points are shown and sent to TrustPointActivity,
            // even when badge's own parse later fails.
            tPoint = Integer.parseInt(myService.getUserInfo().getTrustPoint());
            totalTpoint = Integer.parseInt(myService.getUserInfo().getMaxTrustPoint());


            // Without a caller value, the server's favorite flag is used. In both branches, 1
            // shows the filled heart, 0 shows the outline, and any other value leaves the icon as
            // it was.
            if (fromParsingData == false) {
                isFavorite = services.getIsFavorite();
                if (isFavorite == 1) {
                    like_filled.setVisibility(View.VISIBLE);
                    like_filled.setBackground(getResources().getDrawable(R.drawable.like_filled));

                } else if (isFavorite == 0){
                    like_filled.setVisibility(View.VISIBLE);
                    like_filled.setBackground(getResources().getDrawable(R.drawable.like_outline));


                }
            } else{
                if (isFavorite == 1) {
                    like_filled.setVisibility(View.VISIBLE);
                    like_filled.setBackground(getResources().getDrawable(R.drawable.like_filled));
                } else if (isFavorite == 0){
                    like_filled.setVisibility(View.VISIBLE);
                    like_filled.setBackground(getResources().getDrawable(R.drawable.like_outline));
                }
            }


            // The trust points text and its tap handler are set only when the maximum is not 0,
            // which avoids showing something like "0/0". A tap opens TrustPointActivity with both
            // numbers and each verification flag parsed to an int.
            if (totalTpoint != 0) {
                trust_point_txt.setText(tPoint + "/" + totalTpoint);
                trust_point_txt.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), TrustPointActivity.class);
                        intent.putExtra("TRUST_POINT", tPoint);
                        intent.putExtra("MAX_TRUST_POINT", totalTpoint);

                        intent.putExtra("IS_FACEBOOK_VERIFY", Integer.parseInt(myService.getUserInfo().getFacebookVerified()));
                        intent.putExtra("IS_EMAIL_VERIFY", Integer.parseInt(myService.getUserInfo().getEmailVerified()));
                        intent.putExtra("IS_PHONE_VERIFY", Integer.parseInt(myService.getUserInfo().getMobileVerified()));
                        intent.putExtra("IS_ID_VERIFY", Integer.parseInt(myService.getUserInfo().getIdVerified()));
                        intent.putExtra("IS_BUSINESS_VERIFY", Integer.parseInt(myService.getUserInfo().getBusinessVerified()));
                        intent.putExtra("IS_GOOGLE_VERIFY", Integer.parseInt(myService.getUserInfo().getGoogleVerified()));
                        intent.putExtra("IS_PRO_VERIFY", Integer.parseInt(myService.getUserInfo().getProVerified()));


                        startActivity(intent);
                    }
                });
            }

            RapidLogger.e(getClass().getSimpleName(), myService.getUserInfo().getProVerified());
            // Pro providers get the premium icon and the subtitle is made INVISIBLE, which keeps
            // its space. Other providers get the basic icon with the subtitle shown.
            if (myService.getUserInfo().getProVerified().equals("1")) {
                //our provider is pro then show the pro icon

                Picasso.with(getApplicationContext()).load(R.drawable.premium_icon).into(rapidpro_icon);
                rapidpro_sub.setVisibility(View.INVISIBLE);

            } else {
                Picasso.with(getApplicationContext()).load(R.drawable.basic_icon).into(rapidpro_icon);
                rapidpro_sub.setVisibility(View.VISIBLE);
            }


            // Each service image becomes an ImageModel with an empty second field. Tapping a page
            // stores its index in MyApplication.photoShowSelected and opens ImageSliderActivity2
            // with the whole list. The dot indicator appears only when there is more than one
            // image, and with no images the whole slider is hidden.
            if (services.getServiceImage() != null
                    && services.getServiceImage().size() != 0) {
                imageViewPager.setVisibility(View.VISIBLE);


                ArrayList<ServiceImage> images = services.getServiceImage();
                final ArrayList<ImageModel> urls = new ArrayList<ImageModel>();
                for (int i = 0; i < services.getServiceImage().size(); i++) {
                    urls.add(new ImageModel(services.getServiceImage().get(i).getHref(), ""));
                }


                GlideImageAdapter glideImageAdapter = new GlideImageAdapter(PublicBusinessDetailsActivity.this, urls, false, false) {
                    @Override
                    public void onClickListener(int photoShowSelected) {
                        MyApplication.photoShowSelected = photoShowSelected;
                        Log.e("checkSelectedPhoto",String.valueOf(photoShowSelected));
                        Intent i = new Intent(getApplicationContext(), ImageSliderActivity2.class);
                        i.putExtra("image_list", urls);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                };
                imageViewPager.setAdapter(glideImageAdapter);

                indicator.setViewPager(imageViewPager);

                // Registers the indicator's observer so its dots follow changes in the adapter's
                // data.
                glideImageAdapter.registerDataSetObserver(indicator.getDataSetObserver());



                if (images.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else{
                    indicator.setVisibility(View.GONE);

                }
            } else {
                slider_image.setVisibility(View.GONE);

                imageViewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);

            }


            // The avatar is rounded and requested at 120 by 120. Tapping it stores the owner id
            // and myService statically and opens PublicUserDetailsActivity with the same flags the
            // review screen gets.
            circleImageView.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            circleImageView.setController(ImageUtils.getController(circleImageView, services.getAvatarImage(), 120, 120));
            circleImageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.publicUuid = services.getUserInfo().getId();
                    MyApplication.saveServiceAccount = myService;
                    Intent detailsIntent = new Intent(getApplicationContext(),
                            PublicUserDetailsActivity.class);
                    detailsIntent.putExtra("MY_BUSINESS_INFO", myService);
                    detailsIntent.putExtra("RESPONSE_ITEM", responseItems);
                    detailsIntent.putExtra("CAN_REVIEW_ITEMS", canReview);
                    // count is set by setReviewRegion near the end of this try block, so a tap on
                    // the avatar sends the latest review count.
                    detailsIntent.putExtra("REVIEW_COUNT", count);
                    detailsIntent.putExtra("FROM_PUBLIC_BUSINESS_DETAILS", true);
                    detailsIntent.putExtra("FROM_WEB_VIEW", fromWebView);

                    startActivity(detailsIntent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });



            // The reference number shows the listing's id, and the action bar title shows the
            // service name.
            ref_number_txt.setText(services.getId());
            lbl_user_name.setText(services.getUsername());

            actionBar.setTitle(services.getUserServiceName());
            about_me_label.setText(getString(R.string.about)+" "+services.getUsername());
            business_name_txt.setText(services.getUserServiceName());

            // The header rating row is hidden when the rating is 0, so a listing without ratings
            // shows no empty stars.
            ratingBar.setRating(services.getRating());
            ratingBar.setIsIndicator(true);

            if (services.getRating() == 0) {
                rating_region.setVisibility(View.GONE);

            } else {
                rating_region.setVisibility(View.VISIBLE);

            }



            // The plain TextView gets parsed HTML only when TextUtil reports HTML; otherwise it
            // gets the raw string. The web view separately renders the description's HTML field
            // wrapped in gray font, with no base URL and "about:blank" as its history entry.
            if (TextUtil.isHtml(services.getUserServiceDescription())){
                business_desc_txt.setText(Html.fromHtml(services.getUserServiceDescription()));
            }else{
                business_desc_txt.setText(services.getUserServiceDescription());
            }
            webViewDesc.getSettings().setDefaultFontSize(12);
            string_html = "<font color='gray'>"+services.getUserServiceDescriptionHtml()+"</font>";
            webViewDesc.loadDataWithBaseURL(null ,string_html, "text/html", "UTF-8", "about:blank");

            int success = services.getCompletedTasks();
            int fail = services.getIncompleteTasks();
            // Completed tasks are shown as a number, and the response rate gets a percent sign,
            // for example 80 becomes "80%".
            total_request_txt.setText(services.getCompletedTasks() + "");

            response_rate_txt.setText(services.getResponsePercent()+"%");

            // The first service location gives the coordinates kept in lat and lng.
            lat = String.valueOf(services.getServiceLocation().get(0).getLatitude());
            lng = String.valueOf(services.getServiceLocation().get(0).getLongitude());

            // Sets the label from the subcategories: more than one gives the count plus the
            // categories word, for example "3 " followed by that word, and a single one gives its
            // service name. The label is then hidden, and category_list below shows the
            // subcategories.
            int subCategoryCount = services.getServices().getSubCategory().size();

            String[] subId = new String[subCategoryCount];
            for (int i = 0; i < subCategoryCount; i++) {

                subId[i] = services.getServices().getSubCategory().get(i).getId();
            }

            if (subId.length > 1) {
                business_service_txt.setText(subId.length + " " + getString(R.string.categories));
            } else {
                business_service_txt.setText(services.getServices().getSubCategory().get(0).getServiceName());
            }
            business_service_txt.setVisibility(View.GONE);


            ArrayList<ServiceLocation> path = new ArrayList<>();

            // After this loop, MyApplication.userLocationBusiness holds the last location in the
            // list, while mapInit and lat/lng use the first.
            path = services.getServiceLocation();
            for (int x = 0; x < path.size(); x++) {
                MyApplication.userLocationBusiness = new LatLng(path.get(x).getLatitude(), path.get(x).getLongitude());
            }

            mapInit(path);



            int thePath = path.size();

            // Both buttons say "talk now" when the page was opened with RESPONSE_ITEMS. Otherwise
            // the request button says "send a request" and the footer says "contact".
            if (responseItems) {
                list_button.setText(R.string.talk_now);
                btn_footer.setText(R.string.talk_now);
            } else {
                list_button.setText(R.string.send_a_request);
                btn_footer.setText(R.string.contact_txt);
            }
            // In chat mode, this sets the static refresh and inbox flags, copies the listing id
            // and the selected response id, and opens chat through fromRequest. Otherwise it shows
            // the three-choice request dialog.
            list_button.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.fromPublicBiz = true;
                    if (responseItems) {
                        MyApplication.updateRequestList = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateBrowseBiz = true;

                        MyApplication.fromRequestInbox = true;
                        MyApplication.fromTaskInbox = false;
                        MyApplication.chatUserId = services.getId();
                        MyApplication.taskID = MyApplication.selectedResponseID;
                        fromRequest();
                    } else {
                        sendRequestOptions(PublicBusinessDetailsActivity.this);
                    }
                }
            });
            // Same chat path as above. Otherwise the user either picks from open requests in
            // RequestListActivity or starts a request for this provider only.
            btn_footer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.fromPublicBiz = true;
                    if (responseItems) {
                        MyApplication.updateRequestList = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateBrowseBiz = true;

                        MyApplication.fromRequestInbox = true;
                        MyApplication.fromTaskInbox = false;
                        MyApplication.chatUserId = services.getId();
                        MyApplication.taskID = MyApplication.selectedResponseID;
                        fromRequest();
                    } else {


                        try{


                            Log.e("checkisFavorite","yeah check its favorite "+isFavorite+" && "+services.getIsFavorite());

                            // The "add to an open request" list opens only when checkStatusRequest
                            // has already returned at least one request. A null requestItems,
                            // because the call has not answered yet or did not succeed, or an
                            // empty list starts a request for this provider only.
                            if (requestItems != null && requestItems.getItems() != null && requestItems.getItems().size() != 0) {
                                if (requestItems.getItems() != null && requestItems.getItems().size() != 0) {
                                    MyApplication.parsingAddressMyLocation = new HashMap<>();
                                    // The listing and the open requests are passed as JSON
                                    // strings, and the listing is also kept in
                                    // MyApplication.usingSitterLocation.
                                    String SERVICE_LOCATION_SITTER = JsonUtil.toJson(services);
                                    MyApplication.usingSitterLocation = services;
                                    String REQUEST_ITEMS_STATUS_0 = JsonUtil.toJson(requestItems);
                                    Intent intent = new Intent(PublicBusinessDetailsActivity.this, RequestListActivity.class);
                                    intent.putExtra("NAME_TITLE", services.getUsername());
                                    intent.putExtra("REQUEST_SERVICE_ID", services.getServices().getId());
                                    intent.putExtra("USER_SERVICE_NAME", myService.getUserServiceName());
                                    intent.putExtra("SERVICE-ID", services.getId());
                                    intent.putExtra("REQUEST_ITEMS_STATUS_0", REQUEST_ITEMS_STATUS_0);
                                    intent.putExtra("SERVICE_LOCATION_SITTER", SERVICE_LOCATION_SITTER);
                                    //Add favorite listing
                                    if (services != null) {
                                        // ISFAVORITE and USER_ISFAVORITE carry the favorite state,
                                        // taken from services when present and otherwise from the
                                        // isFavorite field. A value other than 0 or 1 adds neither
                                        // extra.
                                        if (services.getIsFavorite() == 1) {

                                            intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                            intent.putExtra("USER_ISFAVORITE", true);
                                        } else if (services.getIsFavorite() == 0) {
                                            intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                            intent.putExtra("USER_ISFAVORITE", false);

                                        }
                                    } else {
                                        if (isFavorite == 1) {
                                            intent.putExtra("ISFAVORITE", isFavorite);
                                            intent.putExtra("USER_ISFAVORITE", true);
                                        } else if (isFavorite == 0) {
                                            intent.putExtra("ISFAVORITE", isFavorite);
                                            intent.putExtra("USER_ISFAVORITE", false);
                                        }
                                    }

                                    //PUT IMAGE FROM LISTING

                                    if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")) {
                                        // The header image extra from this activity's own intent
                                        // is passed on unchanged when it is present.
                                        String imageHeaderUrl = getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST");
                                        intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", imageHeaderUrl);
                                    }


                                    // Started for a result so that onActivityResult can show the
                                    // invite-success message when the request list returns
                                    // RESULT_OK with REQUEST_INVITE.
                                    startActivityForResult(intent, REQUEST_INVITE);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }else{
                                // With no open requests, a request for this provider only is
                                // started through getOneService with isOnly true.
                                MyApplication.parsingAddressMyLocation = new HashMap<>();
                                getOneService(services.getServices().getId(), true);

                            }
                        }catch (Exception e){
                            // Any exception while building the request-list intent falls back to
                            // the same provider-only request.
                            getOneService(services.getServices().getId(), true);

                            e.printStackTrace();
                        }

                    }
                }
            });

            // The category list shows every subcategory of the listing using the simple row
            // layout.
            subAdapter = new CategoryListSimpleAdapter(PublicBusinessDetailsActivity.this, R.layout.subcategory_row_simple, services.getServices().getSubCategory());
            category_list.setAdapter(subAdapter);


            // The "about me" section is shown only when its HTML is neither null nor empty,
            // rendered in gray at a default font size of 12. Otherwise both of its containers are
            // hidden.
            if (services.getUserInfo().getAboutMeHtml() != null && !services.getUserInfo().getAboutMeHtml().equals("")) {
                webView.getSettings().setDefaultFontSize(12);
                string_html = "<font color='gray'>"+services.getUserInfo().getAboutMeHtml()+"</font>";
                webView.loadDataWithBaseURL(null,string_html, "text/html", "UTF-8", "about:blank");

                about_me_linear.setVisibility(View.VISIBLE);
                about_me_region.setVisibility(View.VISIBLE);

            } else {
                about_me_linear.setVisibility(View.GONE);
                about_me_region.setVisibility(View.GONE);

            }



            // The website defaults to the "not available" text. A tap handler that opens the
            // address with ACTION_VIEW is attached only when a website exists, so tapping the
            // placeholder does nothing.
            business_website_desc.setText(getString(R.string.not_available));
            if (services.getWebsite() != null){
                business_website_desc.setText(services.getWebsite());

                business_website_region.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                        openURL.setData(Uri.parse(services.getWebsite()));
                        startActivity(openURL);
                    }
                });
            }

            business_video_url.setText(getString(R.string.not_available));
            // The video link works the same way: placeholder text by default, and a tap handler
            // that opens the URL only when one exists.
            if (services.getVideoUrl() != null){
                business_video_url.setText(services.getVideoUrl());
                business_video_region.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                        openURL.setData(Uri.parse(services.getVideoUrl()));
                        startActivity(openURL);
                    }
                });

            }


            // When a rates description exists, its text is parsed as HTML into the view while the
            // view itself is hidden.
            if (!services.getRatesDescription().equals("")){
                service_rates_desc.setVisibility(View.GONE);
                service_rates_desc.setText(Html.fromHtml(services.getRatesDescription()));
            }



            // With rates info, both the rates header and the list are shown through RateAdapter.
            // Without it, only the header stays visible.
            if (services.getRatesInfo() != null){
                service_rates_linear.setVisibility(View.VISIBLE);
                service_rates_region.setVisibility(View.VISIBLE);

                RateAdapter adapter = new RateAdapter(services.getRatesInfo());
                service_rate_list.setAdapter(adapter);

            }else{
                service_rates_linear.setVisibility(View.VISIBLE);
                service_rates_region.setVisibility(View.GONE);
                }

            // Looks in the catalogue for a subcategory whose int id equals the listing's first
            // subcategory id (for example "12" parsed to 12) and whose story is not empty. The
            // break only leaves the inner loop, so if several categories match, the last match
            // becomes the story.
            for(int i = 0 ; i < findServices.getItems().size() ; i++){
                for (int j = 0; j < findServices.getItems().get(i).getSubCategory().size(); j++) {
                    if ((findServices.getItems().get(i).getSubCategory().get(j).getId() == Integer.parseInt(services.getServices().getSubCategory().get(0).getId())) && (findServices.getItems().get(i).getSubCategory().get(j).getStory() != null && !findServices.getItems().get(i).getSubCategory().get(j).getStory().equals(""))) {
                        story = findServices.getItems().get(i).getSubCategory().get(j).getStory();
                        break;
                    }
                }
            }
                    RapidLogger.e("STORY", story);

            // The review counts and the review tap handlers are set last in the try block, after
            // the data they use has been read.
            setReviewRegion();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the try block above stopped early, so the page is always revealed and the
        // spinner always stopped.
        DbUtils dbUtils = new DbUtils();
        // The request button stays hidden when the page came from chat or when the listing owner's
        // id equals the uuid DbUtils returns.
        if (isFromChat || services.getUserInfo().getId().equals(dbUtils.getUuid())) {
            list_button.setVisibility(View.GONE);

        } else {

            // The footer name bar is shown unless the page came from a VIEW link. Its text is the
            // service name, followed by the rate text when given; for example "Walking" and "from
            // 10" give "Walking from 10".
            if (responseItems){
                list_button.setVisibility(View.GONE);

                if (fromWebView){
                    serviceNameAndButton.setVisibility(View.GONE);
                }else{
                    serviceNameAndButton.setVisibility(View.VISIBLE);

                }

                if (serviceRates != null && !serviceRates.equals("")){
                    business_name_txt_footer.setText(myService.getServices().getServiceName()+" "+serviceRates);
                }else{
                    business_name_txt_footer.setText(myService.getServices().getServiceName());

                }
                rating_region_footer.setVisibility(View.VISIBLE);


                // With a rating of 0, the footer hides its stars and review count and shows the
                // "available now" text instead; otherwise the stars show the rating and cannot be
                // changed.
                if (services.getRating() == 0) {
                    ratingBar_footer.setVisibility(View.GONE);
                    review_txt_footer.setVisibility(View.GONE);

                    noRatingsAndReviews.setVisibility(View.VISIBLE);
                    noRatingsAndReviews.setText(getResources().getString(R.string.available_now));


                } else {
                    ratingBar_footer.setRating(services.getRating());
                    ratingBar_footer.setIsIndicator(true);
                }

            }else {
                list_button.setVisibility(View.GONE);

                if (fromWebView){
                    serviceNameAndButton.setVisibility(View.GONE);
                }else{
                    serviceNameAndButton.setVisibility(View.VISIBLE);

                }

                if (serviceRates != null && !serviceRates.equals("")){
                    business_name_txt_footer.setText(myService.getServices().getServiceName()+" "+serviceRates);
                }else{
                    business_name_txt_footer.setText(myService.getServices().getServiceName());

                }
                rating_region_footer.setVisibility(View.VISIBLE);



                if (services.getRating() == 0) {
                    ratingBar_footer.setVisibility(View.GONE);
                    review_txt_footer.setVisibility(View.GONE);

                    noRatingsAndReviews.setVisibility(View.VISIBLE);
                    noRatingsAndReviews.setText(getResources().getString(R.string.available_now));


                } else {
                    ratingBar_footer.setRating(services.getRating());
                    ratingBar_footer.setIsIndicator(true);

                }
            }
        }

        //share
        fb.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {
                // Each share button calls its own share method, and each of those reads proTitle
                // and url as Load left them.
                fbShare();
            }
        });
        gplus.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {
                gPlusShare();
            }
        });
        twitter.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {
                twitterShare();

            }
        });
        other.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                othersShare();
            }
        });


        // The spinner is stopped and disabled so that a swipe cannot start a refresh, and the
        // content is shown with the error layout hidden.
        spinner.setRefreshing(false);
        spinner.setEnabled(false);

        scrollView_panel.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);


    }

    /**
     * The first service location's coordinates as strings. init sets them, and taps on the map or
     * its circle set them again.
     */
    private String lat;
    private String lng;

    /**
     * Sets the address label and then configures the map when it is ready. Only the first location
     * is used; the callback runs later, after this method has returned.
     */
    public void mapInit(final ArrayList<ServiceLocation> path) {

        try {
            String oneServiceAddressInfo = "";

            // The address prefers "city, state, country", then "state, country". Otherwise it uses
            // the last two comma-separated parts of the full address, so "1 Main
            // St,Springfield,Canada" gives "Springfield, Canada". A full address with fewer than
            // two parts is shown as it is.
            if (!path.get(0).getCity().equals("")) {
                oneServiceAddressInfo = path.get(0).getCity() + ", " + path.get(0).getState()+", "+path.get(0).getCountry();
            } else if (!path.get(0).getState().equals("")) {
                oneServiceAddressInfo = path.get(0).getState()+", "+path.get(0).getCountry();
            } else {
                String[] splitSearchLocation = path.get(0).getFullAddress().split(",");

                oneServiceAddressInfo = splitSearchLocation.length > 1 ? splitSearchLocation[splitSearchLocation.length - 2] +", "+splitSearchLocation[splitSearchLocation.length - 1] : splitSearchLocation[0];
            }
            address.setText(oneServiceAddressInfo);




            // The map fragment comes from the layout and is looked up again on each call.
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_business);

            // The coordinates are captured as final strings for the callback and parsed back into
            // doubles inside it.
            final String latitude = String.valueOf(path.get(0).getLatitude());
            final String longitude = String.valueOf(path.get(0).getLongitude());


            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {

                        // The map keeps this instance in gMap for later use by this activity.
                        gMap = googleMap;
                        // The my-location layer is enabled only with the location permission,
                        // because without it this call throws SecurityException.
                        if (hasPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS)) {
                            gMap.setMyLocationEnabled(true);
                        }
                        // With the location button and all gestures off, the map stays fixed on
                        // the service area.
                        gMap.getUiSettings().setMyLocationButtonEnabled(false);
                        gMap.getUiSettings().setAllGesturesEnabled(false);

                        Log.e("Coordinate", latitude + "," + longitude);
                        double latValue = Double.parseDouble(latitude);
                        double lngValue = Double.parseDouble(longitude);
                        LatLng latLngService = new LatLng(latValue, lngValue);

                        // A 1500 meter circle with no stroke and a transparent purple fill marks
                        // the service area.
                        gMap.addCircle(new CircleOptions().center(latLngService)
                                .radius(1500).strokeColor(getResources().getColor(R.color.transparent_purple)).
                                        fillColor(getResources().getColor(R.color.transparent_purple)).strokeWidth(0));

                        // The camera is centred on the service at zoom level 12, without
                        // animation.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngService, 12f));

                        gMap.getUiSettings().setMapToolbarEnabled(false);

                        // A tap on the map or on the circle refreshes lat/lng from the first
                        // location and asks for the location permission when it is missing.
                        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                try {
                                    Log.e("checkClick","yeah click");
                                    lat = String.valueOf(path.get(0).getLatitude());
                                    lng = String.valueOf(path.get(0).getLongitude());

                                    if (!hasPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS, PERMISSION_ALL);
                                    }
                                }catch (Exception e){e.printStackTrace();}

                            }
                        });

                        gMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                            @Override
                            public void onCircleClick(Circle circle) {
                                try {
                                    Log.e("checkClick","yeah click");
                                    lat = String.valueOf(path.get(0).getLatitude());
                                    lng = String.valueOf(path.get(0).getLongitude());

                                    if (!hasPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS, PERMISSION_ALL);
                                    }
                                }catch (Exception e){e.printStackTrace();}

                            }
                        });


                    }  catch (SecurityException e){
                        Log.e("NUMBERSTACKException",""+e);

                        e.printStackTrace();}
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e){e.printStackTrace();}


    }


    /**
     * Fetches the selected response through GetOfferTask2 and opens RequestChatFragment2 with the
     * provider's user info. Result 2 does nothing. Other results show the message when there is
     * one and stop the spinner.
     */
    private void fromRequest() {
        new GetOfferTask2(PublicBusinessDetailsActivity.this, false) {
            @Override
            public void OnApiResult(int status_code, int result, String msg) {

                if (result == 1) {
                    try {
                        // On success, the service id, owner id and response are copied into
                        // MyApplication, where the chat screen can read them.
                        if (getResponseItems() != null) {
                            ResponseItems responseItems = getResponseItems();
                            MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                            MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();
                            MyApplication.responseItemsSave = responseItems;
                            Intent in = new Intent(getApplicationContext(), RequestChatFragment2.class);
                            in.putExtra("OPEN_USER_INFO",services.getUserInfo());
                            startActivity(in);

                        }
                    }catch (NullPointerException e){
                        // If reading the response throws NullPointerException, the response saved
                        // earlier in MyApplication from JSON is used instead and chat opens
                        // anyway.
                        MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                        Intent in = new Intent(getApplicationContext(), RequestChatFragment2.class);
                        in.putExtra("OPEN_USER_INFO",services.getUserInfo());
                        startActivity(in);

                    }
                } else if (result == 2) {

                } else {

                    if (msg != null) {
                        PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);
                    }
                    no_internet.setVisibility(View.GONE);
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                }
            }
        }.callApi();
    }

    /**
     * Review-hint tooltip helper. Its callbacks reset it to null when it closes or hides, and
     * onPause resets it too.
     */
    TooltipHelper tooltip;
    /**
     * Review count from the last load. It keeps its old value when a reload has no review info,
     * and it is passed to the profile and review screens.
     */
    public int count;
    /**
     * Resets both review labels to 0, then shows the count from services when review info exists.
     * It also creates the tooltip helper when none exists, and points the review region and button
     * at the review screen.
     */
    private void setReviewRegion() {

        review_txt.setText("0");
        review_txt_footer.setText("0"+" "+getString(R.string.review_string));
        if (services.getReviewInfo() != null){
            count = services.getReviewInfo().getReviewCount();
        }

        // Creates the tooltip only when no helper exists and none is shown. It is anchored on
        // forShowToolTip to the right with the tap-to-see-review text. The close and hidden
        // callbacks clear both fields so a later reload can create a new one.
        if (tooltip == null && isShown == false) {
            tooltip = new TooltipHelper(forShowToolTip, getString(R.string.tap_to_see_review), PublicBusinessDetailsActivity.this, Tooltip.Gravity.RIGHT, false, new Tooltip.Callback() {
                @Override
                public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                    tooltip = null;
                    isShown = false;
                }

                @Override
                public void onTooltipShown(Tooltip.TooltipView view) {
                    isShown = true;

                }

                @Override
                public void onTooltipHidden(Tooltip.TooltipView view) {
                    tooltip = null;
                    isShown = false;
                }

                @Override
                public void onTooltipFailed(Tooltip.TooltipView view) {

                }
            });
        }



        // Both branches set the same text: for example, a count of 5 gives "5" in the header and
        // "5 " plus the review word in the footer.
        if (count < 2) {
            review_txt.setText(String.valueOf(count));
            review_txt_footer.setText(String.valueOf(count)+" "+getString(R.string.review_string));
        } else{
            review_txt.setText(String.valueOf(count));
            review_txt_footer.setText(String.valueOf(count)+" "+getString(R.string.review_string));
        }


        // Opens MyReviewActivity2 with myService, the chat and review flags, review type 1 and the
        // current count, and keeps myService in MyApplication as well.
        reviews_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.fromPublicBiz = true;
                MyApplication.saveServiceAccount = myService;
                Intent ReviewIntent = new Intent(getApplicationContext(), MyReviewActivity2.class);
                ReviewIntent.putExtra("MY_BUSINESS_INFO", myService);
                ReviewIntent.putExtra("RESPONSE_ITEM", responseItems);
                ReviewIntent.putExtra("CAN_REVIEW_ITEMS", canReview);
                ReviewIntent.putExtra("REVIEW_TYPE", 1);
                ReviewIntent.putExtra("REVIEW_COUNT", count);
                ReviewIntent.putExtra("FROM_WEB_VIEW", fromWebView);
                startActivity(ReviewIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

        // The read-reviews button and the review menu item call performClick on the review region,
        // so all three use the same path.
        readReviewBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {


                reviews_region.performClick();

            }
        });



    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Draws the comments menu icon from the icon font: a 20dip glyph in the accent color, centred.
     * The item is visible only in chat mode (responseItems), and prepare always returns true so
     * the menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.icon_comments);

        TextDrawable drawable = new TextDrawable(getApplicationContext());
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setTypeface(FontManager.getTypeface(PublicBusinessDetailsActivity.this, "fonts/fontawesome-webfont.ttf"));
        drawable.setText(getResources().getText(R.string.icon_comments));
        drawable.setTextColor(getResources().getColor(R.color.brametor_accent_color));

        item.setIcon(drawable);


        try {
            if (responseItems) {
                item.setVisible(true);

            } else {
                item.setVisible(false);

            }
        }catch (NullPointerException e){
            RapidLogger.e("NULLPOINTERException",""+e);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_biz_menu, menu);
        return true;
    }

    /**
     * Report opens the report dialog, review forwards to the review region, and comments opens
     * chat when responseItems is set. Any other item, including the up arrow, goes back. Every
     * item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_report:

                reportFunction();

                break;

            case R.id.action_review:



                reviews_region.performClick();

                break;

            case R.id.icon_comments:
                try {
                    MyApplication.fromPublicBiz = true;
                    if (responseItems) {
                        MyApplication.updateRequestList = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateBrowseBiz = true;

                        MyApplication.fromRequestInbox = true;
                        MyApplication.fromTaskInbox = false;
                        MyApplication.chatUserId = services.getId();
                        MyApplication.taskID = MyApplication.selectedResponseID;
                        fromRequest();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                break;
            default:


                onBackPressed();
                break;
        }


        return true;
    }

    /**
     * After the normal back handling, this clears the saved marker and id so a later onResume does
     * not restore this listing. It then sets the static back-navigation flags and plays the
     * reverse animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // SERVICEID is read with a default of "", so the preferences are cleared whenever the
        // marker equals "onResume".
        try {
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
            String ONRESUME = sharedPreferences.getString("ONRESUME", "");
            String SERVICEID = sharedPreferences.getString("SERVICEID", "");

            if (ONRESUME.equals("onResume") && SERVICEID != null) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        MyApplication.onBackPressToDiscoverOnly = true;
        MyApplication.onBackPressToActivityOnly = true;

        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Reports the listing's user only when xUUID is set and not empty. globV is fetched again when
     * it is null, because the report dialog receives it.
     */
    private void reportFunction() {

        if (xUUID != null && !xUUID.equals("")) {
            try {
                if (globV != null) {

                    PopUpMsg.customeReport(PublicBusinessDetailsActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xUUID, 0, false, "", globV);

                } else {
                    globV = (MyApplication) getApplicationContext();
                    PopUpMsg.customeReport(PublicBusinessDetailsActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xUUID, 0, false, "", globV);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Shares the listing link through the Facebook dialog with proTitle as the quote and the first
     * image when one is known. It relies on url having been set by Load.
     */
    public void fbShare() {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(proTitle)
                .setImageUrl(imgURL != null ? Uri.parse(imgURL) : null)
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * Builds a Google+ share intent with the title text and the listing link. Request code 0 has
     * no case in onActivityResult.
     */
    public void gPlusShare() {

        Intent shareIntent = new PlusShare.Builder(PublicBusinessDetailsActivity.this)
                .setType("text/plain")
                .setText(proTitle)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);

    }

    /**
     * Joins the title and the listing link with a newline and appends them after "text=" in the
     * tweet intent URL, then opens it with ACTION_VIEW.
     */
    public void twitterShare() {
        String tweetUrl =
                "https://twitter.com/intent/tweet?source=webclient&text="
                        + Uri.parse(proTitle + "\n" + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        startActivity(intent);

    }

    /**
     * Copies the listing link to the clipboard, labelled with the share title.
     */
    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(proTitle, url);
        clipboard.setPrimaryClip(clip);

    }

    /**
     * Sends plain text through ACTION_SEND: the title field as subject, and the share title, a
     * newline and the listing link as body.
     */
    public void othersShare() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                title);

        share.putExtra(android.content.Intent.EXTRA_TEXT, proTitle+"\n"+url);

        startActivity(share);
    }


    /**
     * Only RESULT_OK is handled. The email/password check starts a provider-only request again,
     * and an invite that succeeded from the request list shows a message with the service name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE:
                    MyApplication.fromPublicBiz = true;
                    getOneService(services.getServices().getId(), true);
                    break;

                case REQUEST_INVITE:
                    if (myService.getUserServiceName() != null) {
                        PopUpMsg.msgWithOkButtonNew2(PublicBusinessDetailsActivity.this, getString(R.string.app_name), myService.getUserServiceName() + " " + getString(R.string.job_invite_success_message));


                    }


                    break;


            }
        }
    }


    /**
     * Three-choice dialog. "Only this" starts a request for this provider and sets
     * MyApplication.OnlyThis; "all nearby" sets AllNearby, clears LearnMore and starts a request
     * for nearby providers; "not now" just dismisses. The icon callback does nothing.
     */
    public void sendRequestOptions(final Activity activity) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.tips_content))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }

                    })
                    .addButton(
                            getString(R.string.only_this),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    getOneService(services.getServices().getId(), true);
                                    MyApplication.OnlyThis = true;
                                    pDialog.dismiss();
                                }

                            }


                    ).addButton(
                            getString(R.string.all_nearby),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.AllNearby = true;
                                    MyApplication.LearnMore = false;
                                    getOneService(services.getServices().getId(), false);
                                    pDialog.dismiss();
                                }

                            }


                    ).addButton(
                            getString(R.string.not_now),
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
     * Answer of the last GetParticularServicesTask call, read for the story and the subcategory
     * id.
     */
    private OneServiceInfo oneInfo;

    /**
     * Loads the service category by id and then opens StoryActivity3 to start a request. isOnly
     * decides whether the request targets this listing only (the listing id is stored) or all
     * nearby providers (the ids are cleared to ""). No screen opens when the story is empty.
     */
    private void getOneService(String id, final boolean isOnly) {

        try {

            new GetParticularServicesTask(PublicBusinessDetailsActivity.this, true) {

                @Override
                public void OnApiResult(int status_code, int result, String msg) {
                    if (result == 1) {
                        // Logs a Firebase event when the category loads, before any of its data is
                        // read.
                        AddFirebaseEventCustom.LogFirebaseEventWithName(PublicBusinessDetailsActivity.this, "started_create_request_pb");

                        oneInfo = oneServiceInfo;
                        // The story comes from the first item's first subcategory. If it cannot be
                        // read, a network-problem dialog is shown and the method returns before
                        // any state is changed.
                        try{
                            if (oneInfo.getItems() != null) {
                                story  = oneInfo.getItems().get(0).getSubCategory().get(0).getStory();
                            }else{
                                story  = oneServiceInfo.getItems().get(0).getSubCategory().get(0).getStory();

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            return;
                        }


                        // The listing is passed on as JSON and is also kept in
                        // MyApplication.usingSitterLocation, so the request flow can use the
                        // provider's location.
                        String SERVICE_LOCATION_SITTER = JsonUtil.toJson(services);
                        MyApplication.usingSitterLocation = services;

                        try {
                            sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);
                            String SERVICE_ID_REQUEST = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");

                            // The saved subcategory id is rewritten only when it changes. For
                            // example, a saved "5" and a new id of 7 clear the file and write "7";
                            // an equal id is only logged. Clearing first also removes any other
                            // keys in that file.
                            if (!SERVICE_ID_REQUEST.equals(""+oneInfo.getItems().get(0).getSubCategory().get(0).getId())) {

                                SharedPreferences.Editor editor_Request = sharedPreferencesRequest.edit();
                                editor_Request.clear();
                                editor_Request.apply();

                                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);
                                SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                                editor.putString("SERVICE_ID_REQUEST", ""+oneInfo.getItems().get(0).getSubCategory().get(0).getId());
                                editor.apply();
                            }else{
                                Log.e("checkServiceId",SERVICE_ID_REQUEST);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // Keeps the subcategory id in MyApplication.RequestItemID for the request
                        // flow.
                        try {
                            if (oneInfo.getItems() != null) {
                                MyApplication.RequestItemID = ""+oneInfo.getItems().get(0).getSubCategory().get(0).getId();
                            }else{
                                MyApplication.RequestItemID = ""+oneServiceInfo.getItems().get(0).getSubCategory().get(0).getId();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            getOneService(services.getServices().getId(), isOnly);
                        }

                        // Marks that a request is being made from this listing using the
                        // provider's location.
                        MyApplication.userServiceId = services.getId();
                        MyApplication.makeRequest = true;
                        MyApplication.usingLocationSitter= true;

                        // The provider-only branch stores the listing id as the target. Unlike the
                        // nearby branch, it also sends "SERVICE-ID" when the listing is a
                        // favorite.
                        if (isOnly) {

                            MyApplication.ServiceUserID = services.getId();
                            MyApplication.sourceServiceUserId = services.getId();

                            if (story != null && !story.equals("")) {
                                Intent intent = new Intent(PublicBusinessDetailsActivity.this, StoryActivity3.class);
                                intent.putExtra("STORY", story);
                                intent.putExtra("DISABLE", false);
                                intent.putExtra("FROM_REQUEST_TAB", true);
                                intent.putExtra("USING_LOCATION_SITTER", true);
                                intent.putExtra("SERVICE_LOCATION_SITTER", SERVICE_LOCATION_SITTER);

                                if (oneInfo.getItems() != null) {
                                    intent.putExtra("REQUESTITEMID",""+oneInfo.getItems().get(0).getSubCategory().get(0).getId());
                                }else{
                                    intent.putExtra("REQUESTITEMID",""+oneServiceInfo.getItems().get(0).getSubCategory().get(0).getId());
                                }

                                //add favorite listing
                                if (services != null) {
                                    // Favorite extras follow the same rule as in the footer
                                    // handler: they are taken from services when present,
                                    // otherwise from isFavorite, and only the values 1 and 0 add
                                    // extras.
                                    if (services.getIsFavorite() == 1) {
                                        intent.putExtra("USER_ISFAVORITE", true);
                                        intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                        intent.putExtra("SERVICE-ID", services.getId());
                                    } else if (services.getIsFavorite() == 0) {
                                        intent.putExtra("USER_ISFAVORITE", false);
                                        intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                    }
                                } else {
                                    if (isFavorite == 1) {
                                        intent.putExtra("USER_ISFAVORITE", true);
                                        intent.putExtra("ISFAVORITE", isFavorite);
                                        intent.putExtra("SERVICE-ID", services.getId());
                                    } else if (isFavorite == 0) {
                                        intent.putExtra("USER_ISFAVORITE", false);
                                        intent.putExtra("ISFAVORITE", isFavorite);
                                    }
                                }

                                //PUT IMAGE FROM LISTING

                                if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")) {
                                    // The header image from this activity's intent is passed on
                                    // when present.
                                    String imageHeaderUrl = getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST");
                                    intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", imageHeaderUrl);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            }
                        } else {

                            // The nearby branch clears both target ids to "", so the request is
                            // not tied to this provider.
                            MyApplication.ServiceUserID = "";
                            MyApplication.sourceServiceUserId = "";
                            if (story != null && !story.equals("")) {
                                Intent intent = new Intent(PublicBusinessDetailsActivity.this, StoryActivity3.class);
                                intent.putExtra("STORY", story);
                                intent.putExtra("DISABLE", false);
                                intent.putExtra("FROM_REQUEST_TAB", true);
                                intent.putExtra("USING_LOCATION_SITTER", true);
                                intent.putExtra("SERVICE_LOCATION_SITTER", SERVICE_LOCATION_SITTER);

                                if (oneInfo.getItems() != null) {
                                    intent.putExtra("REQUESTITEMID",""+oneInfo.getItems().get(0).getSubCategory().get(0).getId());
                                }else{
                                    intent.putExtra("REQUESTITEMID",""+oneServiceInfo.getItems().get(0).getSubCategory().get(0).getId());
                                }


                                if (services != null) {
                                    if (services.getIsFavorite() == 1) {
                                        intent.putExtra("USER_ISFAVORITE", true);
                                        intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                    } else if (services.getIsFavorite() == 0) {
                                        intent.putExtra("USER_ISFAVORITE", false);
                                        intent.putExtra("ISFAVORITE", services.getIsFavorite());
                                    }
                                } else {
                                    if (isFavorite == 1) {
                                        intent.putExtra("USER_ISFAVORITE", true);
                                        intent.putExtra("ISFAVORITE", isFavorite);
                                    } else if (isFavorite == 0) {
                                        intent.putExtra("USER_ISFAVORITE", false);
                                        intent.putExtra("ISFAVORITE", isFavorite);
                                    }
                                }

                                //PUT IMAGE FROM LISTING

                                if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")) {
                                    String imageHeaderUrl = getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST");
                                    intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", imageHeaderUrl);


                                }

                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            }
                        }


                    } else {
                        // On failure, the server message is shown, or the generic network-problem
                        // text when there is none.
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);
                        } else {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                    }

                }

            }.callApi(id);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Sends the like to the server and sets MyApplication.refreshFavorite on success. The heart
     * and isFavorite were already switched by the click handler, and this callback changes
     * neither; on failure it only shows a dialog.
     */
    private void like(String serviceId) {

        try {
            new LikeBusinessTask(PublicBusinessDetailsActivity.this, false) {
                @Override
                public void OnApiResult(int status_code, int result, String msg) {

                    if (result == 1) {

                        MyApplication.refreshFavorite = true;

                    } else {

                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);

                        } else {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                        }

                    }
                }
            }.callApi(serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Removes the favorite. Result 1 with any status except 400 switches the heart to the outline
     * and sets isFavorite to 0. Result 1 with status 400 and a message asks the user, and "yes"
     * calls again with confirmation "1". For example: tap → unLike(id,"0") → 400 with a message →
     * yes → unLike(id,"1").
     */
    private void unLike(final String serviceId, final String confirmation){

        try {
            new UnLikeBusonessTask(PublicBusinessDetailsActivity.this, true) {
                @Override
                public void OnApiResult(int status_code, int result, String msg) {

                    if (result == 1 && status_code != 400) {
                        isFavorite = 0;
                        like_filled.setVisibility(View.VISIBLE);
                        like_filled.setBackground(getResources().getDrawable(R.drawable.like_outline));

                        MyApplication.refreshFavorite = true;

                    }else if (result == 1 && status_code == 400){
                        if (msg != null) {
                            final PrettyDialog pDialog = PopUpMsg.showDialogCustome(PublicBusinessDetailsActivity.this, getResources().getString(R.string.note), msg);

                            pDialog.addButton(
                                    getResources().getString(R.string.yes),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            unLike(serviceId,"1");
                                            pDialog.dismiss();

                                        }

                                    }


                            ).addButton(
                                    getResources().getString(R.string.not_now),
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
                    else {
                        // Any other result shows the server message, or the network-problem text
                        // when there is none.
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), msg);

                        } else {
                            PopUpMsg.DialogServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                        }

                    }

                }
            }.callApi(serviceId,confirmation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's open requests through GetAllRequestsTask2 with argument 1, after setting
     * the explore and re-book flags in MyApplication. Only result 1 updates requestItems; result 2
     * is logged and other results are ignored, so requestItems keeps its earlier value.
     */
    private void checkStatusRequest() {

        try {
            MyApplication.fromExploreTab = true;
            MyApplication.fromReBookOrExtend = false;


            new GetAllRequestsTask2(PublicBusinessDetailsActivity.this, false) {
                @Override
                public void OnApiResult(int status_code, int result, String msg) {

                    if (result == 1) {
                        try {
                                requestItems = getRequestInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result == 2) { //null
                        try {
                            Log.e("result", "null request items status 0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else { //this is error

                    }

                }
            }.callApi(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping the helper here lets setReviewRegion create a new tooltip after the activity
     * returns and reloads.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tooltip = null;
    }

    /**
     * Asks for garbage collection and clears Fresco's memory caches when the page is no longer
     * visible, so images are decoded again when they are next drawn.
     */
    @Override
        protected void onStop() {
        super.onStop();
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Asks for garbage collection when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * One row for each rate item. Each row shows the title, the currency text followed by the
     * amount, the unit, and a gray 12sp description; the trash icon is hidden and taps on the card
     * do nothing.
     */
    public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyViewHolder> {

        /**
         * Rates shown by the list. The item count and each row are read from it on demand, so it
         * must not be null while the adapter is attached.
         */
        private RatesInfo myRatesInfos;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, rate, unit, desc, thrash;
            public LinearLayout card_layout;

            public MyViewHolder(View view) {
                super(view);
                title   = (TextView) view.findViewById(R.id.title);
                rate    = (TextView) view.findViewById(R.id.rate);
                unit    = (TextView) view.findViewById(R.id.unit);
                desc    = (TextView) view.findViewById(R.id.desc);
                thrash  = (TextView) view.findViewById(R.id.thrash);
                card_layout = (LinearLayout) view.findViewById(R.id.card_layout);

                // The trash view uses the icon font so its glyph text renders as an icon, even
                // though the row hides it.
                Typeface myTypeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
                FontManager.markAsIconContainer(view.findViewById(R.id.thrash), myTypeface);


            }
        }


        public RateAdapter(RatesInfo myRatesInfos) {
            this.myRatesInfos = myRatesInfos;
        }

        @Override
        public RateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rate_layout, parent, false);

            return new RateAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RateAdapter.MyViewHolder holder, int position) {
            Item_ myServices = myRatesInfos.getItems().get(position);

            holder.title.setText(myServices.getRatesTitle());
            // The text CurrencyUtil returns for the rate's currency id is followed directly by the
            // amount, with no separator.
            holder.rate.setText(CurrencyUtil.getCurrencyPlusId(PublicBusinessDetailsActivity.this, ""+myServices.getRatesCurrencyId())+myServices.getRatesAmount());
            holder.unit.setText(myServices.getRatesUnit());
            holder.desc.setText(myServices.getRatesDescription());

            // The description color is read from this activity's resources, and the size of 12 is
            // in sp, the default unit of setTextSize.
            holder.desc.setTextColor(getResources().getColor(R.color.gray));
            holder.desc.setTextSize(12);

            holder.card_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });

            holder.thrash.setVisibility(View.GONE);


        }

        @Override
        public int getItemCount() {
            // The row count is the current size of the items list inside RatesInfo.
            return myRatesInfos.getItems().size();
        }
    }


}
