/*
 * Shows another user's public profile: avatar, name, trust points, membership tier, verification
 * badges, about text, pet list, services, and a combined rating and review count. myOnCreate binds
 * the views, reads the intent flags and starts the user-info request. That request's success
 * callback fills the profile through init, and then the badge grid through badge; init in turn
 * starts the pet request. When the screen is opened from a business-details or user-request
 * screen, a separate service request fills serviceInfo. showRatingAndReview then merges ratings
 * from whichever of userInfo, serviceInfo and publicAccountInfo are non-null at the moment it
 * runs. Every request is keyed by the static MyApplication.publicUuid, and several static
 * MyApplication flags are set or cleared to tell other screens where navigation came from.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.PersonalItemGridAdapter;
import com.brametor.android.listAdapter.RecyclerViewBadgeAdapter;
import com.brametor.android.listAdapter.ReviewListAdapter5;
import com.brametor.android.listAdapter.ServiceRecyclerviewAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetMyWallTask;
import com.brametor.android.task.GetUserInfo;
import com.brametor.android.task.GetUserService;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PublicUserDetailsActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Profile returned by the user-info request; init reads nearly every displayed value from it,
     * so init must only run after it is assigned.
     */
    public AccountInfo publicAccountInfo;
    /**
     * Second account model from the user-info task, used only to add its rating and review count
     * in showRatingAndReview; it stays null because load is only called with badge set to true.
     */
    public com.brametor.android.model.publicAccountInfo.AccountInfo userInfo;
    /**
     * Services returned by loadUserService; stays null unless the screen was opened from business
     * details or a user request, and every reader checks it for null first.
     */
    public ServiceInfo serviceInfo;
    WallInfo_ personalItemsInfo_;
    String[] path = null;
    GridLayoutManager mlayoutManager;
    PersonalItemGridAdapter adapter;
    public ReviewListAdapter5 adapter5;
    private Context ctx;
    boolean isShown = false;
    /**
     * Business passed in via MY_BUSINESS_INFO; it is forwarded to MyReviewActivity2 and stored in
     * MyApplication.saveServiceAccount when the profile region is tapped in business-details mode.
     */
    public Service myService;
    ImageView circleImageView;
    ActionBar actionBar;
    private boolean notShow;
    private boolean responseItems = false;
    private boolean canReview = false;
    private boolean fromWebview = false;
    /**
     * Review count shown in the header. It starts from the REVIEW_COUNT extra and is overwritten
     * with the merged total whenever showRatingAndReview runs.
     */
    public int count = 0;
    private boolean fromBusinessDetails = false;
    private boolean fromUserRequestInfo = false;
    /**
     * Best rating found by showRatingAndReview. It is kept across calls, so once it is above zero,
     * later calls and init's user-request branch keep it instead of the raw account rating.
     */
    int rating = 0;
    private TextView lbl_user_name;
    public RatingBar ratingBar;
    private TextView no_review, user_services, total_request_txt, trust_point_txt, rapidpro_sub;
    private TextView forShowToolTip;
    private TextView review_txt;
    private Button retry_btn, list_button;
    private LinearLayout no_internet, rating_layout;
    /**
     * Trust points and their maximum, cached so the click listener can pass them to
     * TrustPointActivity; badge later overwrites both with the badge account's values.
     */
    int tPoint;
    int totalTpoint;
    TextView user_about;
    TextView user_personal_item;
    EmojiconTextView about_me_text;
    private RecyclerView reviewList;
    LinearLayout profile_region, about_user, badge_layout_region;
    LinearLayout user_personal_item_region;
    private ImageView rapidpro_icon, arrow_image;
    private GridLayoutManager lLayout;
    public AccountInfo userInfoBadge;
    private NestedScrollView scrollView_panel;
    private ServiceRecyclerviewAdapter serviceAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView service_list;
    TooltipHelper tooltip;
    private SwipeRefreshLayout spinner;
    MyApplication globV;
    RequestInfo requestInfo;

    /**
     * Applies orientation and status-bar styling, each inside its own try so a failure there
     * cannot stop myOnCreate from running. myOnCreate does all view binding and loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_user_details);
        try{
            // Portrait is requested on every API level except exactly 26, where neither branch
            // matches and the orientation is left as declared.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();

            // On Android 6.0 and above, the light status bar flag switches to dark icons so they
            // stay readable on the white status bar colour set below. Older versions get the
            // default visible UI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        catch (Exception e){
        e.printStackTrace();
    }
        myOnCreate();
    }

    /**
     * Binds views, hides the content and rating panels until data arrives, copies intent extras
     * into fields and then starts the loads. The extras must be read before load, because init
     * branches on fromBusinessDetails and fromUserRequestInfo.
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The application context is kept in ctx for Picasso; globV is the same object cast to
        // MyApplication, so the cast relies on the manifest declaring MyApplication as the
        // application class.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        spinner = (SwipeRefreshLayout) findViewById(R.id.business_profile_progress_bar);
        // The swipe layout serves only as a loading indicator; init later stops it and disables
        // pulling.
        spinner.setRefreshing(true);
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        user_about = (TextView) findViewById(R.id.user_about);
        user_personal_item = (TextView) findViewById(R.id.user_personal_item);
        ratingBar = (RatingBar) findViewById(R.id.business_rating_bar);
        review_txt = (TextView) findViewById(R.id.review_number);
        trust_point_txt = (TextView) findViewById(R.id.trust_point_txt);
        lbl_user_name = (TextView) findViewById(R.id.business_name_txt);
        forShowToolTip = (TextView) findViewById(R.id.show_tooltip);
        rapidpro_sub = (TextView) findViewById(R.id.rapidpro_sub);
        no_review = (TextView) findViewById(R.id.no_review);
        user_services = (TextView) findViewById(R.id.user_services);
        service_list = (RecyclerView) findViewById(R.id.service_list);
        linearLayoutManager = new LinearLayoutManager(this);
        service_list.setLayoutManager(linearLayoutManager);

        total_request_txt = (TextView) findViewById(R.id.total_request_txt);
        profile_region = (LinearLayout) findViewById(R.id.profile_region);
        user_personal_item_region = (LinearLayout) findViewById(R.id.user_personal_item_region);
        list_button = (Button) findViewById(R.id.list_button);
        list_button.setVisibility(View.GONE);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        rapidpro_icon = (ImageView) findViewById(R.id.rapidpro_icon);
        // Content stays hidden until init finishes, so partly filled views are never shown.
        scrollView_panel = (NestedScrollView) findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        reviewList = (RecyclerView) findViewById(R.id.reviewList);
        reviewList.setNestedScrollingEnabled(false);
        about_me_text = (EmojiconTextView) findViewById(R.id.about_me_text);

        // The pet list reuses the view named reviewList and shows it as a two-column grid with
        // nested scrolling disabled, so it scrolls with the enclosing NestedScrollView.
        mlayoutManager = new GridLayoutManager(this, 2);
        reviewList.setLayoutManager(mlayoutManager);

        badge_layout_region = (LinearLayout) findViewById(R.id.badge_layout_region);
        about_user = (LinearLayout) findViewById(R.id.service_profile_region);
        rating_layout = (LinearLayout) findViewById(R.id.rating_layout);
        arrow_image = (ImageView)findViewById(R.id.arrow_image);

        rating_layout.setVisibility(View.GONE);
        arrow_image.setVisibility(View.GONE);

        // Each flag is read only when its extra is present, so a missing extra keeps the field
        // default: false for flags, 0 for REVIEW_COUNT, null for MY_BUSINESS_INFO.
        if (getIntent().hasExtra("NOT_SHOW_ABOUT_USER")) {
            notShow = getIntent().getBooleanExtra("NOT_SHOW_ABOUT_USER", false);
            // Only true hides the about section. init can still make it visible again when the
            // profile has non-empty about text.
            if (notShow) {
                about_user.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("FROM_PUBLIC_BUSINESS_DETAILS")) {
            fromBusinessDetails = getIntent().getBooleanExtra("FROM_PUBLIC_BUSINESS_DETAILS", false);
        }

        if (getIntent().hasExtra("FROM_USER_REQUEST_INFO")) {
            fromUserRequestInfo = getIntent().getBooleanExtra("FROM_USER_REQUEST_INFO", false);
        }

        if (getIntent().hasExtra("RESPONSE_ITEMS")) {
            responseItems = getIntent().getBooleanExtra("RESPONSE_ITEMS", false);
        }

        if (getIntent().hasExtra("CAN_REVIEW_ITEMS")) {
            canReview = getIntent().getBooleanExtra("CAN_REVIEW_ITEMS", false);
        }
        if (getIntent().hasExtra("REVIEW_COUNT")) {
            count = getIntent().getIntExtra("REVIEW_COUNT", 0);
        }

        if (getIntent().hasExtra("MY_BUSINESS_INFO")) {
            myService = getIntent().getParcelableExtra("MY_BUSINESS_INFO");
        }

        if (getIntent().hasExtra("FROM_WEB_VIEW")) {
            fromWebview = getIntent().getBooleanExtra("FROM_WEB_VIEW", false);
        }

        no_internet.setVisibility(View.GONE);

        // Retry shows the spinner again and reloads the profile and badges; the no-internet panel
        // is hidden right away and is shown again by load's callback if the request fails once
        // more.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setRefreshing(true);
                load(true);
                no_internet.setVisibility(View.GONE);
            }
        });

        /** This if condition used to change the color of rating star below api level 21 **/
        if (Build.VERSION.SDK_INT < 21) {

            // Tints the rating drawable's layers by index: layer 2 carries the filled stars and
            // layers 0 and 1 the empty and partial backgrounds. This assumes the progress drawable
            // is a LayerDrawable with at least three layers.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW,
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY,
                    PorterDuff.Mode.SRC_ATOP);
        }


        spinner.setRefreshing(true);

        // The user-info request always runs, with badge set to true, so its callback fills the
        // profile and then the badge grid.
        load(true);

        // Service data is fetched only in the two entry modes that show a rating summary; in every
        // other mode serviceInfo stays null.
        if (fromUserRequestInfo) {
            loadUserService();
        } else if (fromBusinessDetails) {
            loadUserService();
        }
    }

    /**
     * The static updateComment flag is consumed here: it is cleared, updateCommentWall is raised
     * for other screens, and the pet list is reloaded so the returning screen shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MyApplication.updateComment) {
            MyApplication.updateComment = false;
            MyApplication.updateCommentWall = true;
            loadPet();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * Every menu item, including the home-as-up arrow enabled in myOnCreate, is treated as back;
     * the item id is read but not compared.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        onBackPressed();
        return true;
    }

    /**
     * Leaving this screen sets the discover and activity back-navigation flags, clears
     * fromUserDetail (set by setReviewRegion), and plays the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.onBackPressToDiscoverOnly = true;
        MyApplication.onBackPressToActivityOnly = true;
        MyApplication.fromUserDetail = false;
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Explicitly requests garbage collection when the screen stops; onDestroy does the same
     * through Runtime.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Fills the header and profile sections from publicAccountInfo and then starts the pet
     * request. Any exception jumps past the remaining steps, but the spinner is always stopped and
     * the content shown after the try block. A null publicAccountInfo therefore still reveals the
     * panel, with default values.
     */
    public void init() {
        try {
            // Business-details mode shows the rating row and opens the business review screen with
            // the forwarded business and review flags. Its review text comes from the REVIEW_COUNT
            // extra rather than from a computed total.
            if (fromBusinessDetails) {
                rating_layout.setVisibility(View.VISIBLE);
                arrow_image.setVisibility(View.VISIBLE);
                profile_region.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // These statics are set before the activity starts, so MyReviewActivity2
                        // can read the business even without the extras.
                        MyApplication.fromPublicBiz = true;
                        MyApplication.saveServiceAccount = myService;
                        Intent intent = new Intent(getApplicationContext(), MyReviewActivity2.class);
                        intent.putExtra("MY_BUSINESS_INFO", myService);
                        intent.putExtra("RESPONSE_ITEM", responseItems);
                        intent.putExtra("CAN_REVIEW_ITEMS", canReview);
                        intent.putExtra("REVIEW_TYPE", 1);
                        intent.putExtra("REVIEW_COUNT", count);
                        intent.putExtra("FROM_WEB_VIEW", fromWebview);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });

                review_txt.setText("0");
                if (count < 2) {
                    // Both branches produce the same text, for example count 1 gives "1 " followed
                    // by the reviews string.
                    review_txt.setText(String.valueOf(count) + " " + getString(R.string.reviews_string));
                } else {
                    review_txt.setText(String.valueOf(count) + " " + getString(R.string.reviews_string));
                }

                showToolTip();

            } else if (fromUserRequestInfo) {
                rating_layout.setVisibility(View.VISIBLE);
                arrow_image.setVisibility(View.VISIBLE);
                profile_region.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.fromProfile = true;
                        MyApplication.fromUserRequest = true;
                        Intent intent = new Intent(PublicUserDetailsActivity.this, MyReviewActivity2.class);
                        intent.putExtra("UUID_REQUEST_INFO", MyApplication.publicUuid);
                        intent.putExtra("NOT_SHOW_REVIEW_USER_REQUEST", true);
                        // Reads publicAccountInfo when tapped, not when registered, so it uses
                        // whichever profile the latest load stored.
                        intent.putExtra("USERNAME", publicAccountInfo.getUsername());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    }
                });

                showTheService();
                showRatingAndReview();
                showToolTip();
            }

            tPoint = publicAccountInfo.getTrustPoint();
            totalTpoint = publicAccountInfo.getMaxTrustPoint();
            // A maximum of 0 leaves the trust text as laid out and adds no click listener, so the
            // trust screen cannot be opened; otherwise it reads, for example, 40 of 100 as
            // "40/100".
            if (totalTpoint != 0) {
                trust_point_txt.setText(tPoint + "/" + totalTpoint);
                trust_point_txt.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(PublicUserDetailsActivity.this, TrustPointActivity.class);
                        intent.putExtra("TRUST_POINT", tPoint);
                        intent.putExtra("MAX_TRUST_POINT", totalTpoint);
                        intent.putExtra("IS_FACEBOOK_VERIFY", publicAccountInfo.getFacebookVerified());
                        intent.putExtra("IS_EMAIL_VERIFY", publicAccountInfo.getEmailVerified());
                        intent.putExtra("IS_PHONE_VERIFY", publicAccountInfo.getMobileVerified());
                        intent.putExtra("IS_ID_VERIFY", publicAccountInfo.getIdVerified());
                        intent.putExtra("IS_BUSINESS_VERIFY", publicAccountInfo.getBusinessVerified());
                        intent.putExtra("IS_GOOGLE_VERIFY", publicAccountInfo.getGoogleVerified());
                        intent.putExtra("IS_PRO_VERIFY", publicAccountInfo.getProVerified());
                        startActivity(intent);
                    }
                });

            }

            // Only the value 1 counts as pro: it shows the premium icon and hides the upgrade
            // subtitle. Any other value shows the basic icon with the subtitle.
            if (publicAccountInfo.getProVerified() == 1) {
                rapidpro_icon.setImageResource(R.drawable.premium_icon);
                rapidpro_sub.setVisibility(View.INVISIBLE);
            } else {
                rapidpro_icon.setImageResource(R.drawable.basic_icon);
                rapidpro_sub.setVisibility(View.VISIBLE);
            }

            // Loads the avatar into a circular crop, showing the loader drawable until the image
            // arrives.
            Picasso.with(ctx).load(publicAccountInfo.getAvatarImage()).centerCrop().fit().transform(new CircleTransformPicasso())
                    .placeholder(R.drawable.default_loader).into(circleImageView);

            lbl_user_name.setText("" + publicAccountInfo.getUsername());
            actionBar.setTitle("" + publicAccountInfo.getUsername());
            // In user-request mode, a rating already computed by showRatingAndReview (above zero)
            // wins over the account rating; every other mode uses the account rating directly.
            if (fromUserRequestInfo){
                if (rating > 0){
                    ratingBar.setRating(rating);
                }else {
                    ratingBar.setRating(publicAccountInfo.getRating());
                }
            }else{
                ratingBar.setRating(publicAccountInfo.getRating());
            }

            ratingBar.setIsIndicator(true);
            // A null about text leaves the section's visibility as myOnCreate set it. Empty text
            // hides it, and any other text shows it, overriding NOT_SHOW_ABOUT_USER. The text is
            // passed through EmojiUtil.decode before display.
            if (publicAccountInfo.getAboutMe() != null) {
                if (publicAccountInfo.getAboutMe().equals(""))
                    about_user.setVisibility(View.GONE);
                else
                    about_user.setVisibility(View.VISIBLE);

                about_me_text.setText(EmojiUtil.decode(publicAccountInfo.getAboutMe()));
            }

            getSupportActionBar().setTitle(publicAccountInfo.getUsername());
            user_about.setText(getString(R.string.about) + " " + publicAccountInfo.getUsername());

            /** To make "username's pet" based on the language
             *  If language is possessive then add "'s" otherwise ignore
             * **/
            String strLocale = "'s ";
            String languageToLoad = globV.getMyLocale();
            // Picks the joiner between the username and the pet label. Listed languages in the
            // first group keep "'s ", the second group uses a plain space. For any other app
            // locale, "'s " is kept only when the device language is English. For example, app
            // locale "pt" gives "Name pet" and an unlisted locale on an English device gives
            // "Name's pet".
            switch (languageToLoad) {
                case "en":
                case "de":
                case "es":
                case "ja":
                case "sk":
                case "it":
                case "cs":
                case "fr":
                    break;
                case "pt":
                case "ru":
                case "th":
                case "zh":
                case "zhTw":
                    strLocale = " ";
                    break;
                default:
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                        strLocale = " ";
                    }
                    break;
            }
            user_personal_item.setText(publicAccountInfo.getUsername() + strLocale + getString(R.string.pet));
            // The pet list is requested only after the header is filled, and again from onResume
            // when a comment update is flagged.
            loadPet();

            // The request count is a String in this model, as badge's equals check also shows, so
            // it is set as text rather than looked up as a resource id.
            total_request_txt.setText(publicAccountInfo.getRequestCount());

        }catch (Exception e){
            e.printStackTrace();
        }
        spinner.setRefreshing(false);
        spinner.setEnabled(false);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the badge grid from userInfoBadge. Each verification or certificate value equal to 1
     * adds one entry, with a label and a drawable id stored as a decimal string, and a non-"0"
     * request count adds a completed-tasks entry. Exceptions are swallowed without logging, so a
     * failure leaves the grid empty.
     */
    public void badge(){
        try {
            // Overwrites the trust values cached by init, so the trust-screen listener sends the
            // badge account's numbers from here on.
            tPoint = userInfoBadge.getTrustPoint();
            totalTpoint = userInfoBadge.getMaxTrustPoint();
            // The whole badge region is hidden only when trust points are 0 and the request count
            // is exactly "0"; a user with no verifications but some trust points still gets the
            // grid, possibly empty.
            if (tPoint == 0 && userInfoBadge.getRequestCount().equals("0")) {
                badge_layout_region.setVisibility(View.GONE);
            } else {

                List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

                if (userInfoBadge.getEmailVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.email_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_email95x95));
                    items.add(event);
                }

                if (userInfoBadge.getFacebookVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.fb_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_facebook95x95));
                    items.add(event);
                }

                if (userInfoBadge.getGoogleVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.google_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_google95x95));
                    items.add(event);
                }

                if (userInfoBadge.getIdVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.id_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_id95x95));
                    items.add(event);
                }

                if (userInfoBadge.getMobileVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.mobile_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_mobile95x95));
                    items.add(event);
                }

                if (userInfoBadge.getParentAuthorisation() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.parent_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_parent95x95));
                    items.add(event);
                }

                if (userInfoBadge.getProVerified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.sponsor_verified_string));
                    event.put("image", String.valueOf(R.drawable.icon_pbsponsor95x95));
                    items.add(event);
                }

                if (userInfoBadge.getTrainingCertified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.training_certified_string));
                    event.put("image", String.valueOf(R.drawable.icon_training95x95));
                    items.add(event);
                }

                if (userInfoBadge.getGroomingCertified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.groomer_certified_string));
                    event.put("image", String.valueOf(R.drawable.icon_grooming95x95));
                    items.add(event);
                }

                if (userInfoBadge.getVetCertified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.veterinarian_certified_string));
                    event.put("image", String.valueOf(R.drawable.icon_vet95x95));
                    items.add(event);
                }

                if (userInfoBadge.getExamCertified() == 1) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.sitter_certified_string));
                    event.put("image", String.valueOf(R.drawable.icon_test95x95));
                    items.add(event);
                }

                // Only this entry carries the extra completedTasks key, holding the same request
                // count string.
                if (!userInfoBadge.getRequestCount().equals("0")) {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", getString(R.string.times_of_request));
                    event.put("image", String.valueOf(R.drawable.icon_completed_job95x95));
                    event.put("completedTasks", String.valueOf(userInfoBadge.getRequestCount()));
                    items.add(event);

                }

                // Four badges per row; the grid is rebuilt with a new adapter on each call rather
                // than updated.
                lLayout = new GridLayoutManager(this, 4);

                RecyclerView rView = (RecyclerView) findViewById(R.id.recyclerView);
                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);


                RecyclerViewBadgeAdapter rcAdapter = new RecyclerViewBadgeAdapter(this, items);
                rView.setAdapter(rcAdapter);
            }
        }catch (Exception e){}
    }

    /**
     * Fetches the public user by MyApplication.publicUuid. The callback treats errorCode 1 as
     * success, 2 as no connection (shows the retry panel), and anything else as a server error
     * shown in a dialog. publicAccountInfo must be stored before init runs, because init reads it
     * throughout.
     */
    private void load(final boolean badge) {
        new GetUserInfo(this, false) {
            @Override
            public void OnApiResult(int statusCode, int errorCode, String errorMsg) {
                if (errorCode == 1) {
                    publicAccountInfo = info;
                    init();
                    if (badge) {

                        // Prefers the task's getInfo result for badges and falls back to its info
                        // field, which is the same source used for publicAccountInfo.
                        if (getInfo() != null)
                            userInfoBadge = getInfo();
                        else
                            userInfoBadge = info;
                        badge();
                    } else {
                        // Reached only when badge is false. The rating summary is refreshed here
                        // only if the service reply is already present.
                        if (getUserAccountInfo() != null)
                            userInfo = getUserAccountInfo();
                        else
                            userInfo = userAccountInfo;

                        if (userInfo != null && serviceInfo != null) {
                            showRatingAndReview();
                        }
                    }

                } else if (errorCode == 2) {

                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setRefreshing(false);

                } else {
                    // Null or empty server messages are replaced with the generic network-problem
                    // text, so the dialog never shows a blank message.
                    if (errorMsg != null) {
                        if (errorMsg.equals("")) {

                            PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), errorMsg);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                    spinner.setRefreshing(false);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi(MyApplication.publicUuid);
    }

    /**
     * Requests the user's pets for MyApplication.publicUuid with the second argument "1". Success
     * hands the reply to setReviewRegion; errorCode 2 shows the empty-pet message and hides the
     * region; other codes hide the region and show the server message or the network text.
     */
    private void loadPet() {

        new GetMyWallTask(this, false) {
            @Override
            public void OnApiResult(int statusCode, int errorCode, String errorMsg) {
                if (errorCode == 1) {
                    personalItemsInfo_ = wallInfo_;
                    setReviewRegion();
                } else if(errorCode==2){
                    no_review.setVisibility(View.VISIBLE);
                    no_review.setText(R.string.empty_user_pet_list);
                    user_personal_item_region.setVisibility(View.GONE);
                } else {
                    user_personal_item_region.setVisibility(View.GONE);
                    Log.e("FAIL", "failed to load");
                    if (errorMsg == null) {
                        PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), errorMsg);
                    }

                }
            }
        }.callApi(MyApplication.publicUuid, "1");


    }

    /**
     * Requests the user's services; success stores serviceInfo, draws the service list and
     * recomputes the rating summary whenever serviceInfo is non-null. errorCode 2 is ignored
     * silently, and other codes show an alert dialog.
     */
    private void loadUserService() {
        try {
            new GetUserService(this, false) {
                @Override
                public void OnApiResult(int statusCode, int errorCode, String errorMsg) {
                    if (errorCode == 1) {

                        serviceInfo = getServiceInfo();
                        showTheService();
                        // Both branches call showRatingAndReview, so the only condition that
                        // matters is a non-null serviceInfo; showRatingAndReview itself skips
                        // whichever sources are null.
                        if (serviceInfo != null && userInfo != null) {
                            showRatingAndReview();
                        } else if (serviceInfo != null) {
                            showRatingAndReview();
                        }

                    } else if (errorCode == 2) {

                    } else {
                        if (errorMsg == null || errorMsg.equals("")) {

                            PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), errorMsg);
                        }
                    }
                }
            }.callApi(MyApplication.publicUuid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the service list when there is at least one service and hides both the list and its
     * heading when there are none. When serviceInfo is null nothing is changed, so the layout
     * defaults remain.
     */
    private void showTheService(){
        try {
            if (serviceInfo != null) {
                Log.e("SIZE", "" + serviceInfo.getServices().size());
                if (serviceInfo.getServices().size() != 0) {
                    serviceAdapter = new ServiceRecyclerviewAdapter(serviceInfo.getServices(), service_list, PublicUserDetailsActivity.this);
                    service_list.setAdapter(serviceAdapter);

                    // Possessive "'s" only for languages that use it
                    String strLocale = "'s ";
                    String languageToLoad = globV.getMyLocale();
                    switch (languageToLoad) {
                        case "en":
                        case "de":
                        case "es":
                        case "ja":
                        case "sk":
                        case "it":
                        case "cs":
                        case "fr":
                            break;
                        case "pt":
                        case "ru":
                        case "th":
                        case "zh":
                        case "zhTw":
                            strLocale = " ";
                            break;
                        default:
                            if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                                strLocale = " ";
                            }
                            break;
                    }
                    // The heading is only set once publicAccountInfo exists; if services arrive
                    // first, the heading keeps its layout text until the next call.
                    if (publicAccountInfo != null)
                        user_services.setText(publicAccountInfo.getUsername() + strLocale
                                + getString(R.string.services_with_count));

                } else {
                    service_list.setVisibility(View.GONE);
                    user_services.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sums review counts from every available source and picks a display rating. userInfo and
     * publicAccountInfo add their review counts only when their rating is above 0. Each service
     * adds its number of ratings, and the first service with a non-zero rating supplies the rating
     * when none was set. The total replaces count, and the rating row is hidden only when both are
     * zero.
     */
    private void showRatingAndReview(){
        try {
            int result = 0;
            if (userInfo != null) {
                if (userInfo.getRating() > 0) {
                    result = result + userInfo.getReviewInfo().getReviewCount();
                    rating = userInfo.getRating();
                }
            }

            if (serviceInfo != null) {
                if (serviceInfo.getServices().size() > 0) {
                    // Example: userInfo null, services rated 0 and 5 with 2 and 1 ratings, account
                    // rating 0; rating goes 0 then 5 and result goes 2 then 3, so the header shows
                    // 5 stars and "3 " plus the reviews string.
                    for (Service myService : serviceInfo.getServices()) {

                        if (rating == 0)
                            rating = myService.getRating();

                        result = result + myService.getNumberOfRatings();
                    }
                }
            }

            if (publicAccountInfo != null) {
                // The account's review count is added only when its rating is above zero, so a
                // user with reviews but a zero average contributes nothing here.
                if (publicAccountInfo.getRating() > 0) {
                    result = result + publicAccountInfo.getReviewInfo().getReviewCount();
                }
            }
            count = result;
            if (rating > 0)
                ratingBar.setRating(rating);
            else
                ratingBar.setRating(rating);

            Log.e("checkResult", "result : " + result + " " + rating);

            review_txt.setText("0");
            // Only the combination of no reviews and no rating hides the row; a rating without
            // counted reviews still shows it.
            if (count == 0 && rating == 0){
                rating_layout.setVisibility(View.GONE);
            }else
                rating_layout.setVisibility(View.VISIBLE);

            if (result < 2) {
                review_txt.setText(String.valueOf(result) + " " + getString(R.string.reviews_string));
            } else {
                review_txt.setText(String.valueOf(result) + " " + getString(R.string.reviews_string));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates at most one tooltip at a time: the guard skips creation while one exists or is
     * shown. The close and hidden callbacks clear both fields, so a later call can show it again.
     */
    private void showToolTip(){
        if (tooltip == null && !isShown){
            tooltip = new TooltipHelper(forShowToolTip, getString(R.string.tap_to_see_review), PublicUserDetailsActivity.this,
                    Tooltip.Gravity.RIGHT, false, new Tooltip.Callback() {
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
    }

    /**
     * An empty or null pet list hides the pet region and its list. A non-empty one shows the
     * region. The adapter is built and attached in both cases, with a load-more listener that does
     * nothing, so no further pages are requested.
     */
    private void setReviewRegion() {
        if (personalItemsInfo_.getItems() == null || personalItemsInfo_.getItems().size() == 0) {
            no_review.setVisibility(View.GONE);
            no_review.setText(R.string.empty_user_pet_list);
            reviewList.setVisibility(View.GONE);
            user_personal_item_region.setVisibility(View.GONE);
        } else {
            no_review.setVisibility(View.GONE);
            user_personal_item_region.setVisibility(View.VISIBLE);
        }
        // The adapter receives the items as returned, which may be null when the list is empty;
        // the list view is hidden in that case.
        adapter = new PersonalItemGridAdapter(personalItemsInfo_.getItems(), reviewList, this);
        reviewList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // Marks that this screen has shown a user's pets; onBackPressed clears the flag again when
        // leaving.
        MyApplication.fromUserDetail = true;
    }
}
