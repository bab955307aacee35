/*
 * Shows a review screen with the user's avatar, a rating bar and a review button. onCreate applies
 * the theme first, requests portrait and a light status bar, binds the three views, then loads the
 * avatar from DbUtils through ImageLoader. The options menu is inflated from profile_setting, and
 * item selection is left to the superclass.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.brametor.android.R;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Views are public fields and are bound only in onCreate, so they are null before it runs.
 */
public class ServiceReviewActivity extends AppCompatActivity {

    public RatingBar ratingBar;
    public Button giveReviewBtn;
    public ImageView circleAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it takes effect before
        // views are inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_review);

        // Requires the theme to provide an action bar, because the return value is used without a
        // null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Portrait is requested on all API levels except O itself, where neither condition
            // matches.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();

            View decor = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        circleAvatar = (ImageView) findViewById(R.id.avatar);
        giveReviewBtn = (Button) findViewById(R.id.give_review_btn);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // The avatar reference comes from DbUtils.getAvatarImage, and ImageLoader.DisplayImage
        // puts the image into circleAvatar.
        DbUtils dbUtils = new DbUtils();
        ImageLoader loader = new ImageLoader(this);
        loader.DisplayImage(dbUtils.getAvatarImage(), circleAvatar);

        giveReviewBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the profile_setting menu visible.
        getMenuInflater().inflate(R.menu.profile_setting, menu);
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
