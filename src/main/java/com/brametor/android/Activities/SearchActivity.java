/*
 * An abstract search screen that shows results in a RecyclerView with pull-to-refresh, paged
 * loading, a location picker and a service-category filter. onCreate binds the views and reads the
 * intent extras, then setListener wires the search inputs and starts the first load after a
 * location-permission check. Subclasses supply selection() and load2(); every reload here goes
 * through load2 with the query, page, coordinates, a boolean flag and serviceId. init() and
 * init3() rebuild the list from the openTasksInfo or searchInfo fields, which are read here but
 * not assigned here. The listeners share and change page, totalPage, lat, lng, searchQuery and
 * serviceId, so the field values at call time decide what each load asks for.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.ListingSearchAdapter.RecyclerViewListingSearchLoadMoreAdapter;
import com.brametor.android.listAdapter.RecyclerViewLoadMoreAdapter;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.ListingSearch.SearchInfo;
import com.brametor.android.model.ListingSearch.items.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.LikeBusinessTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SearchActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Shared list view; init() gives it a linear layout with rcAdapter, and init3() gives it a
     * two-column grid with rcAdapter3.
     */
    public RecyclerView rView;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public RecyclerViewListingSearchLoadMoreAdapter rcAdapter3;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager lLayout;

    MenuItem favoriteItem=null;

    public LinearLayout rootView;
    public FloatingActionButton fab;
    public LinearLayout tvEmptyView;
    public InputMethodManager imm;
    public EditText keyword;
    public RelativeLayout search_layout;
    public TextView discover_distance;
    public TextView tab_title;
    Toolbar mToolbar;

    public EditText search_job;
    public RelativeLayout my_search_layout;

    public ServiceLocation location;

    Services myservices;
    Button list_btn;

    /**
     * Rows of the linear list. While a further page is loading, a null entry is appended at the
     * end as the loading row.
     */
    public ArrayList<Items> browseJobItems;
    public SearchInfo searchInfo;

    /**
     * Rows of the grid list. A trailing null is added here too while the next page loads.
     */
    public ArrayList<ServiceInfo> searchJobItems;
    /**
     * The query sent with every load2 call; an empty string means no keyword filter.
     */
    String searchQuery = "";

    public OpenTasksInfo openTasksInfo;
    public Handler handler;
    Context ctx;
    public MyApplication globV;

    public LinearLayout no_internet_layout;
    public Button retry;

    public Button btnSearchJobs;

    /**
     * Read from the IS_SEARCH extra; when true, onCreate also reads a passed-in address.
     */
    public boolean isSearch = false;

    /**
     * country_id is filled by callCountryInfo, which walks the three arrays below in step by
     * index.
     */
    public String country_id;
    public String[] country_ids;
    public String[] country_iso;
    public String[] country_name;

    private long mLastClickTime = 0;

    public CountryInfoJson2 countryInfoJson;

    /**
     * Address map shown in the location field and passed to the map autocomplete screen so it can
     * open on the current address.
     */
    HashMap<String, String> addrMyPhone;

    /**
     * Request code for the location-permission dialog, matched in onRequestPermissionsResult.
     */
    public final int PERMISSION_ALL = 111;
    public final int REQUEST_MAP_AUTOCOMPLETE = 113;

    public TextView atv_places;
    public TextView service_category;
    /**
     * Current search coordinates; 0,0 is treated as no location yet by the paging listeners, which
     * then fall back to MyApplication.userLocation.
     */
    public double lat = 0;
    public double lng = 0;
    public boolean loadMore = false;
    public boolean onlyFavorite = false;
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout;
    /**
     * Current page and page count. Paging only asks for more while page < totalPage; totalPage
     * stays 0 unless set elsewhere, so no extra page is requested by default.
     */
    public int page = 1;
    public int totalPage = 0;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Selected category id from serviceListDialog; an empty string means no category filter.
     */
    public String serviceId = "";

    public Button btn_Search_again;
    public TextView btn_action;
    SwipeRefreshLayout.OnRefreshListener swipeListener;
    public TextView empty_text;

    private String locationTitle;

    /**
     * Mode of the screen; 2 keeps the search panel and uses the nearby titles, while any other
     * value hides the panel and shows the browse title.
     */
    public abstract int selection();
    public abstract void load(String searchQuery, int page, double lat, double lng, boolean loadMore, String serviceId);
    public abstract void load2(String searchQuery, int page, double lat, double lng, boolean loadMore, String serviceId);


    /**
     * Only fine location is requested; hasPermissions checks each entry of this array.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Returns false as soon as one permission is not granted. Both branches run the same check, so
     * it returns true without checking on API levels below JELLY_BEAN or when context or
     * permissions is null.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null){
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Falls back in three steps: permission granted uses the live or stored location, a stored
        // location with non-zero latitude is used directly, and otherwise the country lookup
        // supplies coordinates.
        if (requestCode == PERMISSION_ALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getLocation(true);
            }else if(globV.getMyPreviousLocation().latitude != 0){
                load2(searchQuery, page, globV.getMyPreviousLocation().latitude,
                        globV.getMyPreviousLocation().longitude, true, serviceId);
                MyApplication.userLocation = new LatLng(globV.getMyPreviousLocation().latitude,
                        globV.getMyPreviousLocation().longitude);
            }else{
                callCountryInfo(true);
            }
            // Stops the spinner here whichever branch ran; the lists built later by init() and
            // init3() turn it off again.
            swipeLayout.setRefreshing(false);
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        try {
            // Portrait is locked on every API level except exactly 26, where the orientation is
            // left unchanged.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if(Build.VERSION.SDK_INT > 26){
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            Window window = this.getWindow();

            View decor = getWindow().getDecorView();

            // From API 23 (M), the status bar is painted white with dark icons; older levels just
            // reset the system UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons on a light background
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception ignore) {
            ignore.printStackTrace();
        }




        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar() is only non-null after setSupportActionBar above, so this order
        // must stay.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Application-wide state object; it holds the stored previous location and the cached
        // services JSON read later.
        globV = ((MyApplication) getApplicationContext());
        rootView = (LinearLayout) findViewById(R.id.rootView);
        my_search_layout = (RelativeLayout) findViewById(R.id.my_search_layout);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        retry = (Button) findViewById(R.id.retry_btn);
        rView = (RecyclerView) findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) findViewById(R.id.empty_content);
        discover_distance = (TextView) findViewById(R.id.discover_distance);
        tab_title = (TextView) findViewById(R.id.tab_title);
        keyword = (EditText) findViewById(R.id.keyword);
        atv_places = (TextView) findViewById(R.id.location);
        service_category = (TextView) findViewById(R.id.service_category);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        discover_distance.setVisibility(View.VISIBLE);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        btn_Search_again = (Button) findViewById(R.id.btn_Search_again);
        btn_Search_again.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callSwipe();
            }
        });


        empty_text = (TextView) findViewById(R.id.empty_text);

        btn_action = (TextView) findViewById(R.id.action_button);


        selection();

        handler = new Handler();

        ctx = getApplicationContext();

        list_btn = (Button) findViewById(R.id.list_btn);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.request_swipe_container);

        // Pull-to-refresh always restarts at page 1. Without permission it hides the spinner
        // before the system dialog, and the permission result decides what loads.
        swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                page = 1;

                if(!hasPermissions(SearchActivity.this, PERMISSIONS)){
                    swipeLayout.setRefreshing(false);
                    ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                }else{
                    load2(searchQuery, page, lat, lng, false, serviceId);
                }

            }
        };

        // Opens the address picker. The local address wins over the global
        // MyApplication.forMyAddress, which is used only when it is non-empty; the result comes
        // back in onActivityResult.
        atv_places.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


                Intent intent = new Intent(getApplicationContext(), MapAutoCompleteListViewActivity.class);

                if (addrMyPhone != null) {
                    intent.putExtra("PARSING_GEOCODE_ADDRESS", addrMyPhone);
                } else if (MyApplication.forMyAddress != null && MyApplication.forMyAddress.size() != 0) {
                    intent.putExtra("PARSING_GEOCODE_ADDRESS", MyApplication.forMyAddress);
                }

                startActivityForResult(intent, REQUEST_MAP_AUTOCOMPLETE);

            }
        });


        swipeLayout.setOnRefreshListener(swipeListener);

        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        // The spinner shows from the start and is turned off by init(), init3(), the permission
        // result or the non-mode-2 branch in setListener.
        swipeLayout.setRefreshing(true);

        tvEmptyView.setVisibility(View.GONE);

        handler = new Handler();

        final Typeface typeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.location_icon), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.keyword_icon), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.service_icon), typeface);



        if (getIntent().hasExtra("IS_SEARCH")) {
            isSearch = getIntent().getBooleanExtra("IS_SEARCH", false);
        }

        // A passed-in address is only read when the screen was opened as a search.
        if (isSearch && getIntent().hasExtra("PARSING_GEOCODE_ADDRESS")) {

            try {

                // Unchecked cast of the serializable extra; a wrong type throws inside the try and
                // is only logged, which leaves the location text unchanged.
                addrMyPhone = (HashMap<String, String>) getIntent().getSerializableExtra("PARSING_GEOCODE_ADDRESS");

                // With no usable address in the intent, the global address is reused when it is
                // present and non-empty.
                if (addrMyPhone != null) {
                    atv_places.setText(addrMyPhone.get("full_address"));
                } else if (MyApplication.forMyAddress != null && MyApplication.forMyAddress.size() != 0) {
                    addrMyPhone = MyApplication.forMyAddress;
                    atv_places.setText(addrMyPhone.get("full_address"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Favorite mode makes getLocation load with an empty query, page 1, coordinates 0,0 and no
        // category.
        if(getIntent().hasExtra("ISFAVORITE")){
            onlyFavorite = getIntent().getBooleanExtra("ISFAVORITE", false);
        }



        selection();

        // Mode 2 sets the nearby title and its own empty-state text; other modes keep the layout's
        // default empty text.
        if (selection() == 2) {
            getSupportActionBar().setTitle(getString(R.string.petbackers_nearby));
            empty_text.setText(this.getString(R.string.no_open_biz_search));
        } else {
            getSupportActionBar().setTitle(getString(R.string.search_jobs));
        }


        // setListener also starts the first load, so it runs last, once every view, isSearch and
        // onlyFavorite are set.
        setListener();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the keyboard hidden each time the screen comes back to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the address picker with a location triggers a reload.
        if (requestCode == REQUEST_MAP_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {

                location =((ServiceLocation) data.getSerializableExtra("location_detail"));
                if (location != null) {

                    // The field shows the global MyApplication.myAddress rather than text from the
                    // returned location, while the coordinates come from the returned object.
                    atv_places.setText(MyApplication.myAddress);
                    lat = location.getLatitude();
                    lng = location.getLongitude();

                    // Page 1 is passed directly and the page field is left as it was.
                    load2(searchQuery, 1, lat, lng, true, serviceId);

                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Any item other than the search action, such as the home arrow, acts as back and clears the
     * global favorite flag first; it always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle arrow click here
        if (item.getItemId() != R.id.action_search) {
            if(MyApplication.onlyFavorite) {
                MyApplication.onlyFavorite = false;
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if(MyApplication.onlyFavorite) {
            MyApplication.onlyFavorite = false;
        }
        super.onBackPressed();

        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }

    /**
     * The live location is used when its latitude is non-zero; otherwise the stored previous
     * location, which may itself be 0,0. Both are published as MyApplication.userLocation, which
     * the paging listeners fall back to.
     */
    public void getLocation(boolean infinitSwipe) {

        if (LocationService.latitude != 0) {

            lat = LocationService.latitude;
            lng = LocationService.longitude;


        } else {
            lat = globV.getMyPreviousLocation().latitude;
            lng = globV.getMyPreviousLocation().longitude;
        }

        MyApplication.userLocation = new LatLng(lat, lng);
        Log.e("checkFirstShow", "show 3");
        // In favorite mode the query, coordinates and category are left out and page 1 is forced.
        if(onlyFavorite){
            load2("", 1, 0, 0, infinitSwipe, "");
        }else {
            load2(searchQuery, page, lat, lng, infinitSwipe, serviceId);
        }
    }

    /**
     * Builds a new adapter for each result set, so the load-more listener below is attached to
     * that new adapter.
     */
    public void init() {

        try {


            // Empties the list the previous adapter held before the field is pointed at the new
            // result items.
            if (browseJobItems != null) {
                browseJobItems.clear();
            }

            browseJobItems = openTasksInfo.getItems();

            rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, this);


            linearLayoutManager = new LinearLayoutManager(this);
            rView.setVisibility(View.VISIBLE);
            rView.setLayoutManager(linearLayoutManager);
            rView.setAdapter(rcAdapter);

            tvEmptyView.setVisibility(View.GONE);

            // Example: page 1 of totalPage 3 becomes page 2, a null loading row is appended and
            // load2 asks for page 2; at page 3 nothing happens.
            rcAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {


                    if (page < totalPage) {
                        page++;


                        browseJobItems.add(null);
                        // The insert is announced through a post to the main looper, so the
                        // adapter is not changed while it is still dispatching the scroll.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter.notifyItemInserted(browseJobItems.size() - 1);
                            }
                        });

                        loadMore = true;


                        // With no coordinates yet, the last published user location is copied in
                        // so later pages use the same point; both branches then call load2 the
                        // same way.
                        if (lat == 0 && lng == 0) {
                            lat = MyApplication.userLocation.latitude;
                            lng = MyApplication.userLocation.longitude;

                            load2(searchQuery, page, lat, lng, false, serviceId);
                        } else {

                            load2(searchQuery, page, lat, lng, false, serviceId);
                        }


                    }


                }
            });


            // A thrown error is only logged and leaves the spinner running.
            swipeLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Grid version of init() for search results; an empty or missing result list switches to the
     * empty view instead.
     */
    public void init3() {

        try {

            Log.e("checkInit2", "yes please check");

            if (searchJobItems != null) {
                searchJobItems.clear();
            }

            if (searchInfo.getItems().getServiceInfo() == null || searchInfo.getItems().getServiceInfo().size() == 0) {
                rView.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.VISIBLE);
                empty_text.setVisibility(View.VISIBLE);

                swipeLayout.setRefreshing(false);

            } else {

                searchJobItems = searchInfo.getItems().getServiceInfo();


                // Two columns: a row of view type 0 takes both columns, and type 1 takes one.
                lLayout = new GridLayoutManager(this, 2);


                rView.setVisibility(View.VISIBLE);
                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);

                // The lookup reads rcAdapter3 only when layout runs, which happens after the
                // adapter is assigned and set below.
                lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 0 spans the full row, type 1 a single column
                        switch (rcAdapter3.getItemViewType(position)) {

                            case 0:
                                return 2;
                            case 1:
                                return 1;

                        }

                        return -1;
                    }
                });


                // Anonymous adapter subclass. A like sends the listing id at the tapped position,
                // while an unlike only raises the global refresh flags.
                rcAdapter3 = new RecyclerViewListingSearchLoadMoreAdapter(searchJobItems, rView, this) {
                    @Override
                    public void setUnLike(int position) {
                        if(searchJobItems != null && searchJobItems.size() != 0) {
                            callingUnlike();
                        }
                    }

                    @Override
                    public void setLike(int position) {
                        if(searchJobItems != null && searchJobItems.size() != 0) {
                            like(searchJobItems.get(position).getListingId());
                        }
                    }
                };
                rView.setAdapter(rcAdapter3);


                tvEmptyView.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);

                // Same paging rule as in init(): while page < totalPage, add a null loading row,
                // move to the next page and ask load2 for it.
                rcAdapter3.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {


                        if (page < totalPage) {


                            page++;


                            searchJobItems.add(null);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    rcAdapter3.notifyItemInserted(searchJobItems.size() - 1);
                                }
                            });

                            loadMore = true;


                            if (lat == 0 && lng == 0) {
                                lat = MyApplication.userLocation.latitude;
                                lng = MyApplication.userLocation.longitude;

                                load2(searchQuery, page, lat, lng, false, serviceId);
                            } else {

                                load2(searchQuery, page, lat, lng, false, serviceId);
                            }


                        }


                    }
                });


                swipeLayout.setRefreshing(false);


            }


        } catch (Exception e) {
            e.printStackTrace();


        }
    }


    /**
     * Gets coordinates from a country lookup when no device location is available, then loads the
     * list and publishes the point as MyApplication.userLocation.
     */
    public void callCountryInfo(final boolean loadMoreI){

        country_ids = this.getResources().getStringArray(R.array.country_ids_array);
        country_name = this.getResources().getStringArray(R.array.country_names_array);
        country_iso = this.getResources().getStringArray(R.array.country_iso_array);

        new GetCountryInfoTask(getApplicationContext(), false){
            @Override
            public void OnApiResult(int reqId, int status, String message) {
                if(status ==1){


                    countryInfoJson = getJson();

                    // The country code is matched against the ISO array, and the id at the same
                    // index is taken. For example, a match at index 3 sets country_id to
                    // country_ids[3]; with no match country_id stays as it was.
                    for(int a = 0; a < country_iso.length; a++){
                        if(country_iso[a].equals(countryInfoJson.getCountry_code())){
                            country_id = country_ids[a];
                            break;
                        }
                    }

                    // Explicit latitude and longitude are preferred; otherwise the "lat,lng"
                    // string is split, so "1.5,2.5" gives lat 1.5 and lng 2.5.
                    if(getJson().getLatitude() != null && getJson().getLongitude() != null ){
                        lat = countryInfoJson.getLatitude();
                        lng = countryInfoJson.getLongitude();
                    }else{
                        String[] loc = countryInfoJson.getLoc().split(",");
                        lat = Double.parseDouble(loc[0]);
                        lng = Double.parseDouble(loc[1]);
                    }


                    load2(searchQuery, page, lat, lng, loadMoreI, serviceId);
                    MyApplication.userLocation = new LatLng(lat, lng);


                }else{

                    // On failure only the message is logged; no load runs and the spinner is not
                    // touched here.
                    try {
                        Log.e("Failreaseon", message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.callApi();
    }

    /**
     * SwipeRefreshLayout does not call its listener when refreshing is set in code, so the
     * listener is called by hand; posting to the view queues this on its message queue.
     */
    private void callSwipe() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });
    }

    private void setListener() {

        // The keyboard search action and the fab run the same steps: reset to page 1, take the
        // keyword and reload, or ask for permission first.
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

                    page = 1;
                    loadMore = false;

                    // A non-empty keyword is trimmed, so "  " becomes an empty query without the
                    // title reset that a truly empty field gets.
                    if (!keyword.getText().toString().equals("")) {

                        searchQuery = keyword.getText().toString().trim();

                    } else {


                        if (selection() == 2) {
                            mToolbar.setTitle(getString(R.string.petbackers_nearby));
                        } else {
                            mToolbar.setTitle(getString(R.string.search_jobs));
                        }

                        searchQuery = keyword.getText().toString();

                    }


                    // Without permission the load is handed to onRequestPermissionsResult, which
                    // loads through getLocation or one of its fallbacks.
                    if (!hasPermissions(SearchActivity.this, PERMISSIONS)){
                        ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                    }else {
                        load2(searchQuery, page, lat, lng, true, serviceId);
                    }

                    // Returning true consumes the search action; other editor actions return false
                    // and get default handling.
                    return true;

                }
                return false;
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

                page = 1;
                loadMore = false;

                if (!keyword.getText().toString().equals("")) {

                    searchQuery = keyword.getText().toString().trim();

                } else {


                    if (selection() == 2) {
                        mToolbar.setTitle(getString(R.string.petbackers_nearby));
                    } else {
                        mToolbar.setTitle(getString(R.string.search_jobs));
                    }

                    searchQuery = keyword.getText().toString();

                }

                if (!hasPermissions(SearchActivity.this, PERMISSIONS)){
                    ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                }else{
                    Log.e("checkFirstShow", "show 5");
                    load2(searchQuery, page, lat, lng, true, serviceId);
                }

            }
        });

        service_category.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                serviceListDialog();
            }
        });

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // isShow and scrollRange belong to this one listener, and scrollRange is read once, on the
        // first callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset cancels the range, for example range
                // 300 and offset -300, and the title then sums up the location, keyword or hint,
                // and category.
                if (scrollRange + verticalOffset == 0) {

                    // "Location Name" is matched against the placeholder text; in that case the
                    // global address or the nearby text is used instead.
                    if(atv_places.getText().toString().equals("Location Name")){
                        if(MyApplication.myAddress != null){
                            locationTitle = MyApplication.myAddress;
                        }else {
                            locationTitle = getString(R.string.nearby);
                        }
                    }else{
                        locationTitle = atv_places.getText().toString();
                    }

                    String tempKeyword;
                    if(keyword.getText().toString().equals("")){
                        tempKeyword = keyword.getHint().toString();
                    }else{
                        tempKeyword = keyword.getText().toString();
                    }

                    String service_name = service_category.getText().toString();

                    mToolbar.setTitle(locationTitle + " · " + tempKeyword + " · " + service_name);

                    isShow = true;
                } else if (isShow) {

                    // Once the bar opens again after being collapsed, the nearby title comes back.
                    mToolbar.setTitle(getString(R.string.petbackers_nearby));

                    isShow = false;
                }

                // Outside mode 2 this runs after the branches above on every offset change, so the
                // browse title always wins.
                if (selection() != 2) {
                    mToolbar.setTitle(getString(R.string.browse_jobs));
                }


            }
        });

        // The first load always starts with an empty query on page 1.
        searchQuery = "";
        page = 1;
        // Both branches load the same way; search mode also asks for the keyboard to be shown.
        if (isSearch) {

            if(!hasPermissions(this, PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }else {
                getLocation(false);
            }


            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        } else {
            if(!hasPermissions(this, PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }else {
                getLocation(false);
            }
        }

        // Outside mode 2 the search panel is hidden and the spinner that onCreate started is
        // stopped.
        if (selection() != 2) {

            LinearLayout main_layout = (LinearLayout) findViewById(R.id.mainSearchLayout);
            main_layout.setVisibility(View.GONE);

            swipeLayout.setRefreshing(false);

        }

    }


    /**
     * Parses the cached services JSON on each open; if it parses to null, no dialog is shown.
     */
    private void serviceListDialog() {

        myservices = JsonUtil.toModel(globV.getFindServices(), Services.class);


        if (myservices != null) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle("Select One Category:-");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);


            for (int i = 0; i < myservices.getItems().size(); i++) {
                arrayAdapter.add(myservices.getItems().get(i).getServiceName());
            }


            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                    // The adapter was filled in the same order as the service items, so which
                    // indexes both the name and the id.
                    String strName = "" + arrayAdapter.getItem(which);
                    serviceId = "" + myservices.getItems().get(which).getId();
                    service_category.setText(strName);

                    // A category change reloads page 1 with the current query and coordinates.
                    load2(searchQuery, 1, lat, lng, true, serviceId);

                }
            });


            builder.show();
        }
    }

    /**
     * Sends the like for one listing id; success only raises the two global refresh flags, and a
     * failure shows the server message or a generic network alert.
     */
    private void like(int like_id) {


        try {

            new LikeBusinessTask(SearchActivity.this, false) {
                @Override
                public void OnApiResult(int requestId, int status, String message) {

                    if (status == 1) {
                        try {
                            MyApplication.refreshFavorite = true;
                            MyApplication.refreshListFavorite = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (message != null) {
                        PopUpMsg.DialogServerMsg(SearchActivity.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(SearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }.callApi(String.valueOf(like_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Raises the same global refresh flags as a successful like; no request is sent here.
     */
    private void callingUnlike() {

        try {

            MyApplication.refreshFavorite = true;
            MyApplication.refreshListFavorite = true;

        } catch (Exception e) {
            e.printStackTrace();

            callingUnlike();
        }

    }


}
