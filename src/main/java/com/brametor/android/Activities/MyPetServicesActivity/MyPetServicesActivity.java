/*
 * Shows the user's own service listings in a swipeable RecyclerView and lets them pause, resume,
 * unlist, relist or close a listing, or start or resume a draft listing. callSwipe drives every
 * refresh: it shows the spinner, calls load() to fetch the profile, and posts mRunnable, which
 * draws the list from the profile cached in MyApplication through init(). Adapter callbacks write
 * the chosen service id and the pause or status flags into MyApplication statics, then ListingTask
 * or CloseListingTask runs the request and calls callSwipe again on success. Draft listings live
 * in two SharedPreferences files, which addBusiness and continueCreateListing read to pick the
 * step to reopen.
 */
package com.brametor.android.Activities.MyPetServicesActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.RateListActivity;
import com.brametor.android.Activities.ServiceNamingActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.click.ControllerClick;
import com.brametor.android.listAdapter.MyPetServicesAdapter.MyPetServicesAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

/**
 * Keeps no state across recreation: every field is rebuilt in onCreate or refilled from the
 * profile on each refresh, and savedInstanceState is never read.
 */
public class MyPetServicesActivity extends AppCompatActivity {
    /**
     * Display metrics, resources, locale and configuration are filled only by the language switch
     * in onCreate; they stay null when the stored language code matches none of its cases.
     */
    DisplayMetrics dm;
    Resources res;
    Locale locale;
    Configuration conf;
    /**
     * Language code chosen by that switch, or read from the system locale in its default case.
     */
    private String lang;
    /**
     * Script subtag: Hans or Hant for the two Chinese cases, the system locale's script in the
     * default case, and null for every other case.
     */
    private String script;
    /**
     * Handle to the SAVE_JSON_CREATE_LISTING preferences file, which keeps a draft listing's
     * fields (story JSON, service, name, description, unit type, service type and rates) after the
     * activity is gone.
     */
    SharedPreferences sharedPreferencesJSON;
    /**
     * Saved draft step read from POSITION_NOW; continueCreateListing routes only on the values
     * "1", "2" and "3".
     */
    String goPosition;
    /**
     * Handle to the SAVE_JSON_POSITION file, whose POSITION_NOW key records how far a draft
     * listing got.
     */
    SharedPreferences sharedPreferencesPOSITION;
    /**
     * Tapping this row runs addBusiness, which checks the business quota and any saved draft.
     */
    LinearLayout add_business_my_pet_service_layout;

    /*
    Common variable
     */
    private MyPetServicesAdapter adapter;
    /**
     * Shows one row per entry of serviceInfo.getServices(); its adapter is replaced by a new one
     * on every init().
     */
    private RecyclerView myPetServiceList;
    NestedScrollView service_list_scroll;
    private LinearLayoutManager linearLayoutManager;

    /*
    SWIPE
     */
    private SwipeOpenItemTouchHelper swipeOpenItemTouchHelper;

    /*
    ON SWIPE
     */
    SwipeRefreshLayout swipeContainer;

    /*
  Global variable
   */
    public AccountInfo accountInfoMylist;
    /**
     * Service data from the last parsed profile. The adapter callbacks index its list by row
     * position to get a service id, so it must describe the same list the current adapter was
     * built from; init() sets both together.
     */
    public ServiceInfo serviceInfo;

    /*
  TP
   */
    int totalTPoint, tPoint;

    /*
  Font
   */
    TextView info_my_pet_service_icon;
    /*
    GLOBAL CLASS
     */
    MyApplication globV;
    /**
     * Receives the approval-process icon click; one instance is created per onCreate with this
     * activity.
     */
    ControllerClick controllerClick;

