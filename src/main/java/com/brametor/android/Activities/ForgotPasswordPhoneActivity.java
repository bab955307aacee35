/*
 * Asks for a phone number with a country code and sends a password reset request through
 * ResetPasswordTask2 with an empty email. The country label is set in onCreate and refreshed in
 * every onResume from MyApplication.selectedCountry. Tapping the label opens
 * countrySelectionActivity, and the choice made there reaches this screen only through that static
 * field. send checks that the phone field is not empty, then task posts the country label and
 * number. On success the screen closes without a message; on failure it shows a dialog.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ForgotPasswordPhoneActivity extends AppCompatActivity {
    private TextView txt_country;
    private EditText txt_phone;
    private Button btnSend;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper is built before super.onCreate and setContentView, so anything it applies to
        // this activity is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(),this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_phone_page);

        try {
            // Lock to portrait on every API level except 26
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();

            View decorView = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The up arrow's clicks arrive in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = this.getApplicationContext();

        txt_phone = (EditText) findViewById(R.id.txt_phone);

        txt_country = (TextView) findViewById(R.id.txt_country);

        // This initial label is overwritten in onResume, which runs right after onCreate.
        txt_country.setText("MY +60");

        txt_country.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // No result is requested from the picker; this screen reads the choice from
                // MyApplication.selectedCountry in onResume.
                Intent i = new Intent(getApplicationContext(),
                        countrySelectionActivity.class);
                startActivity(i);
            }
        });

        btnSend = (Button) findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                send();
            }
        });

    }

    /**
     * Only an empty field is rejected; any other text is sent as it is.
     */
    private void send() {
        String txt_phoneStr = txt_phone.getText().toString();

        if (txt_phoneStr.equals("")) {
            txt_phone.setError(getString(R.string.enter_phone));
            return;
        }

        task();

    }

    private void task() {

        // The whole label text, for example "MY +60", is passed as the country argument, next to
        // an empty email.
        new ResetPasswordTask2(ForgotPasswordPhoneActivity.this, true) {

            @Override
            public void OnApiResult(int taskID, int result, String mServerMsg) {
                // Success closes the screen with no message.
                if (result == 1) {
                    finish();
                } else {

                    // Both a null and an empty server message fall back to the generic network
                    // problem text.
                    if (mServerMsg != null) {
                        if (mServerMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert),
                                    mServerMsg);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }

                }
            }

        }.callApi("", txt_country.getText().toString(), txt_phone.getText().toString());

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again after the picker closes, so a new selection appears here. A null field gives
        // the default label.
        if (MyApplication.selectedCountry != null) {
            txt_country.setText(MyApplication.selectedCountry);
        } else {
            txt_country.setText("MY +60");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Calls the base Back handling directly, so this screen closes without a custom
        // transition.
        super.onBackPressed();

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint: the VM may ignore the collection request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
