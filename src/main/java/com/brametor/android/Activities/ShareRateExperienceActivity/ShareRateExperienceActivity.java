/*
 * Shows the image tied to a finished review, with a message about a referral reward, and lets the
 * user share a watermarked copy through one of four share buttons. Each button records its channel
 * in positionShare. It then makes sure storage permission and a referral code are available,
 * fetching the profile if needed, and calls processAddWaterMark. That method loads the image with
 * Glide, stamps the referral code and message onto it, and passes the result to the sender for
 * that channel. Closing, tapping later or pressing back all route to another screen based on
 * static flags on MyApplication. A rating popup may appear 1.5 seconds after creation.
 */
package com.brametor.android.Activities.ShareRateExperienceActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.GlideApp;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * NewApi lint warnings are suppressed for the whole class. The status bar calls in onCreate are
 * guarded by an SDK_INT check instead.
 */
@SuppressLint("NewApi")
public class ShareRateExperienceActivity extends Activity implements ConstantUtil {
    /**
     * The four share buttons differ only in the positionShare value they set before the shared
     * permission, referral code and watermark flow runs.
     */
    ImageButton share_facebook, share_instagram, share_twitter, share_whatsapp;
    ImageView close_share_rate_experience, image_share_rate_experience;
    TextView message_share_rate_experience, later_text_rate_experience;
    /**
     * Holds the review data, either copied from MyApplication.responseItemsSave or filled by
     * getDatatRequest. processAddWaterMark reads its review image when the mark-job-complete flag
     * is off, so it must be set before a share starts in that mode.
     */
    ResponseItems responseItems;
    ShareDialog shareDialog;
    /**
     * The application object, cast from getApplicationContext(). It supplies the stored referral
     * code and the review and recommendation flags used by the delayed popup.
     */
    MyApplication globV;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Activity subclasses need a public no-argument constructor so the framework can create them.
     * All setup happens in onCreate.
     */
    public ShareRateExperienceActivity() {

    }
    /**
     * Written only by getCountryInfo, as the intermediate country id between the ISO-code arrays
     * and the reward arrays.
     */
    String country_id;
    CountryInfoJson2 countryInfoJson;
    /**
     * Share channel code: 1 Facebook dialog, 2 Instagram story intent, 3 and 4 generic share
     * chooser. It is a field so the permission callback, getCountryInfo and notHaveApps can resume
     * with the same channel after an asynchronous step.
     */
    int positionShare = 0;
    /**
     * Filled from the parallel id, currencyCode and referralAmount arrays. amountGive is parsed as
     * an integer and tripled for the displayed message. currencyGive also chooses the EUR or
     * non-EUR text in processAddWaterMark.
     */
    String amountGive, currencyGive;
    /**
     * One Bundle is reused for every analytics event. Each addFirebaseAnalytics call overwrites
     * the same three keys before logging.
     */
    Bundle bundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate and setContentView. Its instance is not kept,
        // so only the constructor's side effects matter.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this screen comes to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_share_rate_experience_layout);
        // Orientation locking sits in its own try so a failure there cannot stop the rest of
        // onCreate from running.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {// orientation is left unlocked on API 26
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23. Older devices get flags 0
            // and their default status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // White status bar with dark icons
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));

            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        globV = (MyApplication) getApplicationContext();
        // The Facebook SDK is initialized before the ShareDialog is built, because the dialog
        // relies on the SDK state.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        share_facebook = (ImageButton) findViewById(R.id.share_facebook);
        share_instagram = (ImageButton) findViewById(R.id.share_instagram);
        share_twitter = (ImageButton) findViewById(R.id.share_twitter);
        share_whatsapp = (ImageButton) findViewById(R.id.share_whatsapp);
        close_share_rate_experience = (ImageView) findViewById(R.id.close_share_rate_experience);
        image_share_rate_experience = (ImageView) findViewById(R.id.image_share_rate_experience);
        message_share_rate_experience = (TextView) findViewById(R.id.message_share_rate_experience);
        later_text_rate_experience = (TextView) findViewById(R.id.later_text_rate_experience);
        // If an extra is absent, the field keeps its initializer: imgMarkJobComplete "", review5
        // "0", reference_id "". Field initializers run during construction, before onCreate, even
        // though those fields are declared further down.
        if (getIntent().hasExtra("IMAGE_MARK_JOB_COMPLETE"))
            imgMarkJobComplete = getIntent().getStringExtra("IMAGE_MARK_JOB_COMPLETE");
        if (getIntent().hasExtra("REVIEW_5_STARS"))
            review5 = getIntent().getStringExtra("REVIEW_5_STARS");
        if (getIntent().hasExtra("REFERENCE_ID_REVIEW"))
            reference_id = getIntent().getStringExtra("REFERENCE_ID_REVIEW");

        try {
            // The country code comes from the default reading first, then SIM 1, then SIM 2. For
            // example, default "" and SIM 1 "x" gives "x". If all three are empty, the default
            // reading is taken once more.
            String COUNTRY_CODE_DEFAULT = SimCardUtil.getMobileCountryID(this);
            String COUNTRY_CODE_SIM1 = SimCardUtil.getMobileCountryIDSIM1(this);
            String COUNTRY_CODE_SIM2 = SimCardUtil.getMobileCountryIDSIM2(this);

            String realCountryCode;
            if (COUNTRY_CODE_DEFAULT.equals("")) {
                if (!COUNTRY_CODE_SIM1.equals("")) {
                    realCountryCode = COUNTRY_CODE_SIM1;
                } else if (!COUNTRY_CODE_SIM2.equals("")) {
                    realCountryCode = COUNTRY_CODE_SIM2;
                } else {
                    realCountryCode = SimCardUtil.getMobileCountryID(this);
                }
            } else {
                realCountryCode = COUNTRY_CODE_DEFAULT;
            }
            // The three arrays are parallel: id[i], currencyCode[i] and referralAmount[i] describe
            // one country. The loop has no break, so if an id appears twice the later entry wins.
            // With no match, both fields stay at their previous values.
            String[] id = getResources().getStringArray(R.array.id);
            String[] currencyCode = getResources().getStringArray(R.array.currencyCode);
            String[] referralAmount = getResources().getStringArray(R.array.referralAmount);

            for (int i = 0; i < id.length; i++) {
                if (id[i].equals(realCountryCode)) {
                    currencyGive = currencyCode[i];
                    amountGive = referralAmount[i];
                }
            }
            // The configured referral amount is tripled for the message. For example, "10" becomes
            // 30 and is formatted as "30". If amountGive was never set, Integer.valueOf throws and
            // the catch below leaves the message text unchanged.
            Integer convertInteger = Integer.valueOf(amountGive);
            int newAmountGive = (convertInteger * 3);
            String newAmountGiveString = String.valueOf(newAmountGive);
            if ((currencyGive == null && currencyGive.equals(""))
                    || (amountGive == null && amountGive.equals(""))) {
                getCountryInfo(false);
            } else {
                // The EUR string takes the amount first and the currency second. For example,
                // amountGive "5" formats with ("15", "EUR"). Other currencies use the reverse
                // order (currency, amount).
                if (currencyGive.equals("EUR")) {
                    String shareMessage = String.format(getString(R.string.share_review_image_message_eu), newAmountGiveString, currencyGive);
                    message_share_rate_experience.setText(shareMessage);
                } else {
                    String shareMessage = String.format(getString(R.string.share_review_image_message), currencyGive, newAmountGiveString);
                    message_share_rate_experience.setText(shareMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Picks the image source. A cached review with an image string longer than 5
            // characters is displayed. A cached review with a shorter string means nothing to
            // share, so the screen routes away at once. Without a cache, mark-job-complete mode
            // shows the image from the intent or the saved path. Otherwise the review is fetched
            // from the server.
            if (MyApplication.responseItemsSave != null) {
                if (MyApplication.responseItemsSave.getApplicantReviewImage().length() > 5) {
                    if (MyApplication.responseItemsSave.getApplicantReviewImage() != null && !MyApplication.responseItemsSave.equals("")) {
                        responseItems = MyApplication.responseItemsSave;
                        CallGlide.GlideOverrideSize(this, responseItems.getApplicantReviewImage(), image_share_rate_experience);
                    }
                } else {
                    // Same routing as the close button, used here because there is no image to
                    // share.
                    if (MyApplication.fromRequestRecyclerview) {
                        MyApplication.goToJobActivityPage = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToActivityTab = true;
                        MyApplication.appsRunning = true;
                        GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(this, HomeActivity.class);
                    } else {
                        MyApplication.closeShareRateExperience = true;
                        MyApplication.fromRequestInbox = true;
                        MyApplication.fromTaskInbox = false;
                        GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(this, RequestChatFragment2.class);
                    }
                }
            } else if (MyApplication.finishMarkJobCompleteGoToMoment) {
                //Shows the image saved when the job was marked complete
                if (!imgMarkJobComplete.equals("")) {
                    CallGlide.GlideOverrideSize(this, imgMarkJobComplete, image_share_rate_experience);
                } else {
                    CallGlide.GlideOverrideSize(this, MyApplication.saveImagePathMarkJobComplete, image_share_rate_experience);
                }
            } else {
                // Fetches the review asynchronously. The image appears, or the screen routes away,
                // when the result arrives.
                getDatatRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each share button needs both storage permissions first. If they are missing, the request
        // result arrives in onRequestPermissionsResult, which repeats this branch with the stored
        // positionShare. An empty stored referral code is fetched through callAccountProfile
        // before watermarking.
        share_facebook.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                positionShare = 1;
                if (!hasPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO)) {
                    ActivityCompat.requestPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                } else {
                    try {
                        if (!globV.getreferralCode().equals("")) {
                            myReferralCode = globV.getreferralCode();
                            processAddWaterMark(positionShare);
                        } else {
                            callAccountProfile(positionShare);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow as the Facebook button, with channel 2.
        share_instagram.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                positionShare = 2;
                if (!hasPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO)) {
                    ActivityCompat.requestPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                } else {
                    try {
                        if (!globV.getreferralCode().equals("")) {
                            myReferralCode = globV.getreferralCode();
                            processAddWaterMark(positionShare);
                        } else {
                            callAccountProfile(positionShare);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow with channel 3, which ends in the generic share chooser.
        share_twitter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                positionShare = 3;
                if (!hasPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO)) {
                    ActivityCompat.requestPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                } else {
                    try {
                        if (!globV.getreferralCode().equals("")) {
                            myReferralCode = globV.getreferralCode();
                            processAddWaterMark(positionShare);
                        } else {
                            callAccountProfile(positionShare);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow with channel 4, which also ends in the generic share chooser.
        share_whatsapp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                positionShare = 4;
                if (!hasPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO)) {
                    ActivityCompat.requestPermissions(ShareRateExperienceActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                } else {
                    try {
                        if (!globV.getreferralCode().equals("")) {
                            myReferralCode = globV.getreferralCode();
                            processAddWaterMark(positionShare);
                        } else {
                            callAccountProfile(positionShare);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Three-way exit routing, repeated in the later link, onBackPressed and the empty-image
        // branches. Mark-job-complete mode opens HomeActivity without clearing the task. Entry
        // from the request list opens HomeActivity with clear-top and clear-task. Any other case
        // opens RequestChatFragment2 the same way. The MyApplication flags are set before each
        // navigation call.
        close_share_rate_experience.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (MyApplication.finishMarkJobCompleteGoToMoment) {
                    MyApplication.goToMomentActivityPage = true;
                    MyApplication.updateMomentMarkComplete = true;
                    GoToTabsHomeActivity.GoToIntentMenu(ShareRateExperienceActivity.this, HomeActivity.class);
                } else if (MyApplication.fromRequestRecyclerview) {
                    MyApplication.goToJobActivityPage = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.goToActivityTab = true;
                    MyApplication.appsRunning = true;
                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, HomeActivity.class);
                } else {
                    MyApplication.closeShareRateExperience = true;
                    MyApplication.fromRequestInbox = true;
                    MyApplication.fromTaskInbox = false;
                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, RequestChatFragment2.class);
                }
            }
        });
        // Routes exactly like the close icon.
        later_text_rate_experience.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (MyApplication.finishMarkJobCompleteGoToMoment) {
                    MyApplication.goToMomentActivityPage = true;
                    MyApplication.updateMomentMarkComplete = true;
                    GoToTabsHomeActivity.GoToIntentMenu(ShareRateExperienceActivity.this, HomeActivity.class);
                } else if (MyApplication.fromRequestRecyclerview) {
                    MyApplication.goToJobActivityPage = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.goToActivityTab = true;
                    MyApplication.appsRunning = true;
                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, HomeActivity.class);
                } else {
                    MyApplication.closeShareRateExperience = true;
                    MyApplication.fromRequestInbox = true;
                    MyApplication.fromTaskInbox = false;
                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, RequestChatFragment2.class);
                }
            }
        });
        // The popup only runs when one of the three entry flags is set. new Handler() made in
        // onCreate posts to the main thread, so after 1500 ms the dialogs are shown on the UI
        // thread.
        if (MyApplication.fromRequestChatToShowPopupRateApps || MyApplication.fromJobChatToShowPopupRateApps
                || MyApplication.fromJobListToShowPopupRateApps) {
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    try {
                        if (globV != null) {
                            // review5 "5": if the store review is not done and the saved stars are
                            // not "5", request-chat entry shows ownerReview, while job-chat or
                            // job-list entry shows customeRateDialog with reference_id. If the
                            // store review is done or stars are "5", recommendedFB is shown unless
                            // already recommended. review5 "4" always shows recommendedFB. Any
                            // other value, including the default "0", shows nothing.
                            if (review5.equals("5")) {
                                if (!globV.getAppStoreReviewed() && !globV.getAppStoreReviewedStars().equals("5")) {
                                    if (MyApplication.fromRequestChatToShowPopupRateApps) {
                                        PopUpMsg.ownerReview(ShareRateExperienceActivity.this,
                                                getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), globV);
                                    } else if (MyApplication.fromJobChatToShowPopupRateApps
                                            || MyApplication.fromJobListToShowPopupRateApps) {
                                        PopUpMsg.customeRateDialog(ShareRateExperienceActivity.this,
                                                getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle),
                                                reference_id, globV);
                                    }
                                } else if (!globV.getFacebookRecommended()) {
                                    PopUpMsg.recommendedFB(ShareRateExperienceActivity.this,
                                            getResources().getString(R.string.rate_brametor),
                                            getResources().getString(R.string.rate_brametor_facebook), globV);
                                }
                            } else if (review5.equals("4")) {
                                PopUpMsg.recommendedFB(ShareRateExperienceActivity.this,
                                        getResources().getString(R.string.rate_brametor),
                                        getResources().getString(R.string.rate_brametor_facebook), globV);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On an exception the application object is read again and the same
                        // decision is repeated. Here the null check sits inside the "5" branch,
                        // and the "4" branch runs without it.
                        globV = (MyApplication) getApplicationContext();
                        if (review5.equals("5")) {
                            if (globV != null) {
                                if (!globV.getAppStoreReviewed() && !globV.getAppStoreReviewedStars().equals("5")) {
                                    if (MyApplication.fromRequestChatToShowPopupRateApps) {
                                        PopUpMsg.ownerReview(ShareRateExperienceActivity.this,
                                                getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), globV);
                                    } else if (MyApplication.fromJobChatToShowPopupRateApps
                                            || MyApplication.fromJobListToShowPopupRateApps) {
                                        PopUpMsg.customeRateDialog(ShareRateExperienceActivity.this,
                                                getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle),
                                                reference_id, globV);
                                    }
                                } else if (!globV.getFacebookRecommended()) {
                                    PopUpMsg.recommendedFB(ShareRateExperienceActivity.this,
                                            getResources().getString(R.string.rate_brametor),
                                            getResources().getString(R.string.rate_brametor_facebook), globV);
                                }
                            }
                        } else if (review5.equals("4")) {
                            PopUpMsg.recommendedFB(ShareRateExperienceActivity.this,
                                    getResources().getString(R.string.rate_brametor),
                                    getResources().getString(R.string.rate_brametor_facebook), globV);
                        }
                    }
                    // All three entry flags are cleared after either path, so the popup does not
                    // repeat on the next visit unless a caller sets a flag again.
                    MyApplication.fromRequestChatToShowPopupRateApps = false;
                    MyApplication.fromJobChatToShowPopupRateApps = false;
                    MyApplication.fromJobListToShowPopupRateApps = false;
                }
            };
            handler.postDelayed(r, 1500);
        }
    }
    /**
     * Default "0" matches neither the "5" nor the "4" branch, so no rating popup appears when the
     * extra is missing.
     */
    String review5 = "0";
    /**
     * Passed to customeRateDialog. Stays empty when the REFERENCE_ID_REVIEW extra is absent.
     */
    String reference_id = "";

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not finish the activity by
        // default. Leaving depends on the same three-way routing used by close and later.
        if (MyApplication.finishMarkJobCompleteGoToMoment) {
            MyApplication.goToMomentActivityPage = true;
            MyApplication.updateMomentMarkComplete = true;
            GoToTabsHomeActivity.GoToIntentMenu(ShareRateExperienceActivity.this, HomeActivity.class);
        } else if (MyApplication.fromRequestRecyclerview) {
            MyApplication.goToJobActivityPage = true;
            MyApplication.updateTaskList = true;
            MyApplication.goToActivityTab = true;
            MyApplication.appsRunning = true;
            GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(this, HomeActivity.class);
        } else {
            MyApplication.closeShareRateExperience = true;
            MyApplication.fromRequestInbox = true;
            MyApplication.fromTaskInbox = false;
            GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(this, RequestChatFragment2.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc() is only a hint to the runtime. Collection is neither guaranteed nor
        // immediate.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
    /**
     * hasPermissions requires every entry here to be granted, so both read and write external
     * storage must be held before sharing.
     */
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The request code passed to requestPermissions. Only this value is handled in
     * onRequestPermissionsResult; any other code goes to the superclass.
     */
    private final int REQUEST_STORAGE_PERMISSION = 124;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the read permission, is checked before the share flow resumes with
        // the stored positionShare. On denial nothing happens, and the user must tap a share
        // button again.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (!globV.getreferralCode().equals("")) {
                            myReferralCode = globV.getreferralCode();
                            processAddWaterMark(positionShare);
                        } else {
                            callAccountProfile(positionShare);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The break comes after the case block's closing brace, so the storage case never
            // falls through into default.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shares the image through the Facebook share dialog
     *
     * @param sharePetImageBitmap
     * @param position
     */

    public void fbShare(Bitmap sharePetImageBitmap, int position) {
        // The analytics event is logged before canShow is checked, so it is recorded even when the
        // dialog cannot open. When it cannot open, notHaveApps offers a retry with the same
        // bitmap.
        try {
            addFirebaseAnalytics("facebook");
            final SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(sharePetImageBitmap)
                    .build();
            final SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                shareDialog.show(content);
            } else {
                notHaveApps(getResources().getString(R.string.share_alert_facebook), position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the bitmap into a content Uri and sends it as the interactive asset of an ADD_TO_STORY
     * intent. The intent is launched only if some activity resolves it; otherwise notHaveApps
     * shows the alert with retry.
     */
    public void instagramShare(Bitmap sharePetImageBitmap, int position) {
        try {
            addFirebaseAnalytics("instagram");
            Uri backgroundAssetUri = ImageProcessingUtil.getImageUri(this, sharePetImageBitmap);
            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
            intent.setType("image/*");
            intent.putExtra("interactive_asset_uri", backgroundAssetUri);
            intent.putExtra("content_url", "app.example");
            // Read access to the Uri is granted to the receiving package before launch, so it can
            // open content owned by this app.
            grantUriPermission("com.instagram.android",
                    backgroundAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                // Started with request code 0. No result handling for that code appears in this
                // class.
                startActivityForResult(intent, 0);
            } else {
                notHaveApps(getResources().getString(R.string.share_alert_instagram), position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The twitter label only names the analytics event. shareWithAnothers opens a general chooser,
     * so the user may pick any target app.
     */
    public void twitterShare(String shareMessage, Bitmap sharePetImageBitmap) {
        try {
            shareWithAnothers(shareMessage, sharePetImageBitmap, "twitter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whatsapp label likewise only names the analytics event; the target is still chosen from
     * the general chooser.
     */
    public void whatsappShare(String shareMessage, Bitmap sharePetImageBitmap) {
        try {
            shareWithAnothers(shareMessage, sharePetImageBitmap, "whatsapp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Drawn onto the image and inserted into the message. It must be set, from globV or
     * callAccountProfile, before processAddWaterMark runs.
     */
    String myReferralCode;
    /**
     * Intent image path for mark-job-complete mode. An empty value makes both display and sharing
     * fall back to MyApplication.saveImagePathMarkJobComplete.
     */
    String imgMarkJobComplete = "";
    /**
     * The most recent watermarked bitmap. getCountryInfo and the notHaveApps retry reuse it
     * instead of reloading when it is non-null. Each processAddWaterMark success overwrites it.
     */
    Bitmap outputAddWaterMark = null;

    /**
     * The image source follows the same rule as the display in onCreate. In mark-job-complete mode
     * it is the intent path or the saved path; otherwise it is the review image from
     * responseItems.
     */
    public void processAddWaterMark(int sharePosition) {
        try {
            String imageUri;
            if (MyApplication.finishMarkJobCompleteGoToMoment) {
                if (!imgMarkJobComplete.equals("")) {
                    imageUri = imgMarkJobComplete;
                } else {
                    imageUri = MyApplication.saveImagePathMarkJobComplete;
                }
            } else {
                imageUri = responseItems.getApplicantReviewImage();
            }
            // The current time in milliseconds makes the file name differ between calls, e.g.
            // 1700000000000 gives "1700000000000_image".
            Long tsLong = System.currentTimeMillis();
            final String imageName = tsLong.toString() + "_image";
            // Glide loads asynchronously into a CustomTarget. The watermark and share steps run
            // only inside onResourceReady, after this method has already returned.
            GlideApp.with(this)
                    .asBitmap()
                    .load(imageUri)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // The loaded bitmap is passed to CameraHelper.getFile, and the
                                // returned file is decoded again with ARGB_8888 preferred. The
                                // watermark is then drawn on that decoded copy rather than on
                                // Glide's resource.
                                File file = CameraHelper.getFile(resource, imageName, ShareRateExperienceActivity.this);

                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                                    String shareMessage;
                                    // The message uses the EUR variant only when currencyGive is
                                    // "EUR". A null currencyGive throws here, and the catch falls
                                    // back to the non-EUR message.
                                    try {
                                        if (currencyGive.equals("EUR")) {
                                            shareMessage = String.format(getString(R.string.owner_review_share_message_eu), myReferralCode);
                                        } else {
                                            shareMessage = String.format(getString(R.string.owner_review_share_message), myReferralCode);
                                        }
                                    } catch (Exception e) {
                                        shareMessage = String.format(getString(R.string.owner_review_share_message), myReferralCode);
                                        e.printStackTrace();
                                    }
                                    // The display's vertical dpi is passed to the watermark helper
                                    // together with the bitmap, referral code and message.
                                    final DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    float yDpi = metrics.ydpi;
                                    outputAddWaterMark = ImageUtils.addWaterMarkMoment(getResources(),
                                            bitmap, myReferralCode, shareMessage, yDpi);

                                    try {
                                        // Currency and amount are looked up again from the default
                                        // SIM country alone, using the same parallel arrays. This
                                        // happens after shareMessage has been built, so it only
                                        // affects later uses of these fields.
                                        String countryCodeRequest = SimCardUtil.getMobileCountryID(ShareRateExperienceActivity.this);

                                        String[] id = getResources().getStringArray(R.array.id);
                                        String[] currencyCode = getResources().getStringArray(R.array.currencyCode);
                                        String[] referralAmount = getResources().getStringArray(R.array.referralAmount);
                                        for (int i = 0; i < id.length; i++) {
                                            if (id[i].equals(countryCodeRequest)) {
                                                currencyGive = currencyCode[i];
                                                amountGive = referralAmount[i];
                                            }
                                        }
                                        // Dispatches on the channel passed in. outputAddWaterMark
                                        // was assigned just above, so a null here means this
                                        // call's watermark failed. The whole load-and-stamp cycle
                                        // then runs again for the same channel.
                                        switch (sharePosition) {
                                            case 1:
                                                if (outputAddWaterMark != null) {
                                                    fbShare(outputAddWaterMark, sharePosition);
                                                } else {
                                                    processAddWaterMark(sharePosition);
                                                }
                                                break;
                                            case 2:
                                                if (outputAddWaterMark != null) {
                                                    instagramShare(outputAddWaterMark, sharePosition);
                                                } else {
                                                    processAddWaterMark(sharePosition);
                                                }
                                                break;
                                            case 3:
                                                if (outputAddWaterMark != null) {
                                                    twitterShare(shareMessage, outputAddWaterMark);
                                                } else {
                                                    processAddWaterMark(sharePosition);
                                                }
                                                break;
                                            case 4:
                                                if (outputAddWaterMark != null) {
                                                    whatsappShare(shareMessage, outputAddWaterMark);
                                                } else {
                                                    processAddWaterMark(sharePosition);
                                                }
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null bitmap is only logged; no share starts and the user gets
                                // no dialog.
                                Log.e("Information", "Null Bitmap");
                            }
                        }

                        // A failed load shows an error dialog and ends the flow; there is no
                        // automatic retry.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Log.e("Information", "Load failed");
                            PopUpMsg.msgWithOkButtonNew2(ShareRateExperienceActivity.this,
                                    getResources().getString(R.string.oops),
                                    getResources().getString(R.string.failed_upload_video));
                        }

                        // The target holds no view, so there is nothing to release when Glide
                        // clears it.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as any listed permission is not granted, e.g. read granted and write
     * denied gives false. It returns true when context or permissions is null, or below
     * JELLY_BEAN, without checking anything. The M and JELLY_BEAN branches perform the same check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The channel name is prefixed to form the item id, e.g. "facebook" gives "id-facebook", and
     * logged as a SELECT_CONTENT event.
     */
    public void addFirebaseAnalytics(String id) {
        try {
            // ----Firebase Analytics: log which share button was used
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Request Review Share");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Button");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bitmap as an image/jpeg EXTRA_STREAM through a system chooser.
     * overridePendingTransition follows startActivity directly so the custom animation applies to
     * that transition.
     */
    private void shareWithAnothers(String shareMessage, Bitmap sharePetImageBitmap, String id) {
        try {
            addFirebaseAnalytics(id);
            Uri path = ImageProcessingUtil.getImageUri(this, sharePetImageBitmap);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(share, "Share Image"));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up currency and amount from the server's country info. Each country_iso_code entry is
     * compared with the returned country name and country code, and a match maps through
     * country_ids to the id array. The outer loop has no break, so the last matching ISO entry
     * wins. The inner loops stop at the first id match. The only call in this class passes false,
     * which fills the on-screen message.
     */
    private void getCountryInfo(final boolean getCountryForShare) {
        try {
            GetCountryInfoTask getCountryInfoTask = new GetCountryInfoTask(ShareRateExperienceActivity.this, false) {
                @Override
                public void OnApiResult(int taskId, int statusCode, String msg) {
                    if (statusCode == 1) {
                        countryInfoJson = getJson();
                        String[] id = getResources().getStringArray(R.array.id);
                        String[] currencyCode = getResources().getStringArray(R.array.currencyCode);
                        String[] referralAmount = getResources().getStringArray(R.array.referralAmount);
                        String[] country_ids = getResources().getStringArray(R.array.country_ids_array);
                        String[] country_names = getResources().getStringArray(R.array.country_names_array);
                        String[] country_iso_code = getResources().getStringArray(R.array.country_iso_array);
                        for (int i = 0; i < country_iso_code.length; i++) {
                            if (country_iso_code[i].equals(countryInfoJson.getCountry_name())) {
                                country_id = country_ids[i];
                                if (!country_id.equals("")) {
                                    for (int j = 0; j < id.length; j++) {
                                        if (id[j].equals(country_id)) {
                                            currencyGive = currencyCode[j];
                                            amountGive = referralAmount[j];
                                            break;
                                        }
                                    }
                                }
                            } else if (country_iso_code[i].equals(countryInfoJson.getCountry_code())) {
                                country_id = country_ids[i];
                                if (!country_id.equals("")) {
                                    for (int j = 0; j < id.length; j++) {
                                        if (id[j].equals(country_id)) {
                                            currencyGive = currencyCode[j];
                                            amountGive = referralAmount[j];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // With true, the share resumes for the stored positionShare. A watermark
                        // left from an earlier run is reused; otherwise a new one is made.
                        if (getCountryForShare) {
                            switch (positionShare) {
                                case 1:
                                    if (outputAddWaterMark != null) {
                                        fbShare(outputAddWaterMark, positionShare);
                                    } else {
                                        processAddWaterMark(positionShare);
                                    }
                                    break;
                                case 2:
                                    if (outputAddWaterMark != null) {
                                        instagramShare(outputAddWaterMark, positionShare);
                                    } else {
                                        processAddWaterMark(positionShare);
                                    }
                                    break;
                                case 3:
                                    if (outputAddWaterMark != null) {
                                        // Channels 3 and 4 receive an empty message on this path.
                                        twitterShare("", outputAddWaterMark);
                                    } else {
                                        processAddWaterMark(positionShare);
                                    }
                                    break;
                                case 4:
                                    if (outputAddWaterMark != null) {
                                        whatsappShare("", outputAddWaterMark);
                                    } else {
                                        processAddWaterMark(positionShare);
                                    }
                                    break;
                            }

                        } else {
                            // Same tripling as in onCreate, e.g. "7" becomes "21". An amount that
                            // cannot be parsed throws inside the task callback.
                            Integer convertInteger = Integer.valueOf(amountGive);
                            int newAmountGive = (convertInteger * 3);
                            String newAmountGiveString = String.valueOf(newAmountGive);
                            if (currencyGive.equals("EUR")) {
                                String shareMessage = String.format(getString(R.string.share_review_image_message_eu),
                                        newAmountGiveString, currencyGive);
                                message_share_rate_experience.setText(shareMessage);
                            } else {
                                String shareMessage = String.format(getString(R.string.share_review_image_message),
                                        currencyGive, newAmountGiveString);
                                message_share_rate_experience.setText(shareMessage);
                            }
                        }

                    } else {
                        // Logging is wrapped because Log.e rejects a null message.
                        try {
                            Log.e("Failreaseon", msg);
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
     * Fetches the review. A non-null result is cached in MyApplication.responseItemsSave, so the
     * next onCreate takes the cached branch without a request. An image string of 5 characters or
     * fewer routes away as in onCreate. Status 2 is ignored. Other failures show the server
     * message, or the network-problem text when msg is null.
     */
    private void getDatatRequest() {
        try {
            GetOfferTask2 task = new GetOfferTask2(ShareRateExperienceActivity.this, false) {
                @Override
                public void OnApiResult(int taskId, int statusCode, String msg) {
                    if (statusCode == 1) {
                        if (getResponseItems() != null) {
                            responseItems = getResponseItems();
                            MyApplication.responseItemsSave = responseItems;
                            if (responseItems.getApplicantReviewImage().length() > 5) {
                                CallGlide.GlideOverrideSize(ShareRateExperienceActivity.this,
                                        responseItems.getApplicantReviewImage(), image_share_rate_experience);
                            } else {
                                if (MyApplication.fromRequestRecyclerview) {
                                    MyApplication.goToJobActivityPage = true;
                                    MyApplication.updateTaskList = true;
                                    MyApplication.goToActivityTab = true;
                                    MyApplication.appsRunning = true;
                                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, HomeActivity.class);
                                } else {
                                    MyApplication.closeShareRateExperience = true;
                                    MyApplication.fromRequestInbox = true;
                                    MyApplication.fromTaskInbox = false;
                                    GoToTabsHomeActivity.GoToIntentMenuClearTopAndTask(ShareRateExperienceActivity.this, RequestChatFragment2.class);
                                }
                            }
                        }
                    } else if (statusCode != 2) {
                        if (msg != null)
                            PopUpMsg.DialogServerMsg(ShareRateExperienceActivity.this,
                                    getString(R.string.alert), msg);
                        else
                            PopUpMsg.DialogServerMsg(ShareRateExperienceActivity.this, getString(R.string.alert),
                                    getResources().getString(R.string.network_problem));
                    }
                }
            };
            task.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an alert with "try again" and "not now" buttons. The parameter shadows the
     * positionShare field, so the field is written only through the qualified this, just before
     * the watermark is rebuilt.
     */
    private void notHaveApps(String messages, int positionShare) {
        try {
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.oops))
                    .setMessage(messages)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        // The icon click callback does nothing; only the buttons act.
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            getResources().getString(R.string.try_again),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Retry covers channels 1 and 2, the only ones whose senders
                                    // call this dialog. A leftover watermark is resent; otherwise
                                    // the image is loaded and stamped again. The dialog is
                                    // dismissed after either choice.
                                    if (positionShare == 1) {
                                        if (outputAddWaterMark != null) {
                                            fbShare(outputAddWaterMark, positionShare);
                                        } else {
                                            ShareRateExperienceActivity.this.positionShare = 1;
                                            processAddWaterMark(ShareRateExperienceActivity.this.positionShare);
                                        }
                                    } else if (positionShare == 2) {
                                        if (outputAddWaterMark != null) {
                                            instagramShare(outputAddWaterMark, positionShare);
                                        } else {
                                            ShareRateExperienceActivity.this.positionShare = 2;
                                            processAddWaterMark(ShareRateExperienceActivity.this.positionShare);
                                        }
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile to get the referral code, then continues to processAddWaterMark with the
     * channel captured when the call was made. On failure it shows the server message or a
     * network-problem alert, and no share starts.
     */
    private void callAccountProfile(final int positionShare) {
        try {
            GetProfileInfoTask2 task = new GetProfileInfoTask2(ShareRateExperienceActivity.this, false) {
                @Override
                public void OnApiResult(int taskId, int statusCode, String msg) {
                    try {
                        if (statusCode == 1) {
                            myReferralCode = getMy_referral_code();
                            processAddWaterMark(positionShare);
                        } else if (msg != null)
                            PopUpMsg.DialogServerMsg(ShareRateExperienceActivity.this,
                                    getString(R.string.alert), msg);
                        else
                            PopUpMsg.DialogServerMsg(ShareRateExperienceActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            task.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
