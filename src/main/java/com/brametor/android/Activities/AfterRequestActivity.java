/*
 * Shows the thank-you screen after a request is made: it applies the user's language, loads the
 * matching disclaimer page into a web view and, when started with a REQUEST_INFO extra, fills in
 * the request's reference, service and date. onCreate must pick the locale before the title and
 * button labels are set so they resolve in that language, and must bind views before wiring
 * listeners. Both close controls and the Up item route through onBackPressed or a step slider,
 * coordinating through static flags on MyApplication. The edit button fetches the request through
 * GetRequestTask2 and opens the story editor on success.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Locale;

public class AfterRequestActivity extends AppCompatActivity {

    ImageView close_btn;
    WebView faq;

    RequestInfo info;
    MyApplication globV;

    TextView request_id;

    TextView date;

    TextView category;

    Button request_detail_btn;

    Button close_detail_btn;



    /**
     * Asset path of the disclaimer page; starts as the English page and is overwritten by the
     * locale switch in onCreate for most languages.
     */
    String HTML_CONTENT ="file:///android_asset/html/request_disclaimer(en).html";
    /**
     * True only when onCreate found a REQUEST_INFO extra; the close controls use it to decide
     * between the step slider and plain back navigation.
     */
    boolean fromCreateRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_request);

        // The application object supplies the saved language code that drives the switch below.
        globV = ((MyApplication) getApplicationContext());
        try {
            // Portrait is requested on API levels below and above 26; on level 26 neither branch
            // runs, so the default orientation stays.
            if (Build.VERSION.SDK_INT < 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //disable landscape alone
            }
            else if (Build.VERSION.SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //disable landscape alone
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Window window = getWindow();

            View decorView = getWindow().getDecorView();
            // Light status bar icons and a white bar need API 23; older levels get their system UI
            // flags cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // makes statusbar icons gray
                window.setStatusBarColor(getResources().getColor(R.color.white));   // defines statusbar color
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each known code sets the resource locale and its disclaimer page; "ru" sets only the
        // locale, so HTML_CONTENT keeps its English value.
        switch (globV.getMyLocale()) {
            case "en":
                setLocale("en");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(en).html";
                Log.e("checkLanguage",getString(R.string.english)+" yeah chooose");
                break;
            case "de":
                setLocale("de");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(de_DE).html";
                Log.e("checkLanguage", getString(R.string.german) + " yeah chooose");
                break;
            case "es":
                setLocale("es");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(es).html";
                Log.e("checkLanguage",getString(R.string.spanish)+" yeah chooose");
                break;
            case "ja":
                setLocale("ja");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(ja).html";
                Log.e("checkLanguage",getString(R.string.japanese)+" yeah chooose");
                break;

            case "sk":
                setLocale("sk");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(sk).html";
                Log.e("checkLanguage",getString(R.string.slovak)+" yeah chooose");
                break;
            case "pt":
                setLocale("pt");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(pt).html";
                Log.e("checkLanguage",getString(R.string.portuguese)+" yeah chooose");
                break;
            case "it":
                setLocale("it");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(it).html";
                Log.e("checkLanguage",getString(R.string.italian)+" yeah chooose");
                break;
            case "cs":
                setLocale("cs");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(cs).html";
                Log.e("checkLanguage",getString(R.string.czech)+" yeah chooose");
                break;
            case "fr":
                setLocale("fr");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(fr).html";
                Log.e("checkLanguage",getString(R.string.french)+" yeah chooose");
                break;
            case "ru":
                setLocale("ru");
                Log.e("checkLanguage",getString(R.string.russian)+" yeah chooose");
                break;
            case "th":
                setLocale("th");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(th).html";
                Log.e("checkLanguage",getString(R.string.thailand)+" yeah chooose");
                break;
            case "zh":
                setLocale("zh");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(zh-rCN).html";
                Log.e("checkLanguage",getString(R.string.china_simplified)+" yeah chooose");
                break;
            case "zhTw":
                setLocale("zhTw");
                HTML_CONTENT ="file:///android_asset/html/request_disclaimer(zh-rTW).html";
                Log.e("checkLanguage",getString(R.string.china_traditional)+" yeah chooose");
                break;

            // No saved choice matched, so the device's first system locale is used; other than
            // Chinese, this only switches resources and keeps the English disclaimer.
            default:
                String lCode = null;
                String lScript = null;
                // API 24 added the locale list and Locale.getScript; older levels read the single
                // configuration locale and ask LocaleUtility for the script.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lCode = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    lScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();

                }else {
                    lCode = Resources.getSystem().getConfiguration().locale.getLanguage();
                    lScript = LocaleUtility.getScript(Locale.getDefault());
                }

                if (lCode.equals("zh")) { //Find Chinese
                    try {
                        // Only the script "Hans" selects Simplified; any other script value,
                        // including empty, falls to Traditional, and an exception such as one from
                        // a null script also ends in Traditional.
                        if (lScript.equals("Hans")) { //CHINESE SIMPLIFIED IS SELECTED
                            HTML_CONTENT ="file:///android_asset/html/request_disclaimer(zh-rCN).html";
                            setLocale("zh");
                        } else { //CHINESE(TRADITIONAL)
                            HTML_CONTENT ="file:///android_asset/html/request_disclaimer(zh-rTW).html";
                            setLocale("zhTw");
                        }
                    } catch (Exception e) { //IF ERROR CHINESE TRADITIONAL IS CHOOSE
                        e.printStackTrace();
                        HTML_CONTENT ="file:///android_asset/html/request_disclaimer(zh-rTW).html";
                        setLocale("zhTw");
                    }
                } else {
                    setLocale(lCode);
                }
                break;
        }

        // Fills the view fields through AfterRequestActivity_ViewBinding; the listener wiring
        // below dereferences those fields, so it must come after this call.
        ButterKnife.bind(AfterRequestActivity.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.thank_you));

        close_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The slider path applies only to a just-created request whose firstShowSteps flag
                // is still set; onCreate sets that flag when the extra is present, but it is
                // static and can be changed elsewhere.
                if(fromCreateRequest) {
                    if (MyApplication.firstShowSteps) {
                        MyApplication.finishMakeRequest = true;
                        Intent faqsCategories = new Intent(getApplicationContext(), SliderRequestActivity.class);
                        startActivity(faqsCategories);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        onBackPressed();
                    }
                }else{
                    onBackPressed();
                }
            }
        });


        // Same routing as close_btn, so both close controls behave identically.
        close_detail_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(fromCreateRequest) {
                    if (MyApplication.firstShowSteps) {
                        MyApplication.finishMakeRequest = true;
                        Intent faqsCategories = new Intent(getApplicationContext(), SliderRequestActivity.class);
                        startActivity(faqsCategories);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        onBackPressed();
                    }
                }else{
                    onBackPressed();
                }
            }
        });

        faq.setVisibility(View.VISIBLE);
        faq.loadUrl(HTML_CONTENT);

        // These labels are set after the locale switch, so they take the chosen language even if
        // the inflated layout did not.
        close_detail_btn.setText(getResources().getString(R.string.close));
        request_detail_btn.setText(R.string.edit_req_detail);

        request_detail_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                load();
            }
        });


        // Without this extra the summary fields stay as inflated, info stays null and init is
        // never called.
        if(getIntent().hasExtra("REQUEST_INFO")){
            MyApplication.firstShowSteps = true;
            fromCreateRequest = true;
            info = getIntent().getParcelableExtra("REQUEST_INFO");
            init();
        }
    }

    /**
     * "zh" and "zhTw" become Chinese locales with region and variant CN or TW; any other string
     * becomes a language-only locale. The change is written into the shared resource
     * configuration, so later resource lookups on it use the new locale, and any failure is only
     * logged.
     */
    public void setLocale(String lang) {
        try {
            Locale myLocale;

            if(lang.equals("zh")) {
                myLocale = new Locale(lang, "CN", "CN");
            }else{
                if(lang.equals("zhTw")) {
                    myLocale = new Locale("zh", "TW", "TW");
                } else {
                    myLocale = new Locale(lang);
                }
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The anonymous subclass handles the API result: desc 1 opens StoryActivity3 in edit mode with
     * the fetched request and closes this screen. Any other desc shows the server message, or a
     * network-problem text when the message is null or empty.
     */
    private void load(){
        GetRequestTask2 task = new GetRequestTask2(this, true){
            @Override
            public void OnApiResult(int code , int desc, String msg){

                if(desc == 1) {
                    MyApplication.fromSuccesRequestEdit = true;
                    Intent i = new Intent(getApplicationContext(), StoryActivity3.class);
                    i.putExtra("REQUEST_INFO", getRequestInfo());
                    i.putExtra("EDIT_REQUEST", true);
                    i.putExtra("BACKTO_AFTER_REQUEST", true);
                    startActivity(i);
                    finish();
                }else{
                    if (msg != null) {
                        if (msg.equals("")) {
                            PopUpMsg.DialogServerMsg(AfterRequestActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AfterRequestActivity.this, getString(R.string.alert), msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AfterRequestActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        task.callApi();
    }

    /**
     * Requires info to be set; reads reference, service name and creation date, the date
     * reformatted through DateUtils with the pattern "LLL d, yyyy".
     */
    private void init(){
        request_id.setText(getString(R.string.reference)+" : "+info.getRequestReference());
        category.setText(info.getServiceName());
        date.setText(DateUtils.convertToNormalTimezone(info.getCreatedDate(), "LLL d, yyyy"));

    }

    /**
     * No menu is inflated here; the action bar shows only the Up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every selected item, including the Up arrow, runs the custom back handling before the
     * default processing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the flow came from the wish story, back clears fromWishStory, sets goToReqActivityPage
     * and returns to HomeActivity with CLEAR_TOP instead of popping this screen.
     */
    @Override
    public void onBackPressed() {
        if(MyApplication.fromWishStory){
            MyApplication.fromWishStory = false;
            MyApplication.goToReqActivityPage = true;
            Intent maindeshboard = new Intent(getApplicationContext(), HomeActivity.class);
            maindeshboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(maindeshboard);
            finish();
        }else{
            super.onBackPressed();
        }

        // These flags are reset on both paths, and the close controls also reach here, so
        // finishMakeRequest is cleared whenever this screen is left through back.
        MyApplication.finishMakeRequest = false;
        MyApplication.onBackPressToActivityOnly = true;
    }
}
