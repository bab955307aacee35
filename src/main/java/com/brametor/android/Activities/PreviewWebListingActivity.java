/*
 * Displays the page whose URL arrives in the link extra inside a WebView, with JavaScript disabled
 * and the page scaled to fit the screen width. Back and any menu item, up included, simply finish
 * the activity; back does not step through the WebView's history.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brametor.android.R;

public class PreviewWebListingActivity extends AppCompatActivity {

    ProgressDialog progress;
    String link = "";
    int back = 1;
    private WebView mWebview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view2);

        try {
            // Portrait is requested on every API level except 26 exactly, where the orientation is
            // left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = PreviewWebListingActivity.this.getWindow();

            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets dark icons on white; on older levels all UI flags
            // are cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                // We want to change tint color to white again.
                // You can also record the flags in advance so that you can turn UI back completely if
                // you have set other flags before, such as translucent or full screen.
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The activity must be started with extras, and the page loaded is whatever string the
        // link key holds.
        String url = getIntent().getExtras().getString("link");

        mWebview = (WebView) findViewById(R.id.help_webview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out so that whole width fits on screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebview.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        onBackPressed();


        // Any menu item first triggers back handling; the super call then only reports whether the
        // item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Default handling only, so back closes the screen even after the WebView has moved on to
        // further pages.
        super.onBackPressed();
    }
}
