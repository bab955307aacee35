/*
 * Login screen that checks the email and password fields, runs an account login task and acts on
 * its result. The login button first needs a push token. If there is none, it sets
 * noNeedSendPushId, asks for a token refresh, and checks the fields only if a token is then
 * present. login_function loads app and device data, sends the stored email and password, and on
 * success marks the app as logged in and opens the landing screen. On failure it shows a network
 * message, the server message, or a prompt to sign up or reset the password. Links open the
 * forgot-password and sign-up screens with a slide animation, and leaving plays the reverse
 * animation.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.gcm.MyInstanceIDListenerService;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;

/**
 * L_email and L_pass are filled during validation and read later by login_function and its result
 * callback.
 */
public class LoginActivity extends AppCompatActivity {

    TextView login,forgot_email_password,btnClose;
    Context ctx;

    Thread thread;
    private MyApplication globV;
    MyInstanceIDListenerService myInstanceIDListenerService;
    private String L_email,L_pass;
    EditText login_Email,login_Pass;
    TextView btnSignUp;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);



        // Locks portrait on every API level except exactly 26, where no orientation is requested.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Window window = getWindow();
            View view = getWindow().getDecorView();
            // API 23 and up gets dark status bar icons on a white bar; lower levels clear all UI
            // visibility flags.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The application object holds the guest, login and Facebook-login flags set after a
        // successful login.
        globV = (MyApplication) getApplicationContext();
        myInstanceIDListenerService = new MyInstanceIDListenerService();

        ctx = getApplicationContext();

        login_Email = (EditText) findViewById(R.id.loginEmail);
        login_Pass = (EditText) findViewById(R.id.loginPass);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        btnClose = (TextView) findViewById(R.id.close_btn_login);

        // Loads the icon font from assets and applies it to the close button.
        Typeface functionCustomIconFont = FontManager.getTypeface(LoginActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(btnClose, functionCustomIconFont);

        btnClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });



        login = (TextView) findViewById(R.id.btnLogin);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Login is attempted only once a push token exists.
                if ( FirebaseInstanceId.getInstance().getToken() != null ) {
                    if (imm != null) {
                        // Hides the keyboard before validating so errors and dialogs are not
                        // covered.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    L_email = login_Email.getText().toString();
                    L_pass = login_Pass.getText().toString();

                    if (L_email.equals(""))
                        login_Email.setError(getString(R.string.email_is_invalid));
                    else if (!(L_email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")))
                        login_Email.setError(getString(R.string.email_is_invalid));
                    else if (L_pass.equals(""))
                        login_Pass.setError(getString(R.string.login_pass_error));
                    else if (L_pass.length() < 6)
                        login_Pass.setError(getString(R.string.login_pass2_error));
                    else
                        login_function();

                } else {
                    try {
                        // The flag is set before the refresh call so that it is already in place
                        // while the refresh runs.
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();

                        // If the refresh still leaves no token, nothing is validated and the tap
                        // only logs.
                        if (FirebaseInstanceId.getInstance().getToken() != null) {

                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }

                            L_email = login_Email.getText().toString();
                            L_pass = login_Pass.getText().toString();

                            if (L_email.equals(""))
                                login_Email.setError(getString(R.string.email_is_invalid));
                            else if (!(L_email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")))
                                login_Email.setError(getString(R.string.email_is_invalid));
                            else if (L_pass.equals(""))
                                login_Pass.setError(getString(R.string.login_pass_error));
                            else if (L_pass.length() < 6)
                                login_Pass.setError(getString(R.string.login_pass2_error));
                            else
                                login_function();
                        }

                        // Logged whether or not a token was obtained.
                        Log.d("Refreshed token: ", "Yeah Rereshed token");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        forgot_email_password = (TextView) findViewById(R.id.forgot_email_password);
        forgot_email_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent i = new Intent(LoginActivity.this, ForgotPasswordEmailActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });



        btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

    }

    public void login_function() {

        // Loads app data and the device id into the application before the request is built.
        MyApplication.getApplicationData(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());

        // Overrides the result callback in an anonymous subclass, then sends the credentials
        // stored during validation.
        new AccountLoginTask2(LoginActivity.this, true) {

            // StatusCode below is the task's own field, not the resultCode parameter
            @Override
            public void OnApiResult(int status, int resultCode, String message) {
                // resultCode 1 is success; 2 shows a network message; any other code falls through
                // to the message handling.
                if (resultCode == 1) {

                    globV.setGuestMode(false);
                    globV.setLogin(true);
                    globV.setFbLogin(true);

                    // Sets the static guest_login flag alongside the instance flags above.
                    MyApplication.guest_login = true;

                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, FirstLandingActivity.class);
                    // CLEAR_TOP together with finish removes this screen, so back does not return
                    // to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    if (resultCode == 2) {
                        PopUpMsg.DialogServerMsg(LoginActivity.this,
                                getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        // A null message falls back to the network message.
                        if (message == null) {
                            PopUpMsg.DialogServerMsg(LoginActivity.this,
                                    getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            // StatusCode 3 with HTTP 401 offers sign-up; 2 with 404 offers sign-up
                            // with the entered email and password passed as extras; 1 with 401
                            // offers a password reset. Any other pair shows the message alone.
                            if (StatusCode == 3 && status == 401) {
                                PopUpMsg.msgWithCustomAction2New(LoginActivity.this,"", message,
                                        getString(R.string.sign_up_string), getString(R.string.no),
                                        new Intent(LoginActivity.this, SignupActivity.class));
                            } else if (StatusCode == 2 && status == 404) {
                                PopUpMsg.msgWithCustomAction2New(LoginActivity.this,"",
                                        message, getString(R.string.sign_up_string),
                                        getString(R.string.no), new Intent(LoginActivity.this, SignupActivity.class).
                                                putExtra("EMAIL", L_email).putExtra("PASSWORD", L_pass));
                            } else if (StatusCode == 1 && status == 401) {
                                PopUpMsg.msgWithCustomAction2New(LoginActivity.this,
                                        getString(R.string.alert), message, getString(R.string.Forgot_Password)
                                        , getString(R.string.close_string), new Intent(LoginActivity.this,
                                                ForgotPasswordEmailActivity.class));
                            } else {
                                PopUpMsg.DialogServerMsg(LoginActivity.this,
                                        getString(R.string.alert), message);
                            }
                        }
                    }
                }
            }
        }.callApi(L_email, L_pass);
    }

    /**
     * Shows an error dialog whose OK button only dismisses it.
     */
    private void alertDialog(String message) {
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle(getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    @Override
    public void setIntent(Intent newIntent) {
        // Any intent passed here is started in a fresh task that clears the current one, and this
        // screen finishes, instead of the intent merely being stored.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        finish();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation to match the forward one used when opening screens.
        this.overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen leaves view, it requests garbage collection and clears Fresco's
        // in-memory image caches.
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }
}
