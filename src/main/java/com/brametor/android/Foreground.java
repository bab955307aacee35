/*
 * Hooks one process-wide callback object into every activity's lifecycle through the Application.
 * On resume it starts the location service, clears this app's notifications and empties the
 * application's user message list. It then picks a language code, either from the manual setting
 * or from the system locale, stores it on the application, applies it to the activity's resources
 * and writes a numeric language id to a static field. On pause it stops the location service and
 * sets a static task-list flag. The language work assumes the application object is MyApplication.
 */
package com.brametor.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.LocaleUtility;

import java.util.ArrayList;
import java.util.Locale;

public class Foreground implements  Application.ActivityLifecycleCallbacks {

    /**
     * Single shared instance; it stays null until init runs, so get returns null before then.
     */
    private static Foreground instance;

    /**
     * Creates and registers the callbacks only on the first call; later calls, with any
     * application, do nothing, so the callbacks are never registered twice.
     */
    public static void init(Application application){
        if (instance == null) {
            instance = new Foreground();

            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get(){
        return instance;
    }

    /**
     * Private so that init is the only way to obtain an instance.
     */
    private Foreground() {
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Runs on each activity resume, so when moving between activities the service start,
     * notification clearing and locale work repeat on every transition.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Starting a service that is already running only delivers another start request; a
            // failure here is printed and does not stop the steps below.
            Intent intent = new Intent(activity, LocationService.class);
            activity.startService(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i("RapidService","Location start");
        Log.e("RapidActivity", "Activity Resume");
        // Cancels every notification this app has posted, so coming back to the foreground removes
        // them.
        NotificationManager nMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try{
            if (nMgr != null) {
                nMgr.cancelAll();
            }else{
                Log.e("RapidActivity", "null nMgr");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The cast assumes the application class is MyApplication; any other class throws
        // ClassCastException here, outside every try block.
        MyApplication myApplication = (MyApplication)activity.getApplicationContext();
        Log.e("locale",myApplication.getMyLocale());
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try{
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }else{
                Log.e("RapidActivity", "null notificationManager");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // A new empty list replaces the stored user messages on each resume.
        ArrayList<String> arrayList = new ArrayList<String>();
        myApplication.setUserMessage2(arrayList);
        try{

            // In manual mode only a stored "ms" is changed, to English; any other stored code is
            // kept as chosen.
            if(myApplication.getUsingManualLanguage()){
                Log.e("checkLocale",myApplication.getMyLocale());
                Log.e("checkUsingManual","using manual language");
                if(myApplication.getMyLocale().equals("ms")){
                    Log.e("checkUsingManual","using manual language change to english");
                    setLocale(activity,"en");
                    myApplication.setMyLocale("en");
                }
            }
            else{
                Log.e("checkUsingManual","not using manual language");
                // The empty defaults matter for the zh case: an empty script is not "Hans" and so
                // selects zhTw.
                String currentLanguage = "";
                String currentScript = "";
                // API 24 added the locale list, whose first entry is the user's top language.
                // Older releases expose a single locale, so the script comes from LocaleUtility
                // applied to the default locale.
                if(Build.VERSION.SDK_INT>=24) {
                    currentLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    currentScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else{
                    currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                    currentScript = LocaleUtility.getScript(Locale.getDefault());
                }

                // Maps the system language to a supported code. For example, system "de" stores
                // "de", while "ko" or any other unlisted language stores "en".
                switch (currentLanguage) {
                    case "en":
                        myApplication.setMyLocale("en");
                        setLocale(activity, "en");
                        break;

                    case "es":
                        setLocale(activity, "es");
                        myApplication.setMyLocale("es");
                        break;
                    case "pt":
                        setLocale(activity, "pt");
                        myApplication.setMyLocale("pt");
                        break;
                    case "ja":
                        setLocale(activity, "ja");
                        myApplication.setMyLocale("ja");
                        break;
                    case "zh":
                        try{
                            // The Simplified script "Hans" maps to zh. Any other script, including
                            // the empty script of a plain zh locale, maps to zhTw, and an
                            // exception also falls back to zhTw.
                            if (currentScript.equals("Hans")) {
                                myApplication.setMyLocale("zh");
                                setLocale(activity, "zh");
                            }else{
                                myApplication.setMyLocale("zhTw");
                                setLocale(activity, "zhTw");
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            myApplication.setMyLocale("zhTw");
                            setLocale(activity, "zhTw");
                        }
                        break;
                    case "th":
                        setLocale(activity, "th");
                        myApplication.setMyLocale("th");
                        break;
                    case "fr":
                        setLocale(activity, "fr");
                        myApplication.setMyLocale("fr");
                        break;
                    case "de":
                        setLocale(activity, "de");
                        myApplication.setMyLocale("de");
                        break;
                    case "it":
                        setLocale(activity, "it");
                        myApplication.setMyLocale("it");
                        break;
                    case "cs":
                        setLocale(activity, "cs");
                        myApplication.setMyLocale("cs");
                        break;
                    case "sk":
                        setLocale(activity, "sk");
                        myApplication.setMyLocale("sk");
                        break;
                    default:
                        setLocale(activity, "en");
                        myApplication.setMyLocale("en");
                        break;

                }

            }

            // Starts at the English id, so "1" is the value when no later step changes it.
            String id = "1";
            switch (myApplication.getMyLocale()) { //apply the stored locale, falling back to the system language
                // Each supported code sets the id string written to myLanguage at the end. For
                // example, stored "fr" gives id "10", and zh and zhTw share "2".
                case "en":
                    id = "1";
                    setLocale(activity, "en");
                    break;
                case "zh":
                    id = "2";
                    setLocale(activity, "zh");
                    break;

                // A stored "ru" leaves the method at once, so neither setLocale nor
                // MyApplication.myLanguage is updated for it.
                case "ru":
                    return;
                case "es":
                    id = "4";
                    setLocale(activity, "es");
                    break;
                case "ja":
                    id = "5";
                    setLocale(activity, "ja");
                    break;
                case "de":
                    id = "6";
                    setLocale(activity, "de");
                    break;

                case "th":
                    id = "8";
                    setLocale(activity, "th");
                    break;

                case "pt":
                    id = "11";
                    setLocale(activity, "pt");
                    break;
                case "fr":
                    id = "10";
                    setLocale(activity, "fr");
                    break;
                case "cs":
                    id = "20";
                    setLocale(activity, "cs");
                    break;
                case "it":
                    id = "19";
                    setLocale(activity, "it");
                    break;
                case "sk":
                    id = "17";
                    setLocale(activity, "sk");
                    break;
                case "zhTw":
                    id = "2";
                    setLocale(activity, "zhTw");
                    break;
                // Reached only in manual mode, because the automatic branch above always stores a
                // listed code. Here the stored code is kept, except for Chinese, while the applied
                // locale and the id follow the system language.
                default:
                    String currentLocale1 = "";
                    String currentScript1 = "";
                    if(Build.VERSION.SDK_INT>=24) {
                        currentLocale1 = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        currentScript1 = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else{
                        currentLocale1 = Resources.getSystem().getConfiguration().locale.getLanguage();
                        currentScript1 = LocaleUtility.getScript(Locale.getDefault());
                    }
                    switch (currentLocale1) {
                        case "en":
                            id = "1";
                            setLocale(activity, "en");
                            break;
                        case "zh":
                            try {
                                if (currentScript1.equals("Hans")) {
                                    myApplication.setMyLocale("zh");
                                    setLocale(activity, "zh");
                                } else {
                                    myApplication.setMyLocale("zhTw");
                                    setLocale(activity, "zhTw");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                myApplication.setMyLocale("zhTw");
                                setLocale(activity, "zhTw");
                            }
                            // Set after the try so the Chinese id also applies on the exception
                            // fallback path.
                            id = "2";
                            break;

                        case "es":
                            id = "4";
                            setLocale(activity, "es");
                            break;
                        case "pt":
                            id = "11";
                            setLocale(activity, "pt");
                            break;
                        case "ja":
                            id = "5";
                            setLocale(activity, "ja");
                            break;
                        case "th":
                            id = "8";
                            setLocale(activity, "th");
                            break;
                        case "fr":
                            id = "10";
                            setLocale(activity, "fr");
                            break;
                        case "de":
                            id = "6";
                            setLocale(activity, "de");
                            break;
                        case "cs":
                            id = "20";
                            setLocale(activity, "cs");
                            break;
                        case "sk":
                            id = "17";
                            setLocale(activity, "sk");
                            break;
                        case "it":
                            id = "19";
                            setLocale(activity, "it");
                            break;
                        default:
                            id = "1";
                            setLocale(activity, "en");
                            break;

                    }

                    break;

            }

            // The last step of the try, so an exception anywhere above leaves the previous value
            // in place.
            MyApplication.myLanguage = id;

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Stops the location service on every pause; the next activity to resume starts it again.
        Intent intent = new Intent(activity, LocationService.class);
        activity.stopService(intent);
        Log.i("RapidService","Location Stop");
        Log.e("RapidActivity", "Activity Pause");
        // Static flag raised on every pause to mark the task list for an update.
        MyApplication.updateTaskList = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("RapidActivity", "Activity stop");

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Writes the chosen locale into the activity's resources through the deprecated
     * updateConfiguration call. Only resources loaded afterwards use it, so views that are already
     * inflated keep their text. Errors are printed and ignored.
     */
    public void setLocale(Activity activity, String languageCode) {
        try{
            // "zh" becomes language zh, country CN and variant CN, and "zhTw" becomes zh, TW and
            // TW. Any other code is a language-only Locale; for example, "fr" gives new
            // Locale("fr") with an empty country.
            Locale locale = languageCode.equals("zh") ? new Locale("zh", "CN","CN"): languageCode.equals("zhTw") ? new Locale("zh", "TW","TW"): new Locale(languageCode);
            Resources resources = activity.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // Changes the configuration object held by these resources in place, through the
            // single-locale field used before API 24, and then hands it back.
            conf.locale = locale;
            resources.updateConfiguration(conf, dm);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
