/*
 * Shows a payment status screen. onCreate locks portrait (except on API 26), styles the status
 * bar, sets the title, binds the status texts and button containers, hides both button rows, then
 * calls init, whose body is empty, so the texts stay at their layout defaults and no button is
 * visible or gets a listener here.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.R;

public class PaymentResultActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; this class never writes text into them.
     */
    TextView status, reason, ref_no;
    Button cancel_btn, try_again_btn, ok_btn;
    LinearLayout bottom_btn, ok_btn_layout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);

        try {
            // Portrait is locked on every API level except exactly 26.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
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

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment Status");

        status = (TextView) findViewById(R.id.status);
        reason = (TextView) findViewById(R.id.reason);
        ref_no = (TextView) findViewById(R.id.ref_no);

        bottom_btn = (LinearLayout) findViewById(R.id.bottom_button);
        ok_btn_layout = (LinearLayout) findViewById(R.id.btn_ok_layout);

        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        try_again_btn = (Button) findViewById(R.id.try_again);
        ok_btn = (Button) findViewById(R.id.btn_ok);

        // Both button rows start hidden, and nothing in this class makes them visible again.
        bottom_btn.setVisibility(View.GONE);
        ok_btn_layout.setVisibility(View.GONE);

        init();
    }

    /**
     * Called once at the end of onCreate, after all views are bound; its body is empty.
     */
    private void init() {
    }


    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.getRuntime().gc() is the same hint as System.gc and may do nothing.
        Runtime.getRuntime().gc();
    }
}
