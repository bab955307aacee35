/*
 * Shows a web page chosen by intent extras in a WebView, with one button below it whose label and
 * action depend on those extras: a create-listing Next step, a support contact, an approval
 * walkthrough, a scam report, or the shop. onCreate reads the extras, applies the app language,
 * sets the button mode and the WebView client, then loads the URL. The client watches outgoing
 * requests for express-checkout result URLs or a boost status URL and hands off to callECApi or
 * callStatusBoost. Those query the server and then finish with a result, return home, or show an
 * error dialog. Boolean mode flags set in onCreate and in the client are shared state that
 * onBackPressed reads to decide where back leads.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.BoostToken.BoostTokenInfo;
import com.brametor.android.model.expresscheckout.ExpressCheckoutInfo;
import com.brametor.android.task.GetECDetailTask;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetSuccessBoostTask;
import com.brametor.android.task.PaymentToProviderTask;
import com.brametor.android.task.PurchaseRapidProTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

@SuppressLint("NewApi")
public class MyWebViewActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Static handle on the current instance. onCreate sets it and onStop clears it. Because only
     * onCreate assigns it, it stays null after the activity comes back from being stopped.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity finish_activity;
    WebView webView;
    private MyApplication globV;
    private SwipeRefreshLayout spinner;
    /**
     * Set only from the EXPRESSCHECKOUTINFO extra. sendToServer and payToProvider read its payment
     * id, so they depend on that extra having been present.
     */
    private ExpressCheckoutInfo info;
    /**
     * showBtn and isShowBtnNext together mark the create-listing mode, where the button reads
     * Next. isexpresscheckoutinfo makes back open the payment options screen instead of leaving
     * normally.
     */
    private boolean showBtn = false, isShowBtnNext = false, isexpresscheckoutinfo = false;
    private Button premium_btn;
    private boolean contactUsPetSitterRules = false ;
    private boolean contactUsApproval = false ;
    private boolean tapToLearnMoreScam = false ;
    private String token = ""  ;
    /**
     * type holds the PAYMENT_TYPE extra; "package" sends express-checkout results to the home
     * screen. currencyId is looked up from the CURRENCY extra and stays null when no code matches.
     */
    String type,currencyId;
    // boost
    private boolean boostPayment = false ;
    /**
     * boostPayment, set by the PAYMENT_BOOST_INFO extra, switches request interception to the
     * boost branch. checkStatus is a one-shot guard so the boost status check runs at most once,
     * even if several intercepted URLs contain "status".
     */
    private boolean checkStatus = false ;
    BoostTokenInfo boostTokenInfo ;

    final Activity activity = this;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it,
     * like the delayed callECApi, run on the main thread.
     */
    Handler handler = new Handler();
    Dialog dialog;
    /**
     * Position in the approval walkthrough: steps 1 and 2 scroll the page and step 3 opens the
     * next screen. Only the button click advances it.
     */
    int stepApproval = 1 ;

    /**
     * Profile parsed for the testimonials link. A profile with services leads to the review share
     * screen; otherwise the help article loads.
     */
    AccountInfo accountInfoService;

    //Language
    private String language,script;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        try {
            // Portrait is locked below API 26 and above it. API 26 itself is left free because
            // neither branch matches it.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = MyWebViewActivity.this.getWindow();
            View view = MyWebViewActivity.this.getWindow().getDecorView();
            // From API 23 the status bar turns white with the light flag, which draws its icons
            // dark so they stay visible. Below 23 the bar colour is left as is.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* For custom actionbar*/
        ActionBar actionBar = getSupportActionBar();
        // Assumes the theme provides an action bar; a null one would throw here, outside any try.
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title comes from the WEB_VIEW_TITLE extra; the PayPal branches near the end of onCreate
        // replace it.
        actionBar.setTitle(getIntent().getStringExtra("WEB_VIEW_TITLE"));

        finish_activity = this;
        globV = (MyApplication) getApplicationContext();
        spinner = findViewById(R.id.progressBar1);
        // The SwipeRefreshLayout serves only as a loading indicator. It spins while a page loads
        // and is disabled once a page finishes.
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        premium_btn = (Button) findViewById(R.id.why_premium_btn);

        //Set Language start
        try {
            // The saved app language picks the locale, one setLocale call per known code; only
            // unknown values fall through to the system locale. A null saved locale makes the
            // String switch throw, and the outer catch leaves resources unchanged. This runs
            // before the button labels are set below, so those getText calls resolve in the chosen
            // language.
            switch (globV.getMyLocale()) {
                case "en":setLocale("en");Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");break;
                case "de":setLocale("de");Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");break;
                case "es":setLocale("es");Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");break;
                case "ja":setLocale("ja");Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");break;
                case "sk":setLocale("sk");Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");break;
                case "pt":setLocale("pt");Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");break;
                case "it":setLocale("it");Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");break;
                case "cs":setLocale("cs");Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");break;
                case "fr":setLocale("fr");Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");break;
                case "ru":setLocale("ru");Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");break;
                case "th":setLocale("th");Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");break;
                case "zh":setLocale("zh");Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");break;
                case "zhTw":setLocale("zhTw");Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");break;
                default:
                    try {
                        if (Build.VERSION.SDK_INT >= 24) {
                            // From API 24 the first system locale is read directly, and its script
                            // is empty when none is set. Older versions derive the script from the
                            // default locale through LocaleUtility.
                            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        } else {
                            language = Resources.getSystem().getConfiguration().locale.getLanguage();
                            script = LocaleUtility.getScript(Locale.getDefault());
                        }
                        Log.e("checkLanguage", language + " " + script);
                        // Chinese is split by script: "Hans" gives "zh" (simplified), and any
                        // other script gives "zhTw", including "Hant" or an empty one. For
                        // example, system zh with script Hant calls setLocale("zhTw").
                        if (language.equals("zh")) {
                            if (script.equals("Hans")) {
                                setLocale("zh");
                            } else {
                                setLocale("zhTw");
                            }
                        } else {
                            setLocale(language);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Set language end

        if (getIntent().hasExtra("SHOW_NEXT_BTN")) {
            isShowBtnNext = getIntent().getBooleanExtra("SHOW_NEXT_BTN", false);
        }
        Log.e("checkboolean", String.valueOf(isShowBtnNext));
        if (getIntent().hasExtra("SHOW_PAY_BTN")) {
            showBtn = getIntent().getBooleanExtra("SHOW_PAY_BTN", false);
            if (showBtn) {
                if (isShowBtnNext) {
                    premium_btn.setText(getText(R.string.next));
                    premium_btn.setVisibility(View.VISIBLE);
                } else {
                    premium_btn.setVisibility(View.VISIBLE);
                }
            } else {
                premium_btn.setVisibility(View.GONE);
            }
        }

        // currency_codes and currency_country_id_array are parallel arrays: the index of the
        // matching code picks the id. For example, if the code sits at index 3, currencyId becomes
        // entry 3 of the id array. Both arrays must keep the same order.
        if (getIntent().hasExtra("CURRENCY")) {
            String currencyCode = getIntent().getStringExtra("CURRENCY");
            String[] country_currency_id_array = getResources().getStringArray(R.array.currency_country_id_array);
            String myCurrencyCodeArray[] = getResources().getStringArray(R.array.currency_codes);
            for (int i = 0; i < myCurrencyCodeArray.length; i++) {
                if (myCurrencyCodeArray[i].equals(currencyCode)) {
                    currencyId = country_currency_id_array[i];
                    Log.e("CURRENCYID", currencyId);
                    break;
                }
            }
        }

        // Each of these extras relabels and shows the same button. If several are present, the
        // last one handled here sets the label, while the click handler tests the modes in its own
        // order.
        if (getIntent().hasExtra("CONTACT_US_PET_SITTER_RULES")) {
            contactUsPetSitterRules = getIntent().getBooleanExtra("CONTACT_US_PET_SITTER_RULES", false);
            if (contactUsPetSitterRules) {
                premium_btn.setText(getResources().getText(R.string.contact_us));
                premium_btn.setVisibility(View.VISIBLE);
            }
        }

        // The approval walkthrough always starts again at step 1 when the screen is created.
        if (getIntent().hasExtra("CONTACT_US_APPROVAL_PROCESS")) {
            contactUsApproval = getIntent().getBooleanExtra("CONTACT_US_APPROVAL_PROCESS", false);
            if (contactUsApproval) {
                stepApproval = 1 ;
                premium_btn.setText(getResources().getText(R.string.next));
                premium_btn.setVisibility(View.VISIBLE);
            }
        }

        if (getIntent().hasExtra("TAP_TO_LEAN_MORE_SCAM")) {
            tapToLearnMoreScam = getIntent().getBooleanExtra("TAP_TO_LEAN_MORE_SCAM", false);
            if (tapToLearnMoreScam) {
                premium_btn.setText(getResources().getText(R.string.report_user));
                premium_btn.setVisibility(View.VISIBLE);
            }
        }

        // An ACTION_VIEW launch is only logged; its data is not loaded into the page.
        String action = getIntent().getAction();
        String data = getIntent().getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Log.e("checkData", data.toString());
        }

        // When several modes are set, branch order decides the action: create-listing Next first,
        // then pet-sitter contact, approval steps, scam report, and finally the shop screen as the
        // default. Exceptions in the handler are caught and printed.
        premium_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (isShowBtnNext) {
                        // These static flags are set before leaving. onBackPressed of any later
                        // instance reads addBusinessSuccess to route back into the listing flow.
                        MyApplication.addBusinessSuccess = true ;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToShareReview = true ;
                        DbUtils dbUtils = new DbUtils();
                        // The application's id-verified value is checked first, then the local
                        // database's; either one being "0" sends the user to upload a photo ID
                        // instead of the share screen. When the application value is null, only
                        // the database is consulted, and only that path logs the created-listing
                        // event.
                        if (globV.getIdVerified() != null){
                            if (globV.getIdVerified().equals("0")){
                                Intent intent = new Intent(MyWebViewActivity.this,BusinessIdentityImageUploadActivity.class);
                                intent.putExtra("IMAGE_UPLOAD_DOCUMENT",1);
                                intent.putExtra("ADD_PHOTOID_CREATE_LISTING",true);
                                startActivity(intent);
                            }else if (dbUtils.getIdVerified().equals("0")){
                                Intent intent = new Intent(MyWebViewActivity.this,BusinessIdentityImageUploadActivity.class);
                                intent.putExtra("IMAGE_UPLOAD_DOCUMENT",1);
                                intent.putExtra("ADD_PHOTOID_CREATE_LISTING",true);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(MyWebViewActivity.this, ReviewShareActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }else {
                            if (dbUtils.getIdVerified().equals("0")){
                                Intent intent = new Intent(MyWebViewActivity.this,BusinessIdentityImageUploadActivity.class);
                                intent.putExtra("IMAGE_UPLOAD_DOCUMENT",1);
                                intent.putExtra("ADD_PHOTOID_CREATE_LISTING",true);
                                startActivity(intent);
                            }else {
                                AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "created_listing_share_pb");
                                Intent intent = new Intent(MyWebViewActivity.this, ReviewShareActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                        // Both outcomes leave with the slide animation and finish this screen.
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else if (contactUsPetSitterRules) {
                        startActivity(new Intent(MyWebViewActivity.this, SupportChatUser.class));
                    }else if (contactUsApproval) {
                        // Step 1 moves to 2 and runs scrollTo('one'). Step 2 moves to 3, runs
                        // scrollTo('two') and shows the what_left label. Step 3 opens the next
                        // screen and stays 3, so further taps reopen it.
                        if (stepApproval == 1) {
                            stepApproval = 2;
                            premium_btn.setText(getResources().getText(R.string.next));
                            webView.loadUrl("javascript:scrollTo('one')");
                        } else if (stepApproval == 2) {
                            stepApproval = 3;
                            premium_btn.setText(getResources().getText(R.string.what_left));
                            webView.loadUrl("javascript:scrollTo('two')");
                        } else if (stepApproval == 3) {
                            Intent intent = new Intent(MyWebViewActivity.this, ThreeStepsAcceptJobsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }else if(tapToLearnMoreScam) {
                        startActivity(new Intent(MyWebViewActivity.this,SupportChatUser.class));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RapidShopActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Offline, the indicator is never shown. Online, it spins until onPageFinished stops it.
        if (globV.isOnline()) {
            spinner.setRefreshing(true);
        } else {
            spinner.setRefreshing(false);
            spinner.setEnabled(false);
        }
        webView = (WebView) findViewById(R.id.WV_works);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookie acceptance is a per-WebView setting from Lollipop on. Earlier
                // versions only get the global accept flag.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                CookieManager.getInstance().setAcceptCookie(true);
            } else {
                CookieManager.getInstance().setAcceptCookie(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // JavaScript must be on for the javascript: scroll calls that the approval button sends.
        webView.getSettings().setJavaScriptEnabled(true);

        // Hardware layer from KitKat on, software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both branches stop and disable the indicator, so it ends the same way whether or
                // not EXPRESSCHECKOUTINFO was supplied.
                super.onPageFinished(view, url);
                try {
                    Log.e("checkCookies", " : " + CookieManager.getInstance().getCookie(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("checkFisrt", "page finish 1");

                if (!getIntent().hasExtra("EXPRESSCHECKOUTINFO")) {
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                } else {
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The dialog only reports the reason. Its OK button cancels the request through
                // the handler, so the page with the certificate error is not shown.
                super.onReceivedSslError(view, handler, error);
                Log.e("checkFisrt", "page ssl 2");
                String message = "SSL Certificate error.";
                // Error codes not listed keep the generic message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                try {
                    final PrettyDialog pDialog = new PrettyDialog(MyWebViewActivity.this);
                    pDialog
                            .setTitle("SSL Certificate Error")
                            .setMessage(message)
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .addButton(
                                    getResources().getString(R.string.ok),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            if (handler != null) {
                                                handler.cancel();
                                            }
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("checkFisrt", "page error 3");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("ERROR", error.getDescription() + " && " + error.getErrorCode());
                } else {
                    Log.e("ERROR", "" + error);
                }
                // Only a main-frame failure hides the WebView. Failed sub-resources such as images
                // leave the page visible.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                // Runs on a WebView background thread for every request. It never supplies its own
                // response: it only watches URLs and always returns the default.
                Log.e("checkFisrt", "page request 4");
                // In boost mode, the first URL containing "status" triggers callStatusBoost,
                // guarded by checkStatus, and express-checkout matching is skipped entirely.
                // Nothing happens when boostTokenInfo is null.
                if (boostPayment){
                    Log.e("checkCALLBACK",url + " boost check");
                    if (url.contains("status") && !checkStatus){
                        checkStatus = true ;
                        try {
                            if (boostTokenInfo != null){
                                callStatusBoost(boostTokenInfo.getPaymentId(),boostTokenInfo.getCheckoutURI());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(view, url);
                }
                Log.e("CALLBACK", url + " loaded");
                // The three result URLs are matched as substrings anywhere in the URL. success/1
                // gives status "1". success/0 and fail both give "2" and also set
                // isexpresscheckoutinfo, so back then returns to payment options. For example,
                // ".../expresscheckoutsuccess/0?token=X" yields status "2" with token X.
                if (url.contains("expresscheckoutsuccess/1") || url.contains("expresscheckoutsuccess/0") || url.contains("expresscheckoutfail")) {
                    Uri myUri = Uri.parse(url);
                    String m_protocol = myUri.getScheme();
                    String m_server = myUri.getAuthority();
                    String m_path = myUri.getPath();
                    Set<String> args = myUri.getQueryParameterNames();
                    final String token = myUri.getQueryParameter("token");

                    String getToken = myUri.getQueryParameter("token");
                    Log.e("protocol", m_protocol);
                    Log.e("server", m_server);
                    Log.e("path", m_path);
                    for (String s : args)
                        Log.e("args", s);
                    Log.e("token", token);

                    final String  status = url.contains("expresscheckoutsuccess/1") ? "1" : "2";
                    if (!url.contains("expresscheckoutsuccess/1")) {
                        isexpresscheckoutinfo = true;
                    }

                    // The API call waits 10000 ms on the main-thread handler, so this background
                    // callback returns at once. Each matching request posts its own call, so a URL
                    // seen twice queues two calls.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            callECApi(token, status);
                        }
                    }, 10000);

                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The testimonials and badges links are handled in-app and return true, so the
                // WebView does not load them. Every other URL returns false and the WebView loads
                // it itself. Both links are matched with contains, so they count anywhere in the
                // URL.
                Log.e("checkFisrt", "page url loading 5");
                if (url.contains("brametor://testimonials")) {
                    try {
                        // A cached profile JSON is parsed when present. Otherwise a fetch is
                        // started, and the check below still runs with whatever accountInfoService
                        // holds at this moment.
                        if (globV != null && globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                            accountInfoService = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
                        } else {
                            Log.e("HERE","already null");
                            callProfileforService(view);
                        }

                        // At least one service opens the review share screen. Otherwise the
                        // how-to-get-reviews help article loads, chosen by app locale: "zh" and
                        // "zhTw" get their own pages, and any other or null locale gets the
                        // default page. A missing service info throws and is caught below.
                        if (accountInfoService != null && accountInfoService.getServiceInfo().getServices().size() > 0) {
                            Intent intent = new Intent(MyWebViewActivity.this, ReviewShareActivity.class);
                            startActivity(intent);
                        } else {
                            if (globV != null && globV.getMyLocale() != null) {
                                if (globV.getMyLocale().equals("zh")) {
                                    view.loadUrl("https://zh.helpdesk.example/zh-cn/help-center/宠物服务人员-faq/how-do-i-get-reviews");
                                } else if (globV.getMyLocale().equals("zhTw")) {
                                    view.loadUrl("https://tw.helpdesk.example/help-center/pet-service-providers/how-do-i-get-reviews");
                                } else {
                                    view.loadUrl("https://www.helpdesk.example/nl-nl/help-center/pet-service-providers/how-do-i-get-reviews");
                                }
                            } else {
                                view.loadUrl("https://www.helpdesk.example/nl-nl/help-center/pet-service-providers/how-do-i-get-reviews");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("brametor://badges")) {
                    Intent intent = new Intent(MyWebViewActivity.this, IdentityVerifyActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        // In create-listing mode, following a link hides Next. Going back through
                        // history shows it again.
                        if (showBtn && isShowBtnNext) {
                            premium_btn.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, and only while the WebView has history.
                // MotionEvent.ACTION_UP has the same value as KeyEvent.ACTION_UP, so this matches
                // key-up. Returning false otherwise leaves the back key to the activity's
                // onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP && webView.canGoBack()) {
                    if (showBtn && isShowBtnNext) {
                        premium_btn.setText(getText(R.string.next));
                        premium_btn.setVisibility(View.VISIBLE);
                    }
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The hit test is only logged. Returning false keeps normal WebView touch
                // handling.
                WebView.HitTestResult hr = ((WebView) view).getHitTestResult();
                if (hr != null)
                    Log.i("EXTRA", "getExtra = " + hr.getExtra()
                            + "\t\t Type=" + hr.getType());


                return false;
            }
        });

        // The URL extras are checked in this order and each calls loadUrl, so when several are
        // present the last one loaded is what shows.
        if (getIntent().hasExtra("WEB_VIEW_URL")) {
            webView.loadUrl(getIntent().getStringExtra("WEB_VIEW_URL"));
        }

        // A PayPal URL gets the PayPal title and no loading indicator.
        if (getIntent().hasExtra("WEB_VIEW_URL_PAYPAL")) {
            getSupportActionBar().setTitle(Html.fromHtml(getResources().getString(R.string.title_paypal)));
            spinner.setRefreshing(false);
            spinner.setEnabled(false);
            webView.loadUrl(getIntent().getStringExtra("WEB_VIEW_URL_PAYPAL"));
        }
        if (getIntent().hasExtra("EXPRESSCHECKOUTINFO")) {
            getSupportActionBar().setTitle(Html.fromHtml(getResources().getString(R.string.title_paypal)));
            spinner.setRefreshing(true);
            spinner.setEnabled(true);
            // The parcel's payment URL loads with the indicator spinning. info also supplies the
            // payment id that sendToServer and payToProvider need later.
            info = (ExpressCheckoutInfo) getIntent().getParcelableExtra("EXPRESSCHECKOUTINFO");
            webView.loadUrl(info.getPaymentUrl());
        }
        if (getIntent().hasExtra("PAYMENT_BOOST_INFO")){
            try {
                spinner.setRefreshing(true);
                spinner.setEnabled(false);
                // boostPayment is set before loadUrl, so the interceptor uses the boost branch for
                // this page's requests.
                boostPayment = true ;
                boostTokenInfo = getIntent().getParcelableExtra("PAYMENT_BOOST_INFO");
                // A null parcel falls back to the token stored on MyApplication. If both are null,
                // getCheckoutURI throws and this branch loads nothing.
                if (boostTokenInfo == null && MyApplication.boostTokenInfo != null){
                    boostTokenInfo = MyApplication.boostTokenInfo;
                    webView.loadUrl(boostTokenInfo.getCheckoutURI());
                }else {
                    webView.loadUrl(boostTokenInfo.getCheckoutURI());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Read after the loads because only onBackPressed and the result callbacks use these
        // values.
        if (getIntent().hasExtra("ISEXPRESSCHECKOUTINFO")) {
            isexpresscheckoutinfo = getIntent().getBooleanExtra("ISEXPRESSCHECKOUTINFO", false);
        }
        if (getIntent().hasExtra("PAYMENT_TYPE")) {
            type = getIntent().getStringExtra("PAYMENT_TYPE");
        }

        // One-shot toast: the static flag is cleared as the toast is shown.
        if (MyApplication.showToastCreateListing && isShowBtnNext && showBtn){
            MyApplication.showToastCreateListing = false;
            Toast.makeText(this,getResources().getString(R.string.Your_listing_has_been_created),Toast.LENGTH_SHORT).show();
        }
    } // end of onCreate

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("checkFisrt", "page onSaveInstanceState");
        // The WebView's back-forward history goes into the same bundle, and onRestoreInstanceState
        // hands it back to the WebView.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("checkFisrt", "page onRestoreInstanceState");
        webView.restoreState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, acts like back.
        onBackPressed();
        return true;
    }


    //Actual back button
    @Override
    public void onBackPressed() {
        // Back routing precedence: the create-listing flow first, then a pending express-checkout
        // return, then boost payment, then plain history navigation.
        if (MyApplication.addBusinessSuccess){
            if (webView.canGoBack()) {
                if (showBtn && isShowBtnNext) {
                    premium_btn.setText(getText(R.string.next));
                    premium_btn.setVisibility(View.VISIBLE);
                }
                webView.goBack();
            }else {
                // With no history left in the listing flow, goToShareReview is cleared,
                // finishCreateListing is set, and the listing details screen opens with the
                // clear-top and clear-task flags.
                MyApplication.goToShareReview = false ;
                MyApplication.finishCreateListing = true;
                Intent intent = new Intent(getApplicationContext(), NewBusinessDetailsActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            }
        }else if (isexpresscheckoutinfo) {
            // Cleared first, so a later back press in this instance takes the normal path.
            isexpresscheckoutinfo = false;
            Intent intent = new Intent(getApplicationContext(), PaymentOptionsActivity.class);
            intent.putExtra("HIDE_PAYMENT_BTN", false);
            intent.putExtra("PRODUCT_TYPE", "hire");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        }else if (boostPayment){
            // Boost payments leave at once without walking back through the checkout pages.
            super.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                if (showBtn && isShowBtnNext) {
                    premium_btn.setText(getText(R.string.next));
                    premium_btn.setVisibility(View.VISIBLE);
                }
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the runtime; nothing here depends on a collection actually happening.
        System.gc();
        finish_activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public void sendToServer(final String token, final String status) {

        // Reports a package purchase result with the app-wide price and product id. errorNum 1
        // means success: backToProfile is set and home opens. Any other value shows the server
        // text, or network_problem when the result is null or empty.
        new PurchaseRapidProTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestID, int errorNum, String result) {
                if (errorNum == 1) {
                    MyApplication.backToProfile = true;
                    Intent intent = new Intent(getApplicationContext(),
                            HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (result != null) {
                        if (!result.equals("")) {
                            PopUpMsg.DialogServerMsg(ctx,
                                    getString(R.string.alert), result);

                        } else {
                            PopUpMsg.DialogServerMsg(ctx,
                                    getString(R.string.alert), getString(R.string.network_problem));

                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ctx,
                                getString(R.string.alert), getString(R.string.network_problem));

                    }

                }
            }
        }.callApi("", "2", MyApplication.price, currencyId, token, MyApplication.product_id, info.getPaymentId(), status);
    }

    public void payToProvider(final String token, final String status) {

        // Reports a job payment with MyApplication.jobId, price and currencyId. On errorNum 1 it
        // sets isPaymentSuccess, returns RESULT_OK with the token as PAYMENT_REFERENCE_ID, and
        // finishes. Errors use the same message fallback as sendToServer.
        new PaymentToProviderTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestID, int errorNum, String result) {
                if (errorNum == 1) {
                    MyApplication.isPaymentSuccess = true;
                    Intent intent = new Intent();
                    intent.putExtra("PAYMENT_REFERENCE_ID", token);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (result != null) {
                        if (!result.equals("")) {
                            PopUpMsg.DialogServerMsg(MyWebViewActivity.this,
                                    getString(R.string.alert), result);

                        } else {
                            PopUpMsg.DialogServerMsg(MyWebViewActivity.this,
                                    getString(R.string.alert), getString(R.string.network_problem));

                        }
                    } else {
                        PopUpMsg.DialogServerMsg(MyWebViewActivity.this,
                                getString(R.string.alert), getString(R.string.network_problem));

                    }

                }
            }
        }.callApi(MyApplication.jobId, "2", MyApplication.price, currencyId, token, info.getPaymentId(), status);
    }


    public void callECApi(final String token, final String status) {
        // Posting through runOnUiThread keeps the spinner change on the UI thread whichever thread
        // calls callECApi. The task then fetches checkout details for the token and its callback
        // acts on them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinner.setRefreshing(true);
            }
        });

        new GetECDetailTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestID, int errorNum,
                                    String result) {
                // errorNum 1 means details arrived. ACK "Failure" with an error code above 10000,
                // for example "10005", opens the retry dialog with a checkout URL built from the
                // token. A lower code, for example "81", shows the short and long messages.
                if (errorNum == 1) {
                    try {
                        if (expressCheckoutInfo.getACK().equalsIgnoreCase("Failure")) {
                            if (Integer.valueOf(expressCheckoutInfo.getL_ERRORCODE0()) > 10000) {
                                final String paypalError = "https://paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + expressCheckoutInfo.getTOKEN();
                                AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "job_payment_paypal_failed_pb");
                                popUpError(expressCheckoutInfo.getTOKEN(), paypalError);
                            } else {
                                PopUpMsg.DialogServerMsg(MyWebViewActivity.this, expressCheckoutInfo.getL_SHORTMESSAGE0(), expressCheckoutInfo.getL_LONGMESSAGE0());
                            }
                        } else {
                            Log.e("ID", expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID());
                            // For a non-failure, "package" returns home. Otherwise status "2"
                            // calls onBackPressed, which opens payment options because the
                            // interceptor set isexpresscheckoutinfo. Status "1" returns RESULT_OK
                            // with the transaction id. This path does not notify the server
                            // itself.
                            if ("package".equalsIgnoreCase(type)) {

                                MyApplication.backToProfile = true;
                                Intent intent = new Intent(getApplicationContext(),
                                        HomeActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                if (status.equals("2")) {
                                    onBackPressed();
                                } else {
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "job_payment_paypal_successed_pb");
                                    MyApplication.isPaymentSuccess = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("PAYMENT_REFERENCE_ID", expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }


                        }
                    } catch (Exception e) {
                        // If anything above throws, such as a missing field or a non-numeric error
                        // code, the decision is repeated here. A non-failure then reports the
                        // transaction through sendToServer or payToProvider. A second exception
                        // thrown here is not caught.
                        String msg = expressCheckoutInfo.getACK();
                        if (msg.equalsIgnoreCase("Failure")) {
                            // PayPal error codes above 10000 offer a retry on the PayPal website
                            if (Integer.valueOf(expressCheckoutInfo.getL_ERRORCODE0()) > 10000) {
                                final String paypalError = "https://paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + expressCheckoutInfo.getTOKEN();
                                AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "job_payment_paypal_failed_pb");
                                popUpError(expressCheckoutInfo.getTOKEN(), paypalError);
                            } else {
                                PopUpMsg.DialogServerMsg(MyWebViewActivity.this, expressCheckoutInfo.getL_SHORTMESSAGE0(), expressCheckoutInfo.getL_LONGMESSAGE0());
                            }

                        } else {


                            Log.e("ID", expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID());
                            // A transaction id starting with "EC" opens PaypalErrorActivity with
                            // that id instead of reporting a payment.
                            if (expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID().startsWith("EC")) {

                                final String paypalError = "https://paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + expressCheckoutInfo.getTOKEN();

                                setIntentForMenu(PaypalErrorActivity.class, expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID());

                            } else {
                                // This branch is only reached when ACK is not "Failure", so
                                // paymentStatus stays "1" here.
                                String paymentStatus = "1";
                                if (msg.equalsIgnoreCase("Failure")) {
                                    paymentStatus = "2";

                                }
                                if ("package".equalsIgnoreCase(type)) {
                                    sendToServer(expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID(), paymentStatus);
                                } else {
                                    payToProvider(expressCheckoutInfo.getPAYMENTINFO_0_TRANSACTIONID(), paymentStatus);
                                }
                            }
                        }

                        e.printStackTrace();
                    }
                } else {
                    // Any errorNum other than 1 shows the server text, or network_problem when it
                    // is null or empty.
                    if (result != null) {
                        if (!result.equals("")) {
                            PopUpMsg.DialogServerMsg(
                                    MyWebViewActivity.this,
                                    getString(R.string.alert), result);

                        } else {
                            PopUpMsg.DialogServerMsg(
                                    MyWebViewActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));

                        }
                    } else {
                        PopUpMsg.DialogServerMsg(
                                MyWebViewActivity.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));

                    }

                }

            }
        }.callApi(token);
    }

    // boost payment
    public void callStatusBoost(final String token,final String urlCheckOut) {
        // shouldInterceptRequest calls this off the main thread, so the spinner change is posted
        // to the UI thread. The check uses the boost payment id, and the checkout URI is kept for
        // a retry.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner.setRefreshing(true);
                }
            });

            new GetSuccessBoostTask(MyWebViewActivity.this, false) {
                @Override
                public void OnApiResult(int requestID, int errorNum,
                                        String result) {
                    if (errorNum == 1) {
                        try {
                            // A getSuccess() value of "true" sets isPaymentSuccess and finishes
                            // with RESULT_OK. Any other non-null value shows the retry dialog for
                            // the checkout URI. null does nothing.
                            if (getSuccess() != null){
                                if (getSuccess().equals("true")){
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "job_payment_boost_successed_pb");
                                    MyApplication.isPaymentSuccess = true;
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else {
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(MyWebViewActivity.this, "job_payment_boost_failed_pb");
                                    //result fail
                                    popUpError(token, urlCheckOut);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (result != null) {
                            if (!result.equals("")) {
                                PopUpMsg.DialogServerMsg(
                                        MyWebViewActivity.this,
                                        getString(R.string.alert), result);

                            } else {
                                PopUpMsg.DialogServerMsg(
                                        MyWebViewActivity.this,
                                        getString(R.string.alert),
                                        getString(R.string.network_problem));

                            }
                        } else {
                            PopUpMsg.DialogServerMsg(
                                    MyWebViewActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));

                        }

                    }

                }
            }.callApi(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile when no cached copy exists, then makes the same choice as the
     * testimonials link: review share screen when there are services, otherwise the locale's help
     * article.
     */
    private void callProfileforService(final WebView view) {

        try {
            new GetProfileInfoTask2(MyWebViewActivity.this, false) {
                @Override
                public void OnApiResult(int requestID, int errorNum,
                                        String result) {
                    try {
                        // Success needs errorNum 1 and a non-empty accountInfo from the task. The
                        // model, however, is parsed from the profile JSON on the application
                        // object, so that copy must be current when this runs.
                        if (errorNum == 1 && accountInfo != null
                                && !accountInfo.equals("")) {

                            accountInfoService = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
                            if (accountInfoService != null && accountInfoService.getServiceInfo().getServices().size() > 0) {
                                Intent intent = new Intent(MyWebViewActivity.this, ReviewShareActivity.class);
                                startActivity(intent);
                            } else {
                                if (globV != null && globV.getMyLocale() != null) {
                                    if (globV.getMyLocale().equals("zh")) {
                                        view.loadUrl("https://zh.helpdesk.example/zh-cn/help-center/宠物服务人员-faq/how-do-i-get-reviews");
                                    } else if (globV.getMyLocale().equals("zhTw")) {
                                        view.loadUrl("https://tw.helpdesk.example/help-center/pet-service-providers/how-do-i-get-reviews");
                                    } else {
                                        view.loadUrl("https://www.helpdesk.example/nl-nl/help-center/pet-service-providers/how-do-i-get-reviews");
                                    }
                                } else {
                                    view.loadUrl("https://www.helpdesk.example/nl-nl/help-center/pet-service-providers/how-do-i-get-reviews");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "a=1&b=2" into {a=1, b=2}. Every pair must contain "=", because a bare "a" makes index
     * 1 throw ArrayIndexOutOfBoundsException. A value stops at its next "=". Duplicate keys keep
     * the last value, and nothing is URL-decoded.
     */
    public Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Shows the PayPal error dialog with contact support, retry and dismiss options.
     *
     * @param token - paypal error token;
     * @param url   -  paypal website url to payment
     */
    private void popUpError(final String token, final String url) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setMessage(getString(R.string.alert_paypal_error)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {

                                @Override
                                public void onClick() {
                                    Intent contactUS = new Intent(MyWebViewActivity.this, SupportChatUser.class);
                                    // The support chat opens with the token in a prefilled payment
                                    // reference message, and ISEXPRESSCHECKOUTINFO is set for it.
                                    contactUS.putExtra("USER_MESSAGE", "Payment Issue Reference:" + token);
                                    contactUS.putExtra("ISEXPRESSCHECKOUTINFO", true);
                                    startActivity(contactUS);
                                    pDialog.dismiss();
                                }
                            }
                    ).addButton(
                    getString(R.string.try_again),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {

                        @Override
                        public void onClick() {
                            // Retry opens a new instance that loads the URL as a PayPal page.
                            // ISEXPRESSCHECKOUTINFO makes back from it open payment options. This
                            // instance stays underneath.
                            Intent intent = new Intent(MyWebViewActivity.this, MyWebViewActivity.class);
                            intent.putExtra("WEB_VIEW_URL_PAYPAL", url);
                            intent.putExtra("ISEXPRESSCHECKOUTINFO", true);
                            startActivity(intent);
                            pDialog.dismiss();
                        }

                    }
            ).addButton(
                    getString(R.string.not_now),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {

                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }

                    }
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given activity with the PayPal error token as an extra.
     *
     * @param activityClass activity to open
     * @param error         paypal error token
     */
    public void setIntentForMenu(Class<?> activityClass, String error) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("TOKEN_ERROR_PAYPAL", error);
        Log.e("menuactivity", "menu " + activityClass.getName());
        startActivity(intent);
    }

    //Set to system
    public void setLocale(String lang) {
        try {
            Locale myLocale;
            // "zh" and "zhTw" become Chinese with region and variant CN or TW. Any other code, for
            // example "de", becomes a language-only locale.
            if (lang.equals("zh")) {
                myLocale = new Locale("zh", "CN", "CN");
            } else if (lang.equals("zhTw")) {
                myLocale = new Locale("zh", "TW", "TW");
            } else {
                myLocale = new Locale(lang);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // Updates this activity's resources in place, so later getString and getText calls use
            // the new locale. Views already inflated are not recreated.
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
