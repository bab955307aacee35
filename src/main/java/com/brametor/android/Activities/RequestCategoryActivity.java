/*
 * Shows the top-level service categories a user can pick to start a request, and sends the chosen
 * one to the next screen. onCreate wires the views and posts mRunnable. mRunnable draws any
 * service JSON already held by the application object through init(), then calls load() to fetch
 * fresh JSON for the current coordinates. When the fetched JSON differs from the stored copy, or
 * the list is still hidden, load() stores it and posts mRunnable again, so the list is redrawn
 * from the new data. The shared list temp feeds both the adapter and the click handler, which
 * picks the target screen from the tapped item's subcategories, the saved favorite count and the
 * subcategory story.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.deals.GetServicesCollection;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements ConstantUtil so its constants, such as CLICKELAPSED, can be used unqualified.
 */
public class RequestCategoryActivity extends AppCompatActivity implements ConstantUtil {

    Context ctx;
    MyApplication globV;
    Services findServices;
    FloatingActionButton fab;
    FindServicesAdapter findServiceAdapter;
    ProgressBar spinner;
    LinearLayout layout_top, no_internet_layout;
    Button btnSearchJobs, retry_button;
    MainCategoriesListAdapter mainCategoriesListAdapter;
    TopListAdapter topListAdapter;
    ArrayList<ServiceSubCategory> subCategory;
    SharedPreferences sharedPreferencesRequest,
            sharedpreferencesFavorite;
    int requestCount;

    Handler mHandler = new Handler();

    /**
     * temp holds the categories on screen; it is created once and then cleared and refilled in
     * place, because TopListAdapter is built over this same instance and is only notified of
     * changes.
     */
    ArrayList<ServiceItems> temp = null, mainCategory = null;

    ListView myList;
    private ListView listview;

    boolean isLastItem = false;

    RelativeLayout search_layout;
    TextView txt_no_job, no_result, no_result2;
    ImageView icon_no_job;

    ViewGroup header, header2;
    View viewMore;
    public Deals deals;

    String defaultImage = "http://api.service-host.example/images/photo/service_more.jpg";

