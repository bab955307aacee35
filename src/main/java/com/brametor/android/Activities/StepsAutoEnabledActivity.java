/*
 * Shows a bundled HTML instruction page in a WebView and, when the user taps the done button,
 * records on the application object that these steps were completed and closes the screen.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;

public class StepsAutoEnabledActivity extends AppCompatActivity {


    private String HTML_CONTENT;
    MyApplication globV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_enable);

        try {
            // As in the other activities, API 26 is skipped, so orientation is locked to portrait
            // on every other version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HTML_CONTENT = "file:///android_asset/html/oppo_push_settings.html";

        WebView webView = (WebView) findViewById(R.id.webview_enabled);
        Button btnDone = (Button) findViewById(R.id.btn_aggre_enable);

        // The cast requires the application class to be MyApplication; any other class would throw
        // ClassCastException here.
        globV = (MyApplication) getApplicationContext();
        WebSettings webviewSettings = webView.getSettings();

        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webviewSettings.setTextSize(WebSettings.TextSize.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A plain WebChromeClient with no overrides; the page loads without any progress handling.
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(HTML_CONTENT);

        btnDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The flag is set only through this button; leaving with back navigation leaves it
                // unchanged.
                globV.setAutoStartEnabledStepOppoBrand(true);
                StepsAutoEnabledActivity.this.finish();
            }
        });

    }


}
