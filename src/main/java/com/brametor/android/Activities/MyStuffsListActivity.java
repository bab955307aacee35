/*
 * Shows a menu screen with four tappable rows that open the pets list, the favorites list, the
 * shop and the trust point profile. onCreate does all the setup in one pass: it fixes portrait
 * orientation and a light status bar, binds the rows and their icon views, picks which set of icon
 * views to show by API level, works out a language and script from the app's stored locale, and
 * attaches single-click listeners. Three row taps log a named Firebase event before starting their
 * activity, and every navigation uses the same anim_in/anim_out transition pair.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.LocaleUtility;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.Locale;

/**
 * Fields are only bound inside onCreate, so they are null before it runs; implementing
 * ConstantUtil makes that interface's constants usable here without qualification.
 */
public class MyStuffsListActivity extends AppCompatActivity implements ConstantUtil {
    MyApplication globV;
    /**
     * Set by the locale switch in onCreate; script is assigned only by the "zh" case and the
     * default branch, so it stays null for the other stored codes.
     */
    String lang, script;
    LinearLayout my_stuffs_pets, my_stuffs_favorites, my_stuffs_rewards, my_stuffs_badges;
    /**
     * Each row has two icon views: the EmojiconTextView set is shown on API 25 and below, and the
     * plain TextView set on later versions; onCreate makes exactly one view of each pair visible.
     */
    EmojiconTextView my_stuffs_my_pet_icon, my_stuffs_my_favorite_icon, my_stuffs_my_rewards_icon, my_stuffs_my_badges;
    TextView my_stuffs_my_pet_icon_above, my_stuffs_my_favorite_icon_above, my_stuffs_my_rewards_icon_above, my_stuffs_my_badges_above;