    /**
     * Runs on the main thread through mHandler. With stored service JSON it first draws the list
     * from it and then refreshes from the network; with nothing stored only the fetch runs, and
     * init() waits until that fetch posts this runnable again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (globV.getFindServices() != null && !globV.getFindServices().equals("")) {
                init();
                load();

            } else {
                load();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browse_category);

        try {

            // Portrait is requested below API 26 and above it, but not on API 26 itself; a failure
            // here is only printed, so the screen still builds.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();

            // From API 23 the status bar is painted white and given the light flag so its icons
            // draw dark; older versions only reset the flags.
            if (Build.VERSION.SDK_INT >= 23) {

                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));

            } else {

                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ctx = getApplicationContext();
        // The application context is cast to MyApplication, which holds the cached service JSON,
        // the previous location and the static routing flags used below.
        globV = (MyApplication) ctx;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_service_type);

        MyApplication.isInInbox = false;

        // The floating search button starts hidden; init() later sets its elevation and click
        // target.
        fab = (FloatingActionButton) findViewById(R.id.fab_search_cat);
        fab.setVisibility(View.GONE);
        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);

        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);

        retry_button = (Button) findViewById(R.id.retry_btn);

        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);

        search_layout = (RelativeLayout) findViewById(R.id.search_layout);

        // Only the progress bar shows until init() draws the list or a failed load picks the
        // offline or empty state.
        spinner.setVisibility(View.VISIBLE);

        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        myList = (ListView) findViewById(R.id.search_list_view);
        listview = (ListView) findViewById(R.id.categoryList);

        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        // Both extras keep their defaults when absent: requestCount stays 0 and createNoFavorite
        // stays false.
        if (getIntent().hasExtra("REQUESTCOUNT")) {
            requestCount = getIntent().getIntExtra("REQUESTCOUNT", 0);
        }

        // When true, item taps ignore the saved favorite count and leave
        // MyApplication.ServiceUserID as it is.
        if (getIntent().hasExtra("CREATE_REQUEST_NOT_FAVORTIE")) {
            createNoFavorite = getIntent().getBooleanExtra("CREATE_REQUEST_NOT_FAVORTIE", false);
        }

        clearTextButton();

        // Shows the spinner again and repeats the fetch; the offline layout is hidden at once, and
        // a second failure shows it again only while no adapter exists.
        retry_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // The first load is posted on a fresh start and also after a recreation from saved
        // state.
        if (savedInstanceState == null) {
            mHandler.post(mRunnable);
            Log.e("INIT", "CALLED");
        } else {
            mHandler.post(mRunnable);
        }
    }

    private void hotDealsLoad() {

        new GetServicesCollection(ctx, false) {
            @Override
            public void OnApiResult(int requestCode, int status, String message) {
                if (status == 1) {

                    deals = getDetails();

                    mHandler.post(mRunnable);

                } else {

                    if (message != null) {
                        PopUpMsg.DialogServerMsg(RequestCategoryActivity.this, getString(R.string.alert), message);
                    }

                    no_internet_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    layout_top.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }

            }
        }.callApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, closes the screen as if Back
     * was pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Activity ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks coordinates, rounds them and requests the service list. The request is skipped
     * entirely while MyApplication.isAccEdited or MyApplication.confirmedAlready is set.
     * Exceptions raised while building the request are only printed.
     */
    private void load() {
        try {

            double latitude;
            double longitude;

            // Coordinate priority: the location service's last fix first, then the saved previous
            // location if neither part is exactly 0.0, and last the static latitude and longitude
            // kept by LocationService.
            if (LocationService.mLastLocation != null) {

                latitude = LocationService.mLastLocation.getLatitude();
                longitude = LocationService.mLastLocation.getLongitude();

            } else if (globV.getMyPreviousLocation().latitude != 0.0 && globV.getMyPreviousLocation().longitude != 0.0) {

                latitude = globV.getMyPreviousLocation().latitude;
                longitude = globV.getMyPreviousLocation().longitude;

            } else {

                latitude = LocationService.latitude;
                longitude = LocationService.longitude;

            }

            // Rounds to at most seven decimals. The US symbols force a '.' separator, so
            // Double.valueOf can parse the text under any device locale; for example 52.37021734
            // formats as "52.3702173" and parses back to 52.3702173.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.#######", otherSymbols);
            Double rnLatitude = Double.valueOf(df.format(latitude));
            Double rnLongitude = Double.valueOf(df.format(longitude));

            if (!MyApplication.isAccEdited && !MyApplication.confirmedAlready) {

                new GetServicesTask2(ctx, false) {
                    @Override
                    public void OnApiResult(int requestCode, int status, String message) {

                        if (status == 1) {
                            // New JSON is stored and redrawn only if it differs from the cached
                            // copy or the list is still GONE. Otherwise the refresh ends here,
                            // which closes the draw-fetch-draw cycle that mRunnable starts.
                            if (!globV.getFindServices().equals(getServiceJSON()) || listview.getVisibility() == View.GONE) {
                                globV.setFindServices(getServiceJSON());
                                mHandler.post(mRunnable);

                            }
                            Log.e("getServiceJson", globV.getFindServices());
                        } else {

                            // Without an adapter nothing has been shown yet, so the offline layout
                            // with its retry button appears. Once a list is on screen, a failed
                            // refresh only hides the spinner and keeps the old list.
                            if (topListAdapter == null) {

                                no_internet_layout.setVisibility(View.VISIBLE);

                                search_layout.setVisibility(View.GONE);

                                layout_top.setVisibility(View.GONE);

                                spinner.setVisibility(View.GONE);
                            } else {

                                no_internet_layout.setVisibility(View.GONE);

                                search_layout.setVisibility(View.GONE);

                                layout_top.setVisibility(View.GONE);

                                spinner.setVisibility(View.GONE);


                            }

                        }
                    }
                }.callApi(String.valueOf(rnLatitude), String.valueOf(rnLongitude), globV.getMyLocale());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON and fills the category list. It touches views, so it runs on the main
     * thread, and it needs globV to hold service JSON, which mRunnable checks before calling it.
     */
    private void init() {

        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

        if (temp == null) {
            temp = new ArrayList<>();
        } else {
            temp.clear();
        }

        // indexSuccess ends as the position, in the full item list, of the last category added, or
        // -1 if none was added. For example, items [A shown, B hidden, C shown, D "default"] give
        // temp [A, C] and indexSuccess 2.
        indexSuccess = -1;


        // take visible categories until the first "default" header
        for (int i = 0; i < findServices.getItems().size(); i++) {

            // An item whose display is not 1 is skipped but does not stop the scan; only a header
            // containing "default" ends it, and that item itself is not added.
            if (!findServices.getItems().get(i).getHeader().contains("default") && findServices.getItems().get(i).getDisplay() == 1) {
                temp.add(findServices.getItems().get(i));
                indexSuccess = i;

                Log.e("check", "added");
            } else if (findServices.getItems().get(i).getHeader().contains("default")) {

                break;
            }
        }


        // The adapter is built once over temp; later calls only notify it, which works because
        // temp stays the same list instance.
        if (listview.getAdapter() == null) {

            topListAdapter = new TopListAdapter(ctx, temp);
            listview.setAdapter(topListAdapter);
            Log.e("adapter", "" + listview.getAdapter().getCount());

        } else {
            topListAdapter.notifyDataSetChanged();
        }

        // Drops any mRunnable still queued, so a render posted earlier does not redraw the list a
        // second time.
        mHandler.removeCallbacks(mRunnable);

        // Pauses image loading while the list moves and resumes it when scrolling stops.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                {


                    // Taps within CLICKELAPSED milliseconds of the last accepted tap are ignored,
                    // so a quick double tap starts only one screen.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    try {

                        // sizeFavoriteHave is forced to 0 when favorites are bypassed. Otherwise
                        // it is read from preferences with a default of 0, and 0 sends the tap
                        // down the non-favorite path.
                        if (createNoFavorite) {
                            sizeFavoriteHave = 0;
                        } else {
                            sharedpreferencesFavorite = getSharedPreferences("SAVE_FAVORITE_SIZE", 0);
                            sizeFavoriteHave = sharedpreferencesFavorite.getInt("SIZE_FAVORITE_HAVE", 0);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    MyApplication.selectedCategoryId = "" + temp.get(position).getId();

                    MyApplication.currentPage = "IS_FIND_SERVICE";

                    // An existing ServiceUserID is blanked unless favorites are bypassed.
                    if (MyApplication.ServiceUserID != null && !createNoFavorite) {
                        MyApplication.ServiceUserID = "";
                    }

                    Intent intent;
                    // With more than one subcategory, the subcategory picker opens with the whole
                    // item. With a single subcategory, a positive favorite count opens the
                    // favorites screen; otherwise the request flow starts directly with that
                    // subcategory.
                    if (temp.get(position).getSubCategory().size() > 1) {
                        intent = new Intent(ctx, SelectSubCategoryActivity.class);
                        intent.putExtra("SUB_CATEGORIES", temp.get(position));
                    } else if (sizeFavoriteHave > 0) {

                        Log.e("checkServiceId", temp.get(position).getSubCategory().get(0).getId() + " && " + temp.get(position).getId());

                        intent = new Intent(RequestCategoryActivity.this, MyFavoriteActivity.class);
                        intent.putExtra("MAKE_REQUEST_CHECK_FAVORITE", true);
                        intent.putExtra("STORY", temp.get(position).getSubCategory().get(0).getStory());
                        intent.putExtra("REQUESTITEMID", "" + temp.get(position).getSubCategory().get(0).getId());
                        intent.putExtra("SUB_CATEGORY", temp.get(position).getSubCategory().get(0).getServiceName());
                        intent.putExtra("SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM", "" + temp.get(position).getId());

                    } else {

                        try {

                            sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);
                            String serviceForRequest = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");

                            // The saved id is replaced only when it changes. The whole
                            // SAVE_SERVICE_ID_REQUEST file is cleared first, dropping any other
                            // keys stored in it, and then the new id is written.
                            if (!serviceForRequest.equals("" + temp.get(position).getSubCategory().get(0).getId())) {

                                SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                                editor.clear();
                                editor.apply();

                                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);

                                SharedPreferences.Editor editor2 = sharedPreferencesRequest.edit();
                                editor2.putString("SERVICE_ID_REQUEST", "" + temp.get(position).getSubCategory().get(0).getId());

                                editor2.apply();

                            } else {
                                Log.e("checkServiceId", serviceForRequest);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MyApplication.RequestItemID = "" + temp.get(position).getSubCategory().get(0).getId();

                        // A non-empty story opens the story screen and resets the request state
                        // held in MyApplication. Without a story, the description screen opens
                        // with a fixed SUB_CATEGORY_ID of "2".
                        if (temp.get(position).getSubCategory().get(0).getStory() != null && !temp.get(position).getSubCategory().get(0).getStory().equals("")) {


                            MyApplication.makeRequest = true;
                            MyApplication.parsingAddressMyLocation = new HashMap<>();

                            RapidLogger.e("STORY", temp.get(position).getSubCategory().get(0).getStory());
                            MyApplication.userServiceId = "";

                            intent = new Intent(ctx, StoryActivity3.class);
                            intent.putExtra("STORY", temp.get(position).getSubCategory().get(0).getStory());
                            intent.putExtra("FROM_REQUEST_TAB", true);
                            intent.putExtra("REQUESTITEMID", "" + temp.get(position).getSubCategory().get(0).getId());
                            intent.putExtra("SUB_CATEGORY", temp.get(position).getSubCategory().get(0).getServiceName());

                            // The header image extra is passed on only when this screen received
                            // one.
                            if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST"))
                                intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST"));

                        } else {

                            intent = new Intent(ctx, RequestServiceDescActivity2.class);

                            intent.putExtra("SUB_CATEGORY_ID", "2");

                            intent.putExtra("SUB_CATEGORY", temp.get(position).getSubCategory().get(0).getServiceName());
                        }

                    }

                    // Every branch above assigns intent, so one start call and one transition
                    // serve all routes.
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            }
        });

        // With data on screen, every other state view is hidden and only the category list is
        // shown.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 21)
            fab.setElevation(8f);

        // The listener is set again on each render and replaces the previous one.
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ctx, SearchRequestCategoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(getClass().getSimpleName(), "resume first tab");

        // no_result2 is hidden each time the screen comes back to the foreground.
        no_result2.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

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

    private void clearTextButton(){
    }

    /**
     * mLastClickTime starts at 1000, so the first tap passes the check once elapsedRealtime
     * exceeds 1000 plus CLICKELAPSED.
     */
    private long mLastClickTime = 1000;
    int indexSuccess;

    int sizeFavoriteHave = 0;
    /**
     * Set from the CREATE_REQUEST_NOT_FAVORTIE extra in onCreate and read on every item tap.
     */
    boolean createNoFavorite = false;


}
