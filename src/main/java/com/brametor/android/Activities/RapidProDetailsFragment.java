/*
 * Displays one plan's HTML description in a WebView. newInstance stores the HTML under the PATH
 * argument key. onCreateView configures the WebView, and onActivityCreated, which runs after it,
 * reads the argument back and loads it as inline HTML.
 */
package com.brametor.android.Activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametor.android.R;

public class RapidProDetailsFragment extends Fragment {

    public static final String PATH = "PATH";
    WebView web;
    String path, data;


    /**
     * A message with what equal to 1 makes the WebView go back one page; every other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }

    };


    public static final RapidProDetailsFragment newInstance(String path) {
        RapidProDetailsFragment f = new RapidProDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString(PATH, path);
        Log.e("Rapid/PathBundle", path);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview_slides, container, false);

        // Settings are applied only while attached to an activity: smaller text, JavaScript on, a
        // hardware layer from API 19 and a software layer below that.
        if (getActivity() != null) {
            web = (WebView) v.findViewById(R.id.web);
            web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            web.getSettings().setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= 19) {
                // chromium, enable hardware acceleration
                web.setLayerType(View.LAYER_TYPE_HARDWARE, null);


            } else {
                // older android version, disable hardware acceleration
                web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            }

        }
        return v;
    }

    private void webViewGoBack() {
        web.goBack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // The argument is read here only to log it; onActivityCreated reads it again to load it.
        Log.e("Rapid/PATH2", bundle.getString(PATH));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base URL passed below is null, so relative links in this HTML have no base to
        // resolve against.
        path = getArguments().getString(PATH);

        // the argument holds HTML content, not a URL
        web.loadDataWithBaseURL(null, path, "text/html", "UTF-8", null);

        // Returning the superclass result keeps the default handling of link clicks.
        web.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);

            }
        });
        Log.e("Rapid/PATH3", path);
    }
}
