/*
 * Logs in with a phone number and password in two server calls. The login button checks the input,
 * then checkPhone asks CheckPhoneTask2 about the number under MyApplication.selectedCountryID.
 * Only type 1 leads on to login(), which calls MobilePhoneLoginTask2 and, on success, marks the
 * app as logged in and opens FirstLandingActivity. The country travels through MyApplication: the
 * country screen is opened from the label, and onResume shows selectedCountry on return. Every
 * failure from either call goes through showError.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.CheckPhoneTask2;
import com.brametor.android.task.account.MobilePhoneLoginTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

/**
 * Log in with a mobile number and password. The number (with its country from
 * countrySelectionActivity) is first looked up with CheckPhoneTask2; a known number is then logged
 * in with MobilePhoneLoginTask2, which stores the account, and the app continues at
 * FirstLandingActivity as after an email log-in.
 */
public class LoginWithPhoneActivity extends AppCompatActivity implements ConstantUtil {

    TextView countryText;
    EditText phoneInput, passwordInput;
    Button loginBtn;
    /**
     * The application object, cast in onCreate; its setters record the login state after a
     * successful login.
     */
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input);

        try {
            // Portrait is requested on every SDK level except Android O itself; both branches do
            // the same thing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            // From M on, the status bar is white with dark icons; below M the system UI flags are
            // reset to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getSupportActionBar() is used without a null check, so the theme must provide an action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login_string);

        globV = (MyApplication) getApplicationContext();

        countryText = (TextView) findViewById(R.id.phone_country);
        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        passwordInput = (EditText) findViewById(R.id.phone_password_input);
        passwordInput.setVisibility(View.VISIBLE);
        loginBtn = (Button) findViewById(R.id.phone_submit_btn);
        loginBtn.setText(R.string.login_string);

        // The label starts from AddPhoneActivity.showStoredCountry; onResume overwrites it
        // whenever MyApplication.selectedCountry is set.
        AddPhoneActivity.showStoredCountry(countryText);
        countryText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getApplicationContext(), countrySelectionActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        loginBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // Checks run in order. A trimmed number shorter than five characters, such as
                // "1234", marks the phone field. Otherwise an empty password marks the password
                // field. The password is not trimmed, so "  " passes.
                if (phone.length() < 5) {
                    phoneInput.setError(getString(R.string.enter_phone));
                } else if (password.equals("")) {
                    passwordInput.setError(getString(R.string.login_pass_error));
                } else {
                    checkPhone(phone, password);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from country selection; while selectedCountry is null, the
        // current label is kept.
        if (MyApplication.selectedCountry != null) {
            countryText.setText(MyApplication.selectedCountry);
        }
    }

    private void checkPhone(final String phone, final String password) {
        new CheckPhoneTask2(this, true) {
            @Override
            public void OnApiResult(int resCode, int type, String result) {
                // Type 1 means the number is known, and only then is the password sent. Any other
                // type shows the returned text.
                if (type == 1) {
                    login(phone, password);
                } else {
                    showError(result);
                }
            }
        }.callApi(MyApplication.selectedCountryID, phone);
    }

    private void login(String phone, String password) {
        // Both shared refreshes run before the login task is created.
        MyApplication.getApplicationData(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());
        new MobilePhoneLoginTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int isSucess, String errorMessage) {
                if (isSucess == 1) {
                    // On isSucess 1 the timer is stopped and the session is marked logged in and
                    // not guest. setFbLogin(true) and guest_login = true are set on this phone
                    // path as well.
                    globV.stopTimer();
                    globV.setGuestMode(false);
                    globV.setLogin(true);
                    globV.setFbLogin(true);
                    MyApplication.guest_login = true;

                    Intent i = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    // CLEAR_TOP removes any activities above an existing FirstLandingActivity in
                    // this task, and this screen is finished either way.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    showError(errorMessage);
                }
            }
        }.callApi(MyApplication.selectedCountryID, phone, "", password);
    }

    private void showError(String message) {
        // A null or empty message means no server text, so the generic network-problem text is
        // shown instead.
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
