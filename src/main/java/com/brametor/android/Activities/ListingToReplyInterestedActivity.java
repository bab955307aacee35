/*
 * Lists the user's own service listings so one can be chosen to answer a task request with a
 * quote. onCreate reads the request passed in the intent and wires up the list, the
 * pull-to-refresh gesture and the add button, then callSwipe starts the first load. load fetches
 * the profile and init turns its JSON into list rows. Tapping a row leads through select_service,
 * loadService and checkingQuote to a quote screen; when the service has exactly one rate,
 * addFirstQuote posts that rate as the first quote. The add button checks the saved listing-draft
 * preferences and either offers continueCreateListing or starts a fresh listing at the disclaimer
 * screen.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.MyListingToReplyAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

public class ListingToReplyInterestedActivity extends AppCompatActivity {

    private RecyclerView myListings;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in init on a pass where loadMore is false, so it is null until the first successful
     * init; the loadMore branch of init relies on an earlier full pass having built it.
     */
    private MyListingToReplyAdapter adapter;

    SwipeRefreshLayout swipeContainer;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    FloatingActionButton fab_add_listing;
    /**
     * Paging counters for the load-more listener: another page is requested only while page is
     * below totalPage and no load is pending.
     */
    int page = 1;
    int totalPage = 0;
    /**
     * Trust points from the parsed profile, handed to the adapter when it is built.
     */
    int totalTPoint, tPoint;
    /**
     * Services from the last parsed profile. The adapter callback and select_service index into
     * this object's list, not into showListing, so the two must come from the same init pass.
     */
    public ServiceInfo serviceInfo;
    MyApplication globV;
    public AccountInfo accountInfoMylist;
    /**
     * loadMore makes init append to the current rows instead of rebuilding the adapter. loading
     * stops a second load-more while one is pending and is reset at the end of each init.
     */
    boolean loadMore = false;
    boolean loading = false;
    /**
     * Created while the activity is being built on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Backing list shared with the adapter; the load-more listener appends a null entry to it as a
     * progress row.
     */
    ArrayList<Service> showListing = new ArrayList<>();
    TextView titleMyListing;
    /**
     * Task request passed in by the caller. checkingQuote and addFirstQuote read its duration, pet
     * count and service info, so it stays null if the extra is missing or unreadable.
     */
    TaskItems responseItems;
    MyServices services;
    /**
     * Saved step number of an unfinished listing draft, read from preferences in
     * continueCreateListing to pick the screen to resume at.
     */
    String goPosition;
    /**
     * Sets up views and listeners, then loads the list. callSwipe must run last because it relies
     * on swipeRefreshListner and the list views already being assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_to_reply_activity);

        try{
            // Portrait is requested on every API level except exactly 26, where this block leaves
            // orientation alone.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();

            // From API 23 the status bar turns white with dark icons; on older levels the UI
            // visibility flags are reset to 0 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){e.printStackTrace();}

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_select_listing_to_reply));


        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        linearLayoutManager = new LinearLayoutManager(this);

        myListings = (RecyclerView) findViewById(R.id.my_listings);
        myListings.setHasFixedSize(true);
        myListings.setVisibility(View.VISIBLE);
        myListings.setHasFixedSize(true);
        myListings.setLayoutManager(linearLayoutManager);

        myListings.setDrawingCacheEnabled(true);
        myListings.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The request extra is optional here; failures while reading it are only logged, and
        // responseItems keeps its previous value.
        if (getIntent().hasExtra("PARSING_TASKITEMS")) {

            try {
                responseItems = getIntent().getExtras().getParcelable("PARSING_TASKITEMS");
                Log.e("checkParsing", responseItems.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        titleMyListing = (TextView) findViewById(R.id.title_my_listing);
        titleMyListing.setText(getResources().getString(R.string.select_listing_to_reply));

        // The application context is cast to MyApplication, which holds the cached profile JSON
        // that mRunnable and init read.
        globV = (MyApplication) getApplicationContext();

        // Pull-to-refresh always fetches the profile from the server via load, never from the
        // cache.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        };

        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        fab_add_listing = (FloatingActionButton) findViewById(R.id.fab_add_listing);
        fab_add_listing.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Both preference files are read fresh on every tap, so a draft saved by other
                // screens since the last tap is picked up.
                sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING",0);
                String getJSON = sharedPreferencesJSON.getString("SAVE_JSON","");
                String getServiceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME","");

                sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION",0);
                String getPosition = sharedPreferencesPOSITION.getString("POSITION_NOW","");

                // A draft counts as present only if its JSON, step position and service name are
                // all non-empty; if any is missing, a new listing starts with the createListing
                // flag set.
                if(!getJSON.equals("") && !getPosition.equals("") && !getServiceName.equals("")){
                    // a saved listing draft exists, offer to continue it
                    Log.e("CheckJSON",getJSON+"");

                    continueCreateListing();
                } else {
                    MyApplication.createListing = true;

                    Intent intent = new Intent(ListingToReplyInterestedActivity.this, DisclaimerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
        });

        // Triggers the first load with the refresh spinner showing.
        callSwipe();
    }


    /**
     * Asks the VM to collect garbage when the screen pauses; the call is only a hint to the
     * runtime.
     */
    @Override
    public void onPause() {
        super.onPause();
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

    /**
     * Every menu item, including the up arrow, is treated as back, so this screen has no other
     * menu actions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the reverse slide animation after the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Preference handles reassigned in onCreate and inside the dialog callbacks, each time
     * pointing at the same two named files.
     */
    SharedPreferences sharedPreferencesJSON,sharedPreferencesPOSITION;
    /**
     * Shows a dialog with three choices for an unfinished listing draft: discard it and start
     * over, resume it at its saved step, or leave it for later. All of its work happens in the
     * button callbacks, and any exception while building the dialog is only logged.
     */
    public void continueCreateListing(){
        try {
            final PrettyDialog pDialog = new PrettyDialog(ListingToReplyInterestedActivity.this);
            pDialog.setTitle(getString(R.string.reminder_title))
                    .setMessage(getString(R.string.msg_create_listing))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.create_new_btn),R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        // Start over: clears both draft files, then reads them back. If a draft is
                        // still found the dialog is shown again, otherwise a new listing starts at
                        // the disclaimer screen.
                        @Override
                        public void onClick() {
                            sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION",0);
                            SharedPreferences.Editor editPosition = sharedPreferencesPOSITION.edit();
                            editPosition.clear();
                            editPosition.apply();

                            sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING",0);
                            SharedPreferences.Editor edit = sharedPreferencesJSON.edit();
                            edit.clear();
                            edit.apply();

                            sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING",0);
                            String getJSON = sharedPreferencesJSON.getString("SAVE_JSON","");

                            sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION",0);
                            goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW","");

                            if (getJSON != null && !getJSON.equals("") && goPosition != null && !goPosition.equals("")) {

                                continueCreateListing();
                            } else {
                                MyApplication.createListing = true;

                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, DisclaimerActivity.class);
                                startActivity(intent);
                            }
                            // The continue flag is cleared on this path, whereas the Continue
                            // button sets it true.
                            MyApplication.continueCreate = false;
                            pDialog.dismiss();
                        }
                    })
                    .addButton(getString(R.string.Continue) ,R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        // Resume: rebuilds an addMyService ServiceInfo from the saved preferences
                        // and opens the screen for the saved step.
                        @Override
                        public void onClick() {

                            MyApplication.continueCreate = true;

                            sharedPreferencesPOSITION = getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                            goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                            sharedPreferencesJSON = getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING",0);
                            String getJSON = sharedPreferencesJSON.getString("SAVE_JSON","");
                            Log.e("checkJSON",getJSON + " ");
                            String getService = sharedPreferencesJSON.getString("SAVE_SERVICE","");
                            Log.e("checkService",getService + " ");
                            String getServiceName = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME","");
                            Log.e("checkServiceName",getServiceName + " ");
                            String getDescription = sharedPreferencesJSON.getString("SAVE_SERVICE_DESCRIPTION","");
                            Log.e("checkDesc",getDescription + " ");
                            String getUnitType = sharedPreferencesJSON.getString("SAVE_JSON_UNITTYPE","");
                            Log.e("checkUnitType",getUnitType + " ");
                            String getService_Type = sharedPreferencesJSON.getString("SAVE_JSON_SERVICETYPE","");
                            Log.e("checkUnitService",getService_Type + " ");

                            // The saved service is a single string, wrapped as a one-element list
                            // because setServices takes a list.
                            ArrayList<String> testJSON = new ArrayList<>();
                            testJSON.add(getService);

                            ArrayList<RatesInfo> getRate = new ArrayList<>();
                            // Rates are rebuilt from a saved JSON array in which each object needs
                            // the five string keys below. If a key is missing, getString throws,
                            // and getRate keeps only the entries parsed before the failure.
                            // Example: an array of two complete objects gives two RatesInfo in the
                            // same order. add(i, rate) appends, because i always equals the list
                            // size at that point.
                            try{
                                String getRates = sharedPreferencesJSON.getString("SAVE_RATE","");
                                Log.e("checkRate",getRates + " ");

                                RatesInfo rate = null;

                                if(!getRates.equals("")) {
                                    JSONArray jsonArray = new JSONArray(getRates);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        rate = new RatesInfo();

                                        rate.setRatesTitle(jsonArray.getJSONObject(i).getString("ratesTitle"));
                                        rate.setRatesDescription(jsonArray.getJSONObject(i).getString("ratesDescription"));
                                        rate.setRatesUnit(jsonArray.getJSONObject(i).getString("ratesUnit"));
                                        rate.setRatesAmount(jsonArray.getJSONObject(i).getString("ratesAmount"));
                                        rate.setRatesCurrencyId(jsonArray.getJSONObject(i).getString("ratesCurrencyId"));

                                        getRate.add(i,rate);
                                    }
                                }
                            }catch (Exception e){e.printStackTrace();}


                            // Fully qualified because it is a different ServiceInfo type from the
                            // AccountInfo one held in the field of the same name.
                            com.brametor.android.model.addMyService.ServiceInfo serviceInfo = new com.brametor.android.model.addMyService.ServiceInfo();

                            try {
                                serviceInfo.setServices(testJSON);
                                serviceInfo.setUserServiceName(getServiceName);
                                serviceInfo.setUserServiceDescriptionJson(getDescription);
                                serviceInfo.setRatesInfo(getRate);
                            }catch (Exception e){e.printStackTrace();}

                            Log.e("checkGoPosition", "" + goPosition);

                            // Routing by saved step: "1" opens ServiceNamingActivity, "2" opens
                            // StoryActivity3 for a business listing, and "3" opens
                            // RateListActivity. Within each step the two branches open the same
                            // screen with the same extras, split by whether the saved value is
                            // empty. If the position is anything other than 1, 2 or 3, no screen
                            // starts and the dialog just closes.
                            if(goPosition.equals("1") && (!serviceInfo.getUserServiceName().equals("") || serviceInfo.getUserServiceName() != null) && !getServiceName.equals("")){
                                Log.e("serviceName", "not null");

                                // Steps 1 and 2 hand unit and service type to later screens
                                // through static MyApplication fields, while step 3 passes them as
                                // intent extras instead.
                                MyApplication.unitType = getUnitType;
                                MyApplication.serviceType = getService_Type;

                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, ServiceNamingActivity.class);
                                intent.putExtra("STORY", getJSON);
                                intent.putExtra("EDIT_SERVICE_NAME", false);
                                intent.putExtra("ADD_SERVICE", serviceInfo);
                                startActivity(intent);
                            } else if(goPosition.equals("1") && (serviceInfo.getUserServiceName().equals("") || serviceInfo.getUserServiceName() == null) && getServiceName.equals("")){
                                Log.e("serviceName", "null");

                                MyApplication.unitType = getUnitType;
                                MyApplication.serviceType = getService_Type;

                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, ServiceNamingActivity.class);
                                intent.putExtra("STORY", getJSON);
                                intent.putExtra("EDIT_SERVICE_NAME", false);
                                intent.putExtra("ADD_SERVICE", serviceInfo);
                                startActivity(intent);

                            } else if(goPosition.equals("2") && (!serviceInfo.getUserServiceDescriptionJson().equals("") || serviceInfo.getUserServiceDescriptionJson() != null) && !getDescription.equals("")) {
                                Log.e("userServiceDescription", "not null");

                                MyApplication.unitType = getUnitType;
                                MyApplication.serviceType = getService_Type;

                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, StoryActivity3.class);
                                intent.putExtra("EDIT_SERVICE_DESC", false);
                                intent.putExtra("ADD_SERVICE", serviceInfo);
                                intent.putExtra("STORY", getJSON);
                                intent.putExtra("FOR_BIZ", true);
                                startActivity(intent);
                            } else if(goPosition.equals("2") && (serviceInfo.getUserServiceDescriptionJson().equals("") || serviceInfo.getUserServiceDescriptionJson() == null) && getDescription.equals("")) {
                                Log.e("userServiceDescription", "null");

                                MyApplication.unitType = getUnitType;
                                MyApplication.serviceType = getService_Type;

                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, StoryActivity3.class);
                                intent.putExtra("EDIT_SERVICE_DESC", false);
                                intent.putExtra("ADD_SERVICE", serviceInfo);
                                intent.putExtra("STORY", getJSON);
                                intent.putExtra("FOR_BIZ", true);
                                startActivity(intent);
                            }

                            // Setup Rate
                            else if(goPosition.equals("3") && (serviceInfo.getRatesInfo() != null && !serviceInfo.getRatesInfo().isEmpty()) && !getRate.isEmpty()){
                                Log.e("ratesInfo", "not null");
                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, RateListActivity.class);
                                intent.putExtra("ADD_SERVICE",serviceInfo);
                                intent.putExtra("UNIT_TYPE",getUnitType);
                                intent.putExtra("SERVICE_TYPE",getService_Type);
                                startActivity(intent);
                            } else if(goPosition.equals("3") && (serviceInfo.getRatesInfo() == null || serviceInfo.getRatesInfo().isEmpty()) && getRate.isEmpty()){
                                Log.e("ratesInfo", "null");
                                Intent intent = new Intent(ListingToReplyInterestedActivity.this, RateListActivity.class);
                                intent.putExtra("ADD_SERVICE",serviceInfo);
                                intent.putExtra("UNIT_TYPE",getUnitType);
                                intent.putExtra("SERVICE_TYPE",getService_Type);
                                startActivity(intent);
                            }
                            // The dialog is dismissed whatever branch ran, including when no
                            // screen was started.
                            pDialog.dismiss();
                        }
                    })
                    .addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                        // Not now leaves the saved draft untouched, so the next tap on the add
                        // button offers it again.
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posted to the swipe container so it runs after the view is attached. It shows the spinner
     * and calls onRefresh, which starts a network load, then queues mRunnable. If a cached profile
     * exists, the cached list therefore appears first and is rebuilt again when the network result
     * arrives.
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

    /**
     * Uses the cached profile JSON when present; otherwise it starts another load, which runs
     * alongside the one callSwipe already started.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                init();
            } else {
                load();
            }
        }
    };

    /**
     * Fetches the profile and, on result code 1, caches it in MyApplication and rebuilds the list.
     * Any other result code does nothing, so the refresh spinner keeps turning, since only init
     * stops it.
     */
    private void load() {
        try {
            new GetProfileInfoTask2(ListingToReplyInterestedActivity.this, false) {

                // accountInfo is a field of the task filled in by the request. A
                // NullPointerException while storing or parsing it starts another load, so the
                // request repeats until it gets through without one.
                @Override
                public void OnApiResult(int requestId, int resultCode, String message) {

                    if (resultCode == 1) {
                        try {
                            globV.setMyProfileInfo(accountInfo);
                            init();
                        } catch (NullPointerException e) {
                            load();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached profile JSON with JsonUtil into AccountInfo, then either rebuilds the list
     * from all services or, in load-more mode, appends to it. A null parse result leaves the list
     * and spinner unchanged.
     */
    private void init() {
        try {

            accountInfoMylist = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);

            if (accountInfoMylist != null) {

                serviceInfo = accountInfoMylist.getServiceInfo();
                totalTPoint = accountInfoMylist.getMaxTrustPoint();
                tPoint = accountInfoMylist.getTrustPoint();

                if (loadMore) {

                    // In load-more mode only services with status 1 are added, whereas a full
                    // rebuild shows every service whatever its status.
                    for (int a = 0; a < serviceInfo.getServices().size(); a++) {

                        if(serviceInfo.getServices().get(a).getStatus() == 1) {
                            showListing.add(serviceInfo.getServices().get(a));
                        }
                    }

                    // Example: 3 rows plus the null progress row, with 2 services of status 1,
                    // gives 6 entries. Removing the last entry leaves 5, and appending a copy of
                    // the list brings it to 10.
                    showListing.remove(showListing.size() - 1);
                    adapter.notifyItemRemoved(showListing.size());

                    ArrayList<Service> scan = new ArrayList<>();
                    scan.addAll(showListing);
                    showListing.addAll(scan);

                    adapter.notifyItemInserted(showListing.size());
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                } else {
                    // A fresh list object replaces the old one, and the new adapter is built on
                    // it, so the adapter and showListing stay the same instance.
                    showListing = new ArrayList<>();
                    showListing.addAll(serviceInfo.getServices());
                    adapter = new MyListingToReplyAdapter(showListing, myListings, ListingToReplyInterestedActivity.this, tPoint, totalTPoint) {
                        // pos is compared with service ids, not row indexes. The matching index in
                        // serviceInfo's list is passed to select_service. Example: pos 42 matching
                        // the third service calls select_service(2).
                        @Override
                        public void onOptionSelected(int pos) {


                            for(int a = 0; a < serviceInfo.getServices().size(); a++){

                                if(pos == serviceInfo.getServices().get(a).getId()) {
                                    select_service(a);
                                }
                            }
                        }
                    };

                    myListings.setAdapter(adapter);
                }

                loading = false;
                // The listener is attached again on every init because a full rebuild creates a
                // new adapter without one.
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        Log.e("checkLoad","yeah Load Task");
                        //add progress item
                        if (page < totalPage && !loading) {
                            // The null entry stands for the progress row. Its insert notice is
                            // posted to the main looper rather than sent at once.
                            showListing.add(null);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemInserted(showListing.size() - 1);
                                }
                            });

                            loadMore = true;
                            loading = true;
                            page++;
                            // load takes no page argument, so page only drives the guard above;
                            // the whole profile is fetched again and init runs in append mode.
                            load();
                        }

                    }
                });

                // Stops the spinner started by callSwipe or a pull-to-refresh once the rows are in
                // place.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            // Any exception here is logged and the list is left as it is.
            e.printStackTrace();
        }
    }

    /**
     * position is an index into serviceInfo's services. The dialog shows that service's name, and
     * Yes stores its id as a string in MyApplication.userServiceId before fetching the full
     * service.
     */
    private void select_service(final int position){

        try{
            String result = String.format( getResources().getString(R.string.select_message_listing_reply), serviceInfo.getServices().get(position).getUserServiceName());

            final PrettyDialog pDialog = new PrettyDialog(ListingToReplyInterestedActivity.this);
            pDialog.setTitle(getResources().getString(R.string.app_name))
                    .setMessage(result)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {}
                    })
                    .addButton(getResources().getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                            // Stored as a string in a static field that later screens read;
                            // fromSendQuote marks that they were reached while sending a quote.
                            MyApplication.userServiceId = "" + serviceInfo.getServices().get(position).getId();
                            MyApplication.fromSendQuote = true;
                            services = new MyServices();
                            loadService();

                            pDialog.dismiss();
                        }
                    })
                    .addButton(getResources().getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .show();}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fetches the chosen service. Result 1 moves on to checkingQuote; result 2 is ignored
     * silently; any other code shows the server message, or a network-problem alert when the
     * message is null or empty.
     */
    private void loadService() {

        new GetOneServiceTask2(ListingToReplyInterestedActivity.this, true) {

            @Override
            public void OnApiResult(int requestId, int resultCode, String message) {

                if (resultCode == 1) {
                    services = getServices();

                    checkingQuote();
                } else if (resultCode != 2) {
                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(ListingToReplyInterestedActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ListingToReplyInterestedActivity.this, getString(R.string.alert), message);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(ListingToReplyInterestedActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("");
    }

    /**
     * Picks the next screen by how many rates the service has: none opens the add-rate screen in
     * quote mode, one is sent directly as the first quote, and more open the rate list in edit and
     * quote mode. Duration and pet count are parsed with Integer.parseInt, e.g. "3" becomes 3. A
     * non-numeric value or a null request throws, is caught below, and then no screen starts.
     */
    private void checkingQuote(){

        try{
        if (services != null){

            MyApplication.fromSendQuote = true;

            if(services.getRatesInfo().getItems().size() == 0) {

                Intent intent = new Intent(ListingToReplyInterestedActivity.this, AddServicesRateActivity.class);
                intent.putExtra("MAKE_QUOTE", true);
                intent.putExtra("SERVICE_TYPE", services.getServices().getServiceName());
                intent.putExtra("UNIT_TYPE", services.getRatesInfo().getUnitType());
                intent.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
                intent.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                // Finishes so that back from the next screen skips this list.
                finish();
            } else if(services.getRatesInfo().getItems().size() == 1){

                // The single rate is copied into a quote item with type 0. Its unit comes from the
                // rates' unit type, and its unit service id is parsed from the first subcategory
                // id, so that id must be a numeric string.
                Item items = new Item();
                items.setQuoteCurrencyId(services.getRatesInfo().getItems().get(0).getRatesCurrencyId());
                items.setQuoteAmount(services.getRatesInfo().getItems().get(0).getRatesAmount());
                items.setQuoteDescription((services.getRatesInfo().getItems().get(0).getRatesDescription()));
                items.setQuoteTitle(services.getRatesInfo().getItems().get(0).getRatesTitle());
                items.setQuoteType(0);
                items.setQuoteUnit(services.getRatesInfo().getUnitType());
                items.setQuoteUnitServiceId(Integer.parseInt(services.getServices().getSubCategory().get(0).getId()));

                addFirstQuote(items);
            } else {

                // Passes the whole request along as well as its parsed duration, pet count and
                // service id.
                Intent intent = new Intent(getApplicationContext(), RateListActivity.class);
                intent.putExtra("EDIT_RATES_LIST", true);
                intent.putExtra("MAKE_QUOTE", true);
                intent.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
                intent.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
                intent.putExtra("SERVICE-ID", responseItems.getServiceInfo().getServiceId());
                intent.putExtra("PARSING_TASKITEMS", responseItems);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                finish();
            }
        }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the item as the first quote. On success it opens the quote list with the request
     * details and finishes this screen. Any other result code, including 2, which loadService
     * ignores, shows the server message or a network-problem alert.
     */
    private void addFirstQuote(Item item){

        new FirstQuoteTask(ListingToReplyInterestedActivity.this, true) {

            @Override
            public void OnApiResult(int requestId, int resultCode, String message) {

                if (resultCode == 1) {


                    MyApplication.fromSendQuote = true;

                    Intent intent = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                    intent.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
                    intent.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
                    intent.putExtra("PARSING_TASKITEMS", responseItems);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    finish();
                } else if (message != null) {
                    PopUpMsg.DialogServerMsg(ListingToReplyInterestedActivity.this, getString(R.string.alert), message);
                } else {
                    PopUpMsg.DialogServerMsg(ListingToReplyInterestedActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(item);
    }
}
