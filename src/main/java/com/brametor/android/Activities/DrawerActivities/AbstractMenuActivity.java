/*
 * Base for the app's drawer activities; the subclass supplies the sections and the EditText used
 * for keyboard handling. init(Bundle) starts LocationService for logged-in users and guests, loads
 * stored profile data and builds the single drawer account, then registers as account listener and
 * calls the subclass init(). getProfileData fills the shared dbUtils, email and avatarPath fields,
 * and both init(Bundle) and updateDrawerProfileInfo read them, so it must run first. Each onResume
 * fetches unread and remaining counts with GetResumeInfoTask2, stores them in MyApplication's
 * static fields and sets the drawer badges. Opening the drawer or its account refreshes the
 * profile header for non-guests.
 */
package com.brametor.android.Activities.DrawerActivities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GAccount;
import com.brametor.android.googlenavigationdrawer.GAccountListener;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.StrictModeEnable;

public abstract class AbstractMenuActivity extends GoogleNavigationDrawer implements GAccountListener,
        ConstantUtil {

    /**
     * Default drawer avatar; getProfileData replaces it whenever DbUtils holds an avatar image,
     * and updateDrawerProfileInfo pushes the current value to the drawer.
     */
    String avatarPath = "http://api.example/images/account/general.jpg";
    GAccount account = null;
    public ResumeInfo resumeInfo;
    /**
     * True only in the 2000 ms after a first back press; a second press inside that window
     * finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    public MyApplication globV; //Global Variable
    public DbUtils dbUtils;
    public int unreadSupport;

    private OnTaskCompleted getProfileComplete = new OnTaskCompleted() {
        @Override
        public void onTaskCompleted(AsyncTask task) {
        }
    };


    @Override
    public void init(Bundle savedInstanceState) {
        globV = (MyApplication) getApplicationContext();
        globV.getRateCounter();

        // Logged-in users and guests both get the location service; a user who is neither gets
        // none.
        if (globV.getLogin() || globV.getGuestMode()) {
            Intent i = new Intent(getApplicationContext(), LocationService.class);
            getApplicationContext().startService(i);
        }

        // This must run before the account is built, because getProfileData creates dbUtils and
        // sets email and avatarPath, and the non-guest branch below reads all three.
        if (! globV.getGuestMode()) {
            resumeInfo = new ResumeInfo();

            getProfileData();
        }

        StrictModeEnable.run();

        ImageLoader imageLoader = new ImageLoader(getApplicationContext());

        if (globV.getGuestMode()) {
            account = new GAccount(getString(R.string.guest_mode_title),
                    getString(R.string.guest_mode_desc),
                    getResources().getDrawable(R.drawable.brametor_tab_icon),
                    getResources().getDrawable(R.drawable.red_bg));

            Log.e("Guest","yes");

        }

        else
        {
            // email stays null when none of the three stored addresses is non-empty.
            account = new GAccount(dbUtils.getUsername(), email,
                    imageLoader.getBitmap(avatarPath),
                    getResources().getDrawable(R.drawable.red_bg));

            Log.e("Guest","no");

        }
        addAccount(account);

        setAccountListener(this);

        // Subclass setup runs last, once the account and listener are in place.
        init();

    }

    public abstract void init();

    @Override
    public void onBackPressed() {
        // While shouldGoInvisible is set, back only closes the drawer and never counts toward
        // exiting.
        if (shouldGoInvisible) {
            closeDrawerFunction();
        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms. A second press 2.5 s after the first therefore shows
            // the toast again instead of exiting.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }


    @Override
    public void onAccountOpening(GAccount account) {
        if (! globV.getGuestMode()) {
            updateDrawerProfileInfo();
        }
    }

    @Override
    public void onDrawerOpening() {
        // Hides the keyboard of the subclass's EditText. Guests keep the fixed guest account and
        // skip the refresh.
        keyboardClose();
        if (! globV.getGuestMode()) {
            updateDrawerProfileInfo();
        }
    }

    public abstract EditText getEditText();



    public void keyboardClose() {
        if (getApplicationContext() != null) {
            InputMethodManager in = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (in != null && getEditText() != null) {
                in.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
            }
        }
    }

    /**
     * Calls getProfileData again, so changes stored since init reach the drawer's photo, name and
     * email.
     */
    public void updateDrawerProfileInfo() {
        getProfileData();

        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
        StrictModeEnable.run();

        setFirstAccountPhoto(avatarPath);
        setUsername(dbUtils.getUsername());
        setUserEmail(email);
        MyApplication.isAccEdited = false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    String email;

    /**
     * Precedence comes from order: each later non-empty source overwrites the earlier one, so the
     * plain email beats Fb, which beats Gp. Example: Gp "a", Fb "", email "c" gives "c"; with
     * email also empty it gives "a". Each call creates a new DbUtils and keeps it in dbUtils.
     */
    public void getProfileData()
    {
        dbUtils = new DbUtils();

        if (dbUtils.getAvatarImage() != null)
            avatarPath = dbUtils.getAvatarImage();

        if (dbUtils.getGpEmail() != null && !dbUtils.getGpEmail().equals(""))
            email = dbUtils.getGpEmail();

        if (dbUtils.getFbEmail() != null && !dbUtils.getFbEmail().equals(""))
            email = dbUtils.getFbEmail();

        if (dbUtils.getEmail() != null && !dbUtils.getEmail().equals(""))
            email = dbUtils.getEmail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches fresh counts, then cancels every notification this app has posted.
        callUpdate();
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        n.cancelAll();
    }

    private void callUpdate() {

        new GetResumeInfoTask2(getApplicationContext(), false) {

            @Override
            public void OnApiResult(int id, int result, String resultMsg) {
                // On success the counts are copied into static fields shared through
                // MyApplication. The badge updates go through runOnUiThread so they touch views on
                // the main thread, whatever thread delivers this callback.
                if (result == 1) {
                    Log.i(getLocalClassName(), "Success");
                    if (getInfo() != null) {
                        unreadSupport = getInfo().getUnreadSupportMessage();

                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();
                        Log.e("Unread","Support" + String.valueOf(unreadSupport));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSectionNotification(5, unreadSupport);
                                setInboxCount2(unreadSupport);
                            }
                        });

                    }

                } else if (resultMsg != null) {
                    PopUpMsg.DialogServerMsg(getApplicationContext(), getString(R.string.alert), resultMsg);
                } else {
                    PopUpMsg.DialogServerMsg(getApplicationContext(), getString(R.string.alert),
                            getString(R.string.network_problem));
                }
            }
        }.callApi();
    }
}
