/*
 * Shows a splash screen while it picks the UI language, reads notification and link extras into
 * static fields on MyApplication, and then starts the next screen. onCreate runs in a fixed order:
 * window and orientation setup, locale selection through the language helpers, copying of intent
 * extras, and then one of three routes (a link in the intent data, a type extra, or a plain launch
 * that checks the network, country and Play services). navigateTo makes the final choice from the
 * login state, the stored UUID and the tracking-map fields, then finishes this activity. The
 * language helpers share the res, dm, conf and locale fields, and each one also saves its code
 * through globV.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.SimCardUtil;

import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class SplashScreenActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Application object, cast in onCreate. It holds the saved locale, the login flag, the UUID
     * and the chat-routing flags that this screen reads and writes.
     */
    private MyApplication globV;
    ProgressBar service_profile_progress_bar;
    AlertDialog alert;
    Handler mHandler;
    private boolean isReceiverRegistered = false;
    /**
     * To change the Language */
    Resources res;
    /**
     * res, dm and conf are overwritten by whichever language helper runs last. They keep no state
     * between helpers.
     */
    DisplayMetrics dm;
    Configuration conf;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Set only for a raw type "16" extra. navigateTo opens the tracking map only when this flag
     * and both requestId and jobId are set.
     */
    private boolean goToMaps = false;
    String requestId, jobId;

    private final String TAG = "SplashScreen/GCM";

    /**
     * type holds the raw push type plus one. For example, an extra of "6" gives 7, which selects
     * the job-chat branch below.
     */
    int type, appVersion = 0;
    private String language;
    private String script;
    Locale locale;
    /**
     * Written by the country-info callback and returned by callCountryInfo.
     */
    boolean isChina = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Lets the window draw under the system bars on API 19 and up. It is set before
        // super.onCreate and setContentView, so the first layout already uses it.
        if (Build.VERSION.SDK_INT >= 19)
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(savedInstanceState);

        // Cast to MyApplication. This throws ClassCastException if the manifest's application
        // class is a different one.
        globV = (MyApplication) getApplication().getApplicationContext();
        setContentView(R.layout.activity_splash_screen);
        try {
            // Portrait is locked on every API level except 26 itself, which skips both branches
            // and keeps the manifest's orientation. Any failure is only logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // Light status bar icons need API 23, so only there is the bar also turned white.
            // Older levels just keep the system UI visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        service_profile_progress_bar = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        // Hidden while the locale is being applied and shown again once the language switch is
        // done.
        service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
        /** UNIQUE REG ID FOR GOOGLE CLOUD MESSAGING SERVICES  **/
        MyApplication.regid = globV.getRegistrationId(getApplicationContext());

        appVersion = MyApplication.getAppVersion(getApplicationContext());

        // Country is taken from the SIM and stored statically before any locale or network work
        // runs.
        MyApplication.selectedCountryID = SimCardUtil.getMobileCountryID(getApplicationContext());
        // With a manual choice, the saved code is kept, except that "ms" becomes "en". Without
        // one, the code is cleared to "", so the switch below falls to the system-locale branch.
        if (globV.getUsingManualLanguage()){
            Log.e("checkLocale", globV.getMyLocale());
            Log.e("checkUsingManual", "using manual language");
            if (globV.getMyLocale().equals("ms")){
                Log.e("checkUsingManual", "using manual language change to english");
                globV.setMyLocale("en");
            }
        }else {
            Log.e("checkUsingManual", "not using manual language");
            globV.setMyLocale("");
        }

        // Codes match the ones the helpers save, including "zhTw". An empty or unlisted code goes
        // to the default branch.
        switch (globV.getMyLocale()){
            case "en" :
                languageEN();
                break;
            case "de" :
                languageDE();
                break;
            case "es" :
                languageES();
                break;
            case "ja" :
                languageJA();
                break;
            case "sk" :
                languageSK();
                break;
            case "pt" :
                languagePT();
                break;
            case "ru" :
                languageRU();
                break;
            case "th" :
                languageTH();
                break;
            case "it" :
                languageIT();
                break;
            case "cs" :
                languageCS();
                break;
            case "fr" :
                languageFR();
                break;
            case "zh" :
                languageZH();
                break;
            case "zhTw" :
                languageZHTW();
                break;
            default:
                try {
                    if (Build.VERSION.SDK_INT >= 24 ){
                        // API 24 and up reads the first locale in the system list. Older levels
                        // use the single locale field and LocaleUtility for the script. If this
                        // throws, the exception is only logged.
                        language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();//auto language sistem device
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();//auto language sistem device
                    } else{
                        language = Resources.getSystem().getConfiguration().locale.getLanguage();//auto language sistem device
                        script = LocaleUtility.getScript(Locale.getDefault());//auto language sistem device
                    }
                    Log.e("languageSplash", language + " " + script);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Chinese splits on script. "Hans" gives Simplified, any other script gives
                // Traditional. For example, zh with script "Hant" runs languageZHTW, and so does a
                // script read that throws.
                if (language.equals("zh")){
                    try {
                        if (script.equals("Hans")){
                            languageZH();
                        }else {
                            languageZHTW();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        languageZHTW();
                    }

                } else if (language.equals("en")){
                    // A system language with no match here (for example "ko") calls no helper. The
                    // saved code then stays "" and resources keep the system locale.
                    languageEN();
                } else if (language.equals("de")){
                    languageDE();
                } else if (language.equals("pt")){
                    languagePT();
                } else if (language.equals("ru")){
                    languageRU();
                } else if (language.equals("th")){
                    languageTH();
                } else if (language.equals("ja")){
                    languageJA();
                } else if (language.equals("sk")){
                    languageSK();
                } else if (language.equals("es")){
                    languageES();
                } else if (language.equals("it")){
                    languageIT();
                } else if (language.equals("cs")){
                    languageCS();
                } else if (language.equals("fr")){
                    languageFR();
                }
                break;
        }

        service_profile_progress_bar.setVisibility(ProgressBar.VISIBLE);

        try{
            getIntent().getExtras();
            if (getIntent().hasExtra("type"))
            {
                // The raw string is parsed and one is added. "7" becomes 8 and is stored as the
                // text "8". A non-numeric value throws, and the outer catch then skips all the
                // extras below.
                type = Integer.parseInt(getIntent().getExtras().getString("type"))+1;//increase by 1
                MyApplication.type = String.valueOf(type);
            }

            if(getIntent().hasExtra("avatarPath"))
            {
                MyApplication.avatarPath = getIntent().getExtras().getString("avatarPath");
            }
            if(getIntent().hasExtra("username")){
                MyApplication.usernamePath = getIntent().getExtras().getString("username");
            }

            // "reqId" takes precedence over "requestId" when both are present.
            if(getIntent().hasExtra("reqId"))
            {
                MyApplication.requestID = getIntent().getExtras().getString("reqId");
            }else if(getIntent().hasExtra("requestId")){
                MyApplication.requestID = getIntent().getExtras().getString("requestId");
            }

            if(getIntent().hasExtra("convId"))
            {
                MyApplication.taskID = getIntent().getExtras().getString("convId");
                // Job chat (type 7). The first convId seen becomes singleJobId. Direct routing is
                // on only when the incoming convId equals the stored one, so a later notification
                // for a different job turns it off.
                if(type == 7){
                    // If convId is absent from the extras, getString returns null here, and the
                    // equals call on null throws into the outer catch.
                    if (MyApplication.singleJobId.equals("")){
                        MyApplication.singleJobId = getIntent().getExtras().getString("convId");
                        Log.e("setJobId", "test1 "+ MyApplication.singleJobId);
                    }

                    if (MyApplication.singleJobId.equals(getIntent().getExtras().getString("convId"))){
                        MyApplication.directToJobChat = true;
                        try{
                            globV.setDirectToJobChat(true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.e("setJobId", "test2 "+ getIntent().getExtras().getString("convId"));
                    } else {
                        MyApplication.directToJobChat = false;
                        try{
                            globV.setDirectToJobChat(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    Log.e("setJobId", "test3 "+ getIntent().getExtras().getString("convId"));
                } else if (type == 8){
                    if (MyApplication.singleResponderId.equals("")){
                        MyApplication.singleResponderId = getIntent().getExtras().getString("convId");
                    }
                    if (MyApplication.singleRequestId.equals("")){
                        if(getIntent().hasExtra("reqId")){
                            MyApplication.singleRequestId = getIntent().getExtras().getString("reqId");
                        } else if(getIntent().hasExtra("requestId")){
                            MyApplication.singleRequestId = getIntent().getExtras().getString("requestId");
                        }
                    }


                    // The static flag and the persisted flag on globV are set together. Only the
                    // persisted write is wrapped, so its failure leaves the static value in place.
                    if (MyApplication.singleResponderId.equals(getIntent().getExtras().getString("convId"))){
                        MyApplication.directToReqChat = true;
                        try{
                            globV.setDirectToReqChat(true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        MyApplication.directToReqChat = false;
                        try{
                            globV.setDirectToReqChat(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            if(getIntent().hasExtra("momentId")){
                MyApplication.momentId = getIntent().getExtras().getString("momentId");
            }

            // Navigate when a push type is set. A tracking push (raw type "16") that carries both
            // ids is navigated below instead, to the tracking map.
            if(!MyApplication.type.equals("0") && !("16".equals(getIntent().getStringExtra("type"))
                    && getIntent().hasExtra("requestId") && getIntent().hasExtra("jobId")))
            {
                navigateTo();
            }

            // Logged whenever the extras block reaches this point, including launches that carry
            // no extras.
            AddFirebaseEventCustom.LogFirebaseEventWithName(SplashScreenActivity.this,"open_notification_system_tray_pb");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Handle browsable scheme link
        String action = getIntent().getAction();
        String data = getIntent().getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Log.e("checkUrl", data + " & " + action);
            navigateTo();
        }

        // getHost can return null for a URI without an authority, and contains would then throw
        // outside any try.
        if (getIntent().getData()!=null) {
            Uri link = getIntent().getData();
            link.getScheme();
            String host = link.getHost();
            // Only the host part of the link is checked. A "success=1" match is logged and does
            // not change navigation. A view link was already navigated above.
            if (host.contains("success=1")){
                Log.e("payment","success wor");
            }
            // A host match navigates here only for non-view actions, since view links were already
            // sent above.
            if (host.contains("sitter.example") && !Intent.ACTION_VIEW.equals(action)){
                navigateTo();
            }

        } else if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type").equals("16")){
                try {
                    goToMaps = true;
                    if (getIntent().hasExtra("requestId")) {
                        requestId = getIntent().getStringExtra("requestId");
                        MyApplication.requestID = getIntent().getStringExtra("requestId");
                        Log.e("checkNotification", getIntent().getStringExtra("requestId"));
                    }
                    if (getIntent().hasExtra("jobId")) {
                        jobId = getIntent().getStringExtra("jobId");
                        MyApplication.selectedResponseID = getIntent().getStringExtra("jobId");
                        Log.e("checkNotification", getIntent().getStringExtra("jobId"));
                    }

                    // Navigates only when both ids arrived. Otherwise the flags are set and this
                    // screen stays open.
                    if (requestId != null && jobId != null) {
                        navigateTo();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else {
            // Plain launch with no data and no type extra. Without a network, the progress bar is
            // hidden and the settings/exit dialog is shown instead of navigating.
            if (!globV.isNetworkAvailable()) {
                Log.d(TAG, "first network test");
                service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                createNetErrorDialog();
            } else {
                // A true result starts the push service and navigates. A false result requires
                // Play services first, and the error dialog is shown if they are missing.
                if (callCountryInfo()){
                    PushManager.startWork(getApplicationContext(), 0, "api_key");
                    navigateTo();
                }else {
                    // Check for Google play services precondition
                    if (!checkPlayServices()) {
                        service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                        googlePlayServicesErrorDialog();
                    } else {
                        navigateTo();
                    }
                }




            }
        }



    }


    /**
     * Starts the country-info request and returns isChina as it stands when callApi returns. The
     * callback sets it to true only for status 1 with country code "+86", and to false otherwise.
     */
    public boolean callCountryInfo(){

        new GetCountryInfoTask(SplashScreenActivity.this, false){


            @Override
            public void OnApiResult(int RequestCode, int StatusCode, String Message)
            {
                if (StatusCode == 1) {
                    if (getJson().getCountry_code().equals("+86")){
                        isChina = true;
                    }else {
                        isChina = false;
                    }
                }else {
                    try {
                        // Message is logged in a try, because Log.e throws on a null message.
                        Log.e("Failreaseon", Message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    isChina = false;
                }

            }
        }.callApi();

        return isChina;
    }
    /**
     * Routes by state. Logged out goes to the slider. Logged in with no stored UUID goes to first
     * landing if globV has a UUID, otherwise login is cleared and the login screen opens. A
     * tracking request goes to the map, and anything else goes to first landing.
     */
    private void navigateTo(){
        try {
            if (!globV.getLogin()) {
                service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);

                Intent slider = new Intent(getApplicationContext(), SliderActivity.class);
                startActivity(slider);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

            }else{
                DbUtils dbUtils = new DbUtils();
                // getUuid is called twice. The second call decides the branch.
                Log.e("UUID",""+dbUtils.getUuid());
                if(dbUtils.getUuid() == null){
                    if(!globV.getMyUUid().equals("")) {
                        service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                        Intent firstLanding = new Intent(getApplicationContext(), FirstLandingActivity.class);
                        firstLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(firstLanding);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

                    }else{
                        globV.setLogin(false);
                        service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                        Intent login = new Intent(getApplicationContext(), SignUpLoginActivity.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
                    }
                }else if (requestId != null && jobId != null && goToMaps ){
                    service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                    Intent intent = new Intent(getApplicationContext(),MapsTrackingForParentActivity.class);
                    // The map screen receives both ids plus a flag marking the launch as coming
                    // from a background notification.
                    intent.putExtra("DOG_WALKING_PARENT_REQUESTID", requestId);
                    intent.putExtra("DOG_WALKING_PARENT_JOBID", jobId);
                    intent.putExtra("DOG_WALKING_FROM_NOTIFICATION_BACKGROUND", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
                }else{

                    service_profile_progress_bar.setVisibility(ProgressBar.INVISIBLE);
                    Intent nextIntent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
                }
            }
            // This screen finishes after any route is started. An exception in routing is logged
            // and skips finish, so the splash stays open.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Requests a garbage collection each time the screen pauses.
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Calling finish after the default back handling only has an effect if super did not
        // already finish the activity.
        super.onBackPressed();
        finish();
    }

    /**
     * method to check the availability of play services on the device
     * */
    private boolean checkPlayServices() {
        // True only for SUCCESS. Any other code returns false, and codes the user cannot resolve
        // are also logged as an unsupported device.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (!googleAPI.isUserResolvableError(resultCode)) {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    protected void createNetErrorDialog()
    {
        // Title, message and an icon whose click does nothing, plus two buttons. Both buttons
        // close the whole task.
        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.error_dialog_title)).setMessage(getString(R.string.error_dialog_message)).setIcon(R.drawable.oops_small, null,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(getString(R.string.settings), R.color.pdlg_color_white, R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Opens system settings, then finishes every activity in this
                                // task, so the app restarts from scratch after the network is
                                // fixed.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                                finishAffinity();
                                pDialog.dismiss();
                            }
                        })
                .addButton(getString(R.string.exit), R.color.pdlg_color_white, R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Exit closes all activities in the task and then dismisses the
                                // dialog.
                                finishAffinity();
                                pDialog.dismiss();
                            }
                        })
                .show();
    }

    protected void googlePlayServicesErrorDialog()
    {
        // Title and message are literal English text, not string resources, so they are not
        // translated by the locale helpers.
        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle("Google Play services Error").setMessage("This device is not supported or the Google Play services is outdated").setIcon(R.drawable.oops_small, null,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(getString(R.string.update), R.color.pdlg_color_white, R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                try {
                                    // Tries the Play Store app first and falls back to the web
                                    // listing if no activity handles the market URI. The task is
                                    // closed afterwards either way.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.gms")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                                }
                                finishAffinity();
                                pDialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Each helper saves its code through globV, builds a Locale, sets it on the current resource
     * configuration and applies it with updateConfiguration. getString after that returns text in
     * the new language.
     */
    private void languageEN(){
        globV.setMyLocale("en");
        locale = new Locale("en");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.english)+" yeah chooose");
    }
    private void languageDE(){
        globV.setMyLocale("de");
        locale = new Locale("de");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.german)+" yeah chooose");
    }
    private void languageES(){
        globV.setMyLocale("es");
        locale = new Locale("es");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.spanish)+" yeah chooose");
    }
    private void languageJA(){
        globV.setMyLocale("ja");
        locale = new Locale("ja");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.japanese)+" yeah chooose");
    }
    private void languageSK(){
        globV.setMyLocale("sk");
        locale = new Locale("sk");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.slovak)+" yeah chooose");
    }
    private void languagePT(){
        globV.setMyLocale("pt");
        locale = new Locale("pt");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.portuguese)+" yeah chooose");
    }
    private void languageRU(){
        globV.setMyLocale("ru");
        locale = new Locale("ru");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.russian)+" yeah chooose");
    }
    private void languageTH(){
        globV.setMyLocale("th");
        locale = new Locale("th");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.thailand)+" yeah chooose");
    }
    private void languageIT(){
        globV.setMyLocale("it");
        locale = new Locale("it");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.italian)+" yeah chooose");
    }
    private void languageCS(){
        globV.setMyLocale("cs");
        locale = new Locale("cs");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.czech)+" yeah chooose");
    }
    private void languageFR(){
        globV.setMyLocale("fr");
        locale = new Locale("fr");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.french)+" yeah chooose");
    }
    /**
     * Simplified Chinese uses country and variant "CN" and saves the code "zh".
     */
    private void languageZH(){
        globV.setMyLocale("zh");
        locale = new Locale("zh", "CN", "CN");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.china_simplified)+" yeah chooose");
    }
    /**
     * Traditional Chinese uses country and variant "TW" and saves the code "zhTw", which the
     * switch in onCreate matches on the next launch.
     */
    private void languageZHTW(){
        globV.setMyLocale("zhTw");
        locale = new Locale("zh", "TW", "TW");
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);
        Log.e("languageSplash",getString(R.string.china_traditional)+" yeah chooose");
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Also asks for a collection when the screen stops, as onPause and onDestroy do.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc is the same request as System.gc.
        Runtime.getRuntime().gc();
    }
}
