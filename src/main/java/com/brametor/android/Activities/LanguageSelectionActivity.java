/*
 * Lists the selectable languages from string arrays and, on a tap, stores the chosen code, marks
 * the language as manually chosen and applies it to the app resources. Intent extras tell whether
 * the screen was opened from the slider or from settings, and after applying the language it
 * reopens that screen with FLAG_ACTIVITY_CLEAR_TOP. The list view is held in a static field that
 * onDestroy clears only when it still points at this instance's view.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.LanguageCountryAdapter;
import com.brametor.android.utilities.ThemeHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageSelectionActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across instances of this activity.
     */
    public static ListView listview;
    private LanguageCountryAdapter LanguageCountryAdapter;
    String[] country_name_language, image_language, language_id;
    String previousSelected;
    List<String> elements,elementsImage, idLanguage ;
    MyApplication globV;

    /**
     * Set from intent extras in onCreate and read by chooseLanguage to pick the next screen; when
     * both are false the choice is applied and the user stays here.
     */
    boolean fromSlider = false;
    boolean fromSetting = false;

    String[] country_language_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_country);
        ActionBar actionBar = this.getSupportActionBar();
         actionBar.setDisplayHomeAsUpEnabled(true);
        try{
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }catch (Exception e){e.printStackTrace();}
        actionBar.setTitle(R.string.preferred_language);

        globV = (MyApplication) getApplicationContext();
        try {
            // lock portrait for SDK version lower than Oreo and more than Oreo
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            }catch(Exception e){
            e.printStackTrace();
        }
         // change the status bar color into white
        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(getIntent().hasExtra("CHOOSE_IMAGE_FROM_SLIDER")){
            fromSlider = getIntent().getBooleanExtra("CHOOSE_IMAGE_FROM_SLIDER",false);
        }

        if(getIntent().hasExtra("CHOOSE_IMAGE_FROM_SETTING")){
            fromSetting = getIntent().getBooleanExtra("CHOOSE_IMAGE_FROM_SETTING",false);
        }

        listview = (ListView) findViewById(R.id.list_language_country);

        // The name, image and id arrays are matched by position, so they must have equal length
        // and the same order.
        country_name_language = getResources().getStringArray(R.array.country_language_name);
        country_language_id   = getResources().getStringArray(R.array.country_language_id);
        image_language        = getResources().getStringArray(R.array.image_language_name);
        language_id           = getResources().getStringArray(R.array.language_id);


        // wrap the string arrays as lists

        elements      =  Arrays.asList(country_name_language);
        elementsImage =  Arrays.asList(image_language);
        idLanguage    =  Arrays.asList(language_id);

       // to set check for save language in local
        previousSelected = globV.getMyLocale();
        init(elements,elementsImage, idLanguage);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }


    @Override
    public void onDestroy() {
        // Another instance may have replaced the static view; only this instance's view is
        // released.
        if (listview == findViewById(R.id.list_language_country)) {
            listview = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


    /**
     * Wires the adapter and the click handler; the tapped position indexes ZidLanguage, so the
     * three lists must line up.
     */
    public void init(final List<String> Zelements, final List<String> ZelementsImage, final List<String> ZidLanguage){

        try {
        LanguageCountryAdapter = new LanguageCountryAdapter(this, R.layout.activity_list_items_selection, Zelements ,ZelementsImage, previousSelected, ZidLanguage);
        listview.setFastScrollEnabled(true);
        listview.setBackgroundColor(getResources().getColor(android.R.color.white));
        listview.setAdapter(LanguageCountryAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("detectSelectId",ZidLanguage.get(position));
                Log.e("detectSelectLanguage",Zelements.get(position));
                chooseLanguage(ZidLanguage.get(position));
            }
        });

                } catch (Exception e) {e.printStackTrace();}
    }



    /**
     * Saves the code before applying it, so later screens reading getMyLocale see the new choice;
     * "zh" and "zhTw" map to locales with region and variant, other codes to language-only
     * locales.
     */
    public void chooseLanguage(String  lang) {

        try {
            globV.setMyLocale(lang);
            globV.setUsingManualLanguage(true);
            Locale locale;
            if (lang.equals("zh")) {
                locale = new Locale("zh", "CN", "CN");
            } else if (lang.equals("zhTw")) {
                locale = new Locale("zh", "TW", "TW");
            } else {
                locale = new Locale(lang);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;

            // Updates the shared resource configuration so strings loaded afterwards come in the
            // new language.
            res.updateConfiguration(conf, dm);


            if(fromSlider){
                Intent intenttolanding = new Intent(this, SliderActivity.class);
                // Clears activities above an existing slider screen on the back stack, so the user
                // returns to it rather than stacking a new copy.
                intenttolanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intenttolanding);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
            else if(fromSetting){
                // Static flag set before returning to settings, where it can be read to react to
                // the language change.
                MyApplication.changeLanguage = true;
                Intent intenttolanding = new Intent(this, SettingActivity.class);
                intenttolanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intenttolanding);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        }catch (Exception e){e.printStackTrace();}
    }
}
