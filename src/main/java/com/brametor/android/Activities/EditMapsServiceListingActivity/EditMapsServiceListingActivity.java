/*
 * Screen that lists a user's service locations, fetched with GetOneServiceTask2 and shown in a
 * RecyclerView with pull-to-refresh. A load posts mRunnable or runs the refresh listener, and
 * init() turns the response into a new adapter, or appends it to items when loadMore is set. page,
 * totalPage, loading and loadMore carry paging state between the scroll listener, load and init.
 * Tapping an entry converts it into the add-service model and opens FillAddressActivity for
 * result. A RESULT_OK return sets updateMaps and reposts mRunnable, which reloads page 1.
 */
package com.brametor.android.Activities.EditMapsServiceListingActivity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.Activities.FillAddressActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.EditMapsServiceListingViewAdapter.EditMapsServiceListingViewAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.io.Serializable;
import java.util.ArrayList;

public class EditMapsServiceListingActivity extends AppCompatActivity implements ConstantUtil {
    private ArrayList<ServiceLocation> items;
    SwipeRefreshLayout swipeContainer;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    int page = 1;
    int totalPage = 0;
    boolean loadMore = false;
    boolean loading = false;
    /**
     * Set after a successful edit. It makes the next mRunnable run reload page 1 into a new list.
     */
    boolean updateMaps = false;
    double latitude = 0;
    double longitude = 0;
    String fullAddress;
    /**
     * Request code that ties FillAddressActivity results back to onActivityResult.
     */
    private final int EDIT_LOCATION_REQUEST = 100;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    TextView titleMyListing;
    ImageView image_no_notification;
    EditMapsServiceListingViewAdapter EditMapsServiceListingViewAdapter;
/**
 * Latest page of locations from the API; init() copies it into items, the list behind the adapter.
 */
public ArrayList<ServiceLocation> serviceLocations;
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        try {
            // Portrait is requested on every API level except exactly O (26), where no orientation
            // is set.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // From M on, the status bar is white with the light-status-bar flag, so its icons draw
            // dark; older levels only keep it visible.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Service_Coverage));

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        globV = (MyApplication) getApplicationContext();
        firebaseAnalytics=FirebaseAnalytics.getInstance(this);
        image_no_notification = (ImageView) findViewById(R.id.image_no_notification);
        image_no_notification.setVisibility(View.GONE);

        titleMyListing = (TextView) findViewById(R.id.title_notification);
        titleMyListing.setVisibility(View.GONE);

        /**** LIST VIEW ****/
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.list_notification);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Pull-to-refresh reloads page 1 with loadMore cleared, so init() rebuilds the list and
        // adapter rather than appending.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMore = false;
                loading = true;
                Log.e("checkRuning","2");
                load(false,page);
            }
        };

        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setPadding(0, 0, 0, 0);
        // The spinner shows at once because the first load is posted below; init() or a failure
        // branch turns it off.
        swipeContainer.setRefreshing(true);
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        // Posting defers the first load until onCreate has returned.
        mHandler.post(mRunnable);
    }

    Handler mHandler = new Handler();
    /**
     * Serves the first load and each reload after an edit. It always restarts at page 1 with
     * loadMore cleared, and the updateMaps branch also consumes that flag.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("checkRuning","1");
            page = 1;
            loading = true;
            if(updateMaps){

                updateMaps = false;
                loadMore = false;
            }
            else {
                loadMore = false;
            }
            load(false, page);

        }
    };
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-up arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse transition, matching the anim_in/anim_out pair used when the editor
        // opens.
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    Bundle bundle = new Bundle();
    private FirebaseAnalytics firebaseAnalytics;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_LOCATION_REQUEST) {
            if(resultCode == RESULT_OK) {
                // Only RESULT_OK reloads; a cancelled edit leaves the list as it was.
                serviceLocations = new ArrayList<>();
                updateMaps = true;
                mHandler.post(mRunnable);
            }
        }
    }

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

    /**
     * Result 1 feeds the response into init(). Result 2 hides the list with no dialog. Any other
     * result hides it and shows the server message, or the network-problem text when the message
     * is null. The spinner stops in every branch; on success init() stops it.
     */
    private void load(boolean dialog, int page) {
        try {
            new GetOneServiceTask2(this, dialog) {
                @Override
                public void OnApiResult(int id,int result, String resultMsg) {
                    if (result == 1) {
                        MyServices model = getServices();
                        serviceLocations = model.getServiceLocation();
                        init();

                    } else if(result == 2) {
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        recyclerView.setVisibility(View.GONE);
                        if (resultMsg != null) {
                            PopUpMsg.DialogServerMsg(EditMapsServiceListingActivity.this, getString(R.string.alert), resultMsg);
                        } else {
                            PopUpMsg.DialogServerMsg(EditMapsServiceListingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi("");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void init()
    {
        try {

            if (serviceLocations != null) {
                if (serviceLocations.size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);

                    if (loadMore) {

                        // Drops the null placeholder added by onLoadMore before appending the new
                        // page. Example: items [A, B, null] becomes [A, B], then page data [C, D]
                        // gives [A, B, C, D].
                        items.remove(items.size() - 1);
                        EditMapsServiceListingViewAdapter.notifyItemRemoved(items.size());


                        ArrayList<ServiceLocation> new_item = new ArrayList<>();
                        new_item.addAll(serviceLocations);
                        items.addAll(new_item);
                        EditMapsServiceListingViewAdapter.notifyItemInserted(items.size());

                        EditMapsServiceListingViewAdapter.setLoaded();
                        EditMapsServiceListingViewAdapter.notifyDataSetChanged();
                    }
                    else {

                        // A new list and adapter: a refresh or reload replaces what was shown
                        // instead of merging with it.
                        items = new ArrayList<>();
                        items.addAll(serviceLocations);
                        EditMapsServiceListingViewAdapter = new EditMapsServiceListingViewAdapter(items, recyclerView, this) {
                            @Override
                            public void openItem(int position) {
                               // position indexes items, the full shown list, so the tapped entry
                               // is looked up there.
                               openItemLocation(items,position);
                            }

                        };
                        recyclerView.setAdapter(EditMapsServiceListingViewAdapter);
                    }

                    loading = false;
                    // The listener is set again after every load, on the new adapter when one was
                    // just created.
                    EditMapsServiceListingViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            Log.e("checkLoad", "yeah Load Task");
                            // Fetches only while another page remains and no request is in flight.
                            // loading stays true until init() handles the response, which blocks
                            // repeat triggers from the same scroll.
                            if (page < totalPage && !loading) {
                                // A null entry marks the pending page at the end of the list;
                                // init() removes it when the page arrives.
                                items.add(null);
                                // The insert notification is posted to the main looper instead of
                                // being issued inside the scroll callback.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditMapsServiceListingViewAdapter.notifyItemInserted(items.size() - 1);
                                    }
                                });

                                loadMore = true;
                                loading = true;
                                page++;
                                load(false, page);
                            }
                        }
                    });
                }
                else
                {
                    // An empty result hides the list, as does a null one below.
                    recyclerView.setVisibility(View.GONE);
                }
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
            }

            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            Log.e("pages", page + "/" + totalPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openItemLocation(ArrayList<ServiceLocation> serviceLocations, int position) {
        try {

            try {
                DbUtils dbUtils = new DbUtils();
                // The analytics bundle is a field reused across taps, so these keys are
                // overwritten each time. Analytics has its own try, so a failure there still lets
                // the editor open.
                bundle.putString("item_id","id-"+dbUtils.getUuid());
                bundle.putString("item_name","location_listing");
                firebaseAnalytics.logEvent("Edit_Button_Edit_Location", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ServiceLocation model = serviceLocations.get(position);
            // A JSON round trip converts the retrieveServices ServiceLocation into the
            // addMyService ServiceLocation type: it serializes one and parses the text as the
            // other.
            String value = JsonUtil.toJson(model);
            com.brametor.android.model.addMyService.ServiceLocation modelServices = JsonUtil.toModel(value, com.brametor.android.model.addMyService.ServiceLocation.class);
            ArrayList<com.brametor.android.model.addMyService.ServiceLocation> services = new ArrayList<>();
            services.add(modelServices);

            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.setServiceLocation(services);

            // The editor gets the wrapping ServiceInfo plus the single location, with ADDR_EDIT
            // true. Starting it for result lets onActivityResult reload the list after a save.
            Intent intent = new Intent(getApplicationContext(), FillAddressActivity.class);
            intent.putExtra("ADD_SERVICE", serviceInfo);
            intent.putExtra("ADDR_MODEL", (Serializable) serviceInfo.getServiceLocation().get(0));
            intent.putExtra("ADDR_EDIT", true);
            startActivityForResult(intent,EDIT_LOCATION_REQUEST);
            overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
