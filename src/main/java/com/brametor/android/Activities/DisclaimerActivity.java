/*
 * Shows a localized disclaimer page in a WebView and, once the user ticks the checkbox and presses
 * agree, sends them to the next step of creating a listing: adding a phone number, an email, an
 * about-me text, or browsing categories. onCreate first picks a language from the app's saved
 * choice, or from the system language, which both updates the Resources configuration and chooses
 * which bundled HTML asset to load. It then starts two background requests: one fills the aboutMe,
 * myEmail and mobileNum fields from the server profile, and one fills the application's
 * business-services cache when it is empty. The agree handler checks the locally stored profile
 * through DbUtils first and consults the server-filled fields only in one branch, so those fields
 * may still be empty if the reply has not arrived. Navigation forward and back both depend on the
 * shared MyApplication.fromSignUp and sliderSelection flags, and both paths clear fromSignUp
 * before leaving.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetServicesBizTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Locale;

public class DisclaimerActivity extends AppCompatActivity {

    /**
     * Spinner shown while the disclaimer page loads; started in onCreate and stopped and disabled
     * once the WebView reports the page finished.
     */
    SwipeRefreshLayout disclaimer_progress_bar;

    /**
     * Resources, metrics and configuration used by the language switch in onCreate; the setLocale
     * method uses its own local copies instead of these fields.
     */
    Resources res;
    DisplayMetrics dm;

    Configuration conf;

    /**
     * locale is set by the language switch in onCreate; setLocale is set only by the setLocale
     * method for the system-language fallback.
     */
    Locale locale;
    Locale setLocale;

    /**
     * Asset URL of the disclaimer page; starts as the English page and may be replaced by the
     * language switch or by setLocale before loadUrl reads it.
     */
    private String HTML_CONTENT;

    MyApplication globV;

    /**
     * System language and script, read only in the default branch when the saved app language
     * matches none of the known codes.
     */
    private String language;
    private String script;

    /**
     * Profile values from the server reply of callAccountProfile; they stay empty strings until a
     * successful reply arrives, and the agree handler reads them in one branch.
     */
    String aboutMe="",myEmail ="",mobileNum="";

    /**
     * Guards checkBizServices so that a successful but empty reply triggers at most one extra
     * request.
     */
    private boolean bizServicesRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        try {
            // Portrait is requested below API 26 and above it; on API 26 itself neither branch
            // runs, so no orientation is requested here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        /*status bar color start*/
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets a white background with dark icons; below that all
            // system UI flags are cleared and the bar color is left as it is.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }}
        catch (Exception e){e.printStackTrace();}
        /*status bar color end*/

        globV = (MyApplication) getApplicationContext();
        // Default page, used if getMyLocale throws before any case assigns one.
        HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(en).html";

        /*setting set language start*/
        try {
            // Each known app language code updates this activity's Resources configuration, so
            // later getString calls such as the title and button text resolve in that language,
            // and selects the matching HTML asset. Any other code falls to the default branch.
            switch (globV.getMyLocale()) {
                case "en":
                    locale = new Locale("en");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(en).html";
                    Log.e("checkLanguage", getString(R.string.english) + " yeah chooose");
                    break;
                case "de":
                    locale = new Locale("de");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(de_DE).html";
                    Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                    break;
                case "fr":
                    locale = new Locale("fr");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(fr).html";
                    Log.e("checkLanguage", getString(R.string.french) + " yeah chooose");
                    break;
                case "es":
                    locale = new Locale("es");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(es).html";
                    Log.e("checkLanguage", getString(R.string.spanish) + " yeah chooose");
                    break;
                case "zhTw":
                    // Traditional Chinese is built with both region and variant TW; simplified
                    // Chinese below uses CN for both.
                    locale = new Locale("zh", "TW", "TW");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh-rTW).html";
                    Log.e("checkLanguage", getString(R.string.china_traditional) + " yeah chooose");
                    break;
                case "zh":
                    locale = new Locale("zh", "CN", "CN");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh).html";
                    Log.e("checkLanguage", getString(R.string.china_simplified) + " yeah chooose");
                    break;
                case "ru":
                    locale = new Locale("ru");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    // Russian strings come from resources, but the disclaimer page loaded is the
                    // English one.
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(en).html";
                    Log.e("checkLanguage", getString(R.string.russian) + " yeah chooose");
                    break;
                case "it":
                    locale = new Locale("it");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(it).html";
                    Log.e("checkLanguage", getString(R.string.italian) + " yeah chooose");
                    break;
                case "cs":
                    locale = new Locale("cs");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(cs).html";
                    Log.e("checkLanguage", getString(R.string.czech) + " yeah chooose");
                    break;

                case "pt":
                    locale = new Locale("pt");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(pt).html";
                    Log.e("checkLanguage", getString(R.string.portuguese) + " yeah chooose");
                    break;

                case "sk":
                    locale = new Locale("sk");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(sk).html";
                    Log.e("checkLanguage", getString(R.string.slovak) + " yeah chooose");
                    break;

                case "th":
                    locale = new Locale("th");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(th).html";
                    Log.e("checkLanguage", getString(R.string.thailand) + " yeah chooose");
                    break;

                case "ja":
                    locale = new Locale("ja");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(ja).html";
                    Log.e("checkLanguage", getString(R.string.japanese) + " yeah chooose");
                    break;

                default:
                    // no language chosen in the app, fall back to the system language
                    try {
                        // From API 24 the first entry of the system locale list is used; older
                        // versions read the single system locale and get the script through
                        // LocaleUtility from the default locale.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        }else {
                            language = Resources.getSystem().getConfiguration().locale.getLanguage();
                            script = LocaleUtility.getScript(Locale.getDefault());
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Chinese is split by script: Hans gets the simplified page, and every other
                    // script, as well as an exception while checking it, gets the traditional
                    // page. In this path the configuration locale is not updated, so resource
                    // strings keep their current language.
                    if (language.equals("zh")) {
                        try {
                            if (script.equals("Hans")) {
                                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh).html";
                            } else {
                                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh-rTW).html";
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh-rTW).html";
                        }

                    } else {
                        // Any other system language goes through setLocale, which both picks the
                        // page and updates the configuration; for example a system language of fr
                        // gives Locale(fr) with the English page.
                        setLocale(language);
                    }

                    Log.e("checkLanguage", language + " yeah chooose");
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        /*setting set language end*/

        /*icon back arrow*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*set title*/
        getSupportActionBar().setTitle(getResources().getString(R.string.disclaimer_actionbar_title));

        WebView webview = (WebView) findViewById(R.id.webview);
        final CheckBox switchDisclaimer = (CheckBox) findViewById(R.id.switch_disclaimer);
        final Button btnAgree = (Button) findViewById(R.id.disclaimer_btn);
        TextView txtDisclaimer = (TextView) findViewById(R.id.disclaimer_txt);

        /*swipe refresh layout*/
        disclaimer_progress_bar = (SwipeRefreshLayout) findViewById(R.id.disclaimer_progress_bar);
        disclaimer_progress_bar.setColorSchemeResources(android.R.color.holo_purple);
        // The spinner is started before both requests, but only onPageFinished stops it; the
        // requests never touch it.
        disclaimer_progress_bar.setRefreshing(true);
        // Both calls are asynchronous; their replies fill aboutMe, myEmail, mobileNum and the
        // services cache later, independently of the page load.
        callAccountProfile();
        checkBizServices();

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Hardware layer from API 19, software layer below it.
        if (Build.VERSION.SDK_INT >= 19) {
            // chromium, enable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webview.setWebChromeClient(new WebChromeClient());
        // loadUrl runs after the language switch so HTML_CONTENT already holds its final value;
        // the client that reacts to onPageFinished is attached right after this call.
        webview.loadUrl(HTML_CONTENT);

        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                disclaimer_progress_bar.setRefreshing(false);
                // Disabling the layout also turns off the pull-to-refresh gesture, so the user
                // cannot restart the spinner after the first load.
                disclaimer_progress_bar.setEnabled(false);
            }
        });

        // These texts are set after the locale update, so they resolve in the chosen language
        // regardless of what the inflated layout showed.
        txtDisclaimer.setText(getResources().getString(R.string.disclaimer_checkbox_text));
        btnAgree.setText(getResources().getString(R.string.agree));
        btnAgree.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    // Without the tick the user only sees an alert and stays on this page.
                    if (!switchDisclaimer.isChecked()){

                       PopUpMsg.msgWithOkButtonNew(DisclaimerActivity.this, getString(R.string.alert), getString(R.string.please_tick_agree));

                    }else if (MyApplication.fromSignUp && MyApplication.sliderSelection == 2){
                        MyApplication.fromSignUp = false;
                        startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
                        finish();

                    }else {

                        AddFirebaseEventCustom.LogFirebaseEventWithName(DisclaimerActivity.this, "agreed_disclaimer_create_listing_pb");

                        // The routing below checks the locally stored profile in the order phone,
                        // email, about me; the first missing or too short item decides the next
                        // screen.
                        DbUtils dbUtils = new DbUtils();
                        Log.e("about me", "" + dbUtils.getAboutme());



                        try {
                            // A phone number counts as present only if it is non-null, not empty
                            // and not the text null; a present number shorter than five characters
                            // still leads to AddPhoneActivity, carrying the stored about-me text
                            // along.
                            if (dbUtils.getMobileNum()!=null&&!dbUtils.getMobileNum().equals("") && !dbUtils.getMobileNum().equals("null")) {
                                if (dbUtils.getMobileNum().length()<5) {
                                    Intent i_phone = new Intent(getApplicationContext(), AddPhoneActivity.class);
                                    i_phone.putExtra("about_me", dbUtils.getAboutme());
                                    startActivity(i_phone);
                                }else {
                                    if (dbUtils.getEmail().equals("")) {
                                        startActivity(new Intent(getApplicationContext(), AddEmailActivity.class));
                                    } else {

                                        // About-me text follows the same rule as the phone: null,
                                        // empty or the text null means missing, and fewer than ten
                                        // characters counts as too short, both leading to
                                        // AddPetOrAboutMeActivity.
                                        if (dbUtils.getAboutme()!=null && !dbUtils.getAboutme().equals("null") && !dbUtils.getAboutme().equals("")) {

                                                if (dbUtils.getAboutme().length()<10) {
                                                    MyApplication.isAboutMeNull = true;
                                                    Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                                                    i.putExtra("ABOUT_ME", true);
                                                    i.putExtra("READ_ONLY", false);
                                                    startActivity(i);
                                                }else if (!mobileNum.equals("") && mobileNum.length()>=5 ){
                                                    if (myEmail.equals("")) {
                                                        startActivity(new Intent(getApplicationContext(), AddEmailActivity.class));
                                                    } else {

                                                        if (!aboutMe.equals("") && aboutMe.length()>=10) {
                                                            startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
                                                        } else {

                                                            MyApplication.isAboutMeNull = true;
                                                            Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                                                            i.putExtra("ABOUT_ME", true);
                                                            i.putExtra("READ_ONLY", false);
                                                            startActivity(i);
                                                        }
                                                    }
                                                }else {
                                                    // Reached when the server phone is empty or short,
                                                    // including when the profile reply has not arrived
                                                    // yet. Example: stored phone 12345678, stored email
                                                    // present, stored about me of 12 characters,
                                                    // mobileNum still empty; the user goes to
                                                    // AddPhoneActivity with about_me set to the field
                                                    // aboutMe, which is still an empty string.
                                                    Intent i_phone = new Intent(getApplicationContext(), AddPhoneActivity.class);

                                                    // Local text reaching this branch already has at
                                                    // least ten characters, since shorter text was
                                                    // handled above, so the server field aboutMe is what
                                                    // gets passed.
                                                    if (dbUtils.getAboutme().length()<10){
                                                        i_phone.putExtra("about_me", dbUtils.getAboutme());
                                                    }else {
                                                        i_phone.putExtra("about_me", aboutMe);
                                                    }

                                                    startActivity(i_phone);
                                                }
                                        } else {
                                            MyApplication.isAboutMeNull = true;
                                            Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                                            i.putExtra("ABOUT_ME", true);
                                            i.putExtra("READ_ONLY", false);
                                            startActivity(i);
                                        }
                                    }
                                }
                            }else {
                                Intent i_phone = new Intent(getApplicationContext(), AddPhoneActivity.class);
                                i_phone.putExtra("about_me", dbUtils.getAboutme());
                                startActivity(i_phone);
                            }
                        }
                        catch (Exception e){
                            // Any exception from the routing is only printed; finish still runs
                            // afterwards, so the activity closes even if no next screen was
                            // started.
                            try {
                                e.printStackTrace();
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // Closing here means going back from the next screen does not return to
                        // the disclaimer.
                        finish();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; only the action bar up arrow enabled in onCreate is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every selected item, including the up arrow, is treated as back before being passed to
        // the default handling.
        onBackPressed();


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the agree handler: coming from sign-up with slider choice 2, back clears the
        // flag and opens HomeActivity instead of returning to the previous screen.
        if (MyApplication.fromSignUp && MyApplication.sliderSelection == 2){
            MyApplication.fromSignUp = false;
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();

        }else {
            super.onBackPressed();
        }
        // The reverse transition is applied in both branches.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Maps a language code to a Locale and disclaimer asset, then updates this activity's
     * Resources configuration. Only zh, zhTw, pt, sk, ja and de get their own pages here; any
     * other code still sets Locale(lang) but loads the English page, so for example it gives
     * Italian strings with the English page, unlike the switch in onCreate.
     */
    public void setLocale(String lang) {

        try{
            if(lang.equals("zh")){
                setLocale = new Locale(lang,"CN","CN");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh).html";
            }
            else if (lang.equals("zhTw")){
                setLocale = new Locale("zh","TW","TW");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(zh-rTW).html";
            }
            else if (lang.equals("pt")){
                setLocale = new Locale("pt");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(pt).html";
            }
            else if (lang.equals("sk")){
                setLocale = new Locale("sk");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(sk).html";
            }
            else if (lang.equals("ja")){
                setLocale = new Locale("ja");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(ja).html";
            }
            else if (lang.equals("de")){
                setLocale = new Locale("de");
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(de_DE).html";
            }
            else{
                setLocale = new Locale(lang);
                HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer(en).html";
            }

            // These locals shadow the fields of the same names, so the fields set in onCreate are
            // left untouched.
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = setLocale;
            res.updateConfiguration(conf, dm);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the business services list only when the cached value in MyApplication is empty; a
     * non-empty cache means no request is sent at all.
     */
    private void checkBizServices(){

        try {
            if (globV.getBizServices().equals("")) {

                // The request carries LocationService's latitude and longitude converted to
                // strings, plus the saved app language code.
                new GetServicesBizTask2(DisclaimerActivity.this, false) {
                    @Override
                    public void OnApiResult(int requestCode, int server_status_code, String errMsg) {
                        // process result
                        if (server_status_code == 1) {

                            try {
                                if (getServiceJSON() != null && !getServiceJSON().equals("")) {
                                    // JSON that differs from the cache is stored and marks create
                                    // listing as opened for the first time; for example an empty
                                    // cache and a non-empty reply take this branch.
                                    if (!globV.getBizServices().equals(getServiceJSON())) {
                                        globV.setBizServices(getServiceJSON());
                                        Log.e("checkFirstRun", "1 disclaimer");
                                        globV.setFirstTimeOpenCreateListing(true);
                                    } else {
                                        globV.setBizServices(getServiceJSON());
                                        Log.e("checkFirstRun", "2 disclaimer");
                                    }
                                } else {
                                    // When the server succeeds but returns empty JSON, the cache
                                    // is still "", so one more request is sent. A further empty
                                    // reply is not requested again.
                                    if (!bizServicesRetried) {
                                        bizServicesRetried = true;
                                        checkBizServices();
                                    }
                                    Log.e("checkFirstRun", "3 disclaimer");
                                }
                            }
                            catch (Exception e){
                                // If processing throws, a non-empty reply is still stored, but the
                                // first-time flag is not set.
                                if (getServiceJSON() != null && !getServiceJSON().equals("")) {
                                    Log.e("checkFirstRun", "4 disclaimer");
                                    globV.setBizServices(getServiceJSON());
                                }
                            }
                        }

                    }
                }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account profile once per onCreate; the fields it fills are read later by the
     * agree handler.
     */
    private void callAccountProfile(){
        try {
            new GetProfileInfoTask2(DisclaimerActivity.this,false) {
                public void OnApiResult(int requestCode, int server_status_code, String errMsg) {
                    // process result
                    try {

                        // Status 1 copies the profile's about me, email and mobile number into the
                        // fields; other statuses show the server error text, or a network problem
                        // message when errMsg is null, and leave the fields unchanged.
                        if (server_status_code == 1) {
                            aboutMe = getAbout_me();
                            myEmail = getEmail();
                            mobileNum = getMobile_num();

                        }else{
                            if (errMsg != null) {

                                PopUpMsg.DialogServerMsg(DisclaimerActivity.this, getString(R.string.alert), errMsg);

                            } else {

                                PopUpMsg.DialogServerMsg(DisclaimerActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.callApi();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
