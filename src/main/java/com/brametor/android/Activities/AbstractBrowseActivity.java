/*
 * Runs a browse screen that shows either task items or business items in a RecyclerView, with
 * pull-to-refresh and paged loading. onCreate binds the views and lets the subclass run
 * selection(). It then wires a refresh listener that resets to page 1, checks fine-location
 * permission and posts calledLocation. calledLocation takes coordinates from the location
 * service's last fix, from a stored previous location, or from a country info request, and then
 * calls the subclass's load. Subclasses fill openTasksInfo or openBizInfo and call init or init2
 * to build the list, whose load-more listeners call load again using the shared page, totalPage,
 * lat and lng fields.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewBusinessLoadMoreAdapter;
import com.brametor.android.listAdapter.RecyclerViewLoadMoreAdapter;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public abstract class AbstractBrowseActivity extends AppCompatActivity {
    public InputMethodManager imm;

    private long mLastClickTime = 0;
    public LinearLayout rootView;
    public SwipeRefreshLayout swipeLayout;
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout;
    public RecyclerView rView;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public RecyclerViewBusinessLoadMoreAdapter rcAdapter2;
    public GridLayoutManager lLayout;
    public View v;
    public ArrayList<Items> browseJobItems;
    public ArrayList<Item> browseJobItems2;
    public OpenBizInfo openBizInfo;
    public OpenTasksInfo openTasksInfo;
    /**
     * Set to true by both load-more listeners just before they call load; nothing in this class
     * sets it back to false.
     */
    public boolean loadMore;
    /**
     * Reset to 1 on every refresh and passed unchanged to load by the load-more listeners; this
     * class never increments it.
     */
    public int page = 1;
    /**
     * Starts at 0, so the load-more listeners request nothing until something sets a total above
     * page.
     */
    public int totalPage = 0;
    public LinearLayout tvEmptyView;
    public EditText search_job;
    public RelativeLayout search_layout;
    public Button btnSearchJobs;
    public Handler handler;
    public RelativeLayout my_search_layout;
    public TextView discover_distance, tab_title;
    public TextView btn_action;
    public Button btn_Search_again;

    public TextView empty_text;

    /**
     * Stay 0 until calledLocation or the country info result assigns them; load-more reuses
     * whatever values they last held.
     */
    public double lat = 0, lng = 0;
    public com.brametor.android.model.CountryInfo.CountryInfoJson2 countryInfoJson;
    public  String country_id;
    public String[] country_ids;
    public String[] country_name;

    /**
     * Request code for the location permission dialog; onRequestPermissionsResult reacts only to
     * this code.
     */
    public final  int PERMISSION_ALL = 111;

    public MyApplication globV;

    /**
     * Posting mRunnable defers calledLocation to a later pass of the main loop; calledLocation
     * removes any still-queued copy when it finishes, so one queued run does not trigger a second
     * load.
     */
    public Handler mHandler = new Handler();
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            calledLocation();
        }
    };

    /**
     * Only fine location is checked and requested on refresh.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Returns false at the first permission that is not granted, and true when all are granted,
     * when context or permissions is null, or below Jelly Bean; on API 23 with fine location
     * denied, for example, it returns false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the first grant result is checked, and calledLocation runs in both cases: posted when
     * granted, called directly when denied, where it falls back on the stored location or the
     * country lookup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    mHandler.post(mRunnable);

                } else {
                    calledLocation();
                }
                // The spinner is stopped here because onRefresh already turned it off before
                // asking, and calledLocation may still leave it running otherwise.
                swipeLayout.setRefreshing(false);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.fragment_browse_request);
        try {
            // Portrait is requested on every API level except exactly 26.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (android.os.Build.VERSION.SDK_INT > 26) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            Window window = this.getWindow();
            View v = this.getWindow().getDecorView();
            // On M and above the light status bar flag needs a light background, so the bar is
            // painted white; older levels keep default visibility.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Requires the application class to be MyApplication, otherwise this cast throws.
        globV = (MyApplication)this.getApplicationContext();

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        my_search_layout = (RelativeLayout) findViewById(R.id.my_search_layout);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        retry = (Button) findViewById(R.id.retry_btn);
        rView = (RecyclerView) findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) findViewById(R.id.empty_content);
        tvEmptyView.setVisibility(View.GONE);
        discover_distance = (TextView)findViewById(R.id.discover_distance);
        tab_title = (TextView)findViewById(R.id.tab_title);
        discover_distance.setVisibility(View.VISIBLE);


        btn_Search_again = (Button)findViewById(R.id.btn_Search_again);
        // Retries the full refresh path, the same one a pull gesture starts.
        btn_Search_again.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callSwipe();
            }
        });

        empty_text = (TextView)findViewById(R.id.empty_text);
        btn_action = (TextView) findViewById(R.id.action_button);

        // Runs before swipeLayout and swipeRefreshLayout are assigned, so a subclass must not
        // touch them here; the returned int is ignored.
        selection();

        handler = new Handler();

        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.request_swipe_container);
        // Each refresh clears the search keyword, goes back to page 1 and hides the empty and
        // no-connection views. Without permission it stops the spinner and shows the permission
        // dialog, whose answer arrives in onRequestPermissionsResult; otherwise it queues
        // calledLocation.
        swipeRefreshLayout = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                no_internet_layout.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.GONE);
                MyApplication.searchKeyword = "";
                page = 1;

                if (!hasPermissions(AbstractBrowseActivity.this, PERMISSIONS)) {
                    swipeLayout.setRefreshing(false);
                    ActivityCompat.requestPermissions(AbstractBrowseActivity.this, PERMISSIONS, PERMISSION_ALL);

                } else {
                    //resume tasks needing this permission
                    mHandler.post(mRunnable);
                }


            }
        };
        swipeLayout.setOnRefreshListener(swipeRefreshLayout);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);

        retry.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callSwipe();
            }
        });

        // Starts the first load as soon as the screen is created.
        callSwipe();
    }

    /**
     * setRefreshing(true) shows the spinner but does not call the refresh listener, so the
     * listener is invoked by hand; posting to swipeLayout runs both after the view is attached and
     * laid out.
     */
    private void callSwipe() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                swipeRefreshLayout.onRefresh();

            }
        });
    }

    /**
     * Picks coordinates in a fixed order: a live fix from LocationService, then a stored previous
     * location, then a country info request. A stored latitude of exactly 0 counts as no location.
     * Every path loads page 1, whatever the page field holds.
     */
    public void calledLocation() {
        if (LocationService.mLastLocation != null) {

            Log.e(getClass().getSimpleName(), "fused location");
            lat = LocationService.mLastLocation.getLatitude();
            lng = LocationService.mLastLocation.getLongitude();
            // Storing the fix lets a later call with no live fix use the second branch instead of
            // a network lookup.
            this.globV.setMyPreviousLocation(new LatLng(lat, lng));//save latest location
            load(MyApplication.searchKeyword, 1, lat, lng);

        }  else if (globV.getMyPreviousLocation().latitude != 0){
            lat = globV.getMyPreviousLocation().latitude;
            lng = globV.getMyPreviousLocation().longitude;
            Log.e(getClass().getSimpleName(), "lat=" + lat + "lng=" + lng);
            load(MyApplication.searchKeyword, 1, lat, lng);

        }else {
            Log.e(getClass().getSimpleName(), "ip location");
            callCountryInfo();
        }

        // Drops any queued mRunnable so a permission grant and a refresh arriving together do not
        // both trigger a load.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any menu item, not only the up arrow, triggers a back press before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {

        super.onResume();

        resume();
    }


    /**
     * Called from onResume.
     */
    public abstract void resume();

    /**
     * Called during onCreate, before the refresh setup.
     */
    public abstract int selection();

    /**
     * Fetches a page of results for the keyword and coordinates; it is called with 1 from the
     * location paths and with the page field from the load-more listeners.
     */
    public abstract void load(String searchKeyword, int pages, double latitude, double longitude);


    /**
     * Loads the parallel id and name arrays, then requests country info without blocking. On
     * success it sets lat and lng, loads page 1 and maps the country name to an id by index; on
     * failure it shows a dialog and decides whether the no-connection view appears.
     */
    public void callCountryInfo(){

        country_ids = this.getResources().getStringArray(R.array.country_ids_array);
        country_name = this.getResources().getStringArray(R.array.country_names_array);
        new GetCountryInfoTask(getApplicationContext(), false ) {

            @Override
            public void OnApiResult(int requestCode, int resultCode, String error){
                // Stops the spinner before either outcome, since this is the last step of a
                // refresh that had no usable location.
                if(swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if(resultCode == 1) {


                    countryInfoJson = getJson();

                    if (getJson().getLatitude() != null && getJson().getLongitude() != null ) {
                        lat = countryInfoJson.getLatitude();
                        lng = countryInfoJson.getLongitude();

                    } else {
                        // Expects loc in the form "latitude,longitude"; for "1.5,103.8" lat
                        // becomes 1.5 and lng becomes 103.8.
                        String  latlang[] = countryInfoJson.getLoc().split(",");
                        lat = Double.parseDouble(latlang[0]);
                        lng = Double.parseDouble(latlang[1]);
                    }

                    Log.e("LATLANG", lat+","+lng);
                    load(MyApplication.searchKeyword, 1, lat, lng);

                    // Matches by position, so the id and name arrays must line up entry for entry;
                    // when no name matches, MyApplication.countryId keeps its previous value.
                    for (int i=0; i< country_name.length; i++){
                        if (country_name[i].equals(countryInfoJson.getCountry_name())){
                            MyApplication.countryId = country_ids[i];
                            Log.e("Countryid", "CountryId = "+MyApplication.countryId);
                            break;
                        }
                    }

                }else {
                    // A server error text is shown as is; with no text, a dialog offers the system
                    // location settings.
                    if (error != null) {
                        PopUpMsg.DialogServerMsg(AbstractBrowseActivity.this, AbstractBrowseActivity.this.getString(R.string.error), error );
                    } else {
                        PopUpMsg.msgWithCustomActionWithFinishNew(AbstractBrowseActivity.this, AbstractBrowseActivity.this.getString(R.string.tips),
                                AbstractBrowseActivity.this.getString(R.string.location_is_not_available),
                                AbstractBrowseActivity.this.getString(R.string.settings), AbstractBrowseActivity.this.getString(R.string.cancel),
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    // The no-connection view appears only when the list is not already showing, so
                    // results already on screen stay visible after a failed refresh.
                    if (rView.getVisibility()!=View.VISIBLE) {
                        no_internet_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_internet_layout.setVisibility(View.GONE);
                    }
                }


            }

        }.callApi();
    }



    public LinearLayout no_internet_layout;
    public Button retry;

    /**
     * Builds a single-column list from openTasksInfo, which must be set first. The old list is
     * cleared before the reference is replaced, and any exception is printed and swallowed,
     * leaving the previous list state in place.
     */
    public void init() {
        try {
            if (browseJobItems != null)
                browseJobItems .clear();

            browseJobItems = openTasksInfo.getItems();

            lLayout = new GridLayoutManager(getApplicationContext(), 1);

            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);

            // With one column, both known view types take the single span.
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (rcAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });

            rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, this);

            rView.setAdapter(rcAdapter);

            tvEmptyView.setVisibility(View.GONE);

            rcAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Requests more only while page is below totalPage; with page 1 and totalPage
                    // 3 it adds a null placeholder row for the loading indicator and calls load
                    // with page still 1.
                    if (page < totalPage) {

                        // placeholder row for the loading indicator
                        browseJobItems.add(null);

                        // Posting to the main looper delivers the insert notification after the
                        // current callback returns, instead of changing the adapter inside it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                rcAdapter.notifyItemInserted(browseJobItems.size() - 1);
                            }
                        });

                        loadMore = true;
                        load(MyApplication.searchKeyword, page, lat, lng);
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-column grid from openBizInfo, where view type 0 fills a whole row and type 1
     * takes one column. Paging works the same as in init, and this method also stops the refresh
     * spinner.
     */
    public void init2() {
        try {
            if (browseJobItems2 != null)
                browseJobItems2 .clear();

            browseJobItems2 = openBizInfo.getItems();

            lLayout = new GridLayoutManager(getApplicationContext(), 2);

            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);

            // The lookup refers to rcAdapter2, which is assigned just below; that is safe because
            // spans are only asked for during layout, after the adapter is set.
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (rcAdapter2.getItemViewType(position)) {
                        case 0:
                            // full-width row
                            return 2;
                        case 1:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });

            rcAdapter2 = new RecyclerViewBusinessLoadMoreAdapter(browseJobItems2, rView, this) {
                @Override
                public void setLike(int position) {

                }

                @Override
                public void setUnLike(int position) {

                }
            };

            rView.setAdapter(rcAdapter2);

            tvEmptyView.setVisibility(View.GONE);

            rcAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Same paging rule as init: a null placeholder row, a posted insert
                    // notification, and load with the current page while page is below totalPage.
                    if (page < totalPage) {

                        // placeholder row for the loading indicator
                        browseJobItems2.add(null);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                rcAdapter2.notifyItemInserted(browseJobItems2.size() - 1);
                            }
                        });

                        loadMore = true;
                        load(MyApplication.searchKeyword, page, lat, lng);
                    }
                }
            });

			// Only init2 stops the spinner here; after init, a subclass must stop it itself.
			swipeLayout.setRefreshing(false);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