    /**
     * Sets up the window, views, locale and listeners in that order, then ends with callSwipe(),
     * which starts the first load; because nothing is restored from savedInstanceState, the list
     * is always fetched again after a recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pet_services_list_activity);

        /*
        Make Window always portrait
         */
        try {
            // Portrait is requested below API 26 and above it; at exactly API 26 (O) neither
            // branch matches, so this code requests no orientation on those devices.
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentApiVersion < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (currentApiVersion > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        /*
        Status bar color
         */
        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // The light status bar flag and a white bar colour together give dark icons on white;
            // the flag exists only from API 23, so older devices just clear all UI visibility
            // flags and keep the theme's bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // getSupportActionBar() returns null when the theme supplies no action bar, and this line
        // sits outside any try, so the activity's theme must provide one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_listing));

        /*
        Global class
         */
        globV = (MyApplication) getApplicationContext();
        /*
        Controller click
         */
        controllerClick = new ControllerClick(this);

        /*
        SWIPE IDs
         */
        swipeContainer = findViewById(R.id.swipeContainer);

        service_list_scroll = findViewById(R.id.service_list_scroll);
        info_my_pet_service_icon = findViewById(R.id.info_my_pet_service_icon);
        add_business_my_pet_service_layout = findViewById(R.id.add_business_my_pet_service_layout);

        /*
        Font awesome init
         */
        Typeface typeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.info_my_pet_service_icon), typeface);

        /*
        SCROLL LIST INIT
         */
        linearLayoutManager = new LinearLayoutManager(this);
        myPetServiceList = findViewById(R.id.my_pet_service_list);
        // A fixed size tells RecyclerView that adapter changes never alter its own bounds, letting
        // it skip a full relayout when items change.
        myPetServiceList.setHasFixedSize(true);
        myPetServiceList.setVisibility(View.VISIBLE);
        myPetServiceList.setHasFixedSize(true);
        myPetServiceList.setLayoutManager(linearLayoutManager);

