/*
 * Screen for a list of payout entries shown through PayoutListAdapter. onCreate locks portrait
 * (except on API 26), styles the status bar and binds the ListView. init builds the adapter over
 * paymentInfos and attaches it, so listView must already be bound when it runs. Collection hints
 * on stop and destroy only ask the runtime to collect.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.brametor.android.R;
import com.brametor.android.listAdapter.PayoutListAdapter;
import com.brametor.android.model.Payment.PaymentInfo;

import java.util.ArrayList;

public class PayoutInfoActivity extends AppCompatActivity {
    /**
     * Passed unchanged to the adapter in init; it is not assigned anywhere in this class.
     */
    ArrayList<PaymentInfo> paymentInfos;
    ListView listView;
    PayoutListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_info);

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

        // init depends on this lookup having run, or setAdapter would be called on null.
        listView = (ListView) findViewById(R.id.payment_list);

    }

    private void load() {
    }

    private void init() {
        // The adapter gets paymentInfos as it stands when init runs.
        adapter = new PayoutListAdapter(this,paymentInfos);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime to collect; it may do nothing.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
