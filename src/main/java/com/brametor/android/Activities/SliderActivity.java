/*
 * Runs the intro screen: a two-page fragment slider with three step-indicator images, a language
 * entry that shows the current language, and two buttons that record a role choice in static
 * MyApplication fields before opening LoginActivity2. onCreate does all the setup in a fixed
 * order: it locks orientation, styles the status bar, turns off the custom scroll view's
 * scrolling, resizes the middle layout on low-density phones, wires the pager and click listeners,
 * and last may call showNotification. The MyApplication instance in globV holds the locale code,
 * the first-launch flag, the auto-start flag and a string counter of how often the auto-start
 * dialog was shown. onCreate and showNotification share that counter so the dialog stops once it
 * reaches "3". onStop and onDestroy request garbage collection, and onStop also clears Fresco's
 * memory caches.
 */
package com.brametor.android.Activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.Controller;
import com.brametor.android.fragments.Fragment1;
import com.brametor.android.fragments.Fragment2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CustomScrollView.CustomScrollView;
import com.brametor.android.utilities.TabletOrPhone.TabletOrPhone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class SliderActivity extends AppCompatActivity {

    /**
     * Role buttons: requestorBtn writes sliderSelection 1 and askAddPet true, providerBtn writes
     * sliderSelection 2 and askAddPet false, and both then start LoginActivity2.
     */
    Button requestorBtn,providerBtn;
    /**
     * btn1 to btn3 act as step indicators rather than click targets. The current page gets the
     * selectedstep_grey background and the others get selectedstep. image_language_selected shows
     * the drawable chosen for the current locale.
     */
    ImageView btn1,btn2,btn3, image_language_selected;
    TextView btnChangeLanguage;
    Locale locale;
    /**
     * The Application object cast to MyApplication. Every read and write of the locale, launch
     * flag, auto-start flag and alert counter in this class goes through it.
     */
    private MyApplication globV;

    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS = 999;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomScrollView sv;
    /**
     * Holds the dialog that showNotification built most recently, so the button callback can
     * dismiss it. Each branch that shows a dialog replaces it with a new PrettyDialog.
     */
    PrettyDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        // Portrait is requested on API levels below 26 and above 26. On API 26 itself neither
        // branch runs, so no orientation is requested here.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // On API 23 and up, the light-status-bar flag draws dark status icons to suit the white
        // status bar color set next. Below 23, all system UI visibility flags are cleared. An
        // exception is only printed, so the rest of onCreate still runs.
        try {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                view.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Turns the outer scroll view's scrolling off through its setEnableScrolling switch.
            // If the view is missing or the call fails, the error is only printed.
            sv = findViewById(R.id.scroll_slider);
            sv.setEnableScrolling(false);

        }catch (Exception e){
            e.printStackTrace();
        }

        try{

            // metrics.ydpi is the physical pixel density along the vertical axis, not a height in
            // dp. For example, a phone that reports 320 ydpi is below 340, and if
            // TabletOrPhone.isTablet returns false the middle layout is resized below.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float dpHeight = metrics.ydpi;

            LinearLayout layout_bottom_log2 = (LinearLayout) findViewById(R.id.layout_bottom_login2);
            LinearLayout layout_temp = (LinearLayout) findViewById(R.id.layout_slider_middle);
            boolean isTablet= TabletOrPhone.isTablet(this);

            if(dpHeight<340 && !isTablet){

                // Replaces the params the middle layout had from its XML with full width and
                // content-wrapping height, so any weight or fixed height set there no longer
                // applies.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layout_temp.setLayoutParams(layoutParams);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        ViewPager mPager = (ViewPager) findViewById(R.id.main_view_pager);

        btn1 = (ImageView) findViewById(R.id.imageView1);
        btn2 = (ImageView) findViewById(R.id.imageView2);
        btn3 = (ImageView) findViewById(R.id.imageView3);
        image_language_selected = (ImageView) findViewById(R.id.image_language_selected);
        // The initial indicator state matches page 0, with btn1 grey and btn2 plain. ViewPager
        // does not call onPageSelected for the first page when the adapter is set, so this setup
        // has to be done here.
        btn1.setBackgroundResource(R.drawable.selectedstep_grey);
        btn2.setBackgroundResource(R.drawable.selectedstep);
        btn1.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
        btn2.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
        btn3.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
        requestorBtn = (Button) findViewById(R.id.requestorBtn);
        providerBtn = (Button) findViewById(R.id.providerBtn);
        btnChangeLanguage = (TextView) findViewById(R.id.change_language);
        // The cast holds only if the manifest declares MyApplication as the application class;
        // otherwise it throws ClassCastException.
        globV = (MyApplication) getApplication().getApplicationContext();


        // The stored code is first mapped to an index from 0 to 12, or -1 for any code not listed.
        // The second switch turns that index into the label text and image. For example, "ja"
        // gives 3, which shows the japanese string and the "japan" drawable. getMyLocale must not
        // return null, because a switch on a null String throws NullPointerException.
        String currentLang = globV.getMyLocale();
        int check = 0;
        switch (currentLang){
            case "en":{
                check = 0;
                break;
            }
            case "de":{
                check = 1;
                break;
            }
            case "es":{
                check = 2;
                break;
            }
            case "ja":{
                check = 3;
                break;
            }
            case "sk":{
                check = 4;
                break;
            }
            case "pt":{
                check = 5;
                break;
            }
            case "it":{
                check = 6;
                break;
            }
            case "cs":{
                check = 7;
                break;
            }
            case "fr":{
                check = 8;
                break;
            }
            case "ru":{
                check = 9;
                break;
            }
            case "th":{
                check = 10;
                break;
            }
            case "zh":{
                check = 11;
                break;
            }
            // Matched as the exact, case-sensitive string "zhTw", so getMyLocale has to return
            // that spelling for the traditional Chinese entry to be chosen.
            case "zhTw":{
                check = 12;
                break;
            }
            // Any code that matches no case leaves -1, which the second switch sends to its
            // default branch.
            default:{
                check =-1;
            }
        }

        switch (check){
            case 0:{
                // The label is the language_string resource followed by the language name in
                // parentheses. The image comes from Controller.getDrawableByName with the name
                // given here.
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.english) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "english"));
                Log.e("SliderCheck", getString(R.string.english) + " yeah chooose");
                break;
            }
            case 1:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.german) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "deutsch"));
                Log.e("SliderCheck", getString(R.string.german) + " yeah chooose");
                break;
            }
            case 2:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.spanish) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "spanish"));
                Log.e("SliderCheck", getString(R.string.spanish) + " yeah chooose");
                break;
            }
            case 3:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.japanese) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "japan"));
                Log.e("SliderCheck", getString(R.string.japanese) + " yeah chooose");
                break;
            }
            case 4:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.slovak) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "slovak"));
                Log.e("SliderCheck", getString(R.string.slovak) + " yeah chooose");
                break;
            }
            case 5:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.portuguese) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "english"));
                Log.e("SliderCheck", getString(R.string.portuguese) + " yeah chooose");
                break;
            }
            case 6:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.italian) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "italian"));
                Log.e("SliderCheck", getString(R.string.italian) + " yeah chooose");
                break;
            }
            case 7:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.czech) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "czech"));
                Log.e("SliderCheck", getString(R.string.czech) + " yeah chooose");
                break;
            }
            case 8:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.french) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "french"));
                Log.e("SliderCheck", getString(R.string.french) + " yeah chooose");
                break;
            }
            case 9:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.russian) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "english"));
                Log.e("SliderCheck", getString(R.string.russian) + " yeah chooose");
                break;
            }
            case 10:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.thailand) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "thailand"));
                Log.e("SliderCheck", getString(R.string.thailand) + " yeah chooose");
                break;
            }
            case 11:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.china_simplified) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "china_cn"));
                Log.e("SliderCheck", getString(R.string.china_simplified) + " yeah chooose");
                break;
            }
            case 12:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.china_traditional) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "china_tw"));
                Log.e("SliderCheck", getString(R.string.china_traditional) + " yeah chooose");
                break;
            }
            // Reached only for -1, so an unrecognised locale code shows the English label and the
            // "english" image.
            default:{
                btnChangeLanguage.setText(getString(R.string.language_string) + " (" + getString(R.string.english) + ")");
                image_language_selected.setImageDrawable(Controller.getDrawableByName(SliderActivity.this, "english"));
                Log.e("SliderCheck", getString(R.string.english) + " yeah chooose");
                break;
            }

        }

        // Opens LanguageSelectionActivity with the extra CHOOSE_IMAGE_FROM_SLIDER set to true, and
        // does not finish this activity. The label and image are set only in onCreate, so onResume
        // does not refresh them when the user comes back.
        btnChangeLanguage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("checkClick", "yeah Click");
                try {
                    Intent intent = new Intent(SliderActivity.this, LanguageSelectionActivity.class);
                    intent.putExtra("CHOOSE_IMAGE_FROM_SLIDER", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Two fragments are created up front with their no-argument constructors. Their order in
        // the list sets page indices 0 and 1, which onPageSelected relies on.
        List<Fragment> fragments = new ArrayList<Fragment>();

        fragments.add(Fragment.instantiate(SliderActivity.this, Fragment1.class.getName()));
        fragments.add(Fragment.instantiate(SliderActivity.this, Fragment2.class.getName()));
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        // The adapter uses the activity's support FragmentManager, so the pager's fragments follow
        // this activity's lifecycle.
        MyPagerAdapter pageradapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(pageradapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Only positions 0 and 1 are handled, matching the two-entry fragment list. btn3
                // always gets selectedstep, so it never shows as the current step. Adding a third
                // fragment needs a case 2 here and an initial state for btn3.
                switch (arg0) {
                    case 0:
                        btn1.setBackgroundResource(R.drawable.selectedstep_grey);
                        btn2.setBackgroundResource(R.drawable.selectedstep);
                        btn3.setBackgroundResource(R.drawable.selectedstep);
                        btn1.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        btn2.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        btn3.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        break;
                    case 1:
                        btn1.setBackgroundResource(R.drawable.selectedstep);
                        btn2.setBackgroundResource(R.drawable.selectedstep_grey);
                        btn3.setBackgroundResource(R.drawable.selectedstep);
                        btn2.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        btn1.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        btn3.setColorFilter(ContextCompat.getColor(SliderActivity.this, R.color.brametor_accent_color));
                        break;
                }
            }
        });

        requestorBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Both branches set sliderSelection to 1 and askAddPet to true, then open
                // LoginActivity2 with the same transition. setFirstTimeLaunch receives the same
                // value getFirstTimeLaunch just returned, so the flag keeps its value on either
                // path.
                if (globV.getFirstTimeLaunch()) {
                    MyApplication.sliderSelection = 1;
                    MyApplication.askAddPet = true;
                    globV.setFirstTimeLaunch(true);

                    Intent r = new Intent(SliderActivity.this, LoginActivity2.class);
                    startActivity(r);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
                else{

                    MyApplication.sliderSelection = 1;
                    MyApplication.askAddPet = true;
                    globV.setFirstTimeLaunch(false);

                    Intent r = new Intent(SliderActivity.this, LoginActivity2.class);
                    startActivity(r);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            }
        });

        providerBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Unlike the requestor path, this path does not touch the first-launch flag. It
                // only sets the static selection to 2 and turns askAddPet off.
                MyApplication.sliderSelection = 2;
                MyApplication.askAddPet = false;

                Intent r = new Intent(SliderActivity.this, LoginActivity2.class);
                startActivity(r);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // Prompting runs only while the auto-start flag is false. When the counter string equals
        // "3", the flag is set true instead, so later launches skip showNotification entirely.
        // getTimesShowAlert must not return null here, because equals is called on its result.
        if(globV.getAutoStartEnabled()==false){

            //show alert
            if(globV.getTimesShowAlert().equals("3")){
                //sudah 3 kali, dont show alert
                globV.setAutoStartEnabled(true);
            }else{
                showNotification();
            }
        }

    }

    /**
     * A FragmentStatePagerAdapter over a fixed list. The raw List is cast to Fragment in getItem,
     * so it must hold only Fragment instances or getItem throws ClassCastException.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final List fragments;

        public MyPagerAdapter(FragmentManager fm, List fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // position comes from the ViewPager and lies between 0 and getCount() - 1, so the list
            // lookup stays in range.
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the list size, which is 2 with the list built in onCreate.
            return this.fragments.size();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so returning true adds no items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_settings is consumed here without any action. Every other id, including the home
        // button, goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the activity stops, this asks the VM for a collection and empties Fresco's
        // in-memory image caches. Images shown again afterwards have to be decoded or fetched
        // again.
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request to the runtime; the VM decides whether and when a collection actually
        // runs.
        Runtime.getRuntime().gc();
    }

    // Asks the user to allow auto start on vendor ROMs that restrict it
    private void showNotification(){

        // The branch is chosen by a case-insensitive match on Build.MANUFACTURER. Manufacturers
        // not listed get no dialog, and neither the flag nor the counter changes, so onCreate
        // calls this method again on every launch for them.
        try {
            String manufacturer = Build.MANUFACTURER;
            // For this first manufacturer there is no dialog: the settings screen opens at once
            // and the flag is set just after startActivity. If the component is missing,
            // startActivity throws ActivityNotFoundException, the outer catch prints it and the
            // flag stays false. The alert counter is never advanced on this path.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                Intent intent = new Intent();
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));

                startActivity(intent);
                globV.setAutoStartEnabled(true);
            }
            else if("oppo".equalsIgnoreCase(manufacturer)){

                //android 5.1 dan 6
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){

                    // Built only on API 22 or 23. On other API levels this manufacturer gets no
                    // dialog and the counter is left alone.
                    pDialog = new PrettyDialog(this);
                    pDialog.setMessage(getString(R.string.alert_autostart))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            })

                            .addButton(
                                    getString(R.string.allow_now),  R.color.pdlg_color_white,  R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Tries three component names in turn. Each failing
                                            // startActivity throws and falls through to the next
                                            // attempt. setAutoStartEnabled(true) runs after the
                                            // attempts whether or not one of them succeeded, and
                                            // then the dialog closes.
                                            try {
                                                Intent intent = new Intent();
                                                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                                                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));

                                                startActivity(intent);
                                            } catch (Exception e) {

                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                                    intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));

                                                    startActivity(intent);
                                                } catch (Exception ee) {
                                                    try {
                                                        Intent intent = new Intent();
                                                        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));

                                                        startActivity(intent);
                                                    } catch (Exception ex) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                            }
                                            globV.setAutoStartEnabled(true);
                                            pDialog.dismiss();
                                        }

                                    })
                            .show();
                    // The counter advances once per dialog shown, not once per button tap, because
                    // show() returns without waiting for the user. "0" becomes "1", then "2", then
                    // "3", and any other value is left as it is. At "3", onCreate sets the flag
                    // and stops calling this method.
                    if (globV.getTimesShowAlert().equals("0")) {
                        globV.setTimesShowAlert(("1"));
                    } else if (globV.getTimesShowAlert().equals("1")) {
                        globV.setTimesShowAlert(("2"));
                    } else if (globV.getTimesShowAlert().equals("2")) {
                        globV.setTimesShowAlert(("3"));
                    }

                }

            } else if ("vivo".equalsIgnoreCase(manufacturer)) {

                //android 5.1 dan 6
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

                    // Same API 22 or 23 limit as the previous branch. The dialog and its counter
                    // handling follow the same pattern.
                    pDialog = new PrettyDialog(this);
                    pDialog.setMessage(getString(R.string.alert_autostart))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            })

                            .addButton(
                                    getString(R.string.allow_now), R.color.pdlg_color_white, R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {

                                            // Three component names are tried in order through
                                            // nested catches. The last catch prints the exception
                                            // from the second attempt.
                                            try {
                                                Intent intent = new Intent();
                                                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                                                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));

                                                startActivity(intent);
                                            } catch (Exception e) {
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));

                                                    startActivity(intent);
                                                } catch (Exception ee) {
                                                    try {
                                                        Intent intent = new Intent();

                                                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                                        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));

                                                        startActivity(intent);
                                                    } catch (Exception ex) {
                                                        ee.printStackTrace();
                                                    }
                                                }
                                            }

                                            // Set after the attempts whatever their outcome, so a
                                            // tap on the button ends future prompting even if no
                                            // settings screen opened.
                                            globV.setAutoStartEnabled(true);
                                            pDialog.dismiss();

                                        }

                                    })
                            .show();
                    if (globV.getTimesShowAlert().equals("0")) {
                        globV.setTimesShowAlert(("1"));
                    } else if (globV.getTimesShowAlert().equals("1")) {
                        globV.setTimesShowAlert(("2"));
                    } else if (globV.getTimesShowAlert().equals("2")) {
                        globV.setTimesShowAlert(("3"));
                    }
                }

            } else if ("asus".equalsIgnoreCase(manufacturer) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // For this manufacturer the dialog is shown on API 21 or higher, not only on 22
                // and 23.
                pDialog = new PrettyDialog(this);
                pDialog.setMessage(getString(R.string.alert_autostart))
                        .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                            }

                        })

                        .addButton(
                                getString(R.string.allow_now),  R.color.pdlg_color_white,  R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                        // Here the flag is set only when startActivity succeeds.
                                        // On failure the dialog still closes and the flag stays
                                        // false, so the dialog can come back on later launches
                                        // until the counter reaches "3".
                                        try {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");
                                            intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
                                            startActivity(intent);

                                            globV.setAutoStartEnabled(true);

                                        } catch ( Exception e ) {
                                            e.printStackTrace();
                                        }

                                        pDialog.dismiss();
                                    }

                                })
                        .show();
                // Same counter step as the other dialog branches, running right after show()
                // returns.
                if (globV.getTimesShowAlert().equals("0")) {
                    globV.setTimesShowAlert(("1"));
                } else if (globV.getTimesShowAlert().equals("1")) {
                    globV.setTimesShowAlert(("2"));
                } else if (globV.getTimesShowAlert().equals("2")) {
                    globV.setTimesShowAlert(("3"));
                }

            } else if ("huawei".equalsIgnoreCase(manufacturer) || "Honor".equalsIgnoreCase(manufacturer)) {

                //android 5.1 dan 6
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

                    // Matches either of two manufacturer strings, ignoring case, and again only on
                    // API 22 or 23.
                    pDialog = new PrettyDialog(this);
                    pDialog.setMessage(getString(R.string.alert_autostart))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            })

                            .addButton(
                                    getString(R.string.allow_now), R.color.pdlg_color_white, R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {


                                            // Only one component is tried. The flag is set only if
                                            // it opens, and the dialog is dismissed either way.
                                            try {
                                                Intent intent = new Intent();
                                                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                                                startActivity(intent);

                                                globV.setAutoStartEnabled(true);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            pDialog.dismiss();
                                        }

                                    })
                            .show();
                    // Same counter step, run once per dialog shown.
                    if (globV.getTimesShowAlert().equals("0")) {
                        globV.setTimesShowAlert(("1"));
                    } else if (globV.getTimesShowAlert().equals("1")) {
                        globV.setTimesShowAlert(("2"));
                    } else if (globV.getTimesShowAlert().equals("2")) {
                        globV.setTimesShowAlert(("3"));
                    }
                }

            }

        }catch (Exception e){
            // An exception while building or showing a dialog is only printed. In that case the
            // counter update that follows the failing show() call is skipped.
            e.printStackTrace();
        }

    }


}
