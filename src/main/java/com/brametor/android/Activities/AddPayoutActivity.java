/*
 * Shows an introductory payout screen whose start button opens AddPaypalInfoActivity and closes
 * this one, so going back from the PayPal form does not land here again. onCreate fixes the
 * orientation and status-bar look, sets the action bar title with an Up arrow, looks up the views
 * and wires the button. Any action bar item acts as a back press.
 */
package com.brametor.android.Activities;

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
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;

public class AddPayoutActivity extends AppCompatActivity {
    TextView title, desc, learn_more;
    Button start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payout);

        try {
            // Portrait is requested below and above API 26; on API 26 itself neither branch runs,
            // so the activity keeps its default orientation there.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // From API 23 the light-status-bar flag gives dark icons over the white bar colour set
            // next; older levels only reset the flags to visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Payout");

        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        learn_more = (TextView) findViewById(R.id.learn_more);
        start_btn = (Button) findViewById(R.id.start_btn);

        start_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent thisIntent = new Intent(AddPayoutActivity.this, AddPaypalInfoActivity.class);
                startActivity(thisIntent);
                // finish removes this screen from the back stack once the PayPal form has been
                // launched.
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The item id is never checked, so every item, Up included, runs back navigation before the
     * superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //if action bar item is clicked, respond to it
        super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc is only a request to the runtime, which may ignore it.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
