/*
 * Shows a summary after payment: days left, subscription date, expiry date and payment reference,
 * all read from a PaymentInfo passed in the PURCHASE_INFO extra. onCreate applies the theme, locks
 * the orientation, styles the status bar, binds the views and reads the extra; init then fills the
 * texts.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ThemeHelper;

public class RapidProPostActivity extends AppCompatActivity implements ConstantUtil {

    int days_count;
    PaymentInfo paymentInfo;

    TextView rapidPro_days,subscription_date,expire_date,payment_ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The helper is created before super.onCreate, so any theme it sets is already in place
        // when the layout is inflated.
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_payment);

        try {
            // Portrait on every API level except 26, the same as on the plan screen.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decor;
            decor =
                    this.getWindow().getDecorView();

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            }else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rapidPro_days = (TextView) findViewById(R.id.rapidpro_days);
        subscription_date = (TextView) findViewById(R.id.subscription_date);
        expire_date = (TextView) findViewById(R.id.expire_date);
        payment_ref = (TextView) findViewById(R.id.payment_ref);

        // Without the extra, paymentInfo stays null; the calls on it in init then throw, the catch
        // there logs the exception, and the texts stay unset.
        if(getIntent().hasExtra("PURCHASE_INFO")){
            paymentInfo = getIntent().getParcelableExtra("PURCHASE_INFO");
        }


        init();

    }

    /**
     * Days left are the difference between today and the expiry, with the expiry first converted
     * to "yyyy/MM/dd HH:mm:ss" for that comparison. The displayed dates use "dd LLLL yyyy", where
     * LLLL is the full standalone month name. An exception stops filling at that step, and views
     * already set keep their text.
     */
    private void init() {

        try {
            String date_today = DateUtils.getCurrentDate();
            String date_expiry = DateUtils.convertToNormalTimezone(paymentInfo.getExpireDate(),"yyyy/MM/dd HH:mm:ss");
            String days =  DateUtils.getDifferenceDays2(date_today,date_expiry);
            rapidPro_days.setText(String.format(getString(R.string.rapidpro_ending_days),days));
            subscription_date.setText(DateUtils.convertToNormalTimezone(paymentInfo.getSubscriptionDate(),"dd LLLL yyyy"));
            expire_date.setText(DateUtils.convertToNormalTimezone(paymentInfo.getExpireDate(),"dd LLLL yyyy"));
            payment_ref.setText(paymentInfo.getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Every menu item, including the home-as-up arrow, acts as back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
