/*
 * Shows a help page in a WebView, picking one of two addresses by the stored user type. A spinner
 * stays visible while the page loads, but only when the device is online.
 */
package com.brametor.android.fragments.MainFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

public class HowItWorksFragment extends Fragment implements ConstantUtil{

    // WebView to display html page
    WebView webView;
    private MyApplication globV;
    private ProgressBar spinner;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.isInInbox = false;
        View rootView = inflater.inflate(R.layout.fragment_how_it_works, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        globV = (MyApplication) getActivity().getApplicationContext();

        spinner= (ProgressBar) getActivity().findViewById(R.id.progressBar1);
        // Offline the spinner starts hidden; online it stays up until onPageFinished hides it.
        if(globV.isOnline()){
            spinner.setVisibility(View.VISIBLE);
        }else{
            spinner.setVisibility(View.GONE);
        }

        webView = (WebView) getActivity().findViewById(R.id.WV_works);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the loaded page, and text is drawn one step smaller than the
        // default.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);

        // User type 0 loads the first address; any other value loads the second.
        if (globV.getPrefUserType() == 0) {
            webView.loadUrl("https://app-site.example/howitworks/user");
        } else {
            webView.loadUrl("https://app-site.example/howitworks/biz");
        }

        // Setting a WebViewClient also keeps link navigation inside this WebView, besides hiding
        // the spinner when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                spinner.setVisibility(View.GONE);
            }
        });

    }
}
