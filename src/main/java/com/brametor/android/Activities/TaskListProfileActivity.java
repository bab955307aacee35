/*
 * Shows a seven-step profile setup checklist. Each step is marked done or pending from the
 * signed-in user's account data, and a tap on a pending step opens the screen that completes it.
 * onCreate wires the seven rows, shows a blocking spinner and starts two server requests: one
 * refreshes the profile, the other refreshes unread counters and the personal item count kept on
 * the application object. init() reads those two shared values and only marks the rows and hides
 * the spinner when both are present; mRunnable either renders or fires both requests again. The
 * service row checks saved draft preferences and either starts a new listing or, through
 * continueCreateListing(), offers to resume the draft at its saved step.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.DialogActivities.PhoneVerificationDialogActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

/**
 * Checklist of the profile setup tasks
 ***/
public class TaskListProfileActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Row for the about-me step; init() turns its clickability off once the step counts as done.
     */
    LinearLayout linear_about_me_task;
    /**
     * Status icons for the seven rows in screen order: about me, email, phone, identity, pets,
     * service, online test. init() sets each one either to the pending glyph string or to the done
     * glyph string in the green accent colour.
     */
    TextView check_1, check_2, check_3,
            check_4, check_5, check_6, check_7;
    /**
     * The other six step rows. setOnClickListener makes a row clickable, and init() later calls
     * setClickable(false) on finished steps, so only pending steps open their screen.
     */
    LinearLayout linear_verify_email_task, linear_verify_phone_task,
            linear_verify_identity_task, linear_add_pet_service_task,
            linear_add_pet_task, linear_online_test_task;
    /**
     * Parsed by init() from the profile string held on globV, so it stays null until init() has
     * run at least once.
     */
    AccountInfo accountInfo;
    /**
     * Created by showProgress() in onCreate and hidden only by dismissProgressDialog() at the end
     * of a full init() pass.
     */
    ProgressDialog progressDialog;
    /**
     * Application object, used as shared state across screens: the profile string, the personal
     * item count, the locale and a fallback uuid.
     */
    MyApplication globV;
    /**
     * Created with the activity, so it is bound to the thread that builds the activity; mRunnable
     * is posted through it from the profile callback.
     */
    Handler mHandler = new Handler();
    /**
     * Numeric form of globV's personal item count string, filled in by init(); zero keeps the pets
     * step pending.
     */
    int personalItemsCount = 0;
    /**
     * Two preference files hold the listing draft: one holds the draft content and service fields,
     * the other holds the step to resume at.
     */
    SharedPreferences sharedPreferencesJSON, sharedPreferencesPOSITION;
    /**
     * Saved resume step read in continueCreateListing(); the values "1", "2" and "3" each pick a
     * different screen.
     */
    String goPosition;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // =================================================================================== onCreate()
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.task_list_profile_activity);

        // block device screen orientation
        try {
            // Portrait is requested below API 26 and above API 26; at API level 26 itself neither
            // branch runs, so no orientation is requested there.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // status bar color
        try {
            // From API 23 on, the light-status-bar flag gives dark status icons, which stay
            // readable over the white bar set on the next line. On older releases the flags are
            // reset to 0 and the bar colour is left unchanged.
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The up arrow's tap reaches onOptionsItemSelected, which treats it as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_task_list));

        // The cast works because the application object is declared as MyApplication; every later
        // read of shared profile data goes through this reference.
        globV = ((MyApplication) getApplicationContext());

        linear_about_me_task = (LinearLayout) findViewById(R.id.linear_about_me_task);
        check_1 = (TextView) findViewById(R.id.check_1);
        // Opens the about-me editor in editable mode. Before leaving, it raises the static
        // refreshOn3Steps flag, as the identity and pets rows also do; the email and phone rows do
        // not.
        linear_about_me_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                MyApplication.refreshOn3Steps = true;
                Intent intent = new Intent(TaskListProfileActivity.this, AddPetOrAboutMeActivity.class);
                intent.putExtra("ABOUT_ME", true);
                intent.putExtra("READ_ONLY", false);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        linear_verify_email_task = (LinearLayout) findViewById(R.id.linear_verify_email_task);
        check_2 = (TextView) findViewById(R.id.check_2);
        // Email step: starts the verification screen with no result expected, so on return nothing
        // on this screen changes.
        linear_verify_email_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                Intent intent = new Intent(TaskListProfileActivity.this, VerifyEmailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        linear_verify_phone_task = (LinearLayout) findViewById(R.id.linear_verify_phone_task);
        check_3 = (TextView) findViewById(R.id.check_3);
        // Phone step: started for a result with request code 1, so onActivityResult can show the
        // saved-phone message when the dialog returns RESULT_OK.
        linear_verify_phone_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                Intent intent = new Intent(TaskListProfileActivity.this, PhoneVerificationDialogActivity.class);
                startActivityForResult(intent, ALREADY_VERIFICATION_DIALOG_PHONE);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        linear_verify_identity_task = (LinearLayout) findViewById(R.id.linear_verify_identity_task);
        check_4 = (TextView) findViewById(R.id.check_4);
        // Identity step. It is shown as done only when both the ID flag and the selfie flag equal
        // 1 (see init()).
        linear_verify_identity_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                MyApplication.refreshOn3Steps = true;
                Intent intent = new Intent(TaskListProfileActivity.this, IdentityVerifyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        linear_add_pet_task = (LinearLayout) findViewById(R.id.linear_add_pet_task);
        check_5 = (TextView) findViewById(R.id.check_5);
        // Pets step: opens the pet list, where the user's personal items are added.
        linear_add_pet_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                MyApplication.refreshOn3Steps = true;
                Intent intent = new Intent(TaskListProfileActivity.this, ListOfPetsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        linear_add_pet_service_task = (LinearLayout) findViewById(R.id.linear_add_pet_service_task);
        check_6 = (TextView) findViewById(R.id.check_6);
        // Service step: chooses between a fresh listing and resuming a saved draft.
        linear_add_pet_service_task.setOnClickListener(new OnSingleClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSingleClick(final View v) {
                /**
                 * If a saved listing draft exists, offer to continue it,
                 * otherwise start a new listing
                 */
                Intent goRoute;
                // Mode 0 is the private mode. Every missing key reads as an empty string.
                sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                String checkJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");
                String checkServiceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");
                sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                String checkGoPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                // A draft counts only when the draft JSON, the saved service name and the resume
                // position are all non-empty. For example, saved JSON and position "2" with no
                // service name still start a new listing.
                if (checkJSON.equals("") || checkGoPosition.equals("") || checkServiceName.equals("")) {
                    // The static createListing flag is raised before the disclaimer screen opens,
                    // which marks the start of a new listing.
                    MyApplication.createListing = true;
                    goRoute = new Intent(TaskListProfileActivity.this, DisclaimerActivity.class);
                    startActivity(goRoute);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    Log.e("CheckJSON", "" + checkJSON);
                    // All three keys are present, so the user is asked whether to resume, restart
                    // or postpone.
                    continueCreateListing();
                }
            }
        });

        linear_online_test_task = (LinearLayout) findViewById(R.id.linear_online_test_task);
        check_7 = (TextView) findViewById(R.id.check_7);
        // Online test step: opens the certification page in an in-app web view, titled with the
        // certification string.
        linear_online_test_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                // The page address carries a uuid: the one from DbUtils when it returns non-null,
                // otherwise the one held on globV. Any exception, including one from a null locale
                // reaching equals, is caught and printed, and the tap then does nothing.
                try {
                    DbUtils dbUtils = new DbUtils();
                    if (dbUtils.getUuid() != null) {
                        // The host is picked by locale. "en" uses the main host; "zh" and "zhTw"
                        // share a Chinese host; "th" has its own host. Any other locale code, for
                        // example "ja", is inserted into the host name as given.
                        if (globV.getMyLocale().equals("en")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://www.sitter-hub.example/pet-sitter-certification-l1?uuid=" + dbUtils.getUuid(), getString(R.string.sitter_certified), false);
                        } else if (globV.getMyLocale().equals("zh") || globV.getMyLocale().equals("zhTw")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://zh.sitter-hub.example/pet-sitter-certification-l1?uuid=" + dbUtils.getUuid(), getString(R.string.sitter_certified), false);
                        } else if (globV.getMyLocale().equals("th")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://th.sitter-hub.example/pet-sitter-certification-l1?uuid=" + dbUtils.getUuid(), getString(R.string.sitter_certified), false);
                        } else {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://www.sitter-hub." + globV.getMyLocale() + ".example/pet-sitter-certification-l1?uuid=" + dbUtils.getUuid(), getString(R.string.sitter_certified), false);
                        }
                    } else {
                        // Same locale choice as above, but with globV's uuid because DbUtils
                        // returned null.
                        if (globV.getMyLocale().equals("en")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://www.sitter-hub.example/pet-sitter-certification-l1?uuid=" + globV.getMyUUid(), getString(R.string.sitter_certified), false);
                        } else if (globV.getMyLocale().equals("zh") || globV.getMyLocale().equals("zhTw")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://zh.sitter-hub.example/pet-sitter-certification-l1?uuid=" + globV.getMyUUid(), getString(R.string.sitter_certified), false);
                        } else if (globV.getMyLocale().equals("th")) {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://th.sitter-hub.example/pet-sitter-certification-l1?uuid=" + globV.getMyUUid(), getString(R.string.sitter_certified), false);
                        } else {
                            TipsWindow.setWebView(TaskListProfileActivity.this, "https://www.sitter-hub." + globV.getMyLocale() + ".example/pet-sitter-certification-l1?uuid=" + globV.getMyUUid(), getString(R.string.sitter_certified), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////////
        // ================================================================================ ICON FONTS
        ////////////////////////////////////////////////////////////////////////////////////////////////

        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        // Each status view draws its text with the icon font, so the glyph strings init() writes
        // later appear as icons.
        FontManager.markAsIconContainer(findViewById(R.id.check_1), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_2), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_3), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_4), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_5), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_6), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.check_7), iconFont);

        // call server
        showProgress();
        // The spinner is shown first so it covers both requests. The two requests run
        // independently, and the code does not fix which one finishes first.
        callProfile();
        callOnResumed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the action bar shows only the up arrow.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, is handled as a back press, so the reverse
        // transition also plays here.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the reverse animations replace the default exit transition and
        // mirror the anim_in/anim_out pair used when screens open.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    protected void onStop() {
        super.onStop();
        // Only asks the runtime to collect garbage; no state of this screen is released here.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Posted from the profile callback. If the profile string is null or empty, or the personal
     * item count is empty, both requests are fired again. Otherwise the checklist is rendered. The
     * null test comes before equals so a null profile takes the refetch path instead of throwing.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {

            if (globV.getMyProfileInfo() == null || globV.getMyProfileInfo().equals("") || globV.getPersonalitemscount().equals("")) {
                // call server
                callProfile();
                callOnResumed();
            } else {
                init();
            }
        }
    };

    /**
     * Request code used by the phone row. onActivityResult matches it through the literal case 1,
     * so the two must stay equal.
     */
    private final int ALREADY_VERIFICATION_DIALOG_PHONE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone request is handled; any other request code falls through to the empty
        // default.
        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {
                    // Shown only when the dialog reports success, with an empty title. A cancelled
                    // dialog shows nothing.
                    PopUpMsg.msgWithOkButtonNew(this, "", getString(R.string.save_phone_success));
                }
                break;

            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ================================================================================ init()
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void init() {

        try {
            // Rebuilds the account model from the shared profile string on every call, so the
            // marks always reflect the latest stored profile.
            accountInfo = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
            // An empty count string means the counters request has not stored a value yet. In that
            // case no row changes and the spinner stays up.
            if (accountInfo != null && globV.getPersonalitemscount().equals("") == false) {
                String myAboutMe = accountInfo.getAboutMe();
                int emailVerified = accountInfo.getEmailVerified();
                int mobileVerified = accountInfo.getMobileVerified();
                int idVerified = accountInfo.getIdVerified();
                int selfieVerified = accountInfo.getSelfieVerified();
                // A non-numeric count throws NumberFormatException. The exception is caught at the
                // end of the method, so the remaining rows and the spinner dismissal are skipped.
                personalItemsCount = Integer.valueOf(globV.getPersonalitemscount());
                // The service step is done as soon as the profile lists at least one service.
                int myServices = accountInfo.getServiceInfo().getServices().size();
                // Exam certification: 0 keeps the online test pending; any other value marks it
                // done.
                int sitterLevel1 = accountInfo.getExamCertified();


                // The about-me task counts as done only from 5 characters on: "Hello" (5) is done,
                // "Hi" (2) is not. A null about-me text counts as not done.
                if (myAboutMe == null || myAboutMe.length() < 5) {
                    check_1.setText(getResources().getString(R.string.right));
                    linear_about_me_task.setClickable(true);
                } else {
                    check_1.setText(getResources().getString(R.string.check));
                    check_1.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_about_me_task.setClickable(false);

                }
                // Only the exact value 1 counts as verified. Any other value, such as 0 or 2,
                // leaves the email step pending and tappable.
                if (emailVerified == 1) {
                    check_2.setText(getResources().getString(R.string.check));
                    check_2.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_verify_email_task.setClickable(false);
                } else {
                    check_2.setText(getResources().getString(R.string.right));
                    linear_verify_email_task.setClickable(true);
                }
                // Same rule for the phone: only 1 counts as verified.
                if (mobileVerified == 1) {
                    check_3.setText(getResources().getString(R.string.check));
                    check_3.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_verify_phone_task.setClickable(false);
                } else {
                    check_3.setText(getResources().getString(R.string.right));
                    linear_verify_phone_task.setClickable(true);
                }

                // Both checks must pass. For example, an ID flag of 1 with a selfie flag of 0
                // keeps the identity step pending.
                if (idVerified == 1 && selfieVerified == 1) {
                    check_4.setText(getResources().getString(R.string.check));
                    check_4.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_verify_identity_task.setClickable(false);
                } else {
                    check_4.setText(getResources().getString(R.string.right));
                    linear_verify_identity_task.setClickable(true);
                }

                // Zero personal items keeps the pets step pending; any non-zero count marks it
                // done.
                if (personalItemsCount == 0) {
                    check_5.setText(getResources().getString(R.string.right));
                    linear_add_pet_task.setClickable(true);
                } else {
                    check_5.setText(getResources().getString(R.string.check));
                    check_5.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_add_pet_task.setClickable(false);
                }

                // Zero listed services keeps the service step pending; one or more marks it done.
                if (myServices == 0) {
                    check_6.setText(getResources().getString(R.string.right));
                    linear_add_pet_service_task.setClickable(true);
                } else {
                    check_6.setText(getResources().getString(R.string.check));
                    check_6.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_add_pet_service_task.setClickable(false);
                }

                // The pending case is checked against 0 here, unlike the email and phone checks,
                // which look for 1.
                if (sitterLevel1 == 0) {
                    check_7.setText(getResources().getString(R.string.right));
                    linear_online_test_task.setClickable(true);
                } else {
                    check_7.setText(getResources().getString(R.string.check));
                    check_7.setTextColor(getResources().getColor(R.color.green_accent));
                    linear_online_test_task.setClickable(false);
                }

                // The spinner is hidden only after all seven rows are set. An early return or an
                // exception above leaves it showing.
                dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers three choices for a saved listing draft. Create new wipes the draft and starts over;
     * Continue rebuilds the draft and opens the screen for its saved step; Not now closes the
     * dialog and keeps the draft.
     */
    @SuppressWarnings("unchecked")
    public void continueCreateListing() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.reminder_title))
                    .setMessage(getString(R.string.msg_create_listing))
                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                // Tapping the icon does nothing.
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            getString(R.string.create_new_btn),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Clears both draft files. apply() updates the in-memory
                                    // values at once, so the reads just below already see empty
                                    // strings and take the new-listing route.
                                    sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                                    SharedPreferences.Editor editor = sharedPreferencesPOSITION.edit();
                                    editor.clear();
                                    editor.apply();

                                    sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                                    editor = sharedPreferencesJSON.edit();
                                    editor.clear();
                                    editor.apply();

                                    sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                                    String checkJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");
                                    sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                                    goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                                    if (checkJSON == null || checkJSON.equals("") || goPosition == null
                                            || goPosition.equals("")) {
                                        // Same entry into a new listing as the service row: raise
                                        // the flag, then open the disclaimer screen.
                                        MyApplication.createListing = true;
                                        Intent goRoute = new Intent(TaskListProfileActivity.this, DisclaimerActivity.class);
                                        startActivity(goRoute);
                                    } else {
                                        continueCreateListing();
                                    }
                                    // Records that no draft is being continued; the Continue
                                    // button sets the same flag to true.
                                    MyApplication.continueCreate = false;
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.Continue),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Set before any screen opens, so the flag is already true
                                    // when the resumed step starts.
                                    MyApplication.continueCreate = true;

                                    sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                                    goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                                    sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                                    String checkJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");
                                    Log.e("checkJSON", checkJSON + " ");
                                    String service = sharedPreferencesJSON.getString("SAVE_SERVICE", "");
                                    Log.e("checkService", service + " ");
                                    String serviceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");
                                    Log.e("checkServiceName", serviceName + " ");
                                    String serviceDesc = sharedPreferencesJSON.getString("SAVE_SERVICE_DESCRIPTION", "");
                                    Log.e("checkDesc", serviceDesc + " ");
                                    String unitType = sharedPreferencesJSON.getString("SAVE_JSON_UNITTYPE", "");
                                    Log.e("checkUnitType", unitType + " ");
                                    String serviceType = sharedPreferencesJSON.getString("SAVE_JSON_SERVICETYPE", "");
                                    Log.e("checkUnitService", serviceType + " ");
                                    // The draft has a single saved service string, which is
                                    // wrapped as a one-element list; an empty string is still
                                    // added as an element.
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    stringArrayList.add(service);
                                    ArrayList<RatesInfo> tempRatesInfoArray = new ArrayList<>();

                                    // SAVE_RATE holds a JSON array of objects with five string
                                    // keys, each turned into a RatesInfo in array order. A missing
                                    // key or malformed JSON throws, and the exception keeps only
                                    // the rates parsed so far. For example, if the second of three
                                    // entries lacks "ratesUnit", the list holds only the first.
                                    try {
                                        String checkRates = sharedPreferencesJSON.getString("SAVE_RATE", "");
                                        Log.e("checkRate", checkRates + " ");
                                        if (!checkRates.equals("")) {
                                            JSONArray jsonArray = new JSONArray(checkRates);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                RatesInfo info = new RatesInfo();
                                                info.setRatesTitle(jsonArray.getJSONObject(i).getString("ratesTitle"));
                                                info.setRatesDescription(jsonArray.getJSONObject(i).getString("ratesDescription"));
                                                info.setRatesUnit(jsonArray.getJSONObject(i).getString("ratesUnit"));
                                                info.setRatesAmount(jsonArray.getJSONObject(i).getString("ratesAmount"));
                                                info.setRatesCurrencyId(jsonArray.getJSONObject(i).getString("ratesCurrencyId"));
                                                // Index i always equals the list's current size
                                                // here, so this insert appends.
                                                tempRatesInfoArray.add(i, info);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    /**Rebuild the saved service draft**/
                                    ServiceInfo myServices = new ServiceInfo();
                                    try {
                                        myServices.setServices(stringArrayList);
                                        myServices.setUserServiceName(serviceName);
                                        myServices.setUserServiceDescriptionJson(serviceDesc);
                                        myServices.setRatesInfo(tempRatesInfoArray);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("checkGoPosition", goPosition + "");
                                    // Routing by saved step: "1" opens the naming screen, "2"
                                    // opens the story screen for a business listing, and "3" opens
                                    // the rate list. Each step has two branches that start the
                                    // same screen with the same extras; only the log line differs.
                                    // Any other position value starts nothing, and the dialog just
                                    // closes.
                                    if (goPosition.equals("1") && (!myServices.getUserServiceName().equals("") ||
                                            myServices.getUserServiceName() != null) && !serviceName.equals("")) {
                                        Log.e("serviceName", "not null");
                                        // For steps 1 and 2, unit type and service type travel
                                        // through static fields on MyApplication rather than as
                                        // extras.
                                        MyApplication.unitType = unitType;
                                        MyApplication.serviceType = serviceType;
                                        Intent i = new Intent(TaskListProfileActivity.this, ServiceNamingActivity.class);
                                        i.putExtra("STORY", checkJSON);
                                        i.putExtra("EDIT_SERVICE_NAME", false);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        startActivity(i);
                                    } else if (goPosition.equals("1") && (myServices.getUserServiceName().equals("") ||
                                            myServices.getUserServiceName() == null) && serviceName.equals("")) {
                                        Log.e("serviceName", "null");
                                        MyApplication.unitType = unitType;
                                        MyApplication.serviceType = serviceType;
                                        Intent i = new Intent(TaskListProfileActivity.this, ServiceNamingActivity.class);
                                        i.putExtra("STORY", checkJSON);
                                        i.putExtra("EDIT_SERVICE_NAME", false);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        startActivity(i);
                                    } else if (goPosition.equals("2") && (!myServices.getUserServiceDescriptionJson().equals("") ||
                                            myServices.getUserServiceDescriptionJson() != null) && !serviceDesc.equals("")) {
                                        Log.e("userServiceDescription", "not null");
                                        MyApplication.unitType = unitType;
                                        MyApplication.serviceType = serviceType;
                                        // The draft JSON goes along as STORY, and FOR_BIZ marks
                                        // this as a business listing description.
                                        Intent i = new Intent(TaskListProfileActivity.this, StoryActivity3.class);
                                        i.putExtra("EDIT_SERVICE_DESC", false);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        i.putExtra("STORY", checkJSON);
                                        i.putExtra("FOR_BIZ", true);
                                        startActivity(i);
                                    } else if (goPosition.equals("2") && (myServices.getUserServiceDescriptionJson().equals("") ||
                                            myServices.getUserServiceDescriptionJson() == null) && serviceDesc.equals("")) {
                                        Log.e("userServiceDescription", "null");
                                        MyApplication.unitType = unitType;
                                        MyApplication.serviceType = serviceType;
                                        Intent i = new Intent(TaskListProfileActivity.this, StoryActivity3.class);
                                        i.putExtra("EDIT_SERVICE_DESC", false);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        i.putExtra("STORY", checkJSON);
                                        i.putExtra("FOR_BIZ", true);
                                        startActivity(i);
                                    } else if (goPosition.equals("3") && (!myServices.getRatesInfo().equals("") ||
                                            myServices.getRatesInfo() != null) && !tempRatesInfoArray.isEmpty()) {
                                        Log.e("ratesInfo", "not null");
                                        // Step 3 passes unit type and service type as extras
                                        // instead of the static fields used by steps 1 and 2.
                                        Intent i = new Intent(TaskListProfileActivity.this, RateListActivity.class);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        i.putExtra("UNIT_TYPE", unitType);
                                        i.putExtra("SERVICE_TYPE", serviceType);
                                        startActivity(i);
                                    } else if (goPosition.equals("3") && (myServices.getRatesInfo().isEmpty() ||
                                            myServices.getRatesInfo() == null) && tempRatesInfoArray.isEmpty()) {
                                        Log.e("ratesInfo", "null");
                                        Intent i = new Intent(TaskListProfileActivity.this, RateListActivity.class);
                                        i.putExtra("ADD_SERVICE", myServices);
                                        i.putExtra("UNIT_TYPE", unitType);
                                        i.putExtra("SERVICE_TYPE", serviceType);
                                        startActivity(i);
                                    }
                                    // The dialog closes after any screen has started, or right
                                    // away when no branch matched.
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Closes the dialog and leaves both draft files untouched, so
                                    // the same prompt appears on the next tap.
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed, and no prompt
            // appears.
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ============================================================================ callProfile()
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void callProfile() {
        // Requests the profile. On result code 1 it either stores the model and renders at once,
        // or posts mRunnable, which rechecks the shared values before rendering. Any other code
        // shows an alert with the server's message, or with the network-problem text when the
        // message is null.
        try {
            new GetProfileInfoTask2(this, true) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String strMsg) {
                    try {
                        if (resultCode == 1) {
                            if (!globV.getMyProfileInfo().equals(accountInfo)) {
                                globV.setMyProfileInfo(accountInfo);
                                init();
                            } else {
                                // The post runs mRunnable on mHandler's thread after this callback
                                // returns, not inline.
                                mHandler.post(mRunnable);
                            }
                        } else {
                            // A null message falls back to the generic network-problem text, so a
                            // failed call always shows an alert.
                            if (strMsg != null) {
                                PopUpMsg.DialogServerMsg(TaskListProfileActivity.this, getString(R.string.alert), strMsg);
                            } else {
                                PopUpMsg.DialogServerMsg(TaskListProfileActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the counters. On result code 1 it copies the unread and remaining counts into
     * static MyApplication fields and stores the personal item count on globV as a string, the
     * value init() requires. A failed result shows nothing and leaves the stored values as they
     * were. It does not call init() itself.
     */
    private void callOnResumed() {
        try {
            new GetResumeInfoTask2(this, false) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String strMsg) {
                    if (resultCode == 1) {
                        MyApplication.unReadSupportMsg = getInfo().getUnreadSupportMessage();
                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();
                        MyApplication.unReadBadgeJobs = getInfo().getJobsCount();
                        MyApplication.unReadBadgeRequest = getInfo().getRequestsCount();
                        // The unread support message count is stored twice: as the message count
                        // and as the support badge.
                        MyApplication.unReadBadgeSupport = getInfo().getUnreadSupportMessage();
                        MyApplication.unReadBadgeNotification = getInfo().getUnreadNotifications();
                        // Stored as a string because init() and mRunnable treat an empty string as
                        // not yet loaded and then parse it back to a number.
                        globV.setPersonalitemscount(String.valueOf(getpersonalItemCount()));
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an indeterminate spinner with the profile-loading text. Because of
     * setCanceledOnTouchOutside(true), a touch outside the dialog dismisses it.
     */
    private void showProgress() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.profile_loading_message_string));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers a showProgress() that threw before assigning the field. The isShowing
     * check skips a spinner already closed by a touch outside.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
