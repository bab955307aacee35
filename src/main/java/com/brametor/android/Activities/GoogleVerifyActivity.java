/*
 * Shows a static verification screen under the app theme, locked to portrait with a white light
 * status bar. Any action-bar item, including the up arrow, simply goes back.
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

import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

public class GoogleVerifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate with this activity passed in, so whatever it changes
        // on the activity happens before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_verify_activity);

        //Force portrait mode, except on API 26
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Light status bar with white background
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shows the up arrow in the action bar; its click reaches onOptionsItemSelected like any
        // menu item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Ignores which item was chosen, so every menu item, including the up arrow and main_menu
        // entries, acts as Back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the runtime; collection is not guaranteed.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
