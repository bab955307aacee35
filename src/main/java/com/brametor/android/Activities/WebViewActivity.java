/*
 * Displays a blog article whose URL arrives in the required "link" extra, in a JavaScript-enabled
 * WebView that accepts cookies (third-party ones too from API 21). A pull-to-refresh spinner shows
 * while the page loads and is stopped and disabled once a page finishes. Five share buttons in the
 * bottom bar and a menu icon all send the same plain-text share intent, carrying the URL with
 * "&tmpl=component" removed. The up arrow and any other menu item go back.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.TextDrawable;

public class WebViewActivity extends AppCompatActivity {

	private WebView mWebview;
	String link = "";
	ProgressDialog progress;
	int back = 1;
	/**
	 * URL from the "link" extra; it is loaded into the WebView and reused by every share action.
	 */
	String data;
	Resources res;
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout add_share_bottom;
	ImageButton share_facebook_blog,share_instagram_blog,share_twitter_blog,share_whatsapp_blog,share_email_blog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view2);
		try {
			// Portrait is requested below and above API 26; at 26 exactly neither branch runs.
			if (android.os.Build.VERSION.SDK_INT < 26) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (android.os.Build.VERSION.SDK_INT > 26) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			final Window window = this.getWindow();
			View decor = this.getWindow().getDecorView();
			// A light status bar with dark icons needs API 23 (M); older versions reset the system
			// UI flags to 0.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(this.getResources().getColor(R.color.white));
			}
			else {
				decor.setSystemUiVisibility(0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		try {
			// Paints the action bar white; a failure here is only logged.
			actionBar.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // The SwipeRefreshLayout with id progressBar serves as a loading spinner: refreshing is
		 // forced on here and turned off in onPageFinished.
		 swipeRefreshLayout = findViewById(R.id.progressBar);
		 swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);

		add_share_bottom = findViewById(R.id.add_share_bottom);
		share_facebook_blog = findViewById(R.id.share_facebook_blog);
		share_instagram_blog = findViewById(R.id.share_instagram_blog);
		share_twitter_blog = findViewById(R.id.share_twitter_blog);
		share_whatsapp_blog = findViewById(R.id.share_whatsapp_blog);
		share_email_blog = findViewById(R.id.share_email_blog);

		// Makes the bottom share bar visible, since it holds the five share buttons wired below.
		add_share_bottom.setVisibility(View.VISIBLE);

		// getExtras() returns null when the intent carries no extras, so starting this screen
		// without a "link" extra throws here and onCreate does not finish.
		data = getIntent().getExtras().getString("link");
		mWebview  = (WebView) findViewById(R.id.help_webview);

		try {
			// Third-party cookie control for a specific WebView exists from API 21; earlier
			// versions only set the global cookie switch.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
				CookieManager.getInstance().setAcceptCookie(true);

			} else {
				CookieManager.getInstance().setAcceptCookie(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		WebSettings webSettings = mWebview.getSettings();
		// JavaScript is enabled for the article, unlike on the review screen.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		mWebview.loadUrl(data);

		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setEnabled(false);
			}
		});

		// Each of the five share buttons runs the same body: it strips "&tmpl=component" from the
		// URL and sends the result as text with ACTION_SEND, so the system, not the button, picks
		// the target app. For example, a link ending in ?id=9&tmpl=component is shared ending in
		// ?id=9.
		share_facebook_blog.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					// String.replace removes every occurrence of the text, not only the first.
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					// If no app can handle ACTION_SEND, startActivity throws
					// ActivityNotFoundException, which the catch only logs.
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// Same share body as the Facebook button; the receiving app is still chosen by the system.
		share_instagram_blog.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// Same share body again, with no app-specific target.
		share_twitter_blog.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// Same share body; the intent is not addressed to any particular app.
		share_whatsapp_blog.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// Same share body; no mail-specific intent or extras are set.
		share_email_blog.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_job_calender, menu);
		MenuItem calenderJob = menu.findItem(R.id.setting_job_calender);
		final TextDrawable drawable = new TextDrawable(this);
		drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		Typeface tf = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
		drawable.setTypeface(tf);
		drawable.setText(getResources().getText(R.string.share_blog));
		drawable.setTextColor(getResources().getColor(R.color.brametor_accent_color));
		calenderJob.setIcon(drawable);
		// Returning true lets the prepared menu be shown.
		return true;

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item repeats the share body used by the buttons; every other item goes back.
		switch (item.getItemId()) {
			case R.id.setting_job_calender:

				try {
					Log.e("checkLinkShareBlog","the link : "+data);
					String blog_link = data.replace("&tmpl=component","");
					Log.e("checkLinkShareBlogNew","the link : "+blog_link);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, blog_link);
					startActivity(shareIntent);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;

			default:
				// The default also covers android.R.id.home, since setDisplayHomeAsUpEnabled(true)
				// sends the up arrow through this method.
				onBackPressed();
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
