/*
 * Runs the app's main screen: a five-page pager that the user cannot swipe, so only the bottom bar
 * moves it, plus routing in onResume that reads static flags on MyApplication to pick a tab or
 * open another screen. callUpdate fetches account info through GetResumeInfoTask2 and caps the
 * badge counts on tabs two, four and five at 99. It then re-sends the push token, signs into
 * Firebase Auth and updates Firestore, maps the chosen or system locale to a server language id,
 * and posts the language and app version when they differ from the server's values. callUpdate
 * runs on the first resume, when a local CHAT_FILTER broadcast arrives, when the callOnResumeBadge
 * flag is set, and on regaining window focus. Fragment callbacks select tabs through the bottom
 * bar so its listener changes the page.
 */
package com.brametor.android.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.Activities.MomentActivity.AddMomentActivity;
import com.brametor.android.Activities.MomentActivity.MomentDetailsActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.TabActivities.MomentsTabActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.MyRequestFragment2;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment;
import com.brametor.android.fragments.MultiApiFragment;
import com.brametor.android.fragments.MyProfileFragment;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.gcm.MyInstanceIDListenerService;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.AutoStart.AutoStartApps;
import com.brametor.android.utilities.DogWalkingNotificationForParent.DogWalkingNotificationStatus;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.UpdateInformationFireStore.UpdateFirestoreInformation;
import com.brametor.android.views.CustomViewPager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.Locale;

/**
 * The three interfaces let the explore, task inbox and request inbox fragments ask this activity
 * to switch tabs; each callback goes through the bottom bar rather than the pager directly.
 */
public class HomeActivity extends AppCompatActivity implements MultiApiFragment.OnJoinUsSelected, TaskInboxFragment.OnMoreJobs, RequestInboxFragment.onGetPetService {

    /**
     * Supplies the five pages; it is nulled in onDestroy.
     */
    private ViewPagerAdapter adapter;
    /**
     * True for 3000 ms after a first back press; a second press inside that window leaves to the
     * launcher.
     */
    boolean doubleBackToExitPressedOnce = false;
    private CustomViewPager viewPager;
    private BottomBar mBottomBar;
    /**
     * Limits the unconditional badge fetch in onResume to the first resume of this activity
     * instance.
     */
    boolean firstTimeLoad = false;
    /**
     * Stays false until the first focus gain, so the focus that arrives right after launch never
     * starts a fetch; only later gains can.
     */
    boolean backgroundApps = false;
    MyApplication globV;
    /**
     * Set by every callUpdate call and cleared by the next focus gain, which then skips its own
     * fetch; so a fetch started in onResume is not repeated by the focus that follows it.
     */
    boolean addIfAlreadyCalling = false;
    /**
     * Written by callUpdate only in branches that map a stored preference, or on API levels below
     * 24 from the system locale; otherwise it keeps its earlier value, and while null the second
     * mapping throws and falls into its catch chain.
     */
    Locale locale;
    /**
     * Language id sent to the server. callUpdate resets it to "1" and then overwrites it only for
     * the languages it maps, so any other language is sent as "1".
     */
    String langToPost = "1";
    /**
     * Obtained inside callUpdate's success path before any use.
     */
    private FirebaseAuth mAuth;
    /**
     * Tab one never gets a badge here and tab three is reset to 0 on every badge refresh; tabs
     * two, four and five show counts capped at 99.
     */
    private BottomBarTab tab_one_notification, tab_two_notification, tab_three_notification, tab_four_notification, tab_fifth_notification;
    /**
     * Held so callUpdate can ask it for a token refresh when no push token is available yet.
     */
    MyInstanceIDListenerService myInstanceIDListenerService;
    private MultiApiFragment joinUs;


