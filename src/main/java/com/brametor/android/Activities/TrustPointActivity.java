/*
 * Shows a trust point summary: the title gives the earned and maximum points, and seven tick
 * images show which verifications are done. onCreate does all the work in one pass. It applies the
 * theme and window styling, picks a language code, and wires two links that open a help page in a
 * web view. It then reads the counts and per-verification flags from the launching Intent and sets
 * each tick's visibility through setTick. The menu and its handler only provide a way back.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

/**
 * Trust point screen
 */

public class TrustPointActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Both come from Intent extras and are only used to build the action bar title.
     */
    int trustPoint, maxTrustPoint;
    /**
     * Each flag counts as verified only when it equals 1; a missing extra leaves the field at its
     * default 0.
     */
    int FacebookVerified, EmailVerified, PhoneVerified, GoogleVerified, IdVerified, BusinessVerified, ProVerified;
    ImageView tick1, tick2, tick3, tick4, tick5, tick6, tick7;
    TextView zero_trust_point;
    /**
     * Filled from the IS_USER_TRUST_POINT extra, defaulting to false when the extra is absent.
     */
    boolean isUserTrustPoint = false;
    LinearLayout no_trust_point_layout;

    MyApplication globV;
    /**
     * Set once in onCreate and read later by both click handlers to choose which help page host to
     * open.
     */
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate and setContentView, so whatever it applies to this
        // activity is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_points);
        try{
            // Portrait is requested on every API level except exactly 26, where no orientation is
            // requested.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            Window window = this.getWindow();
            View decoration = getWindow().getDecorView();
            // From Marshmallow on, the light status bar flag gives dark icons to match the white
            // bar colour; older levels only get the plain visible flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decoration.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                decoration.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        globV = (MyApplication) getApplicationContext();
        SpannableString ss = new SpannableString(getString(R.string.about_trust_point));
        // getMyLocale must not return null, because a switch on a null String throws
        // NullPointerException. Each supported code maps to itself and "zhTw" maps to "zh". Any
        // other value falls back to the device's system language.
        switch (globV.getMyLocale()) {
            case "en":
                lang = "en";
                break;
            case "de":
                lang = "de";
                break;
            case "es":
                lang = "es";
                break;
            case "ja":
                lang = "ja";
                break;
            case "sk":
                lang = "sk";
                break;
            case "pt":
                lang = "pt";
                break;
            case "it":
                lang = "it";
                break;
            case "cs":
                lang = "cs";
                break;
            case "fr":
                lang = "fr";
                break;
            case "ru":
                lang = "ru";
                break;
            case "th":
                lang = "th";
                break;
            case "zh":
                lang = "zh";
                break;
            case "zhTw":
                lang = "zh";
                break;
            default:
                // From Nougat on, the configuration holds a locale list and the first entry is
                // used; older levels expose a single locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                }else{
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                }
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Only "zh" chooses the alternate host. That covers the zh and zhTw app locales,
                // and a system language of zh reached through the default branch.
                if(lang.equals("zh")){
                    TipsWindow.setWebView(TrustPointActivity.this,"https://app-tw.example/mobile/what-are-trust-points",getString(R.string.what_are_trust_point),true);
                }else{
                    TipsWindow.setWebView(TrustPointActivity.this,"https://app.example/mobile/what-are-trust-points",getString(R.string.what_are_trust_point),true);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super keeps the default link colouring; the underline is then forced on.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // The span covers the whole string from 0 to its length, so any tap on the text opens the
        // help page.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.trust_point_tips);
        textView.setText(ss);
        // Without LinkMovementMethod, the TextView would not dispatch taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        zero_trust_point = (TextView) findViewById(R.id.zero_trust_point);

        // The title is only set when TRUST_POINT is present, and MAX_TRUST_POINT then defaults to
        // 0. For example, 3 and 7 give "3", the out_of string, "7", then the trust_points string,
        // joined by spaces.
        if (getIntent().hasExtra("TRUST_POINT")) {
            trustPoint = getIntent().getIntExtra("TRUST_POINT", 0);
            maxTrustPoint = getIntent().getIntExtra("MAX_TRUST_POINT", 0);
            getSupportActionBar().setTitle(trustPoint + " " + getString(R.string.out_of) + " " + maxTrustPoint + " " + getString(R.string.trust_points));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().hasExtra("IS_FACEBOOK_VERIFY")) {
            FacebookVerified = getIntent().getIntExtra("IS_FACEBOOK_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_EMAIL_VERIFY")) {
            EmailVerified = getIntent().getIntExtra("IS_EMAIL_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_PHONE_VERIFY")) {
            PhoneVerified = getIntent().getIntExtra("IS_PHONE_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_GOOGLE_VERIFY")) {
            GoogleVerified = getIntent().getIntExtra("IS_GOOGLE_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_ID_VERIFY")) {
            IdVerified = getIntent().getIntExtra("IS_ID_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_BUSINESS_VERIFY")) {
            BusinessVerified = getIntent().getIntExtra("IS_BUSINESS_VERIFY", 0);
        }
        if (getIntent().hasExtra("IS_PRO_VERIFY")) {
            ProVerified = getIntent().getIntExtra("IS_PRO_VERIFY", 0);
        }

        if (getIntent().hasExtra("IS_USER_TRUST_POINT")) {
            isUserTrustPoint = getIntent().getBooleanExtra("IS_USER_TRUST_POINT", false);
        }

        // zero refers to the same view as zero_trust_point; it gets the same help page click
        // behaviour as the tips text.
        no_trust_point_layout = (LinearLayout) findViewById(R.id.no_trust_point);
        TextView zero = (TextView) findViewById(R.id.zero_trust_point);
        tick1 = (ImageView) findViewById(R.id.tick1);
        tick2 = (ImageView) findViewById(R.id.tick2);
        tick3 = (ImageView) findViewById(R.id.tick3);
        tick4 = (ImageView) findViewById(R.id.tick4);
        tick5 = (ImageView) findViewById(R.id.tick5);
        tick6 = (ImageView) findViewById(R.id.tick6);
        tick7 = (ImageView) findViewById(R.id.tick7);

        // Ticks map in order to Facebook, email, phone, Google, ID, business and pro.
        setTick(FacebookVerified, tick1);
        setTick(EmailVerified, tick2);
        setTick(PhoneVerified, tick3);
        setTick(GoogleVerified, tick4);
        setTick(IdVerified, tick5);
        setTick(BusinessVerified, tick6);
        setTick(ProVerified, tick7);

        zero.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(lang.equals("zh")){
                    TipsWindow.setWebView(TrustPointActivity.this,"https://app-tw.example/mobile/what-are-trust-points",getString(R.string.what_are_trust_point),true);
                }else{
                    TipsWindow.setWebView(TrustPointActivity.this,"https://app.example/mobile/what-are-trust-points",getString(R.string.what_are_trust_point),true);
                }
            }
        });
    }

    /**
     * Only the exact value 1 shows the tick; 0, 2 or a negative value makes it GONE, so it takes
     * no layout space.
     */
    private void setTick(int isVerify, ImageView tick) {
        if (isVerify == 1) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the home-up arrow enabled beside the title, simply performs a
     * back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item goes back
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