        myPetServiceList.setDrawingCacheEnabled(true);
        myPetServiceList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        /*
        SWIPE
         */
        swipeOpenItemTouchHelper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));

        // The stored app language code picks a Locale that is written into this context's
        // Resources configuration; an unknown code falls to the default case, which only reads the
        // system language and script and leaves the configuration alone. getMyLocale() must not
        // return null, because a switch on a null String throws NullPointerException and this
        // switch has no surrounding try.
        switch (globV.getMyLocale()) {
            case "en":
                lang = "en";
                locale = new Locale("en");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                // Text already resolved above, such as the layout and the action bar title, used
                // the configuration as it was before this call; only later lookups, such as toast
                // and dialog strings, use the new locale.
                res.updateConfiguration(conf, dm);
                break;

            case "de":
                lang = "de";
                locale = new Locale("de");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "es":
                lang = "es";
                locale = new Locale("es");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "ja":
                lang = "ja";
                locale = new Locale("ja");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "sk":
                lang = "sk";
                locale = new Locale("sk");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "pt":
                lang = "pt";
                locale = new Locale("pt");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "it":
                lang = "it";
                locale = new Locale("it");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "cs":
                lang = "cs";
                locale = new Locale("cs");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "fr":
                lang = "fr";
                locale = new Locale("fr");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "ru":
                locale = new Locale("ru");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "th":
                lang = "th";
                locale = new Locale("th");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "zh":
                lang = "zh";
                script = "Hans";
                // The three-argument constructor gives language zh with country CN and variant CN;
                // the Hans script is kept only in the script field and does not enter the Locale.
                locale = new Locale(lang, "CN", "CN");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "zhTw":
                lang = "zh";
                script = "Hant";
                // The stored code zhTw maps to language zh with country and variant TW; Hant is
                // likewise kept only in script.
                locale = new Locale(lang, "TW", "TW");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            default:
                // getLocales() exists from API 24; below it the single locale field gives the
                // language and LocaleUtility derives the script from the default Locale, and
                // neither path changes the resource configuration.
                if (Build.VERSION.SDK_INT >= 24) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());

                }
        }

        /*
        APPROVAL PROCESS
         */
        info_my_pet_service_icon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The info icon's tap is handled entirely by ControllerClick.
                controllerClick.ButtonClickApprovalProcess();
            }
        });

        // Kept in a field so callSwipe can invoke the same refresh directly; a pull gesture and a
        // programmatic refresh both end in load().
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        };

        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        //set the colors we want to appear in the loading circle.

        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        /*
        Add business
         */
        add_business_my_pet_service_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Quota and draft checks happen inside addBusiness before any creation screen
                // opens.
                addBusiness();
            }
        });
        /*
        ON SWIPE PULL REFRESH
         */
        callSwipe();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a hint to the VM to collect garbage; nothing in this class depends on whether a
        // collection actually runs.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is treated as back, including the up arrow enabled in onCreate; this
        // class adds no menu items of its own, so in practice that is the only item.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() so the closing transition uses the reverse animations
        // instead of the default ones.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /*
    LISTING
     */
    public void ListingTask() {

        // Every caller in this class sets MyApplication.userServiceId and a pause or status flag
        // right before calling, and the result handler below reads those same flags to choose its
        // toast.
        try {
            EditMyServiceTask2 listingTask = new EditMyServiceTask2(this, true) {
                @Override
                public void OnApiResult(int requestCode, int mStatus, String mResponse) {

                    // Status 1 is success. Example: ResumeListing sets ispaused to "0" and status
                    // to "1", giving the resume toast; confirming a pause sets ispaused to "1",
                    // giving the pause toast; an unlist that only sets status to "0", with
                    // ispaused never set and still null, shows no toast at all.
                    if (mStatus == 1) {
                        try {
                            // ispaused stays null until some pause or resume choice sets it; a
                            // null my_service_status in the second test would throw, and the
                            // surrounding catch absorbs that so the reload below still runs.
                            if (MyApplication.my_service_ispaused != null) {
                                if (MyApplication.my_service_ispaused.equals("1")) {
                                    Toast.makeText(ctx, getString(R.string.pause_jobs_succes_message), Toast.LENGTH_SHORT).show();
                                } else if (MyApplication.my_service_ispaused.equals("0") && MyApplication.my_service_status.equals("1")) {
                                    Toast.makeText(ctx, getString(R.string.resume_jobs_succes_message), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reloads the profile and rebuilds the list so the changed row shows its
                        // new state.
                        callSwipe();
                        MyApplication.refreshFromcalender = true;
                    } else if (mStatus == 2) {
                        PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        if (mResponse != null) {
                            if (mResponse.equals("")) {
                                PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), mResponse);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                    }

                }
            };
            listingTask.callApi("3");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
   CLOSE LISTING
    */
    public void CloseListingTask() {

        try {
            // The CloseListing callback stores the row's service id in MyApplication.userServiceId
            // before its confirmation dialog leads here.
            ServiceDeleteTask2 deleteTask = new ServiceDeleteTask2(this, true) {
                @Override
                public void OnApiResult(int requestCode, int mStatus, String mResponse) {


                    // On success a toast confirms the close, three static MyApplication update
                    // flags are raised, and the list reloads through callSwipe.
                    if (mStatus == 1) {

                        Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();

                        MyApplication.confirmedAlready = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.updateTaskInbox = true;

                        callSwipe();
                    } else {
                        // Unlike ListingTask, an empty response string is shown as the dialog
                        // message as it is; only a null response falls back to the network text.
                        if (mResponse != null) {
                            PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), mResponse);
                        } else {
                            PopUpMsg.DialogServerMsg(MyPetServicesActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                        }
                    }

                }
            };
            deleteTask.callApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    Add business task
     */
    public void addBusiness() {
        // A remainBiz of 0 shows the business-limit dialog and stops; any other value, negative
        // ones included, goes on to the draft check.
        try {
            if (MyApplication.remainBiz == 0) {
                PopUpMsg.businessLimitNew(MyPetServicesActivity.this, false, getString(R.string.title_max_biz), getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
            } else {
                // Mode 0 is MODE_PRIVATE. getString falls back to "" for a missing key, so an
                // absent draft field reads as empty.
                sharedPreferencesJSON = getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                String retrieveJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");
                String retrieveServiceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");

                sharedPreferencesPOSITION = getSharedPreferences("SAVE_JSON_POSITION", 0);
                String retrieveGoPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");
                // A draft is resumable only when the story JSON, the step and the service name are
                // all non-empty. Example: story JSON saved and POSITION_NOW "2" but no
                // SAVE_SERVICE_NAME makes this false, so the flow starts over at
                // DisclaimerActivity even though draft data is stored.
                if (retrieveJSON != null && !retrieveJSON.equals("") && retrieveGoPosition != null && !retrieveGoPosition.equals("") && retrieveServiceName != null && !retrieveServiceName.equals("")) {
                    Log.e("CheckJSON", retrieveJSON + "");
                    continueCreateListing();
                } else {
                    // createListing is raised before the launch, the same way the Create new path
                    // of continueCreateListing does it.
                    MyApplication.createListing = true;
                    startActivity(new Intent(MyPetServicesActivity.this, DisclaimerActivity.class));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers three choices for an existing draft: discard it and start over, reopen it at its
     * saved step, or leave it for later. Each button dismisses the dialog itself once its own work
     * is done.
     */
    public void continueCreateListing() {
        try {
            // The icon's callback is empty, so tapping the icon does nothing.
            PrettyDialog pDialog = new PrettyDialog(this)
                    .setTitle(getString(R.string.reminder_title))
                    .setMessage(getString(R.string.msg_create_listing))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
            pDialog.addButton(
                    getString(R.string.create_new_btn), // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.brametor_accent_color,  // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                            // Create new clears both draft files with apply(), which updates the
                            // in-memory preferences at once; the re-read below therefore normally
                            // finds both values empty and opens DisclaimerActivity, and the
                            // continueCreateListing branch runs only if both still read non-empty.
                            sharedPreferencesPOSITION = getSharedPreferences("SAVE_JSON_POSITION", 0);
                            SharedPreferences.Editor EditorPOSITION = sharedPreferencesPOSITION.edit();
                            EditorPOSITION.clear();
                            EditorPOSITION.apply();

                            sharedPreferencesJSON = getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                            SharedPreferences.Editor EditorJSON = sharedPreferencesJSON.edit();
                            EditorJSON.clear();
                            EditorJSON.apply();

                            //get new json
                            sharedPreferencesJSON = getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                            String retrieveJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");

                            sharedPreferencesPOSITION = getSharedPreferences("SAVE_JSON_POSITION", 0);
                            goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                            if (retrieveJSON != null && !retrieveJSON.equals("") && goPosition != null && !goPosition.equals("")) {
                                continueCreateListing();
                            } else {
                                //direct user to create listing
                                MyApplication.createListing = true;
                                Intent intent = new Intent(MyPetServicesActivity.this,
                                        DisclaimerActivity.class);
                                startActivity(intent);
                            }
                            // false marks this as a fresh start; the Continue button sets the same
                            // flag to true.
                            MyApplication.continueCreate = false;
                            pDialog.dismiss();
                        }
                    })
                    .addButton(
                            getString(R.string.Continue),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                // Continue rebuilds an addMyService.ServiceInfo from the saved
                                // draft and opens the screen for the saved step; it leaves both
                                // draft files intact, so the draft is still there if the user
                                // backs out.
                                @Override
                                public void onClick() {
                                    //direct user back to step they left before
                                    MyApplication.continueCreate = true;

                                    sharedPreferencesPOSITION = getSharedPreferences("SAVE_JSON_POSITION", 0);
                                    goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                                    sharedPreferencesJSON = getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                                    String retrieveJSON = sharedPreferencesJSON.getString("SAVE_JSON", "");
                                    Log.e("checkJSON", retrieveJSON + " ");

                                    String retrieveService = sharedPreferencesJSON.getString("SAVE_SERVICE", "");
                                    Log.e("checkService", retrieveService + " ");

                                    String retrieveServiceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");
                                    Log.e("checkServiceName", retrieveServiceName + " ");

                                    String retrieveServiceDesc = sharedPreferencesJSON.getString("SAVE_SERVICE_DESCRIPTION", "");
                                    Log.e("checkDesc", retrieveServiceDesc + " ");

                                    String retrieveUnitType = sharedPreferencesJSON.getString("SAVE_JSON_UNITTYPE", "");
                                    Log.e("checkUnitType", retrieveUnitType + " ");

                                    String retrieveServiceType = sharedPreferencesJSON.getString("SAVE_JSON_SERVICETYPE", "");
                                    Log.e("checkUnitService", retrieveServiceType + " ");

                                    // SAVE_SERVICE holds a single service value, wrapped as a
                                    // one-item list because setServices takes a list.
                                    ArrayList<String> serviceSaveList = new ArrayList<String>();
                                    serviceSaveList.add(retrieveService);
                                    ArrayList<RatesInfo> retrieveDataRate = new ArrayList<RatesInfo>();
                                    try {
                                        // SAVE_RATE is a JSON array whose objects must each carry
                                        // the five string keys read below. A missing key throws
                                        // JSONException, which the catch absorbs and keeps the
                                        // rates parsed so far; example: with three rates where the
                                        // second lacks ratesUnit, the list ends with only the
                                        // first.
                                        String retrieveRate = sharedPreferencesJSON.getString("SAVE_RATE", "");
                                        Log.e("checkRate", retrieveRate + " ");
                                        if (!retrieveRate.equals("")) {
                                            JSONArray jsonArray = new JSONArray(retrieveRate);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                RatesInfo rates = new RatesInfo();
                                                rates.setRatesTitle(jsonArray.getJSONObject(i).getString("ratesTitle"));
                                                rates.setRatesDescription(jsonArray.getJSONObject(i).getString("ratesDescription"));
                                                rates.setRatesUnit(jsonArray.getJSONObject(i).getString("ratesUnit"));
                                                rates.setRatesAmount(jsonArray.getJSONObject(i).getString("ratesAmount"));
                                                rates.setRatesCurrencyId(jsonArray.getJSONObject(i).getString("ratesCurrencyId"));
                                                // Index i always equals the list's current size
                                                // here, so add(i, rates) appends in array order.
                                                retrieveDataRate.add(i, rates);
                                            }
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Fully qualified because the imported ServiceInfo is the
                                    // AccountInfo model, a different class with the same simple
                                    // name.
                                    com.brametor.android.model.addMyService.ServiceInfo data = new com.brametor.android.model.addMyService.ServiceInfo();
                                    try {
                                        data.setServices(serviceSaveList);
                                        data.setUserServiceName(retrieveServiceName);
                                        data.setUserServiceDescriptionJson(retrieveServiceDesc);
                                        data.setRatesInfo(retrieveDataRate);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Routing depends on the saved step: "1" goes to
                                    // ServiceNamingActivity, "2" to StoryActivity3 and "3" to
                                    // RateListActivity, each with the rebuilt draft as
                                    // ADD_SERVICE. Each step has two branches, for a saved value
                                    // present or absent, that start the same screen with the same
                                    // extras. Any other step, such as "4" or "", matches no
                                    // branch, opens nothing and just closes the dialog.
                                    Log.e("checkGoPosition", goPosition + "");
                                    //RUN POSITION OF SERVICE

                                    if (goPosition.equals("1") && (!data.getUserServiceName().equals("") || data.getUserServiceName() != null) && !retrieveServiceName.equals("")) {
                                        Log.e("serviceName", "not null");
                                        // Steps 1 and 2 hand unit type and service type over
                                        // through MyApplication statics; step 3 passes the same
                                        // values as UNIT_TYPE and SERVICE_TYPE intent extras
                                        // instead.
                                        MyApplication.unitType = retrieveUnitType;
                                        MyApplication.serviceType = retrieveServiceType;
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                ServiceNamingActivity.class);
                                        intent.putExtra("STORY", retrieveJSON);
                                        intent.putExtra("EDIT_SERVICE_NAME", false);
                                        intent.putExtra("ADD_SERVICE", data);
                                        startActivity(intent);

                                    } else if (goPosition.equals("1") && (data.getUserServiceName().equals("") || data.getUserServiceName() == null) && retrieveServiceName.equals("")) {
                                        Log.e("serviceName", "null");
                                        MyApplication.unitType = retrieveUnitType;
                                        MyApplication.serviceType = retrieveServiceType;
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                ServiceNamingActivity.class);
                                        intent.putExtra("STORY", retrieveJSON);
                                        intent.putExtra("EDIT_SERVICE_NAME", false);
                                        intent.putExtra("ADD_SERVICE", data);
                                        startActivity(intent);

                                    } else if (goPosition.equals("2") && (!data.getUserServiceDescriptionJson().equals("") || data.getUserServiceDescriptionJson() != null) && !retrieveServiceDesc.equals("")) {
                                        Log.e("userServiceDescription", "not null");
                                        MyApplication.unitType = retrieveUnitType;
                                        MyApplication.serviceType = retrieveServiceType;
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                StoryActivity3.class);
                                        intent.putExtra("EDIT_SERVICE_DESC", false);
                                        intent.putExtra("ADD_SERVICE", data);
                                        intent.putExtra("STORY", retrieveJSON);
                                        intent.putExtra("FOR_BIZ", true);
                                        startActivity(intent);

                                    } else if (goPosition.equals("2") && (data.getUserServiceDescriptionJson().equals("") || data.getUserServiceDescriptionJson() == null) && retrieveServiceDesc.equals("")) {
                                        Log.e("userServiceDescription", "null");
                                        MyApplication.unitType = retrieveUnitType;
                                        MyApplication.serviceType = retrieveServiceType;
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                StoryActivity3.class);
                                        intent.putExtra("EDIT_SERVICE_DESC", false);
                                        intent.putExtra("ADD_SERVICE", data);
                                        intent.putExtra("STORY", retrieveJSON);
                                        intent.putExtra("FOR_BIZ", true);
                                        startActivity(intent);

                                    } else if (goPosition.equals("3") && (!data.getRatesInfo().equals("") || data.getRatesInfo() != null) && !retrieveDataRate.isEmpty()) {
                                        Log.e("ratesInfo", "not null");
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                RateListActivity.class);
                                        intent.putExtra("ADD_SERVICE", data);
                                        intent.putExtra("UNIT_TYPE", retrieveUnitType);
                                        intent.putExtra("SERVICE_TYPE", retrieveServiceType);
                                        startActivity(intent);
                                    } else if (goPosition.equals("3") && (data.getRatesInfo() == null || data.getRatesInfo().isEmpty()) && retrieveDataRate.isEmpty()) {
                                        Log.e("ratesInfo", "null");
                                        Intent intent = new Intent(MyPetServicesActivity.this,
                                                RateListActivity.class);
                                        intent.putExtra("ADD_SERVICE", data);
                                        intent.putExtra("UNIT_TYPE", retrieveUnitType);
                                        intent.putExtra("SERVICE_TYPE", retrieveServiceType);
                                        startActivity(intent);
                                    }

                                    // Dismissed after startActivity, whichever branch ran, or when
                                    // none did.
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Not now leaves both draft files untouched, so a later
                                    // addBusiness call with business slots left can offer this
                                    // dialog again.
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    FOR SWIPE REFRESH
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    /**
     * Created during field initialisation with the no-argument constructor, so it binds to the
     * looper of the thread building the activity, the main thread, and posted runnables run on the
     * UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Posting to swipeContainer defers the work until the view's queue runs, after onCreate
     * returns and the layout is attached, so the spinner can appear. The runnable shows the
     * spinner, starts load() through the stored listener, then posts mRunnable; with a cached
     * profile the list is drawn from it at once while load() fetches a fresh copy, and without one
     * mRunnable starts a second load().
     */
    private void callSwipe() {
        swipeContainer.post(new Runnable() {

            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
                swipeRefreshListner.onRefresh();
                mHandler.post(mRunnable);

            }
        });
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Draws from the profile already cached in MyApplication when there is one, so the
            // list appears without waiting for the network; a null or empty cache starts another
            // load() instead.
            if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                init();
            } else {
                load();
            }
        }

    };

    /**
     * Fetches the profile and, on success, caches it in MyApplication and rebuilds the list
     * through init(). Any status other than 1 is ignored here, so the refresh spinner keeps
     * showing until a later successful load stops it in init().
     */
    private void load() {

        try {
            GetProfileInfoTask2 profileTask = new GetProfileInfoTask2(this, false) {

                @Override
                public void OnApiResult(int requestCode, int mStatus, String data) {
                    if (mStatus == 1) {
                        try {
                            // accountInfo comes from the task itself; caching it in MyApplication
                            // lets mRunnable and later refreshes draw the list without waiting for
                            // a request.
                            globV.setMyProfileInfo(accountInfo);
                            init();
                        } catch (NullPointerException ex) {
                            // A NullPointerException while caching or building the list starts the
                            // request again, and this repeats for as long as that exception
                            // recurs; any other exception is only printed.
                            load();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            profileTask.callApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * INITIALIZATION
     */
    private void init() {
        try {
            // Parses the cached profile into AccountInfo, takes its service list and the current
            // and maximum trust points, and builds a fresh adapter over that list. A null parse
            // result leaves the old list and the spinner as they were.
            accountInfoMylist = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
            if (accountInfoMylist != null) {
                serviceInfo = accountInfoMylist.getServiceInfo();
                totalTPoint = accountInfoMylist.getMaxTrustPoint();
                tPoint = accountInfoMylist.getTrustPoint();

                // The adapter receives the trust points and this activity along with the list; its
                // five callbacks below are how row actions reach this activity.
                adapter = new MyPetServicesAdapter(serviceInfo.getServices(), myPetServiceList, this, tPoint, totalTPoint) {
                    @Override
                    public void PauseListing(int selPos) {
                        // Each callback resolves the row position to a service id through the same
                        // serviceInfo this adapter was built from, and stores it as a string for
                        // the tasks that follow.
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(selPos).getId());
                        pause_service_task();
                    }

                    @Override
                    public void ResumeListing(int selPos) {
                        // Resume and List send their change at once with no dialog; Pause, Unlist
                        // and Close first ask for confirmation in their own dialogs.
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(selPos).getId());
                        MyApplication.my_service_ispaused = "0";
                        MyApplication.my_service_status = "1";
                        ListingTask();
                    }

                    @Override
                    public void UnlistListing(int selPos) {
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(selPos).getId());
                        unlist_service_task();
                    }

                    @Override
                    public void ListListing(int selPos) {
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(selPos).getId());
                        // List sets only status to "1" and leaves ispaused as the last pause or
                        // resume choice set it, so ListingTask's toast after a relist follows that
                        // earlier choice.
                        MyApplication.my_service_status = "1";
                        ListingTask();
                    }

                    @Override
                    public void CloseListing(int selPos) {
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(selPos).getId());
                        close_service_task();
                    }
                };
                myPetServiceList.setAdapter(adapter);
                // Reattached on every init because the adapter is new each time; any row left
                // swiped open is closed so the rebuilt list starts with all rows shut.
                swipeOpenItemTouchHelper.attachToRecyclerView(myPetServiceList);
                swipeOpenItemTouchHelper.setPreventZeroSizeViewSwipes(true);
                swipeOpenItemTouchHelper.closeAllOpenPositions();
                swipeOpenItemTouchHelper.setCloseOnAction(true);

                // The spinner stops only here, so it ends only after the profile parsed and the
                // new adapter was set.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for pausing the service whose id a callback already stored; it is
     * reached from the PauseListing callback and from the pause button in the close dialog.
     */
    private void pause_service_task() {
        try {
            PrettyDialog pDialog = new PrettyDialog(this)
                    .setTitle(getString(R.string.service_pause_jobs))
                    .setMessage(getString(R.string.pause_jobs_message))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
            pDialog.addButton(
                    getString(R.string.service_pause_jobs), // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.brametor_accent_color,  // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // ispaused "1" makes ListingTask show the pause toast on success;
                            // status is left as it was.
                            MyApplication.my_service_ispaused = "1";
                            ListingTask();
                            pDialog.dismiss();
                        }
                    }

            );
            pDialog.addButton(
                    getString(R.string.cancel),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            );
            pDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for unlisting the service whose id the UnlistListing callback stored.
     */
    private void unlist_service_task() {
        try {
            PrettyDialog pDialog = new PrettyDialog(this)
                    .setTitle(getString(R.string.service_unlist))
                    .setMessage(getString(R.string.unlist_service_dialog))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
            pDialog.addButton(
                    getString(R.string.service_unlist), // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.brametor_accent_color,  // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Unlist sends status "0"; the adapter's List action later sends "1"
                            // again.
                            MyApplication.my_service_status = "0";
                            ListingTask();
                            pDialog.dismiss();
                        }
                    }

            );
            pDialog.addButton(
                    getString(R.string.cancel),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            );
            pDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Close dialog with three choices: close the service, pause it instead, or cancel. The id was
     * stored by the CloseListing callback before this dialog opens.
     */
    private void close_service_task() {
        try {
            PrettyDialog pDialog = new PrettyDialog(this)
                    .setTitle(getString(R.string.service_close_jobs))
                    .setMessage(getString(R.string.close_service_dialog))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
            pDialog.addButton(
                    getString(R.string.service_close_jobs), // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.brametor_accent_color,  // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // CloseListingTask reloads the list itself on success, so this button
                            // only starts the task and dismisses.
                            CloseListingTask();
                            pDialog.dismiss();

                        }
                    }

            );
            pDialog.addButton(
                    getString(R.string.service_pause_jobs), // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.brametor_accent_color,  // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Opens the pause confirmation for the same service, since
                            // userServiceId still holds the id CloseListing stored; the pause is
                            // sent only if the user confirms in that second dialog too.
                            pause_service_task();
                            pDialog.dismiss();

                        }
                    }

            );
            pDialog.addButton(
                    getString(R.string.cancel),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            );
            pDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
