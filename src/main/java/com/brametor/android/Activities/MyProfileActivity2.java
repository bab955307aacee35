/*
 * Shows the signed-in user's profile: avatar, trust points, credits, reviews, referral code and
 * the list of the user's services, each with list, unlist and close actions. The cached profile
 * JSON in MyApplication drives the screen. mRunnable parses it and renders it through init, and
 * callProfileApi fetches a new copy, stores it and posts mRunnable again. onResume schedules a
 * delayed refresh through mRunnable2 and calls callUnread, which refreshes the unread counters and
 * sends the user's language code when it differs from lang. Static flags on MyApplication pass
 * state between screens, for example that a profile was edited or a service was added or closed,
 * and each is cleared once it is handled.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ServicesListAdapter;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.AccountInfo.ServiceLocation;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MyProfileActivity2 extends AppCompatActivity implements ConstantUtil {

    /**
     * Root scroll view; it also anchors the Snackbar shown when a profile refresh callback throws.
     */
    NestedScrollView profile_layout;
    private ImageView profile_avatar;
    private ImageView pro_badge;
    private TextView review_count;
    private TextView new_message_indicator;
    private LinearLayout credits_layout, reviews_layout, trust_point_layout;
    private TextView credit_count;
    private TextView ref_code;
    private TextView trust_point;
    private TextView btnEditProfile;
    private TextView about_me_text;
    LinearLayout no_internet, my_pet_region,add_business_layout,add_pet_layout_txt, my_post_region, support_chat_region, referral_region, about_me_region;
    TextView chat_icon;
    Button retry_btn;
    private ListView business_listView;
    private TextView subscribe_status;
    private ActionBar actionBar;


    /**
     * Arrow beside the about-me row; init shows it only when the profile has an about-me text.
     */
    public ImageView arrow_right;
    private ProgressBar spinner;
    private View separator_listview;
    /**
     * Both handlers are created while the activity is constructed on the main thread, so the
     * runnables posted to them run on the UI thread.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    /**
     * Renders the cached profile through init, but only when the cache holds a non-empty value;
     * otherwise nothing is drawn until a later post finds data.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                init();
            }

        }
    };
    /**
     * Delayed refresh: it forces a reload when a service was just closed (confirmedAlready) or
     * added (addBusinessSuccess), otherwise it asks for a normal one. It is posted two seconds
     * after each onResume and one second after a service is closed.
     */
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.confirmedAlready || MyApplication.addBusinessSuccess) {
                callProfileApi(true);
            } else {
                callProfileApi(false);
            }
        }
    };
    ProgressDialog pd;
    DbUtils dbUtils;
    MyApplication globV;
    /**
     * Unread support-message count from the last callUnread result; zero hides the badge and shows
     * the chat icon.
     */
    int unread = 0;
    int remainingServices = 1;
    private ServicesListAdapter adapter;
    String expired_date = "";
    String my_request_count = "";
    public boolean fromHome = false;
    TooltipHelper tooltipHelper;
    /**
     * Language code sent to the server. It keeps its starting value "1" unless callUnread resolves
     * a Chinese locale ("2" for China, "7" otherwise) or Portuguese ("11").
     */
    String langToPost = "1";
    Locale locale;

    /**
     * First service of the profile, set by init only when the service list is not empty.
     */
    public Service services;
    ReviewInfo reviewInfo;
    public AccountInfo accountInfo;
    ServiceInfo serviceInfo;
    /**
     * Current and maximum trust points from the profile; item clicks in the service list pass both
     * on to the details screen.
     */
    int tPoint,totalTPoint;
    String myRefCode;
    String lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_my_profile_new3);
        try {
            // Portrait is locked on every API level except exactly Android O (API 26), where the
            // requested orientation is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            @SuppressLint("WrongViewCast") Window window = getWindow();

            //call this on the DecorView
            @SuppressLint("WrongViewCast") View decorView = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons (light-status-bar flag); older
            // versions clear all UI visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white)); //this should sets the status bar
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Sets up the Facebook SDK before inviteFbFriends can use AppInviteDialog.
        FacebookSdk.sdkInitialize(getApplicationContext());


        globV = (MyApplication) MyProfileActivity2.this.getApplicationContext();
        actionBar = getSupportActionBar();
        // Turns on the up arrow; onOptionsItemSelected sends its click through the default branch
        // to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        profile_layout = (NestedScrollView) findViewById(R.id.profile_layout);
        profile_avatar = (ImageView) findViewById(R.id.profile_avatar);
        pro_badge = (ImageView) findViewById(R.id.pro_badge);
        review_count = (TextView) findViewById(R.id.review_count_num);
        new_message_indicator = (TextView) findViewById(R.id.unread_indicator);
        chat_icon = (TextView) findViewById(R.id.chat_icon);
        credit_count = (TextView) findViewById(R.id.credit_count);
        ref_code = (TextView) findViewById(R.id.referral_code_txt);
        trust_point = (TextView) findViewById(R.id.verification_txt);
        subscribe_status = (TextView) findViewById(R.id.sub_status);
        btnEditProfile = (TextView) findViewById(R.id.btnEditProfile);
        about_me_text = (TextView) findViewById(R.id.about_me_text);
        spinner = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        add_business_layout = (LinearLayout) findViewById(R.id.add_business_layout);
        referral_region = (LinearLayout) findViewById(R.id.referral_region);
        support_chat_region = (LinearLayout) findViewById(R.id.support_chat_region);
        my_pet_region = (LinearLayout) findViewById(R.id.my_pet_region);
        my_post_region = (LinearLayout) findViewById(R.id.my_post_region);
        credits_layout = (LinearLayout) findViewById(R.id.credits_layout);
        reviews_layout = (LinearLayout) findViewById(R.id.reviews_layout);
        trust_point_layout = (LinearLayout) findViewById(R.id.trust_point_layout);
        about_me_region = (LinearLayout) findViewById(R.id.about_me_region);
        add_pet_layout_txt = (LinearLayout) findViewById(R.id.add_pet_layout_txt);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        business_listView = (ListView) findViewById(R.id.business_list);
        separator_listview = findViewById(R.id.separator_listview);


        // The pro badge starts hidden; init shows it only when DbUtils reports the account as
        // pro-verified.
        pro_badge.setVisibility(View.GONE);

        // Retry forces a profile reload, so the callback stores and re-renders the result even
        // when it equals the cached copy.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callProfileApi(true);
            }
        });

        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);

        dbUtils = new DbUtils();
        // Shows the stored username as the title at once, before any profile data is parsed; init
        // sets it again after parsing.
        actionBar.setTitle(EmojiUtil.decode(dbUtils.getUsername()));


        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        // FROM_HOME decides in onBackPressed whether back just finishes or restarts HomeActivity.
        if (getIntent().hasExtra("FROM_HOME")) {
            fromHome = getIntent().getBooleanExtra("FROM_HOME", false);

        }
        // The three icon views draw glyphs from the bundled icon font, so their text must be glyph
        // codes from that font.
        Typeface typeface = FontManager.getTypeface(MyProfileActivity2.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.my_pet_icon), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.my_home_icon), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.chat_icon), typeface);

        // Draws the cached profile 100 ms after creation, so the layout is inflated before init
        // fills it.
        mHandler.postDelayed(mRunnable, 100);

    }

    /**
     * Fetches the profile. b forces the result to be stored and redrawn even when it matches the
     * cache.
     */
    private void callProfileApi(boolean b) {
        new GetProfileInfoTask2(this.getApplicationContext(), b) {

            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {
                try {
                    if (status == 1) {
                        // The result is stored and init is posted when it differs from the cache,
                        // or when b, confirmedAlready or addBusinessSuccess asks for it. When none
                        // holds and nothing changed, the screen is left as is.
                        if (!globV.getMyProfileInfo().equals(accountInfo) || b || MyApplication.confirmedAlready || MyApplication.addBusinessSuccess) {
                            globV.setMyProfileInfo(accountInfo);
                            mHandler.postDelayed(mRunnable, 100);
                        }
                    }
                    // Cancels any pending mRunnable2, so a reload that has already answered is not
                    // followed by a second one. confirmedAlready is cleared after one use.
                    mHandler2.removeCallbacks(mRunnable2);
                    MyApplication.confirmedAlready = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(profile_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                }
            }

        }.callApi();

    }

    /**
     * Default avatar location; loadAvatar replaces it with the path stored in DbUtils when one
     * exists.
     */
    String avatarPath = "http://api.appsite.example/images/account/general.jpg";

    /**
     * Loads the avatar from the parsed profile into the image view and makes it open a full-screen
     * single-photo viewer with the same URL. It needs accountInfo to be set first, which init does
     * before calling it.
     */
    private void loadAvatar() {
        if (dbUtils.getAvatarImage() != null) {
            avatarPath = dbUtils.getAvatarImage();
        }
        new ImageLoader(this).DisplayImage(accountInfo.getAvatarImage(), profile_avatar);
        profile_avatar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent viewer_intent = new Intent(MyProfileActivity2.this, PhotoViewerActivity.class);
                viewer_intent.putExtra("PHOTO_URL", accountInfo.getAvatarImage());
                viewer_intent.putExtra("PHOTO_TYPE", "single_image");
                viewer_intent.putExtra("PHOTO_SIZE", 1);
                startActivity(viewer_intent);
            }
        });
    }

    /**
     * Adding a service is gated in order. With no mobile number the user goes to phone entry. With
     * no about-me text the user goes to the about-me editor, with isAboutMeNull set. Only when
     * both exist does category browsing open.
     */
    private void addBusiness() {
        if (accountInfo.getMobileNum() == null) {
            startActivity(new Intent(getApplicationContext(), AddPhoneActivity.class));
        } else if (accountInfo.getAboutMe() == null) {
            MyApplication.isAboutMeNull = true;
            Intent add_intent = new Intent(this, AddPetOrAboutMeActivity.class);
            add_intent.putExtra("ABOUT_ME", true);
            add_intent.putExtra("READ_ONLY", false);
            startActivity(add_intent);
        } else {
            startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));

        }
    }

    /**
     * Parses the cached profile JSON and fills the whole screen. A null parse result skips all
     * rendering but still removes pending mRunnable posts at the end.
     */
    private void init() {
        accountInfo = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
        if (accountInfo != null) {
            loadAvatar();
            // init runs on the UI thread because its handler belongs to the main looper, so
            // runOnUiThread runs this block at once. That means serviceInfo is assigned before the
            // service-list code below reads it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    serviceInfo = accountInfo.getServiceInfo();
                    reviewInfo = accountInfo.getReviewInfo();
                    // Only the first service is kept in services; the full list goes to the
                    // adapter below.
                    if (accountInfo.getServiceInfo().getServices().size() > 0)
                        services = accountInfo.getServiceInfo().getServices().get(0);
                    else Log.e("HERE", "already null");
                    remainingServices = serviceInfo.getRemainingServices();
                    totalTPoint = accountInfo.getMaxTrustPoint();
                    tPoint = accountInfo.getTrustPoint();
                    expired_date = accountInfo.getExpireDate();
                    Log.e("SubDate", "1Unconverted Date:" + expired_date);
                    myRefCode = accountInfo.getReferralCode();
                    my_request_count = accountInfo.getRequestCount();

                    // The about-me text view stays hidden in both branches; only the arrow depends
                    // on whether an about-me text exists.
                    if (accountInfo.getAboutMe() != null) {
                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.VISIBLE);
                    } else {

                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.GONE);

                    }
                    dbUtils = new DbUtils();
                    if (dbUtils.getUsername() != null) {
                        actionBar.setTitle(EmojiUtil.decode(dbUtils.getUsername()));
                    }
                    Log.e("SubDate", "Unconverted Date:" + expired_date);
                    // Pro status comes from the local DbUtils value, not from the parsed profile;
                    // only the string "1" counts as verified.
                    if (dbUtils.getProVerified().equals("1")) {
                        Log.e("SubDate", "Converted Date:" + DateUtils.convertToNormalTimezone(expired_date, "dd LLL yyyy"));
                    }
                    if (dbUtils.getProVerified().equals("1")) {
                        pro_badge.setVisibility(View.VISIBLE);


                    }

                    btnEditProfile.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                            startActivity(intent);

                        }
                    });

                    // With zero reviews the count view is left untouched, so it keeps whatever
                    // text it already had.
                    if (reviewInfo.getReviewCount() > 0)
                        review_count.setText(String.valueOf(reviewInfo.getReviewCount()));

                    reviews_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            MyApplication.fromProfile = true;
                            Intent reviewIntent = new Intent(getApplicationContext(), MyReviewActivity2.class);
                            startActivity(reviewIntent);
                        }
                    });

                    // Appending an empty string turns the credits value into text, whatever its
                    // numeric type.
                    credit_count.setText(accountInfo.getCredits() + "");

                    // Tapping credits opens an in-app help page that explains what credits are
                    // for.
                    credits_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer.parseInt(dbUtils.getCredits());
                            TipsWindow.setWebView(MyProfileActivity2.this,"https://help.appsite.example/help-center/sponsors/what-are-credits-for",getString(R.string.what_are_credits),true);
                        }
                    });

                    trust_point.setText(tPoint + "");

                    trust_point_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), MyProfileTrustPoint.class);
                            startActivity(intent);
                        }
                    });

                    // The server can send the literal word "null" as the referral code; that case,
                    // like a real null, shows the not-available text.
                    if (myRefCode != null && !myRefCode.trim().equals("null")) {
                        ref_code.setText(myRefCode);
                    } else {
                        ref_code.setText(R.string.not_available);
                    }


                    // Tapping the code reuses the referral row's click handler, so both open the
                    // share-and-earn screen.
                    ref_code.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            referral_region.performClick();
                        }
                    });


                    referral_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent referral_intent = new Intent(getApplicationContext(), ShareEarnCreditsActivity.class);
                            startActivity(referral_intent);

                        }
                    });
                    support_chat_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            startActivity(new Intent(getApplicationContext(), SupportChatUser.class));

                        }
                    });

                    my_pet_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent services_intent = new Intent(getApplicationContext(), ListOfPetsActivity.class);
                            startActivity(services_intent);

                        }
                    });

                    my_post_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent services_intent = new Intent(getApplicationContext(), PostListActivity.class);
                            startActivity(services_intent);

                        }
                    });

                    about_me_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent add_intent = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                            add_intent.putExtra("ABOUT_ME", true);
                            add_intent.putExtra("READ_ONLY", false);
                            startActivity(add_intent);

                        }
                    });

                    // Rendering is done: the loading spinner is hidden and the profile content is
                    // shown.
                    spinner.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.VISIBLE);
                }
            });

            // With at least one service, the list replaces the separator. With none, the separator
            // shows and the list is hidden.
            if (serviceInfo.getServices().size() != 0) {
                separator_listview.setVisibility(View.GONE);
                business_listView.setVisibility(View.VISIBLE);
                // The first location of the first service becomes the app-wide address when that
                // service has a location list.
                if (serviceInfo.getServices().get(0).getServiceLocation() != null) {
                    MyApplication.myAddress = serviceInfo.getServices().get(0).getServiceLocation().get(0).getFullAddress();
                }
                // The adapter's option callback records which service was chosen in userServiceId
                // before opening the list, unlist and close dialog, because the follow-up tasks
                // work on that id.
                adapter = new ServicesListAdapter(MyProfileActivity2.this, R.layout.category_row, serviceInfo.getServices(), true) {
                    @Override
                    public void onOptionSelected(int position) {
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                        showOptionsDialog(position);

                    }
                };
                business_listView.setAdapter(adapter);
                // Opening a service also sets userServiceId first, so the details screen acts on
                // the tapped row.
                business_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                        Intent services_details = new Intent(getApplicationContext(), NewBusinessDetailsActivity2.class);
                        services_details.putExtra("TRUST_POINT", tPoint);
                        services_details.putExtra("MAX_TRUST_POINT", totalTPoint);
                        startActivity(services_details);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    }
                });

                // After every render, userServiceId points at the first service until a row is
                // tapped. For example, with services whose ids are 12 and 40, it holds "12" until
                // the second row is chosen.
                MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(0).getId());
            } else {
                separator_listview.setVisibility(View.VISIBLE);
                business_listView.setVisibility(View.GONE);
            }

            // Set on every init, so the add-service row works whether or not any services exist.
            add_business_layout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    addBusiness();
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serviceInfo == null || serviceInfo.getServices().size() == 0) {
                        if (!MyApplication.addBusinessSuccess) {
                            // The tooltip helper is built once per activity, so repeated init
                            // calls do not stack tooltips on the add-service row. It is skipped
                            // right after a service was added.
                            if (tooltipHelper == null) {
                                tooltipHelper = new TooltipHelper(add_business_layout, getString(R.string.list_service_tooltext), MyProfileActivity2.this, Tooltip.Gravity.TOP);
                            }
                        }
                    }
                }
            });


            // addBusinessSuccess is used up here; after this render, mRunnable2 and callProfileApi
            // no longer treat a reload as forced because of it.
            if (MyApplication.addBusinessSuccess) {
                MyApplication.addBusinessSuccess = false;
            }
        }

        // Drops any mRunnable posts still queued, for example from the close-service path, so the
        // same cache is not rendered twice in a row.
        mHandler.removeCallbacks(mRunnable);

    }

    /**
     * Fetches summary counts: unread support, job and request messages, plus remaining business
     * and request allowances. The shared counters are copied into MyApplication. The method then
     * resolves the user's language and updates the support-chat badge.
     */
    private void callUnread() {
        new GetResumeInfoTask2(getApplicationContext(), false) {

            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {
                if (status == 1) {
                    unread = getInfo().getUnreadSupportMessage();
                    Log.i(MyProfileActivity2.this.getLocalClassName(), "Success");
                    MyApplication.messageCount = getInfo().getUnreadCount();
                    MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                    MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
                    MyApplication.remainBiz = getInfo().getRemainingBiz();
                    MyApplication.remainReq = getInfo().getRemainingRequest();

                    // From Android N the system locale is read through the configuration's locale
                    // list; older versions use the single configuration locale with
                    // Locale.getDefault. The mapping from stored code to Locale is otherwise the
                    // same in both branches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The stored app language code picks a Locale. "zh" and "zhTw" get China
                        // and Taiwan country parts, and any other code falls back to the system
                        // locale.
                        switch (globV.getMyLocale()) {
                            case "en":
                                locale = new Locale("en");
                                Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                                break;
                            case "de":
                                locale = new Locale("de");
                                Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                                break;
                            case "es":
                                locale = new Locale("es");
                                Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");
                                break;
                            case "ja":
                                locale = new Locale("ja");
                                Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");
                                break;
                            case "sk":
                                locale = new Locale("sk");
                                Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");
                                break;
                            case "pt":
                                locale = new Locale("pt");
                                Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");
                                break;
                            case "it":
                                locale = new Locale("it");
                                Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");
                                break;
                            case "cs":
                                locale = new Locale("cs");
                                Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");
                                break;
                            case "fr":
                                locale = new Locale("fr");
                                Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");
                                break;
                            case "ru":
                                locale = new Locale("ru");
                                Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");
                                break;
                            case "th":
                                locale = new Locale("th");
                                Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");
                                break;
                            case "zh":
                                locale = new Locale("zh", "CN", "CN");
                                Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");
                                break;
                            case "zhTw":
                                locale = new Locale("zh", "TW", "TW");
                                Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");
                                break;
                            // For the system locale, Chinese in the Hans script gives "2" and any
                            // other Chinese gives "7", including when reading the script throws.
                            // Portuguese gives "11".
                            default:
                                locale = Resources.getSystem().getConfiguration().getLocales().get(0);

                                if (locale.getLanguage().equals("zh")){
                                    try{
                                        if (locale.getScript().equals("Hans")){
                                            langToPost = "2";
                                        }else{
                                            langToPost = "7";

                                        }

                                    }catch (Exception ex){
                                        langToPost = "7";

                                    }
                                }else if(locale.getLanguage().equals("pt")){
                                    langToPost = "11";

                                }
                                Log.e("checkLanguage", locale.getLanguage() + " yeah chooose");
                                break;
                        }
                        Log.e("checkLanguage", locale.getLanguage());
                        // After the switch the Chinese code is decided again by country.
                        // Locale("zh","TW","TW") from "zhTw" has country TW and gives "7", while
                        // "zh" gives country CN and "2". For a language that is neither Chinese
                        // nor Portuguese, for example "de", langToPost keeps its previous value.
                        if (locale.getLanguage().equals("zh")){
                            try{
                                Log.e("checkLanguage", locale.getScript()+locale.getCountry());
                                if (locale.getCountry().equals("CN")){
                                    langToPost = "2";
                                }else{
                                    langToPost = "7";

                                }
                            }catch (Exception ex){
                                langToPost = "7";

                            }
                        }else if(locale.getLanguage().equals("pt")){
                            langToPost = "11";

                        }
                    } else {
                        switch (globV.getMyLocale()) {
                            case "en":
                                locale = new Locale("en");
                                Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                                break;
                            case "de":
                                locale = new Locale("de");
                                Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                                break;
                            case "es":
                                locale = new Locale("es");
                                Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");
                                break;
                            case "ja":
                                locale = new Locale("ja");
                                Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");
                                break;
                            case "sk":
                                locale = new Locale("sk");
                                Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");
                                break;
                            case "pt":
                                locale = new Locale("pt");
                                Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");
                                break;
                            case "it":
                                locale = new Locale("it");
                                Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");
                                break;
                            case "cs":
                                locale = new Locale("cs");
                                Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");
                                break;
                            case "fr":
                                locale = new Locale("fr");
                                Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");
                                break;
                            case "ru":
                                locale = new Locale("ru");
                                Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");
                                break;
                            case "th":
                                locale = new Locale("th");
                                Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");
                                break;
                            case "zh":
                                locale = new Locale("zh", "CN", "CN");
                                Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");
                                break;
                            case "zhTw":
                                locale = new Locale("zh", "TW", "TW");
                                Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");
                                break;
                            // Before Android N, the Chinese check uses the default locale's
                            // language and LocaleUtility's script lookup, while the Portuguese
                            // check uses the resolved locale.
                            default:
                                locale = Resources.getSystem().getConfiguration().locale;
                                Locale localeBeforeCheck=locale;
                                locale = localeBeforeCheck;
                                if ((Locale.getDefault().getLanguage()).equals("zh")){
                                    try{
                                        locale=localeBeforeCheck;
                                        if (LocaleUtility.getScript(Locale.getDefault()).equals("Hans")){
                                            langToPost = "2";
                                        }else{
                                            langToPost = "7";

                                        }

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        langToPost = "7";

                                    }
                                }else if(locale.getLanguage().equals("pt")){
                                    langToPost = "11";

                                }
                                Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                                break;
                        }
                        Log.e("checkLanguage", Locale.getDefault().getLanguage());
                        // Here too the final Chinese code depends on whether the resolved locale's
                        // country is CN: "2" if so, "7" if not or if the lookup throws.
                        if ((Locale.getDefault().getLanguage()).equals("zh")){
                            try{
                                Log.e("checkLanguage", LocaleUtility.getScript(Locale.getDefault()));
                                if (locale.getCountry().equals("CN")){
                                    langToPost = "2";
                                }else{
                                    langToPost = "7";

                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                                langToPost = "7";

                            }
                        }else if(locale.getLanguage().equals("pt")){
                            langToPost = "11";

                        }

                    }
                    // The language is posted only when the resolved code differs from lang, so an
                    // unchanged language causes no request.
                    if(!langToPost.equals(lang)){


                        PostLanguage(langToPost);
                    }
                    // A non-zero unread count replaces the chat icon with a numeric badge; zero
                    // restores the icon.
                    if (unread != 0) {
                        new_message_indicator.setText(getInfo().getUnreadSupportMessage() + "");
                        new_message_indicator.setVisibility(View.VISIBLE);
                        chat_icon.setVisibility(View.GONE);
                    } else {
                        new_message_indicator.setVisibility(View.GONE);
                        chat_icon.setVisibility(View.VISIBLE);
                    }
                    Log.e("Unread", "Support" + getInfo().getUnreadSupportMessage());

                }
            }

        }.callApi();

    }

    /**
     * Shows the Facebook app-invite dialog with an app link and a preview image, only when the SDK
     * reports the dialog can be shown on this device.
     */
    public void inviteFbFriends() {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("http://www.appsite.example/images/app_invites_logo.jpg")
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    protected void onResume() {
        // System.gc only asks the runtime for a collection; the platform may ignore it.
        System.gc();
        super.onResume();

        // Schedules the delayed refresh two seconds after every resume. A callProfileApi result
        // that arrives earlier cancels it.
        mHandler2.postDelayed(mRunnable2, 2000);

        // Already on the UI thread here, so callUnread starts at once; its result comes back
        // through the task callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callUnread();
            }
        });


        // Another screen has changed profile data, so the profile is reloaded with force. Both
        // flags are cleared so the next resume does not reload again.
        if (MyApplication.isProfileEdited || MyApplication.updateMyProfile) {
            callProfileApi(true);
            MyApplication.isProfileEdited = false;
            MyApplication.updateMyProfile = false;
        }

        // A changed avatar is reloaded from the profile this activity already holds, then the flag
        // is cleared.
        if (MyApplication.isProfileAvatarEdited) {
            loadAvatar();
            MyApplication.isProfileAvatarEdited = false;
        }

    }

    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_setting, menu);

        MenuItem item = menu.findItem(R.id.profile_setting);
        Drawable icon = item.getIcon();
        // mutate gives each menu icon its own drawable state, so the gray tint does not spread to
        // other users of the same drawable resource.
        icon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        item.setIcon(icon);

        MenuItem resume = menu.findItem(R.id.refresh_btn);
        Drawable iconResume = resume.getIcon();
        iconResume.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        resume.setIcon(iconResume);


        return true;
    }

    /**
     * When opened from home, back behaves normally. Otherwise HomeActivity is started with
     * clear-top and clear-task flags and a reverse animation, and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (fromHome) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            finish();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings and refresh have their own cases. Every other item, including the action-bar up
        // arrow, goes to onBackPressed. Every selection returns true.
        switch (id) {
            case R.id.profile_setting:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;

            case R.id.refresh_btn:
                callProfileApi(true);
                break;

            default:
                onBackPressed();

                break;


        }

        return true;
    }

    /**
     * Builds the per-service option list from its status. A listed service (status 1) gets only
     * the list/unlist entry. Any other status also gets a close entry, so index 1 exists only
     * then.
     */
    private void showOptionsDialog(final int position) {

        try {
            CharSequence[] c_options;
            if (serviceInfo.getServices().get(position).getStatus() == 1) {
                c_options = new CharSequence[]{popUpLongClick(position)};
            } else {
                c_options = new CharSequence[]{popUpLongClick(position), getString(R.string.close_service_string)};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(c_options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position_option) {

                    // Index 0 is always the list/unlist entry and index 1 the close entry. A
                    // listed service never shows index 1, so it cannot be closed from here.
                    if (position_option == 0) {
                        longClickItem(position);
                    } else if (position_option == 1) {
                        close_service_function();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Switches the chosen service's listing state. Status 0 sets the target status "1" and lists
     * at once. Status 1 sets "0" and asks for confirmation first. Any other status does nothing.
     */
    private void longClickItem(final int position) {
        try {

            int isListedInt = serviceInfo.getServices().get(position).getStatus();
            switch (isListedInt) {
                case 0:
                    MyApplication.my_service_status = "1";
                    ListingTask();
                    break;

                case 1:
                    MyApplication.my_service_status = "0";
                    unListConfirmation();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Label for the list/unlist entry: "list" for status 0, "unlist" for status 1, and the listed
     * text for any other status or an exception.
     */
    private String popUpLongClick(final int position) {
        try {
            int isListedInt = serviceInfo.getServices().get(position).getStatus();
            switch (isListedInt) {
                case 0:
                    return getString(R.string.service_list);
                case 1:
                    return getString(R.string.service_unlist);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return getString(R.string.service_listed);
    }


    /**
     * Confirmation before unlisting. Only "yes" starts ListingTask; cancel just dismisses. The
     * icon callback does nothing.
     */
    public void unListConfirmation() {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setMessage(getString(R.string.unlist_service_dialog))
                .setIcon(
                        R.drawable.oops_small,
                        null,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }
                )
                .addButton(
                        getString(R.string.yes),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                ListingTask();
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
     * Confirmation before closing a service. "yes" runs close_service_task and dismisses; cancel
     * only dismisses.
     */
    public void close_service_function() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setMessage(getString(R.string.close_service_dialog))
                .setIcon(
                        R.drawable.oops_small,
                        null,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }
                )
                .addButton(
                        getString(R.string.yes),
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

    /**
     * Deletes the service chosen in userServiceId. On success it sets the refresh flags for the
     * task list and inbox, redraws from the cache at once, and forces a profile reload after one
     * second through confirmedAlready. It also refreshes the unread counts.
     */
    public void close_service_task() {
        new ServiceDeleteTask2(getApplicationContext(), true) {

            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {

                if (status == 1) {
                    Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();

                    MyApplication.confirmedAlready = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.updateTaskInbox = true;
                    mHandler.post(mRunnable);
                    mHandler2.postDelayed(mRunnable2, 1000);
                    callUnread();
                } else if (errorMsg != null) {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), errorMsg);
                } else {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.service_close_failed));
                }
            }

        }.callApi();

    }


    /**
     * Sends the listing change for the chosen service, with "3" as the task argument. It runs
     * after longClickItem has set MyApplication.my_service_status, and a success forces a profile
     * reload so the list shows the new status.
     */
    public void ListingTask() {
        new EditMyServiceTask2(this.getApplicationContext(), true) {
            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {
                if (status == 1) {
                    callProfileApi(true);
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (errorMsg != null) {
                    if (errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), errorMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }

        }.callApi("3");

    }
    /**
     * Posts the resolved language under the "lang" key. The value sent is the langToPost field,
     * and the lang parameter is only logged, so both match at the one call site. Failures show the
     * same dialogs as ListingTask.
     */
    private void PostLanguage(final String lang) {
        new AccountEditTask3(this.getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {
                if (status == 1) {
                    RapidLogger.e("LANG", "posted " + lang);
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (errorMsg != null) {
                    if (errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), errorMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }

        }.callApi("lang", langToPost);
    }
    private class CallApi extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
        }


        @Override
        protected void onPreExecute() {
            no_internet.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            loadingProgress();

        }

    }

    /**
     * Shows a modal, indeterminate loading spinner that neither back nor a tap outside can
     * dismiss. It is kept in pd so it can be dismissed later.
     */
    private void loadingProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getResources().getString(R.string.loading));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }


    /**
     * As in onPause, System.gc here is only a hint to the runtime.
     */
    protected void onStop() {
        super.onStop();
        System.gc();
    }


    /**
     * Runtime.gc asks for a collection after the activity is destroyed; the runtime decides
     * whether it happens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
