/*
 * Runs the first deactivation screen, where each of six rows leads to one of three flows. Rows 1–3
 * open a confirmation dialog that calls AccountDeactivateTask2 with no reason. The about-me row
 * opens DeactivateAccountFeedbackActivity. Rows 5 and 6 open a free-text dialog whose trimmed text
 * goes to AccountDeactivationReasonTask. Both API callbacks send success == 1 to resultDeactivate,
 * which clears the stored session, signs out of Firebase when a user is signed in, and restarts at
 * SplashScreenActivity. mAuth is set in onCreate, before any click can reach resultDeactivate.
 */
package com.brametor.android.Activities.DeactivateReason;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.brametor.android.Activities.DeactivateAccountFeedback.DeactivateAccountFeedbackActivity;
import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountDeactivateTask2;
import com.brametor.android.task.account.AccountDeactivationReasonTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class DeactivateAccountReason extends AppCompatActivity implements ConstantUtil {

    /**
     * Six tappable rows. Rows 1, 2 and 3 share the confirmation dialog, linear_about_me_task opens
     * the checklist screen, and rows 5 and 6 share the free-text dialog.
     */
    LinearLayout image_deactivate_reason_1, image_deactivate_reason_2, image_deactivate_reason_3, linear_about_me_task, image_deactivate_reason_5, image_deactivate_reason_6;
    /**
     * Only read in resultDeactivate, to check for a signed-in Firebase user before signing out.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate_account_reason_activity);
        // As on the feedback screen, an orientation failure is printed and the screen still opens.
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

        // On API 23 and up the status bar turns white with the light flag so its icons stay
        // visible; older versions get only the plain visible flag.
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

        // Must be assigned here because resultDeactivate calls mAuth.getCurrentUser() without a
        // null check of its own.
        mAuth = FirebaseAuth.getInstance();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.deactivate_account_reason));

        image_deactivate_reason_1 = findViewById(R.id.image_deactivate_reason_1);
        image_deactivate_reason_2 = findViewById(R.id.image_deactivate_reason_2);
        image_deactivate_reason_3 = findViewById(R.id.image_deactivate_reason_3);
        linear_about_me_task = findViewById(R.id.linear_about_me_task);

        image_deactivate_reason_5 = findViewById(R.id.image_deactivate_reason_5);
        image_deactivate_reason_6 = findViewById(R.id.image_deactivate_reason_6);

        // Rows 1 to 3 send no reason text; each only opens the same confirmation dialog, and the
        // account is deactivated only if the user confirms there.
        image_deactivate_reason_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    deactivateDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        image_deactivate_reason_2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    deactivateDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        image_deactivate_reason_3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    deactivateDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the checklist screen with the forward animation. That screen finishes the
        // deactivation itself and clears the task on success, so this activity is not resumed
        // afterwards.
        linear_about_me_task.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    Intent intent = new Intent(DeactivateAccountReason.this, DeactivateAccountFeedbackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rows 5 and 6 both open the free-text dialog; the typed message becomes the reason sent
        // to the server.
        image_deactivate_reason_5.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {


                    customeInputMessage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        image_deactivate_reason_6.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    customeInputMessage();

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, is handled as a back press so the reverse animation always
        // plays.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse pair mirrors the forward animations used when this screen was opened.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a garbage collection; the runtime is free to skip it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Called from the free-text dialog with already trimmed text. On success it hands the
     * callback's globV to resultDeactivate. On failure the input dialog is not dismissed, so the
     * alert appears over it and the user can edit and resend.
     */
    public void deactivateFunctionAddMessage(String deactivate_reason) {
        try {

            new AccountDeactivationReasonTask(DeactivateAccountReason.this,
                    true) {

                @Override
                public void OnApiResult(int resultcode, int success, String message) {
                    if (success == 1) {

                        resultDeactivate(globV);

                    } else {

                        if (message != null) {
                            PopUpMsg.DialogServerMsg(DeactivateAccountReason.this, getString(R.string.alert) , message);
                        } else {
                            PopUpMsg.DialogServerMsg(DeactivateAccountReason.this, getString(R.string.alert) , getString(R.string.deactivate_fail));
                        }

                    }

                }

            }.callApi(deactivate_reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deactivation without a reason: AccountDeactivateTask2.callApi() takes no argument. Success
     * and failure are handled the same way as in deactivateFunctionAddMessage.
     */
    private void deactivateFunction() {
        try {

            new AccountDeactivateTask2(DeactivateAccountReason.this,
                    true) {

                @Override
                public void OnApiResult(int resultcode, int success, String message) {
                    if (success == 1) {

                        resultDeactivate(globV);

                    } else {

                        // Prefer the server's own text; use the generic deactivate_fail string
                        // only when the message is null.
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(DeactivateAccountReason.this, getString(R.string.alert) , message);
                        } else {
                            PopUpMsg.DialogServerMsg(DeactivateAccountReason.this, getString(R.string.alert) , getString(R.string.deactivate_fail));
                        }

                    }

                }

            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared success path for both tasks; it receives globV from the callback that calls it. The
     * steps run in order: toast, reset of the app-wide and globV fields, optional Firebase
     * sign-out, then the splash restart. Any exception is printed, and the steps after it do not
     * run.
     */
    private void resultDeactivate(MyApplication globV) {
        try {

            Toast.makeText(DeactivateAccountReason.this, getString(R.string.deactivate_success), Toast.LENGTH_SHORT).show();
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

            // Sign-out is attempted only when a Firebase user is signed in, so accounts without a
            // Firebase session skip it.
            if (mAuth.getCurrentUser() != null) {
                FirebaseAuth.getInstance().signOut();
            }
            Intent i = new Intent(DeactivateAccountReason.this, SplashScreenActivity.class);
            // CLEAR_TOP with finishAffinity closes this and the earlier screens in the affinity,
            // so the splash screen starts without signed-in screens behind it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finishAffinity();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for rows 1–3. The deactivate button calls deactivateFunction and then
     * dismisses the dialog straight away; the outcome is handled only in that task's OnApiResult.
     * "Not now" just dismisses.
     */
    private void deactivateDialog() {
        try {

            final PrettyDialog pDialog = new PrettyDialog(DeactivateAccountReason.this);

            pDialog
                    .setTitle(getString(R.string.deactivate_account_string))
                    .setMessage(getString(R.string.deactivate_account_dialog))
                    .setIcon(R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                // Empty callback, so tapping the dialog icon does nothing.
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            getString(R.string.deactivate_account_string),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    deactivateFunction();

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
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the free-text reason dialog by hand. It has no title bar, a transparent window
     * background, a width of 75% of the screen (1080 px wide gives 810 px) and wrap-content
     * height. A touch outside the dialog closes it.
     */
    private void customeInputMessage() {
        try {

            final Dialog dialog = new Dialog(DeactivateAccountReason.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_input_other_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            float width = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout((int) (width * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;

            LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content);
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top margin is half the pdlg icon size, and top padding is half of 1.25× that size.
            // For example, a 96 px icon gives a 48 px margin and 60 px padding. The bottom padding
            // is one pdlg space unit.
            int marginTop = getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size);
            parms.setMargins(0, marginTop / 2, 0, 0);
            ll_content.setLayoutParams(parms);
            int h = (int) (getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25);
            ll_content.setPadding(0, h / 2, 0, getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));
            final int margin_1x = getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
            // One LayoutParams object is shared by the text field and both buttons. Each gets a
            // margin of one space unit on the left, top and right, and none at the bottom.
            final LinearLayout.LayoutParams contentparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentparams.setMargins(margin_1x, margin_1x, margin_1x, 0);

            ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(R.drawable.pencil);

            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

            tv_title.setText(getResources().getString(R.string.write_in_brief));

            final EditText editText = (EditText) dialog.findViewById(R.id.input_message);
            editText.setLayoutParams(contentparams);

            final Button btnReport = dialog.findViewById(R.id.submit_now);
            btnReport.setText(getResources().getString(R.string.submit));
            btnReport.setTextColor(getResources().getColor(R.color.pdlg_color_white));
            btnReport.setBackgroundDrawable(PopUpMsg.makeSelector(DeactivateAccountReason.this, getResources().getColor(R.color.brametor_accent_color)));
            btnReport.setLayoutParams(contentparams);


            // The submit button's enabled state follows the text. Text that is empty after
            // trimming, such as only spaces, disables it, and any other text enables it.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String message_other = editText.getText().toString().trim();
                    if (message_other.equals("")) {
                        btnReport.setEnabled(false);
                    } else {
                        btnReport.setEnabled(true);
                    }
                }
            });

            btnReport.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The check is repeated here because the button keeps its layout-defined state
                    // until the first edit triggers afterTextChanged.
                    String message_other = editText.getText().toString().trim();

                    if (!message_other.equals("")) {
                        deactivateFunctionAddMessage(editText.getText().toString().trim());
                    }
                }
            });

            Button btnNotNow = dialog.findViewById(R.id.not_now);
            btnNotNow.setText(getResources().getString(R.string.not_now));
            btnNotNow.setTextColor(getResources().getColor(R.color.pdlg_color_white));
            btnNotNow.setBackgroundDrawable(PopUpMsg.makeSelector(DeactivateAccountReason.this, getResources().getColor(R.color.button_dismiss)));
            btnNotNow.setLayoutParams(contentparams);
            // Closes the dialog without calling the API.
            btnNotNow.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