    /**
     * Registered in onResume and unregistered in onPause, so broadcasts refresh badges only while
     * the activity is in the foreground; any value of the CHAT_INTENT extra triggers the same full
     * callUpdate.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String type = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeinhome", type);
                callUpdate();
            }
        }
    };

    /**
     * Builds the pager and bottom bar, clears the pending notification counter, then decides which
     * startup screen to overlay and whether to prompt for auto start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_home);
        // Prevent Device to change Screen Orientation

        try {
            // Portrait is requested on every API level except exactly 26, where neither branch
            // matches and no orientation request is made.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prevent Device to change Screen Orientation (end)
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is hidden but still installed as the support action bar.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        try {
            Window window = this.getWindow();
            View decor = getWindow().getDecorView();
            // API 23 added the light status bar flag, which draws dark icons on the white status
            // bar set next; lower levels just reset the flags to 0.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The application object is cast to MyApplication, which holds the stored preferences and
        // counters used throughout.
        globV = (MyApplication) getApplicationContext();
        // Initialize PushID
        myInstanceIDListenerService = new MyInstanceIDListenerService();


        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Paging is off, so only setCurrentItem from the tab listener changes pages.
        viewPager.setPagingEnabled(false);
        // With five pages the farthest page is four away, so a limit of 5 keeps every created page
        // attached instead of destroying it when it is off screen.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        Log.e("checkUsing", "Moments");
        mBottomBar = findViewById(R.id.bottomBarAddMoment);
        mBottomBar.setVisibility(View.VISIBLE);
        tab_one_notification = mBottomBar.getTabWithId(R.id._first_tab);
        tab_two_notification = mBottomBar.getTabWithId(R.id._second_tab);
        tab_three_notification = mBottomBar.getTabWithId(R.id._third_tab);
        tab_four_notification = mBottomBar.getTabWithId(R.id._fourth_tab);
        tab_fifth_notification = mBottomBar.getTabWithId(R.id._fifth_tab);
        // Each tab logs its own analytics event, then jumps to its page without animation; tab ids
        // map in order to pages 0 to 4, and the same order is used by selectTabAtPosition calls
        // elsewhere.
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id._first_tab:
                        AddFirebaseEventCustom.LogFirebaseEventWithName(HomeActivity.this, "explore_tab_pb");
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id._second_tab:
                        AddFirebaseEventCustom.LogFirebaseEventWithName(HomeActivity.this, "requests_tab_pb");
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id._third_tab:
                        AddFirebaseEventCustom.LogFirebaseEventWithName(HomeActivity.this, "moments_tab_pb");
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id._fourth_tab:
                        AddFirebaseEventCustom.LogFirebaseEventWithName(HomeActivity.this, "jobs_tab_pb");
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id._fifth_tab:
                        AddFirebaseEventCustom.LogFirebaseEventWithName(HomeActivity.this, "profile_tab_pb");
                        viewPager.setCurrentItem(4, false);
                        break;
                }
            }
        });

        // Must run after globV is set, since it writes counters through it.
        clearNotification();

        // Only one startup path is taken: the add-pet flow if requested, otherwise the first set
        // flag of finishGifView and appsRunning is consumed, and only when neither is set is the
        // GIF screen launched over this one.
        if (MyApplication.toAddPetActivity) {
            Intent intent = new Intent(this, SliderAddPetActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (MyApplication.finishGifView) {
            MyApplication.finishGifView = false;
        } else if (MyApplication.appsRunning) {
            MyApplication.appsRunning = false;
        } else {
            GoToTabsHomeActivity.GoToIntentMenuNoFinishNoAnim(this, GifImageActivity.class);
        }


        // Prompts only while auto start is not marked enabled; once the stored count string equals
        // "3" it stops prompting by marking it enabled.
        if (!globV.getAutoStartEnabled())
            if (globV.getTimesShowAlert().equals("3")) {
                globV.setAutoStartEnabled(true);
            } else {
                enableAutoStart();
            }


    }

    /**
     * Two presses within 3000 ms send the user to the launcher and stop LocationService; the
     * activity itself is not finished.
     */
    @Override
    public void onBackPressed() {
        try {
            if (doubleBackToExitPressedOnce) {
                Intent start = new Intent(Intent.ACTION_MAIN);
                start.addCategory(Intent.CATEGORY_HOME);
                startActivity(start);
                stopService(new Intent(getApplicationContext(), LocationService.class));
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(HomeActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // onBackPressed runs on the main thread, so this Handler posts the reset back to it
            // three seconds later; presses after that start the cycle again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens any screens requested by static flags, routes to at most one destination, then
     * refreshes badges; each flag is cleared as it is consumed so a later resume does not repeat
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Review screens are told their origin by REVIEW_FROM_PUSH: 2 here and 1 for the provider
        // case; both can be launched in the same resume.
        if (MyApplication.openReviewRequestor) {
            MyApplication.openReviewRequestor = false;
            Intent notification = new Intent(getApplicationContext(), ReviewProviderActivity.class);
            notification.putExtra("REVIEW_FROM_PUSH", 2);
            startActivity(notification);
        }
        if (MyApplication.openReviewProvider) {
            MyApplication.openReviewProvider = false;
            Intent notification = new Intent(getApplicationContext(), ReviewProviderActivity.class);
            notification.putExtra("REVIEW_FROM_PUSH", 1);
            startActivity(notification);
        }
        // This check runs before the reset below, so sliderSelection 2 opens the disclaimer screen
        // even when the reset then clears it.
        if (MyApplication.sliderSelection == 2) {
            Intent signinIntent = new Intent(getApplicationContext(), DisclaimerActivity.class);
            signinIntent.putExtra("REVIEW_FROM_PUSH", true);
            startActivity(signinIntent);
        }

        // Because of this reset, the later sliderSelection branch can be reached only while
        // toAddPetActivity is still true.
        if (!MyApplication.toAddPetActivity) {
            MyApplication.sliderSelection = 0;
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));

        // Only the first matching flag is handled per resume; any other set flags stay set and are
        // handled on a later resume. selectTabAtPosition fires the tab listener, which logs the
        // event and moves the pager.
        if (MyApplication.goToReqActivityPage) {
            MyApplication.goToReqActivityPage = false;
            MyApplication.goToActivityTab = false;
            // Position 1 is the requests page; goToActivityTab is cleared too so it is not acted
            // on again.
            mBottomBar.selectTabAtPosition(1, false);
        } else if (MyApplication.goToJobActivityPage) {
            mBottomBar.selectTabAtPosition(3, false);

            MyApplication.goToActivityTab = false;
            MyApplication.goToJobActivityPage = false;
            MyApplication.showCoachMark =false;
        } else if (MyApplication.goToMomentActivityPage) {
            mBottomBar.selectTabAtPosition(2, false);
            MyApplication.goToMomentActivityPage = false;
        } else if (MyApplication.goToInboxTab) {
            mBottomBar.selectTabAtPosition(1, false);
            MyApplication.goToInboxTab = false;
            MyApplication.showCoachMark =false;
        } else if (MyApplication.goToInboxTab2) {
            // Opens the inbox screen on top rather than switching to a tab.
            try {
                Log.e("pustNotif", "Inbox New");
                MyApplication.goToInboxTab2 = false;
                MyApplication.showCoachMark =false;
                Intent intent = new Intent(this, InboxActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.goToMomentTab) {
            Log.e("pustNotif", "Moments");
            MyApplication.goToMomentTab = false;
            MyApplication.showCoachMark =false;
            try {
                Intent intent = new Intent(this, MomentDetailsActivity.class);
                // MyApplication.momentId must be set by whoever raised goToMomentTab, since it is
                // read here as the moment to show.
                intent.putExtra("ID_MOMENTS", MyApplication.momentId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.goToAddMoment) {
            Log.e("pustNotif", "add Moments");
            MyApplication.goToAddMoment = false;
            MyApplication.showCoachMark =false;
            try {
                Intent intent = new Intent(this, AddMomentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.isGotoSupport) {
            // When sendMessageSupportAuto is set, only that flag is consumed and the support chat
            // is not opened; isGotoSupport is cleared either way.
            if (MyApplication.sendMessageSupportAuto) {
                MyApplication.sendMessageSupportAuto = false;
            } else {
                Intent chat = new Intent(getApplicationContext(), SupportChatUser.class);
                startActivity(chat);
            }

            MyApplication.isGotoSupport = false;
            MyApplication.showCoachMark =false;
        }else if (MyApplication.sliderSelection == 2) {
            mBottomBar.selectTabAtPosition(3, false);
            MyApplication.showCoachMark =false;
        }else if (MyApplication.backToProfile) {
            MyApplication.backToProfile = false;
            mBottomBar.selectTabAtPosition(4, false);
        }else if (MyApplication.goToCommentPage) {
            MyApplication.goToCommentPage = false;
            Intent notification = new Intent(getApplicationContext(), WallPetActivity.class);
            notification.putExtra("LIKE_COMMENT_PUSH", true);
            startActivity(notification);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else if (MyApplication.goToPromosOrVoucherPage) {
            MyApplication.goToPromosOrVoucherPage = false;
            Intent notification = new Intent(getApplicationContext(), VoucherBookConfirmationActivity.class);
            startActivity(notification);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        // Fills the badges on the first resume; the flag is never reset, so later resumes rely on
        // the checks below and on focus changes.
        if (!firstTimeLoad) {
            callUpdate();
            firstTimeLoad = true;//for updating badge when start application
        }

        // A requested refresh starts a new fetch and sets updateBadgeNotification; on the first
        // resume this means two fetches, since the call above ran too.
        if (MyApplication.callOnResumeBadge) {
            callUpdate();
            MyApplication.callOnResumeBadge = false;
            MyApplication.updateBadgeNotification = true;
            Log.e("CallUpdate", "yes update badge count 1");
        } else if (MyApplication.updateBadgeFromProfile) {
            Log.e("CallUpdate", "yes update badge count 2");

            try {
                int jCount = MyApplication.unReadJobMsg;
                int rCount = MyApplication.unReadReqMsg;

                // onResume already runs on the UI thread, so runOnUiThread executes the block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.unReadBadgeRequest < 100) {
                            tab_two_notification.setBadgeCount(MyApplication.unReadBadgeRequest);
                        } else {
                            tab_two_notification.setBadgeCount(99);
                        }
                        tab_three_notification.setBadgeCount(0);
                        if (MyApplication.unReadBadgeJobs < 100) {
                            tab_four_notification.setBadgeCount(MyApplication.unReadBadgeJobs);
                        } else {
                            tab_four_notification.setBadgeCount(99);
                        }
                        // The cap tests unReadBadgeSupport alone, and when it is under 100 the sum
                        // is passed unchanged: 50 support plus 80 notifications sets 130.
                        if (MyApplication.unReadBadgeSupport < 100) {
                            tab_fifth_notification.setBadgeCount(MyApplication.unReadBadgeSupport + MyApplication.unReadBadgeNotification);
                        } else {
                            tab_fifth_notification.setBadgeCount(99);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("CallUpdate", "yes update badge count on profile");

            MyApplication.updateBadgeFromProfile = false;
        }

        // Runs on every resume, after routing and badge updates.
        DogWalkingNotificationStatus.CheckStatusDogWalking(this);
    }

    /**
     * Ignores the first focus gain. On a later gain it skips one refresh if callUpdate ran since
     * the previous gain, and otherwise fetches. For example, launch gains focus and does nothing,
     * a dialog closes and focus returns so it fetches, and a resume that ran callUpdate makes the
     * following gain only clear the flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            Log.e("BackgroundApps", "false");
            if (!backgroundApps) {
                backgroundApps = true;
            } else {
                if (addIfAlreadyCalling) {
                    addIfAlreadyCalling = false;
                } else {
                    callUpdate();

                }
            }
        } else {
            Log.e("BackgroundApps", "true");
        }
    }

    /**
     * Starts an async fetch of account info. On a result code of 1 it updates cached counters and
     * badges, re-sends the push token, ensures a Firebase sign-in before the Firestore update,
     * posts the language id if it changed, and posts the app version if it changed. Other result
     * codes change nothing, and exceptions while starting the task are only printed.
     */
    public void callUpdate() {
        try {
            // Set before the fetch so the next focus gain does not start a second one.
            addIfAlreadyCalling = true;
            new GetResumeInfoTask2(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int apiType, int resultCode, String errorMessage) {

                    // Only code 1 is handled; failed fetches leave badges and cached counters as
                    // they were.
                    if (resultCode == 1) {
                        globV.setFirstTime(false);
                        globV.setPersonalitemscount(String.valueOf(getpersonalItemCount()));

                        final ResumeInfo resumeInfo = getInfo();
                        final String phoneUrl = resumeInfo.getAvatarImage();
                        final String userName = resumeInfo.getUsername();

                        // These static copies feed the updateBadgeFromProfile path in onResume and
                        // other screens.
                        MyApplication.messageCount = resumeInfo.getUnreadCount();
                        MyApplication.unReadJobMsg = resumeInfo.getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = resumeInfo.getUnreadRequestsMessage();
                        MyApplication.remainBiz = resumeInfo.getRemainingBiz();
                        MyApplication.remainReq = resumeInfo.getRemainingRequest();

                        MyApplication.unReadSupportMsg = resumeInfo.getUnreadSupportMessage();
                        MyApplication.hasVerifiedReview = resumeInfo.getHasVerifiedReview();
                        MyApplication.unReadBadgeNotification = resumeInfo.getUnreadNotifications();

                        int jobCount = resumeInfo.getJobsCount();
                        int requestCount = resumeInfo.getRequestsCount();
                        // The profile tab badge counts unread support messages plus unread
                        // notifications.
                        int unreadSupport = resumeInfo.getUnreadSupportMessage() + resumeInfo.getUnreadNotifications() ;


                        int jCount = MyApplication.unReadJobMsg;
                        int rCount = MyApplication.unReadReqMsg;

                        // Badges are changed through runOnUiThread, which runs the block at once
                        // on the UI thread or posts it there from any other thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counts are capped for display: 100 or more shows 99, so 250
                                // shows 99 and 42 shows 42.
                                if (requestCount < 100) {
                                    tab_two_notification.setBadgeCount(requestCount);
                                } else {
                                    tab_two_notification.setBadgeCount(99);
                                }
                                tab_three_notification.setBadgeCount(0);
                                if (jobCount < 100) {
                                    tab_four_notification.setBadgeCount(jobCount);
                                } else {
                                    tab_four_notification.setBadgeCount(99);
                                }
                                if (unreadSupport < 100) {
                                     tab_fifth_notification.setBadgeCount(unreadSupport);
                                } else {
                                    tab_fifth_notification.setBadgeCount(99);
                                }
                            }
                        });
                        // The token is sent only when it differs from the push id the server
                        // returned. With no token yet, noNeedSendPushId is set and the listener
                        // service is asked to refresh before the token is read and compared again;
                        // any exception there is printed and ignored.
                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            if (!getServerPushId().equals(FirebaseInstanceId.getInstance().getToken())) {
                                sendPushId(FirebaseInstanceId.getInstance().getToken());
                            }
                        } else {
                            try {
                                MyApplication.noNeedSendPushId = true;
                                myInstanceIDListenerService.onTokenRefresh();
                                if (!getServerPushId().equals(FirebaseInstanceId.getInstance().getToken())) {
                                    sendPushId(FirebaseInstanceId.getInstance().getToken());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        mAuth = FirebaseAuth.getInstance();

                        // Without a signed-in Firebase user, sign in first and update Firestore
                        // only on success. With a user already present, Firestore is updated at
                        // once with the avatar URL and username from the fetched info.
                        if (mAuth.getCurrentUser() == null) {
                            String email = "firebase-user@app.example";
                            String password = "YOUR_FIREBASE_PASSWORD";

                            mAuth.signInWithEmailAndPassword(email, password)
                                    .addOnCompleteListener(HomeActivity.this, new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                Log.d("FirebaseUser", "CurrentUser Sign in success!");
                                                UpdateFirestoreInformation.UpdateFireStore(HomeActivity.this, phoneUrl, userName);
                                            } else {
                                                Log.w("FirebaseAuth", "Error updating document");
                                            }

                                        }
                                    });
                        } else {
                            Log.d("FirebaseUser", "null CurrentUser!");
                            UpdateFirestoreInformation.UpdateFireStore(HomeActivity.this, phoneUrl, userName);

                        }

                        // Map the chosen (or system) locale to the server language id
                        langToPost = "1";
                        // API 24 added getLocales(), so the system locale is read that way here;
                        // lower levels use the older configuration.locale field and
                        // LocaleUtility.getScript.
                        if (Build.VERSION.SDK_INT >= 24) {
                            // A stored preference sets locale but not the id; the mapping below
                            // reads locale. "en" and "ru" have no entry there, so they stay "1".
                            // "zh" builds country CN, giving "2", and "zhTw" builds TW, giving
                            // "7".
                            if (globV.getMyLocale().equals("en")) {
                                locale = new Locale("en");
                                Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("pt")) {
                                locale = new Locale("pt");
                                Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("ru")) {
                                locale = new Locale("ru");
                                Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("es")) {
                                locale = new Locale("es");
                                Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("it")) {
                                locale = new Locale("it");
                                Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("cs")) {
                                locale = new Locale("cs");
                                Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("fr")) {
                                locale = new Locale("fr");
                                Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("de")) {
                                locale = new Locale("de");
                                Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("zh")) {
                                locale = new Locale("zh", "CN", "CN");
                                Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("zhTw")) {
                                locale = new Locale("zh", "TW", "TW");
                                Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("th")) {
                                locale = new Locale("th");
                                Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("sk")) {
                                locale = new Locale("sk");
                                Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("ja")) {
                                locale = new Locale("ja");
                                Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");
                            } else {
                                // Trying to get system local since all of languages is not used
                                Locale current = getResources().getSystem().getConfiguration().getLocales().get(0);

                                // For Chinese the system script decides: "Hans" gives "2", and any
                                // other script gives "7", including an empty one, so zh-Hant-TW
                                // and plain zh both give "7".
                                if (current.getLanguage().equals("zh")) {
                                    try {
                                        if (current.getScript().equals("Hans")) {
                                            langToPost = "2";
                                        } else {
                                            langToPost = "7";
                                        }
                                    } catch (Exception e) {
                                        langToPost = "7";
                                    }
                                } else if (current.getLanguage().equals("th")) {
                                    langToPost = "8";
                                } else if (current.getLanguage().equals("pt")) {
                                    langToPost = "11";
                                } else if (current.getLanguage().equals("de")) {
                                    langToPost = "6";
                                } else if (current.getLanguage().equals("ja")) {
                                    langToPost = "5";
                                } else if (current.getLanguage().equals("sk")) {
                                    langToPost = "17";
                                } else if (current.getLanguage().equals("es")) {
                                    langToPost = "4";
                                } else if (current.getLanguage().equals("it")) {
                                    langToPost = "19";
                                } else if (current.getLanguage().equals("cs")) {
                                    langToPost = "20";
                                } else if (current.getLanguage().equals("fr")) {
                                    langToPost = "10";
                                }
                                Log.e("checkLanguage", current.getLanguage() + " yeah chooose");
                            }
                            // Maps locale to the id. Chinese is decided by country rather than
                            // script. When locale is null, the log line throws and the catch below
                            // tries the same mapping, which throws again and ends in the
                            // system-locale mapping. For example, with system German and no mapped
                            // preference, the id is "6".
                            try {
                                Log.e("checkLanguage", locale.getLanguage());
                                if (locale.getLanguage().equals("zh")) {
                                    try {
                                        Log.e("checkLanguage", locale.getScript() + locale.getCountry());
                                        if (locale.getCountry().equals("CN")) {
                                            langToPost = "2";
                                        } else {
                                            langToPost = "7";
                                        }
                                    } catch (Exception e) {
                                        langToPost = "7";
                                    }
                                } else if (locale.getLanguage().equals("th")) {
                                    langToPost = "8";
                                } else if (locale.getLanguage().equals("pt")) {
                                    langToPost = "11";
                                } else if (locale.getLanguage().equals("de")) {
                                    langToPost = "6";
                                } else if (locale.getLanguage().equals("ja")) {
                                    langToPost = "5";
                                } else if (locale.getLanguage().equals("sk")) {
                                    langToPost = "17";
                                } else if (locale.getLanguage().equals("es")) {
                                    langToPost = "4";
                                } else if (locale.getLanguage().equals("it")) {
                                    langToPost = "19";
                                } else if (locale.getLanguage().equals("cs")) {
                                    langToPost = "20";
                                } else if (locale.getLanguage().equals("fr")) {
                                    langToPost = "10";
                                }
                            } catch (Exception e) {
                                try {
                                    if (locale.getLanguage().equals("zh")) {
                                        try {
                                            Log.e("checkLanguage", locale.getScript() + locale.getCountry());
                                            if (locale.getCountry().equals("CN")) {
                                                langToPost = "2";
                                            } else {
                                                langToPost = "7";
                                            }
                                        } catch (Exception e1) {
                                            langToPost = "7";
                                        }
                                    } else if (locale.getLanguage().equals("th")) {
                                        langToPost = "8";
                                    } else if (locale.getLanguage().equals("pt")) {
                                        langToPost = "11";
                                    } else if (locale.getLanguage().equals("de")) {
                                        langToPost = "6";
                                    } else if (locale.getLanguage().equals("ja")) {
                                        langToPost = "5";
                                    } else if (locale.getLanguage().equals("sk")) {
                                        langToPost = "17";
                                    } else if (locale.getLanguage().equals("es")) {
                                        langToPost = "4";
                                    } else if (locale.getLanguage().equals("it")) {
                                        langToPost = "19";
                                    } else if (locale.getLanguage().equals("cs")) {
                                        langToPost = "20";
                                    } else if (locale.getLanguage().equals("fr")) {
                                        langToPost = "10";
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Locale current = getResources().getSystem().getConfiguration().getLocales().get(0);

                                    if (current.getLanguage().equals("zh")) {
                                        try {
                                            if (current.getScript().equals("Hans")) {
                                                langToPost = "2";
                                            } else {
                                                langToPost = "7";
                                            }
                                        } catch (Exception e2) {
                                            langToPost = "7";
                                        }
                                    } else if (current.getLanguage().equals("th")) {
                                        langToPost = "8";
                                    } else if (current.getLanguage().equals("pt")) {
                                        langToPost = "11";
                                    } else if (current.getLanguage().equals("de")) {
                                        langToPost = "6";
                                    } else if (current.getLanguage().equals("ja")) {
                                        langToPost = "5";
                                    } else if (current.getLanguage().equals("sk")) {
                                        langToPost = "17";
                                    } else if (current.getLanguage().equals("es")) {
                                        langToPost = "4";
                                    } else if (current.getLanguage().equals("it")) {
                                        langToPost = "19";
                                    } else if (current.getLanguage().equals("cs")) {
                                        langToPost = "20";
                                    } else if (current.getLanguage().equals("fr")) {
                                        langToPost = "10";
                                    }
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (globV.getMyLocale().equals("en")) {
                                locale = new Locale("en");
                                Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("pt")) {
                                locale = new Locale("pt");
                                Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("ru")) {
                                locale = new Locale("ru");
                                Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("es")) {
                                locale = new Locale("es");
                                Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("it")) {
                                locale = new Locale("it");
                                Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("cs")) {
                                locale = new Locale("cs");
                                Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("fr")) {
                                locale = new Locale("fr");
                                Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("de")) {
                                locale = new Locale("de");
                                Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("zh")) {
                                locale = new Locale("zh", "CN", "CN");
                                Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("zhTw")) {
                                locale = new Locale("zh", "TW", "TW");
                                Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("th")) {
                                locale = new Locale("th");
                                Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("sk")) {
                                locale = new Locale("sk");
                                Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");
                            } else if (globV.getMyLocale().equals("ja")) {
                                locale = new Locale("ja");
                                Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");
                            } else {
                                // Trying to get system local since all of languages is not used
                                locale = getResources().getSystem().getConfiguration().locale;

                                // locale.getDefault() calls the static Locale.getDefault(), so the
                                // Chinese test and its script read the default locale, while the
                                // other tests read the system configuration locale held in locale.
                                if (locale.getDefault().getLanguage().equals("zh")) {
                                    try {
                                        if (LocaleUtility.getScript(locale.getDefault()).equals("Hans")) {
                                            langToPost = "2";
                                        } else {
                                            langToPost = "7";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        langToPost = "7";
                                    }
                                } else if (locale.getLanguage().equals("th")) {
                                    langToPost = "8";
                                } else if (locale.getLanguage().equals("pt")) {
                                    langToPost = "11";
                                } else if (locale.getLanguage().equals("de")) {
                                    langToPost = "6";
                                } else if (locale.getLanguage().equals("ja")) {
                                    langToPost = "5";
                                } else if (locale.getLanguage().equals("sk")) {
                                    langToPost = "17";
                                } else if (locale.getLanguage().equals("es")) {
                                    langToPost = "4";
                                } else if (locale.getLanguage().equals("it")) {
                                    langToPost = "19";
                                } else if (locale.getLanguage().equals("cs")) {
                                    langToPost = "20";
                                } else if (locale.getLanguage().equals("fr")) {
                                    langToPost = "10";
                                }

                                Log.e("checkLanguage", Locale.getDefault().getLanguage() + " yeah chooose");
                            }

                            // Second mapping from locale, with Chinese again split by country, CN
                            // giving "2" and any other giving "7". The catches below repeat it and
                            // finally fall back to the system locale.
                            try {
                                Log.e("checkLanguage", Locale.getDefault().getLanguage() + locale.getLanguage());
                                if (locale.getLanguage().equals("zh")) {
                                    try {
                                        Log.e("checkLanguage", locale.getCountry());

                                        if (locale.getCountry().equals("CN")) {
                                            langToPost = "2";
                                        } else {
                                            langToPost = "7";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        langToPost = "7";
                                    }
                                } else if (locale.getLanguage().equals("th")) {
                                    langToPost = "8";
                                } else if (locale.getLanguage().equals("pt")) {
                                    langToPost = "11";
                                } else if (locale.getLanguage().equals("de")) {
                                    langToPost = "6";
                                } else if (locale.getLanguage().equals("ja")) {
                                    langToPost = "5";
                                } else if (locale.getLanguage().equals("sk")) {
                                    langToPost = "17";
                                } else if (locale.getLanguage().equals("es")) {
                                    langToPost = "4";
                                } else if (locale.getLanguage().equals("it")) {
                                    langToPost = "19";
                                } else if (locale.getLanguage().equals("cs")) {
                                    langToPost = "20";
                                } else if (locale.getLanguage().equals("fr")) {
                                    langToPost = "10";
                                }
                            } catch (Exception e) {
                                try {
                                    if (locale.getLanguage().equals("zh")) {
                                        try {
                                            Log.e("checkLanguage", locale.getCountry());

                                            if (locale.getCountry().equals("CN")) {
                                                langToPost = "2";
                                            } else {
                                                langToPost = "7";
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            langToPost = "7";
                                        }
                                    } else if (locale.getLanguage().equals("th")) {
                                        langToPost = "8";
                                    } else if (locale.getLanguage().equals("pt")) {
                                        langToPost = "11";
                                    } else if (locale.getLanguage().equals("de")) {
                                        langToPost = "6";
                                    } else if (locale.getLanguage().equals("ja")) {
                                        langToPost = "5";
                                    } else if (locale.getLanguage().equals("sk")) {
                                        langToPost = "17";
                                    } else if (locale.getLanguage().equals("es")) {
                                        langToPost = "4";
                                    } else if (locale.getLanguage().equals("it")) {
                                        langToPost = "19";
                                    } else if (locale.getLanguage().equals("cs")) {
                                        langToPost = "20";
                                    } else if (locale.getLanguage().equals("fr")) {
                                        langToPost = "10";
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Locale current = getResources().getSystem().getConfiguration().locale;

                                    // current.getDefault() is again the static
                                    // Locale.getDefault(), not current itself.
                                    if (current.getDefault().getLanguage().equals("zh")) {
                                        try {
                                            String script2 = LocaleUtility.getScript(current.getDefault());
                                            if (script2.equals("Hans")) {
                                                langToPost = "2";
                                            } else {
                                                langToPost = "7";
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            langToPost = "7";
                                        }
                                    } else if (current.getLanguage().equals("th")) {
                                        langToPost = "8";
                                    } else if (current.getLanguage().equals("pt")) {
                                        langToPost = "11";
                                    } else if (current.getLanguage().equals("de")) {
                                        langToPost = "6";
                                    } else if (current.getLanguage().equals("ja")) {
                                        langToPost = "5";
                                    } else if (current.getLanguage().equals("sk")) {
                                        langToPost = "17";
                                    } else if (current.getLanguage().equals("es")) {
                                        langToPost = "4";
                                    } else if (current.getLanguage().equals("it")) {
                                        langToPost = "19";
                                    } else if (current.getLanguage().equals("cs")) {
                                        langToPost = "20";
                                    } else if (current.getLanguage().equals("fr")) {
                                        langToPost = "10";
                                    }
                                }
                                e.printStackTrace();
                            }

                        }


                        // lang is the language id known to the server, inherited from the task. It
                        // is posted only when it differs from the mapped id; for example, a server
                        // id of "1" with a device in French ("10") posts the language.
                        if (!langToPost.equals(lang)) {
                            MyApplication.sameLanguageId = lang;
                            if (!MyApplication.sameLanguageId.equals(langToPost))
                                PostLanguage(langToPost);
                        }
                        // A missing version from the server makes equals throw here, and the
                        // exception is printed so the remaining steps are not affected.
                        try {
                            if (!resumeInfo.getAppVersion().equals(MyApplication.myAppVersion)) {
                                updateAppVersion(MyApplication.myAppVersion);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.callApi();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the app version under the "appVersion" key without waiting for or acting on the
     * result.
     */
    private void updateAppVersion(String myAppVersion) {
        new AccountEditTask3(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int apiType, int resultCode, String errorMessage) {


            }
        }.callApi("appVersion", myAppVersion);


    }

    /**
     * Posts langToPost under the "lang" key. On failure it shows one alert: code 2 or an empty or
     * null message gives the network-problem text, and any other message is shown as is.
     */
    private void PostLanguage(String lang) {
        try {
            new AccountEditTask3(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int apiType, int resultCode, String errorMessage) {
                    if (resultCode == 1) {
                        RapidLogger.e("LANG", "posted " + lang);
                    } else {
                        if (resultCode == 2) {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else if (errorMessage != null) {
                            if (errorMessage.equals("")) {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                        getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                        errorMessage);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi("lang", langToPost);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the token under the "pushId" key with "2" and the cached OS version, platform, model,
     * screen width and height, and app version. Failures show the server message, or the
     * network-problem text when the message is null or empty.
     */
    private void sendPushId(String pushId) {
        try {
            new AccountEditTask3(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int apiType, int resultCode, String errorMessage) {
                    if (resultCode == 1) {
                        RapidLogger.e("PUSHID", "sent to server");
                    } else {

                        if (errorMessage != null) {
                            if (errorMessage.equals("")) {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                        getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                        errorMessage);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert),
                                    getResources().getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi("pushId", pushId, "2", MyApplication.myOsVersion,
                    MyApplication.myPlatform, MyApplication.myModel,
                    String.valueOf(MyApplication.width),
                    String.valueOf(MyApplication.height),
                    MyApplication.myAppVersion);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Pairs with the registration in onResume so the receiver is never registered twice.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Frees Fresco's in-memory image caches while the screen is hidden; images shown after return
     * are decoded again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * The views and adapter are nulled after teardown, so nothing may call into them after this
     * point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        adapter = null;
        mBottomBar = null;
        viewPager = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * A static nested class, so it holds no reference to the activity. FragmentPagerAdapter calls
     * getItem only when the fragment for a position is not already held by the FragmentManager, so
     * each page is created once and reused.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged would not replace
         * existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to explore, requests, moments and jobs, and every other
            // position gets the profile page; the order must match the tab listener.
            if (position == 0) {
                return new MultiApiFragment();
            } else if (position == 1) {
                Log.e("checkUsing", "Moments");
                return new MyRequestFragment2();

            } else if (position == 2) {
                Log.e("checkUsing", "Moments");
                return new MomentsTabActivity();
            } else if (position == 3) {
                return new MyTaskFragment();
            } else {
                return new MyProfileFragment();
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of bottom bar tabs and of the cases in the tab listener.
            return 5;
        }
    }

    //Clear Push Notification
    private void clearNotification() {
        // MyApplication.type picks which stored counter to set to 1. Types outside "1" to "8" and
        // "16" change nothing, and a null type throws inside this try and is only printed.
        try {
            Log.e("menu", MyApplication.type);
            switch (MyApplication.type) {
                case "1":
                    globV.setCounter1(1);
                    break;
                case "2":
                    globV.setCounter2(1);

                    break;
                case "3":
                    globV.setCounter3(1);

                    break;
                case "4":
                    globV.setCounter4(1);

                    break;
                case "5":
                    globV.setCounter5(1);

                    break;
                case "6":
                    globV.setCounter6(1);
                    break;
                case "7":
                    globV.setCounter7(1);
                    break;
                case "8":
                    globV.setCounter8(1);
                    break;
                case "16":
                    globV.setCounter16(1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Some devices restrict auto start to default apps; open the vendor settings where supported
    private void enableAutoStart() {
        // The first branch opens the vendor's auto-start settings screen directly and marks auto
        // start enabled at once. The other branches hand off to AutoStartApps with a vendor tag,
        // each only on the listed API levels. On other devices nothing happens and the flag stays
        // false, so onCreate checks again next time. If the settings screen does not exist,
        // startActivity throws, the flag is not set, and the exception is printed.
        try {
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                startActivity(intent);
                globV.setAutoStartEnabled(true);
            } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) && (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT >= 26)) {
                AutoStartApps.AutoStart(HomeActivity.this, globV, "oppo");
            } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER) && (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21)) {
                AutoStartApps.AutoStart(HomeActivity.this, globV, "vivo");
            } else if ("asus".equalsIgnoreCase(Build.MANUFACTURER) && (Build.VERSION.SDK_INT >= 21)) {
                AutoStartApps.AutoStart(HomeActivity.this, globV, "asus");
            } else if (("huawei".equalsIgnoreCase(Build.MANUFACTURER) || ("Honor").equalsIgnoreCase(Build.MANUFACTURER)) && (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21)) {
                AutoStartApps.AutoStart(HomeActivity.this, globV, "huawei");
            } else if (("samsung".equalsIgnoreCase(Build.MANUFACTURER) || ("samsung").equalsIgnoreCase(Build.MANUFACTURER)) && (Build.VERSION.SDK_INT >= 28)) {
                AutoStartApps.AutoStart(HomeActivity.this, globV, "samsung");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting through the bottom bar runs its listener, so the profile page at position 4 is
     * shown and its analytics event is logged.
     */
    @Override
    public void onJoinUsExecuted() {
        mBottomBar.selectTabAtPosition(4, false);
    }

    /**
     * Switches to the jobs tab at position 3 by way of the tab listener.
     */
    @Override
    public void onMoreJobsSelected() {
        mBottomBar.selectTabAtPosition(3, false);
    }

    /**
     * Switches to the moments tab at position 2 by way of the tab listener.
     */
    @Override
    public void onGetPetserviceSelected() {
        mBottomBar.selectTabAtPosition(2, false);

    }
}
