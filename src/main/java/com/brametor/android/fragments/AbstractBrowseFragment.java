/*
 * Base for two-column browse screens that load nearby items page by page. A swipe refresh, the
 * retry button, the search-again button and the tab's first visibility all go through callSwipe,
 * which runs the refresh listener. The listener checks fine-location permission, and then
 * calledLocation takes coordinates from LocationService if it has a fix, or else from a
 * country-info request, and hands them to the subclass's load. Subclasses fill openTasksInfo or
 * openBizInfo and call init or init2, which bind the list with a load-more listener that calls
 * load again while page is below totalPage. lat, lng, page and loadMore are shared by all these
 * paths.
 */
package com.brametor.android.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public abstract class AbstractBrowseFragment extends Fragment {

    public MyApplication globV;
    public View v;
    public RecyclerView rView;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public RecyclerViewBusinessLoadMoreAdapter rcAdapter2;
    public String country_id;
    public Button btnSearchJobs;
    public LinearLayout tvEmptyView;
    ArrayList<Items> browseJobItems;
    ArrayList<Item> browseJobItems2;
    public GridLayoutManager lLayout;
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    public final int PERMISSION_ALL = 111;
    /**
     * Current page passed to load; the refresh listener resets it to 1. Nothing in this class
     * advances it, so load-more relies on subclasses updating page and totalPage.
     */
    public int page = 1;
    public int totalPage = 0;
    Handler handler;
    public LinearLayout rootView;
    Button retry;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout;
    SwipeRefreshLayout swipeLayout;
    public LinearLayout no_internet_layout;
    CountryInfoJson2 countryInfoJson;
    /**
     * Last resolved coordinates; both stay 0 until calledLocation or the country lookup sets them,
     * and load-more reuses them.
     */
    double lat = 0, lng = 0;
    /**
     * False for a fresh refresh and true once load-more has requested a page, so subclasses can
     * tell the two cases apart.
     */
    boolean loadMore = false;
    public TextView empty_text;
    public TextView discover_distance;
    public TextView tab_title;
    public TextView btn_action;
    public RelativeLayout my_search_layout;
    public RelativeLayout search_layout;
    public Button btn_Search_again;
    /**
     * Parallel arrays from resources: the id at index i belongs to the country name at index i.
     */
    String[] country_ids;
    String[] country_name;

    Handler mHandler = new Handler();
    /**
     * Posted to mHandler instead of run inline, so the location step runs on a later turn of the
     * main loop; calledLocation removes any copy still queued.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            calledLocation();
        }
    };

    /**
     * Returns false as soon as one permission is not granted. Below JELLY_BEAN, or when context or
     * permissions is null, no check runs and it returns true. Both branches perform the same
     * check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;

                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                // If permission is granted, the location step is posted; if it is denied, the step
                // runs directly. Either way, calledLocation runs.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.post(mRunnable);
                }else{
                    calledLocation();
                }
                // Stops the spinner, which may still be showing from the refresh that asked for
                // permission.
                swipeLayout.setRefreshing(false);
                break;
        }
    }

    public AbstractBrowseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The application object keeps the previous location shared with other screens.
        globV = (MyApplication) getActivity().getApplicationContext();

        v = inflater.inflate(R.layout.fragment_browse_request, container, false);
        rootView=(LinearLayout)v.findViewById(R.id.rootView);
        swipeLayout =  (SwipeRefreshLayout)v.findViewById(R.id.request_swipe_container);
        swipeRefreshLayout = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                tvEmptyView.setVisibility(View.GONE);
                no_internet_layout.setVisibility(View.GONE);
                // Resets paging and the search keyword, so the next load starts from page 1 with
                // no filter.
                loadMore = false;
                MyApplication.searchKeyword = "";
                page = 1;

                // Without location permission, the spinner is stopped and the system prompt is
                // shown; the flow continues in onRequestPermissionsResult.
                if(!hasPermissions(getActivity(), PERMISSIONS)){
                    swipeLayout.setRefreshing(false);
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);

                }else{
                    mHandler.post(mRunnable);
                }

            }
        };
        swipeLayout.setOnRefreshListener(swipeRefreshLayout);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        no_internet_layout = (LinearLayout)v.findViewById(R.id.no_internet_layout);
        retry = (Button)v.findViewById(R.id.retry_btn);
        rView = (RecyclerView)v.findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) v.findViewById(R.id.empty_content);
        tvEmptyView.setVisibility(View.GONE);

        discover_distance = (TextView)v.findViewById(R.id.discover_distance);
        tab_title = (TextView)v.findViewById(R.id.tab_title);
        my_search_layout = (RelativeLayout)v.findViewById(R.id.my_search_layout);
        discover_distance.setVisibility(View.VISIBLE);
        btn_Search_again = (Button) v.findViewById(R.id.btn_Search_again);
        btn_Search_again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callSwipe();
            }
        });

        // Loaded here because callCountryInfo matches the returned country name against these
        // arrays.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        empty_text = (TextView)v.findViewById(R.id.empty_text);
        btn_action = (TextView)v.findViewById(R.id.action_button);
        // The subclass configures its tab here, after all the views above are bound; the return
        // value is not used.
        selection();
        handler = new Handler();
        retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callSwipe();
            }
        });

        return v;
    }
    /**
     * Posted to the layout so it runs after the view is attached. setRefreshing(true) only shows
     * the spinner and does not invoke the listener, so onRefresh is called by hand to start the
     * load.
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
     * Set once the first visibility-triggered refresh is scheduled, so later tab switches do not
     * reload.
     */
    boolean _areLecturesLoaded = false;
    String PERMISSIONS[] = {Manifest.permission.ACCESS_FINE_LOCATION};
    boolean isLocationEnable = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The first time the tab becomes visible, a refresh is scheduled 500 ms later. After that,
        // becoming visible only asks again for location permission when it is missing.
        if (isVisibleToUser && !_areLecturesLoaded ) {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callSwipe();
                }
            }, 500);
            _areLecturesLoaded = true;

        }else if(isVisibleToUser){

            if(!hasPermissions(getActivity(), PERMISSIONS)){
                swipeLayout.setRefreshing(false);

                requestPermissions(PERMISSIONS, PERMISSION_ALL);

            }
        }

    }
    public abstract  void resume();


    /**
     * Implemented by subclasses to fetch one page for the keyword and coordinates. It is called
     * with page 1 after a refresh, and with the current page on load-more, when loadMore is true.
     */
    public  abstract void load(String keyword,int page,double latitude, double longitude);

    public abstract int selection();
    /**
     * Offers the system location settings screen through a two-button popup.
     */
    private void locationTipsDialog() {

        PopUpMsg.msgWithCustomAction2(getActivity(), getString(R.string.tips),
                "Please enable Location service to find nearby Backers", getString(R.string.settings), getString(R.string.cancel) ,new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

    }
    /**
     * A nonzero LocationService.latitude is taken as a live fix: its coordinates are stored as the
     * previous location and page 1 is loaded. Otherwise the country-info request supplies
     * coordinates asynchronously.
     */
    public void calledLocation(){

        if (LocationService.latitude != 0) {

            lat = LocationService.latitude;
            lng = LocationService.longitude;
            LatLng latLng = new LatLng(lat, lng);
            globV.setMyPreviousLocation(latLng);
            load(MyApplication.searchKeyword, 1,lat, lng);

        } else {

            callCountryInfo();

        }

        // Drops any queued run of mRunnable, so one refresh does not start a second load.
        mHandler.removeCallbacks(mRunnable);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }
    @Override
    public void onResume() {
        super.onResume();
        resume();
    }
    public void callCountryInfo() {
        // The callback touches the activity and views, so nothing starts once the fragment is
        // detached.
        if(getActivity()==null || !isAdded()) return;
        new GetCountryInfoTask(getActivity(), false) {
            @Override
            public void OnApiResult(int caller, int status, String msg) {
                // Ends the refresh spinner whatever the outcome of the request.
                if(swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                if (status == 1) {
                    countryInfoJson = getJson();
                    // Explicit latitude and longitude are preferred; otherwise loc is split at the
                    // comma, so "12.5,40.1" gives lat 12.5 and lng 40.1.
                    if (getJson().getLatitude() != null && getJson().getLongitude() != null) {

                        lat = countryInfoJson.getLatitude();
                        lng = countryInfoJson.getLongitude();
                    } else {
                        String[] latlong = countryInfoJson.getLoc().split(",");
                        lat = Double.parseDouble(latlong[0]);
                        lng = Double.parseDouble(latlong[1]);
                    }
                    Log.e("LATLANG", lat + "," + lng);
                    load(MyApplication.searchKeyword, 1,lat, lng);
                    LatLng latLng = new LatLng(lat, lng);
                    globV.setMyPreviousLocation(latLng);
                    // Linear scan over the parallel arrays: the first name equal to the returned
                    // country name sets countryId from the same index. With no match, countryId
                    // keeps its previous value.
                    for(int i = 0; i < country_name.length; i++)
                    {

                        if(country_name[i].equals(countryInfoJson.getCountry_name())) {
                            MyApplication.countryId = country_ids[i];
                            Log.e("Countryid", "CountryId = " + MyApplication.countryId);
                            break;
                        }
                    }

                } else {
                    if(getActivity() != null && isAdded()) {
                        // A server message is shown as an error. With no message, the user is
                        // offered the location settings screen instead.
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(getActivity(),
                                    getString(R.string.error), msg);

                        } else {
                            PopUpMsg.msgWithCustomActionWithFinishNew(getActivity(), getString(R.string.tips),
                                    getString(R.string.location_is_not_available), getString(R.string.settings), getString(R.string.cancel) ,new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                        }
                        // The no-internet panel appears only when no list is showing yet, so an
                        // existing list stays visible after a failed refresh.
                        if (rView.getVisibility() != View.VISIBLE) {
                            no_internet_layout.setVisibility(View.VISIBLE);
                        } else {
                            no_internet_layout.setVisibility(View.GONE);
                        }


                    }
                }
            }

        }.callApi();
    }
    /**
     * The subclass must set openTasksInfo before calling this. The old list is cleared before it
     * is replaced, and any exception inside, such as from a null openTasksInfo, is caught and
     * printed.
     */
    public void init(){
        try{

                if (browseJobItems != null) {
                    browseJobItems.clear();
                }

                browseJobItems = openTasksInfo.getItems();
                // Two columns, so a span of 2 is a full-width row.
                lLayout = new GridLayoutManager(getActivity(), 2);

                rView.setVisibility(View.VISIBLE);

                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);
                // The lookup reads rcAdapter when the grid lays out, by which time rcAdapter holds
                // the adapter created below.
                lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        // view type 0 spans both columns, type 1 takes one
                        switch (rcAdapter.getItemViewType(position)) {
                            case 0:
                                return 2;
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }


                    }
                });


                rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, getActivity());

                rView.setAdapter(rcAdapter);

                tvEmptyView.setVisibility(View.GONE);

                rcAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // With page 1 and totalPage 3, a request goes out; once page equals
                        // totalPage, nothing happens. A null entry is appended as a trailing
                        // placeholder row, and its insert notice is posted to the next turn of the
                        // main loop instead of issued inside the callback.
                        if (page < totalPage) {
                            browseJobItems.add(null);
                            new Handler().post(new Runnable() {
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
                rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        // Image fetching is paused while the list moves and resumed once it stops.
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            Fresco.getImagePipeline().resume();
                        } else {
                            Fresco.getImagePipeline().pause();
                        }
                    }
                });



        }catch(Exception e){
            e.printStackTrace();
        }



    }
    /**
     * Same wiring as init, but for openBizInfo and rcAdapter2; unlike init, it also stops the
     * refresh spinner at the end.
     */
    public void init2(){
        try{

                if (browseJobItems2 != null) {
                    browseJobItems2.clear();
                }

                browseJobItems2 = openBizInfo.getItems();
                lLayout = new GridLayoutManager(getActivity(), 2);

                rView.setVisibility(View.VISIBLE);

                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);
                lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        // view type 0 spans both columns, type 1 takes one
                        switch (rcAdapter2.getItemViewType(position)) {
                            case 0:
                                return 2;
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }


                    }
                });


                // Like and unlike get empty bodies, so those actions do nothing on this screen.
                rcAdapter2 = new RecyclerViewBusinessLoadMoreAdapter(browseJobItems2, rView, getActivity()) {
                    @Override
                    public void setLike(final int pos) {

                    }

                    @Override
                    public void setUnLike(final int pos) {

                    }
                };

                rView.setAdapter(rcAdapter2);

                tvEmptyView.setVisibility(View.GONE);

                rcAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (page < totalPage) {
                            Log.e("page", page + "");
                            browseJobItems2.add(null);
                            new Handler().post(new Runnable() {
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
                rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            Fresco.getImagePipeline().resume();
                        } else {
                            Fresco.getImagePipeline().pause();
                        }
                    }
                });

                swipeLayout.setRefreshing(false);


        }catch(Exception e){
            e.printStackTrace();
        }



    }
    /**
     * Result holders that subclasses fill before init or init2 reads their items.
     */
    OpenTasksInfo openTasksInfo;
    OpenBizInfo openBizInfo;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
