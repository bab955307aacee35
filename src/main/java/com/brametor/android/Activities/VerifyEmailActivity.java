/*
 * Lets the user ask for a verification email to be sent to an address they type in. onCreate locks
 * the orientation, styles the status bar, sets the up-navigation title, fills the address field
 * from DbUtils and wires the submit button. The button checks the text and then calls
 * verification_email_sending, which runs AccountVerifyEmailTask3. On success that method marks
 * account row 1 and opens the resubscribe dialog built by unSubscribed; on any other result it
 * shows a server-message popup. ResendVerifyEmailDialog is a separate dialog that sends the
 * request again for an address passed in.
 */
package com.brametor.android.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountVerifyEmailTask3;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class VerifyEmailActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Application object, read here for the emailPattern regex used to check the typed address.
     */
    MyApplication globV;
    DbUtils dbUtils;

    EditText txtReferEmail;
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email_2);
        try {
            // Portrait is requested on every API level below 26 and above 26; on API 26 itself no
            // orientation is requested.
            if (Build.VERSION.SDK_INT< 26) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT> 26)
            {  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // On API 23 and up, the light-status-bar flag draws dark icons so they stay readable
            // on the white bar colour set next. Below 23, all system UI flags are cleared.
            if (Build.VERSION.SDK_INT >= 23) {//M=23
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else
                view.setSystemUiVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside any try block, so a theme without an action bar makes onCreate throw
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.request_verify_email));
        globV = (MyApplication) getApplicationContext();
        dbUtils = new DbUtils();

        txtReferEmail = findViewById(R.id.dialog_txt_email_2);
        submitBtn = findViewById(R.id.btn_submit_2);

        try {
            // getEmail is called twice. A non-null, non-empty result is put in the field. If
            // either call throws, the field stays empty and shows the enter-email hint instead.
            if(dbUtils.getEmail()!=null && !dbUtils.getEmail().equals("")){
                txtReferEmail.setText(dbUtils.getEmail());
            }
        } catch (Exception e) {
            txtReferEmail.setHint(getResources().getText(R.string.Please_enter_email));
        }


        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    String email = txtReferEmail.getText().toString();
                    if (email.equals("")) {
                        txtReferEmail.setError(getString(R.string.login_email_error));
                    } else if (!email.matches(globV.emailPattern)) {
                        txtReferEmail.setError(getString(R.string.login_email2_error));
                    } else {
                        // assume that email is valid
                        verification_email_sending(txtReferEmail.getText().toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the verify-email API call for the address. The true flag is handed to
     * AccountVerifyEmailTask3 unchanged. The anonymous subclass gets the outcome in OnApiResult.
     * Exceptions thrown while building or starting the task are only printed.
     */
    private void verification_email_sending(String email){
        try {
            new AccountVerifyEmailTask3(this, true) {
                @Override
                public void OnApiResult(int HttpResponseCode, int APIResult, String APIMsg) {
                    // Only APIResult picks the branch; HttpResponseCode and APIMsg are not read. A
                    // value of 1 counts as success, and any other value shows the failed-to-send
                    // alert.
                    if (APIResult == 1) {
                        try {
                            // Loads the account row with id 1 and sets its emailVerified field to
                            // "2" on that object. It then shows the resubscribe dialog. If the row
                            // lookup throws, the dialog is skipped.
                            AccountTable account = AccountTable.getRowById(1);
                            account.emailVerified = "2";
                            if (account.emailVerified.equals("2"))
                                unSubscribed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        PopUpMsg.DialogServerMsg(VerifyEmailActivity.this, getString(R.string.alert), getString(R.string.failed_to_send_verification_email));
                }
            }.callApi(email);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a title-less Dialog built from the activity_verify_email layout, with the
     * check-your-email and did-not-receive labels. Tapping the resend label sends the request
     * again for the same email and closes this dialog. The new result is handled by
     * verification_email_sending's callbacks.
     */
    public void ResendVerifyEmailDialog(String email) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.activity_verify_email);

        TextView lbl_check_email = d.findViewById(R.id.lbl_check_email);
        lbl_check_email.setText(getResources().getString(R.string.email_account_verify));

        TextView lbl_resend_email = d.findViewById(R.id.lbl_resend_email);
        lbl_resend_email.setText(getResources().getString(R.string.did_not_receive_email));

        lbl_resend_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verification_email_sending(email);
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Shows a PrettyDialog with a note about email reverification and two buttons, resubscribe and
     * close. Any exception while building or showing it is printed, and no dialog appears.
     */
    private void unSubscribed(){
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.note))
                    .setMessage(getResources().getString(R.string.email_reverification_message))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        // The icon callback is empty, so tapping the icon does nothing.
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.btn_resubscribe),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Opens the subscription page with an ACTION_VIEW intent. If
                                    // no app can handle it, the exception is caught, and the
                                    // dialog is dismissed either way.
                                    try {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pet-sitting.example/email-subscription"));
                                        startActivity(browserIntent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.close_string),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {  // button OnClick listener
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

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is treated as back, so it finishes with the
        // reverse animation from onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the reverse animation applies to this activity's
        // closing transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

}
