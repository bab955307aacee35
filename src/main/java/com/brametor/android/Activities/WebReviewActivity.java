/*
 * Shows a review-related web page in a WebView with JavaScript off. A URL passed in the "link"
 * extra takes priority. Without it, the page is chosen from the locale code stored on
 * MyApplication, and for codes the switch does not list, from the device's system language. Links
 * tapped in the page keep loading in the same WebView through the inner client. Going up sets
 * shared flags on MyApplication and, when an earlier business addition succeeded, launches
 * ReviewShareActivity with task-clearing flags before closing.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

public class WebReviewActivity extends AppCompatActivity implements ConstantUtil {

	private WebView mWebview;
	String link = "";
	ProgressDialog progress;
	MyApplication globV;
	int back = 1;
	/**
	 * URL from the "link" extra; it stays empty when the extra is absent, and then the locale
	 * switch picks the page instead.
	 */
	String data = "";
	Resources res;
	/**
	 * Marks that the caller supplied its own URL; onCreate clears it again right before loading
	 * that URL.
	 */
	boolean userRequest = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view2);
		try {
			// Portrait is requested below 26 and above 26; on API level 26 exactly neither branch
			// runs, so no orientation is requested here.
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
			// Dark status bar icons on a white status bar need API 23 (M); older versions reset
			// the system UI flags to 0 instead.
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

		// The up arrow in the action bar is handled by onSupportNavigateUp below.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// The application object is cast to MyApplication so the stored locale can be read for the
		// switch below.
		globV = (MyApplication) getApplicationContext();

		if (getIntent().hasExtra("link")) {

			data = getIntent().getExtras().getString("link");

			userRequest = true;

		}


		 mWebview  = (WebView) findViewById(R.id.help_webview);


		WebSettings webSettings = mWebview.getSettings();
		// JavaScript stays off for this page; links are still followed through HelloWebViewClient.
		webSettings.setJavaScriptEnabled(false);

		//Turn on wide viewport so the viewport meta tag takes effect
		webSettings.setUseWideViewPort(true);
		// Overview mode zooms out so the wide viewport's page width fits the screen.
		webSettings.setLoadWithOverviewMode(true);


		// HelloWebViewClient keeps tapped links inside mWebview rather than leaving the WebView's
		// default handling to decide.
		mWebview.setWebViewClient(new HelloWebViewClient());


		if ( userRequest ) {
			userRequest = false;
			try {
				mWebview.loadUrl(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			try {
			// A switch on a String throws NullPointerException if getMyLocale returns null; the
			// catch below only logs it and nothing is loaded. Six codes (sk, cs, pt, ru, en, ja)
			// load the shared host, it, de, es and fr use a language-suffixed host, th uses a
			// language subdomain, and zh and zhTw share a host and a slightly different article
			// path.
			switch (globV.getMyLocale()) {

					case "th": mWebview.loadUrl( "https://th.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );  break;

					case "sk":  mWebview.loadUrl( "https://www.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;
					case "cs": mWebview.loadUrl( "https://www.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important");


						break;
					case "it": mWebview.loadUrl( "https://www.animalcare-" + "it" + ".example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;

					case "de": mWebview.loadUrl( "https://www.animalcare-" + "de" + ".example"
								+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important");

						break;
					case "es":  mWebview.loadUrl( "https://www.animalcare-" + "es" + ".example"
						 + "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );
						break;
					case "pt": mWebview.loadUrl( "https://www.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;

					case "ru": mWebview.loadUrl( "https://www.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;
					case "fr": mWebview.loadUrl( "https://www.animalcare-" + "fr" + ".example"
								+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important");

						break;
					case "en": mWebview.loadUrl( "https://www.animalcare.example"
						 +"/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;

					case "ja": mWebview.loadUrl( "https://www.animalcare.example"
							+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						break;

					case "zh":  mWebview.loadUrl("https://www.animalcare-tw.example"
							+"/blog/pet-sitter-resources/pet-sitting-and-dog-boarding-reviews-are-important" );

						break;
					case "zhTw":  mWebview.loadUrl("https://www.animalcare-tw.example"
							+"/blog/pet-sitter-resources/pet-sitting-and-dog-boarding-reviews-are-important" );

						break;


					// For codes not listed, the device's system language decides: zh and th reuse
					// their pages from above, and any other code is spliced into the
					// hyphen-suffixed host, so the language nl produces a host ending in -nl
					// before the domain suffix.
					default:
						String defaultLanguage;
						// getLocales() exists from API 24 (N); earlier versions read the single,
						// deprecated locale field.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							defaultLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
						} else {
							defaultLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
						}

						if (defaultLanguage.equals("zh")) {
							mWebview.loadUrl("https://www.animalcare-tw.example"
									+"/blog/pet-sitter-resources/pet-sitting-and-dog-boarding-reviews-are-important" );

						}
						else if (defaultLanguage.equals("th")) {
							mWebview.loadUrl("https://th.animalcare.example"
									+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );

						}
						else {

							mWebview.loadUrl( "https://www.animalcare-" + defaultLanguage + ".example"
									+ "/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important" );
						}


					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}



	}



	@Override
	public boolean onSupportNavigateUp() {
		// This flag is set on every up press, before the branch, so it is raised whichever screen
		// comes next.
		MyApplication.backToProfile = true;

		// Inside this branch addBusinessSuccess is already true; the next two flags tell other
		// screens to refresh their task list and to show the share step.
		if ( MyApplication.addBusinessSuccess) {
			MyApplication.addBusinessSuccess = true;
			MyApplication.updateTaskList = true;
			MyApplication.goToShareReview = true;

			Intent i = new Intent(this, ReviewShareActivity.class);
			// clear the back stack before opening the share screen
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// The activity is finished here and again by the finish() after the if, which runs in
			// both paths.
			WebReviewActivity.this.finish();

		}

		finish();
		// Returning true tells the support library that the up navigation was handled.
		return true;
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}



	/**
	 * Loads every link the page opens back into the same WebView. Returning true means the WebView
	 * does not also process that URL itself.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

}
