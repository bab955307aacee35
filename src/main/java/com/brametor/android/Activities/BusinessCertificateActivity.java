/*
 * Shows a screen with three identity documents and opens BusinessIdentityImageUploadActivity for
 * the one tapped. onCreate creates the ThemeHelper before super.onCreate, then sets up a white
 * action bar with an up arrow, locks portrait on most API levels, styles the status bar and wires
 * the three rows. Each row passes a different IMAGE_UPLOAD_DOCUMENT extra to the same upload
 * screen and plays the same transition animation. Any menu item acts as back.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

public class BusinessCertificateActivity extends AppCompatActivity implements ConstantUtil {


    TextView ic, license, passport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView; the created instance is not kept.
        new ThemeHelper(getApplicationContext(), BusinessCertificateActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_certificate);
        // getSupportActionBar returns null when the theme has no action bar. The calls outside the
        // try blocks below assume it exists.
        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);

        try {

            action.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }catch (Exception e){
            e.printStackTrace();
        }

        action.setTitle(R.string.business_reg);

        try {

            // API 26 itself matches neither condition, so no orientation is requested on that
            // level; every other level is locked to portrait.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            Window window = getWindow();
            View decor = this.getWindow().getDecorView();

            // From API 23, the light-status-bar flag gives dark icons on the white status bar.
            // Older levels clear all system UI flags and keep the default status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        ic = findViewById(R.id.identity_card);
        license = findViewById(R.id.driving_license);
        passport = findViewById(R.id.passport);

        license.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(BusinessCertificateActivity.this, BusinessIdentityImageUploadActivity.class);
                // The values differ per row (3 for ic, 4 for license, 5 for passport); this extra
                // is the only difference between the three listeners.
                intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 4);
                startActivity(intent);

                // Called right after startActivity, so the custom enter and exit animations
                // replace the default transition.
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        ic.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(BusinessCertificateActivity.this, BusinessIdentityImageUploadActivity.class);
                intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 3);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        passport.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(BusinessCertificateActivity.this, BusinessIdentityImageUploadActivity.class);
                intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 5);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, including the up arrow, behaves as back, and the method reports the item as
        // handled.
        super.onBackPressed();

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only requests a garbage collection; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Runtime.getRuntime().gc();

    }

}
