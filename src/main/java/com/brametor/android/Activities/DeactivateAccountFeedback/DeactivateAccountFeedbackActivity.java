/*
 * Runs the screen where the user picks one or more of four deactivation reasons and submits them.
 * Each reason row flips its checkbox. On submit, the checked reasons are joined into one
 * comma-separated string and passed to deactivateFunctionAddMessage, which calls
 * AccountDeactivationReasonTask. When the callback reports success == 1, the stored login and
 * profile state is reset and the app restarts at SplashScreenActivity. Any other result shows the
 * server message, or a fallback text if there is none.
 */
package com.brametor.android.Activities.DeactivateAccountFeedback;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountDeactivationReasonTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class DeactivateAccountFeedbackActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Clickable rows, one for each reason, numbered to match the checkbox with the same suffix on
     * the next line.
     */
    LinearLayout deactivate_reason_1, deactivate_reason_2, deactivate_reason_3, deactivate_reason_4;
    /**
     * These four checkboxes are the only state read on submit, so their checked flags fully decide
     * the reason text that is sent.
     */
    CheckBox checkbox_deactivate_reason_1, checkbox_deactivate_reason_2, checkbox_deactivate_reason_3, checkbox_deactivate_reason_4;
    Button submit_deactivate_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate_account_feedback_activity);
        // A failure while setting orientation is only printed, so the screen still opens.
        try {
            // Portrait is locked on every version except API 26
            if(Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // From API 23 (M) the light status bar flag gives dark icons, and the bar is painted white
        // so those icons stay readable. Older versions only get the plain visible flag, because
        // the light flag and setStatusBarColor are not applied there.
        try {
            Window window = this.getWindow();
            View decor = getWindow().getDecorView();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Up arrow enabled here reaches onOptionsItemSelected, which treats it as a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.deactivate_account_feedback));

        deactivate_reason_1 = findViewById(R.id.deactivate_reason_1);
        deactivate_reason_2 = findViewById(R.id.deactivate_reason_2);
        deactivate_reason_3 = findViewById(R.id.deactivate_reason_3);
        deactivate_reason_4 = findViewById(R.id.deactivate_reason_4);

        checkbox_deactivate_reason_1 = findViewById(R.id.checkbox_deactivate_reason_1);
        checkbox_deactivate_reason_2 = findViewById(R.id.checkbox_deactivate_reason_2);
        checkbox_deactivate_reason_3 = findViewById(R.id.checkbox_deactivate_reason_3);
        checkbox_deactivate_reason_4 = findViewById(R.id.checkbox_deactivate_reason_4);

        submit_deactivate_feedback= findViewById(R.id.submit_deactivate_feedback);

        // Tapping anywhere on a row inverts its checkbox, so a second tap undoes the first. The
        // other three rows repeat this pattern with their own pair.
        deactivate_reason_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
              if (checkbox_deactivate_reason_1.isChecked()) {
                  checkbox_deactivate_reason_1.setChecked(false);
              } else {
                  checkbox_deactivate_reason_1.setChecked(true);
              }
            }
        });

        deactivate_reason_2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (checkbox_deactivate_reason_2.isChecked()) {
                    checkbox_deactivate_reason_2.setChecked(false);
                } else {
                    checkbox_deactivate_reason_2.setChecked(true);
                }
            }
        });

        deactivate_reason_3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (checkbox_deactivate_reason_3.isChecked()) {
                    checkbox_deactivate_reason_3.setChecked(false);
                } else {
                    checkbox_deactivate_reason_3.setChecked(true);
                }
            }
        });

        deactivate_reason_4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (checkbox_deactivate_reason_4.isChecked()) {
                    checkbox_deactivate_reason_4.setChecked(false);
                } else {
                    checkbox_deactivate_reason_4.setChecked(true);
                }
            }
        });

        submit_deactivate_feedback.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Any exception while building or sending the reason is printed, and the tap then
                // does nothing further.
                try {

                    // Reasons are appended in the fixed order 1 to 4, whatever order they were
                    // tapped in. For example, with boxes 3 and 1 checked the result is text1 + ",
                    // " + text3. An empty string here means no box is checked.
                    String deactivate_reason = "";

                    if (checkbox_deactivate_reason_1.isChecked()) {
                        deactivate_reason = getResources().getString(R.string.deactivate_reason_1);
                    }

                    if (checkbox_deactivate_reason_2.isChecked()) {
                        // The ", " separator is added only after something is already present, so
                        // the result never starts with a comma.
                        if (deactivate_reason.equals("")) {
                            deactivate_reason = getResources().getString(R.string.deactivate_reason_2);
                        } else {
                            deactivate_reason = deactivate_reason + ", " + getResources().getString(R.string.deactivate_reason_2);
                        }
                    }

                    if (checkbox_deactivate_reason_3.isChecked()) {
                        if (deactivate_reason.equals("")) {
                            deactivate_reason = getResources().getString(R.string.deactivate_reason_3);
                        } else {
                            deactivate_reason = deactivate_reason + ", " + getResources().getString(R.string.deactivate_reason_3);
                        }
                    }

                    if (checkbox_deactivate_reason_4.isChecked()) {
                        if (deactivate_reason.equals("")) {
                            deactivate_reason = getResources().getString(R.string.deactivate_reason_4);
                        } else {
                            deactivate_reason = deactivate_reason + ", " + getResources().getString(R.string.deactivate_reason_4);
                        }
                    }

                    Log.e("CheckMessageReason", deactivate_reason);

                    // Nothing is sent when no box is checked. A reminder popup asks the user to
                    // pick an option instead.
                    if (!deactivate_reason.equals("")) {
                        deactivateFunctionAddMessage(deactivate_reason);
                    } else {
                        PopUpMsg.msgWithOkButtonNew2(DeactivateAccountFeedbackActivity.this, getResources()
                                .getString(R.string.reminder_title), getResources()
                                .getString(R.string.invitaiton_option_select));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including Up, goes through onBackPressed, so leaving always plays the
     * reverse animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // These reverse animations mirror the anim_in/anim_out pair that DeactivateAccountReason
        // uses when it opens this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime for a collection, and the runtime may ignore the
        // request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Sends the joined reason text through an AccountDeactivationReasonTask built with this
     * activity and true. The outcome arrives in the OnApiResult override, where only success == 1
     * counts as deactivated.
     */
    public void deactivateFunctionAddMessage(String deactivate_reason) {
        try {

            new AccountDeactivationReasonTask(DeactivateAccountFeedbackActivity.this,
                    true) {

                @Override
                public void OnApiResult(int resultcode, int success, String message) {
                    if (success == 1) {

                        Toast.makeText(ctx, getString(R.string.deactivate_success), Toast.LENGTH_SHORT).show();
                        // The logout flag, login, Facebook login, UUID, country, referrer,
                        // jobs-page, profile and inbox fields are all reset, and guest mode is
                        // switched on. All of this happens before the splash screen is started, so
                        // the state is already cleared when that activity is created.
                        MyApplication.fromLogout = true;
                        globV.setLogin(false);
                        globV.setFbLogin(false);
                        globV.setMyUUid("");

                        MyApplication.selectedCountry = null;
                        MyApplication.SU_referrer = "";
                        globV.setMyJobsPage(false);
                        globV.setGuestMode(true);
                        globV.setMyProfileInfo("");
                        MyApplication.backToProfile = false;
                        MyApplication.isInInbox = false;
                        Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP together with finishAffinity closes this screen
                        // and the screens below it in the same affinity, so Back cannot return to
                        // the signed-in screens.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finishAffinity();

                    } else {

                        // A non-null server message is shown as is; otherwise the generic
                        // deactivate_fail text is shown. In both cases the user stays on this
                        // screen and can submit again.
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(DeactivateAccountFeedbackActivity.this, getString(R.string.alert) , message);
                        } else {
                            PopUpMsg.DialogServerMsg(DeactivateAccountFeedbackActivity.this, getString(R.string.alert) , getString(R.string.deactivate_fail));
                        }

                    }

                }

            }.callApi(deactivate_reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