    DbUtils dbUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_stuffs_activity);
        // Portrait is requested on every version except exactly API 26 (O), where neither branch
        // does anything; an exception from the request is only printed, so setup continues.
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
            // On API 23+ the light-status-bar flag draws dark status icons so they stay readable
            // on the white bar; older versions clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requires the activity theme to supply an action bar; without one getSupportActionBar()
        // returns null and this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_pets);

        // The cast only succeeds when the manifest's application class is MyApplication.
        globV = (MyApplication) getApplicationContext();

        dbUtils = new DbUtils();

        my_stuffs_pets = (LinearLayout) findViewById(R.id.my_stuffs_pets);
        my_stuffs_favorites = (LinearLayout) findViewById(R.id.my_stuffs_favorites);
        my_stuffs_rewards = (LinearLayout) findViewById(R.id.my_stuffs_rewards);
        my_stuffs_badges = (LinearLayout) findViewById(R.id.my_stuffs_badges);

        my_stuffs_my_pet_icon = (EmojiconTextView) findViewById(R.id.my_stuffs_my_pet_icon);
        my_stuffs_my_favorite_icon = (EmojiconTextView) findViewById(R.id.my_stuffs_my_favorite_icon);
        my_stuffs_my_rewards_icon = (EmojiconTextView) findViewById(R.id.my_stuffs_my_rewards_icon);
        my_stuffs_my_badges = (EmojiconTextView) findViewById(R.id.my_stuffs_my_badges);

        my_stuffs_my_pet_icon_above = (TextView) findViewById(R.id.my_stuffs_my_pet_icon_above);
        my_stuffs_my_favorite_icon_above = (TextView) findViewById(R.id.my_stuffs_my_favorite_icon_above);
        my_stuffs_my_rewards_icon_above = (TextView) findViewById(R.id.my_stuffs_my_rewards_icon_above);
        my_stuffs_my_badges_above = (TextView) findViewById(R.id.my_stuffs_my_badges_above);

        // N_MR1 is API 25, so API 26 and later take this branch and read each icon from a string
        // resource passed through EmojiUtil.decode; older versions write fixed escape literals
        // into the EmojiconTextViews instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            my_stuffs_my_pet_icon.setVisibility(View.GONE);
            my_stuffs_my_favorite_icon.setVisibility(View.GONE);
            my_stuffs_my_rewards_icon.setVisibility(View.GONE);
            my_stuffs_my_badges.setVisibility(View.GONE);
            my_stuffs_my_pet_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_my_favorite_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_my_rewards_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_my_badges_above.setVisibility(View.VISIBLE);
            String code1 = getResources().getString(R.string.emoji_my_pets);
            my_stuffs_my_pet_icon_above.setText(EmojiUtil.decode(code1));
            String code2 = getResources().getString(R.string.emoji_my_favorites);
            my_stuffs_my_favorite_icon_above.setText(EmojiUtil.decode(code2));
            String code3 = getResources().getString(R.string.emoji_my_rewards);
            my_stuffs_my_rewards_icon_above.setText(EmojiUtil.decode(code3));
            String code4 = getResources().getString(R.string.emoji_my_badges);
            my_stuffs_my_badges_above.setText(EmojiUtil.decode(code4));
        } else {
            my_stuffs_my_pet_icon.setVisibility(View.VISIBLE);
            my_stuffs_my_favorite_icon.setVisibility(View.VISIBLE);
            my_stuffs_my_rewards_icon.setVisibility(View.VISIBLE);
            my_stuffs_my_badges.setVisibility(View.VISIBLE);
            my_stuffs_my_pet_icon_above.setVisibility(View.GONE);
            my_stuffs_my_favorite_icon_above.setVisibility(View.GONE);
            my_stuffs_my_rewards_icon_above.setVisibility(View.GONE);
            my_stuffs_my_badges_above.setVisibility(View.GONE);
            // These literals are fixed in code, unlike the resource strings in the other branch,
            // so they do not change with the app's resource locale.
            my_stuffs_my_pet_icon.setText("\uD83D\uDC15");
            my_stuffs_my_favorite_icon.setText("\uD83D\uDC9B");
            my_stuffs_my_rewards_icon.setText("\uD83c\uDFC6");
            my_stuffs_my_badges.setText("\uD83c\uDFC5");
        }

        // Most stored codes pass straight through, "zh" also sets script "Hans", "zhTw" becomes
        // "zh" with no script, and any other value falls back to the device locale. A String
        // switch throws NullPointerException if getMyLocale() returns null.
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
                script = "Hans";
                break;
            case "zhTw":
                lang = "zh";
                break;
            default:
                // API 24+ reads the first entry of the system locale list; older versions take the
                // language from the deprecated single locale field but the script from
                // Locale.getDefault() via LocaleUtility, so the two values come from different
                // sources there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                break;
        }

        my_stuffs_pets.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The event is logged before startActivity, so it is recorded even if the launch
                // itself then fails.
                AddFirebaseEventCustom.LogFirebaseEventWithName(MyStuffsListActivity.this, "open_my_pets_pb");
                Intent i = new Intent(MyStuffsListActivity.this, ListOfPetsActivity.class);
                startActivity(i);
                // overridePendingTransition must come right after startActivity to replace the
                // default animation for that launch.
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        my_stuffs_favorites.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AddFirebaseEventCustom.LogFirebaseEventWithName(MyStuffsListActivity.this, "open_my_favorites_pb");
                Intent i = new Intent(MyStuffsListActivity.this, MyFavoriteActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        my_stuffs_rewards.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                gotoShop();
            }
        });

        my_stuffs_badges.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AddFirebaseEventCustom.LogFirebaseEventWithName(MyStuffsListActivity.this, "open_badges_pb");
                // The badges row opens MyProfileTrustPoint rather than a screen of its own.
                Intent i = new Intent(MyStuffsListActivity.this, MyProfileTrustPoint.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    /**
     * Adds no items; the menu is whatever the superclass provides.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item, including the up arrow enabled in onCreate, triggers onBackPressed before the
     * superclass handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only by the rewards row; unlike the other rows it logs no Firebase event before
     * navigating.
     */
    private void gotoShop() {
        Intent i = new Intent(MyStuffsListActivity.this, RapidShopActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
