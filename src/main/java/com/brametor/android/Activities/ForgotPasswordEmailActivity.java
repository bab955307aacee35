/*
 * Asks for an email address and sends a password reset request with it through ResetPasswordTask2.
 * onCreate sets portrait orientation and a white status bar, disables scrolling, applies the icon
 * font to the back arrow, and has ShowToUpViewKeyboard move the bottom button layout when the
 * keyboard appears. Tapping send runs send, which validates the field and then calls task. task
 * posts the email with empty country and phone values. On success the screen shows a toast and
 * closes; on failure it shows a dialog and stays open. The back arrow, any menu item and Back all
 * close the screen with the reverse animation.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CustomScrollView.CustomScrollView;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ShowToUpViewKeyboard.ShowToUpViewKeyboard;
import com.brametor.android.utilities.TabletOrPhone.TabletOrPhone;

public class ForgotPasswordEmailActivity extends AppCompatActivity {

    private Context ctx;
    ImageView btnBackLeft;
    RelativeLayout rootView_forgot;

    private EditText txt_email;
    private Button btnSend;
    private MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_email_page);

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

        // The cast fails if the layout view is missing or of another type; that exception is only
        // logged, and the screen still opens.
        try {
            CustomScrollView sv = (CustomScrollView) findViewById(R.id.scrollcustome_forgot_password);
            sv.setEnableScrolling(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        txt_email = (EditText) findViewById(R.id.txt_email);
        btnSend = (Button) findViewById(R.id.btnSend);

        btnBackLeft = (ImageView) findViewById(R.id.left_btn_arrow);

        rootView_forgot = (RelativeLayout) findViewById(R.id.rootView_forgot);

        Typeface font = FontManager.getTypeface(ForgotPasswordEmailActivity.this,
                "fonts/fontawesome-webfont.ttf");
        // The back arrow uses the icon font, so its glyph is drawn from fontawesome-webfont.ttf.
        FontManager.markAsIconContainer(btnBackLeft, font);

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float xdpi = metrics.ydpi;
            LinearLayout buttonLayout = (LinearLayout) this.findViewById(R.id.layout_forgot_bottom);
            boolean isTablet = TabletOrPhone.isTablet(this);
            // Adjustment only runs when the bottom layout exists. The fraction passed is 0.5 on
            // tablets and 0.6 on phones, together with the vertical display density.
            if (buttonLayout != null) {
                if (isTablet) {
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView_forgot, buttonLayout, 0.5f, xdpi, isTablet);
                } else {
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView_forgot, buttonLayout, 0.6f, xdpi, isTablet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnBackLeft.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        btnSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                send();
            }
        });
    }

    /**
     * Checks run in order: an empty field gets login_email_error, and a non-empty one that does
     * not fully match MyApplication.emailPattern gets login_email2_error. Either way focus moves
     * to the field and no request is sent.
     */
    private void send() {
        String txt_emailStr = txt_email.getText().toString();

        if (txt_emailStr.equals("")) {
            txt_email.setError(getString(R.string.login_email_error));
            txt_email.requestFocus();
            return;
        }

        if (!txt_emailStr.matches(MyApplication.emailPattern)) {
            txt_email.setError(getString(R.string.login_email2_error));
            txt_email.requestFocus();
            return;
        }

        task();
    }

    private void task() {

        // The anonymous subclass receives the outcome in OnApiResult. The email is read from the
        // field again when callApi runs, and the country and phone arguments are sent empty, which
        // is the reverse of the phone screen.
        new ResetPasswordTask2(ForgotPasswordEmailActivity.this, true) {

            @Override
            public void OnApiResult(int taskID, int result, String mServerMsg) {
                // Success shows a toast and finishes, returning to the previous screen.
                if (result == 1) {
                    Toast.makeText(getApplicationContext(), "Please check your email", Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    // Both a null and an empty server message fall back to the generic network
                    // problem text; only a non-empty message is shown as it is.
                    if (mServerMsg != null) {
                        if (mServerMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(ForgotPasswordEmailActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ForgotPasswordEmailActivity.this, getString(R.string.alert),
                                    mServerMsg);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(ForgotPasswordEmailActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }

                }
            }

        }.callApi(txt_email.getText().toString(),"","");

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

    /**
     * Every menu item, including the up arrow, is treated as Back and reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse animation is applied after the default Back handling finishes the activity.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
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
