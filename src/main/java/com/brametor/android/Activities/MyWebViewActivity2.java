/*
 * Shows HTML passed in the intent inside a WebView, with the action bar titled from
 * WEB_VIEW_TITLE. A SwipeRefreshLayout acts purely as a loading indicator: it spins while the
 * device is online and is switched off once the page finishes, or immediately when offline.
 * JavaScript and cookies, including third-party cookies on API 21+, are enabled before the content
 * is loaded.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ThemeHelper;

public class MyWebViewActivity2 extends AppCompatActivity implements ConstantUtil {
    private MyApplication globV;
    WebView webView;
    private SwipeRefreshLayout spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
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

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("WEB_VIEW_TITLE");
        actionBar.setTitle(title);

        this.globV = (MyApplication) this.getApplicationContext();

        this.spinner = (SwipeRefreshLayout) findViewById(R.id.progressBar1);
        this.spinner.setColorSchemeResources(android.R.color.holo_purple);
        // Offline, the layout is also disabled immediately, so the pull-to-refresh gesture does
        // nothing.
        if (globV.isOnline()) {
            this.spinner.setRefreshing(true);
        } else {
            this.spinner.setRefreshing(false);
            this.spinner.setEnabled(false);
        }

        webView = (WebView) findViewById(R.id.WV_works);

        try {
            // Third-party cookies need the per-WebView switch added in API 21; earlier versions
            // only have the global accept flag.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                CookieManager.getInstance().setAcceptCookie(true);
            } else {
                CookieManager.getInstance().setAcceptCookie(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.getSettings().setJavaScriptEnabled(true);
        // KitKat and later render the WebView on a hardware layer, older versions on a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (getIntent().hasExtra("WEB_VIEW_URL")) {
            // the extra carries HTML content, not an address
            String url = getIntent().getStringExtra("WEB_VIEW_URL");

            // With a null base URL the content has no server origin, so relative links and
            // resources inside it cannot resolve against one.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }

        // Setting the client after loadDataWithBaseURL still works because loading is
        // asynchronous; having a client also keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Disabling after the first finish means later navigations in the page show no
                // indicator.
                spinner.setRefreshing(false);
                spinner.setEnabled(false);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the up arrow, simply goes back.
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
