/*
 * Shows the signed-in user's favorite listings as a paged two-column grid and, when opened from a
 * request flow, lets the user start a broadcast or a private request from it. `load()` runs
 * `ListLikeBusinessTask` for one page and hands the result to `OnApiResult`. A full reload goes
 * through `init()`, which rebuilds `browseFavoriteItems` and attaches a new adapter. A next-page
 * result is appended to the same list behind a temporary null loading row. The fields `page`,
 * `totalPage`, `loadMore` and `oneRefresh` are shared by every path: swipe refresh, resume, like
 * and unlike all reset them and reload from page 1. Intent extras choose the adapter and which
 * request screen `selectBroadCast()` and `selectPrivate()` open, and those methods pass their
 * choices on through `MyApplication` statics and `SharedPreferences`.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.FavoriteMakeRequest.RecyclerViewFavoriteMakeRequestAdapter;
import com.brametor.android.listAdapter.RecyclerViewFavoriteAdapter;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.model.OpenBiz.ServiceInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.task.LikeBusinessTask;
import com.brametor.android.task.ListLikeBusinessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriteActivity extends AppCompatActivity implements ConstantUtil {
    private RecyclerView myListings;
    /**
     * Page number of the most recent request, starting at 1. `onLoadMore` increments it, a failed
     * load-more decrements it again, and every full reload sets it back to 1.
     */
    int page=1;
    /**
     * Set from `getTotalPage()` on each successful result. Load-more only proceeds while `page` is
     * below it, so the starting value of 0 blocks paging until the first result arrives.
     */
    int totalPage=0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. It runs `mRunnable` and the delayed page append.
     */
    Handler mHandler = new Handler();
    /**
     * Tells the first `onResume`, which directly follows `onCreate` and its queued initial load,
     * apart from later resumes.
     */
    private boolean firstTimesOpen = false;
    /**
     * True while the pending request fetches a next page. `OnApiResult` reads it to choose between
     * appending the page and rebuilding through `init()`.
     */
    private boolean loadMore = false;
    /**
     * Blocks load-more while any load is pending. It is set before load() and cleared when init()
     * attaches a new adapter or when a load-more page has been appended.
     */
    private boolean oneRefresh = false;
    /**
     * Result of the latest successful page request. `init()` and the append runnable read their
     * items from it.
     */
    private OpenBizInfo favoritesServiceInfo;
    /**
     * Backing list handed to whichever adapter is current. During a load-more its last element is
     * a null loading row, and in make-request mode index 0 holds a synthetic placeholder item.
     */
    private ArrayList<Item> browseFavoriteItems = new ArrayList<>();
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    RecyclerViewFavoriteAdapter favoriteAdapter;
    RecyclerViewFavoriteMakeRequestAdapter makeRequestFavoriteAdapter;
    SwipeRefreshLayout swipeContainer;
    LinearLayout layout_discover_backer;
    MyApplication globV;
    private GridLayoutManager gridLayoutManager;
    Button backers_nearby_favorite;
    TextView text_my_favorites;
    /**
     * Comes from the `MAKE_REQUEST_CHECK_FAVORITE` extra. It picks which adapter `init()` builds
     * and what a result of 2 does.
     */
    private boolean fromMakeRequest = false;

    /**
     * A non-empty story sends both request paths to `StoryActivity3`. It stays empty when the
     * intent has no `STORY` extra.
     */
    String story = "";
    SharedPreferences sharedPreferencesRequest;
    /**
     * Request item id from the intent. Both request paths store it in `SharedPreferences` and in
     * `MyApplication.RequestItemID`.
     */
    String requestItemId;
    String requestItemIdPrivateHaveRequest;
    /**
     * Sub-category name forwarded to `RequestServiceDescActivity2` when a broadcast request has no
     * story.
     */
    String serviceNameBroadcast;
    RequestInfo requestItems;
    OneServiceInfo oneInfo;

    private final int REQUEST_INVITE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_activity);


        // Locks portrait on every SDK level except exactly API 26 (O), where neither branch calls
        // `setRequestedOrientation`.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //Check SDK version: if less than 26 then portrait
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //Check SDK version: if greater than 26 then portrait
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 23 and up, a white status bar gets the light flag so its icons draw dark. Older
        // levels lack that flag and only reset the visibility flags.
        try{
            Window window = getWindow();

        View decor = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        // `getSupportActionBar()` is used without a null check, so the theme must supply an action
        // bar. The up arrow it enables is handled in `onOptionsItemSelected`.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_favorites));

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        layout_discover_backer = (LinearLayout) findViewById(R.id.layout_discover_backer);
        backers_nearby_favorite = (Button) findViewById(R.id.backers_nearby_favorite);
        text_my_favorites = (TextView) findViewById(R.id.text_my_favorites);
        layout_discover_backer.setVisibility(View.GONE);
        myListings = (RecyclerView) findViewById(R.id.favorite_list);

        globV = (MyApplication) getApplicationContext();

        // A swipe starts a full reload. Setting `oneRefresh` first keeps load-more from firing
        // until `init()` attaches the new adapter.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                oneRefresh = true;
                page = 1;
                load(page);
            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        // Shows the spinner for the initial load started by `mRunnable`. Every `OnApiResult` call
        // turns it off again.
        swipeContainer.setRefreshing(true);

        swipeContainer.setColorSchemeResources(
                android.R.color.holo_purple);

        // Every extra is optional. Missing strings stay null, except `story`, which keeps its
        // empty default.
        if(getIntent().hasExtra("MAKE_REQUEST_CHECK_FAVORITE")){

            fromMakeRequest = getIntent().getBooleanExtra("MAKE_REQUEST_CHECK_FAVORITE",false);

        }
        if (getIntent().hasExtra("STORY")) {
            story = getIntent().getStringExtra("STORY");
        }
        if (getIntent().hasExtra("REQUESTITEMID")) {
            requestItemId = getIntent().getStringExtra("REQUESTITEMID");

        }
        if (getIntent().hasExtra("SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM")) {
            requestItemIdPrivateHaveRequest = getIntent().getStringExtra("SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM");

        }
        if (getIntent().hasExtra("SUB_CATEGORY")) {
            serviceNameBroadcast = getIntent().getStringExtra("SUB_CATEGORY");
        }
        // Posting defers the first `load` until after `onCreate` returns, so the views and intent
        // fields read by the callback are already set.
        mHandler.post(mRunnable);

        backers_nearby_favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("clickButton", "yeah click");
                // Opens the search screen with the forward animation pair. `onBackPressed` uses
                // the reverse pair.
                startActivity(new Intent(MyFavoriteActivity.this, BrowseBusinessSearchActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!firstTimesOpen){
            firstTimesOpen = true;
            MyApplication.refreshListFavorite = false;
            Log.e("checkrefresh", "yeah refresh 1");
        }else {
            if(MyApplication.refreshListFavorite){
                Log.e("checkrefresh", "yeah refresh 2");
                MyApplication.refreshListFavorite = false;
                swipeContainer.setRefreshing(true);
                layout_discover_backer.setVisibility(View.GONE);
                oneRefresh = true;
                loadMore = false;
                // This reloads from page 1 with loadMore false, so the result goes through init()
                // and replaces the whole list.
                page = 1;
                load(page);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }


    /**
     * Initial load queued from `onCreate`. Unlike the other full reloads it leaves `oneRefresh`
     * false, which is harmless because no adapter or load-more listener exists yet.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            oneRefresh = false;
            loadMore = false;
            page = 1;
            load(page);

        }
    };


    /**
     * Sends the page number as a string and `"10"` as the second argument to
     * `ListLikeBusinessTask`. In `OnApiResult`, 1 means success, 2 is handled as having no
     * favorites, and any other value is an error.
     */
    public void load(int page) {
        try{
        ListLikeBusinessTask authTask = new ListLikeBusinessTask(MyFavoriteActivity.this, false) {

            @Override
            public void OnApiResult(int httpCode, int result, String message) {

                // Hides the spinner on every outcome, whether the request was a full reload or a
                // load-more.
                swipeContainer.setRefreshing(false);
                if (result == 1) {
                    favoritesServiceInfo = getOpenBizInfoFavorite();
                    totalPage = getTotalPage();
                    // A successful result with no info object shows the empty state instead of the
                    // grid.
                    if(favoritesServiceInfo != null){
                        if (!loadMore) {
                            init();
                        }else {
                            loadMore = false;
                            // Example of the append: with 10 items plus the null row, size 11
                            // drops to 10 and `start` becomes 10. After 10 new items are added,
                            // the adapter gets a removal at 10 and an insertion of range (10, 10).
                            // `oneRefresh` stays true during the 1000 ms delay, so no further
                            // load-more can start.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    browseFavoriteItems.remove(browseFavoriteItems.size() - 1);
                                    int start = browseFavoriteItems.size();
                                    browseFavoriteItems.addAll(favoritesServiceInfo.getItems());
                                    if (fromMakeRequest) {
                                        makeRequestFavoriteAdapter.notifyItemRemoved(start);
                                        makeRequestFavoriteAdapter.notifyItemRangeInserted(start, browseFavoriteItems.size() - start);
                                        makeRequestFavoriteAdapter.setLoaded();
                                    } else {
                                        favoriteAdapter.notifyItemRemoved(start);
                                        favoriteAdapter.notifyItemRangeInserted(start, browseFavoriteItems.size() - start);
                                        favoriteAdapter.setLoaded();
                                    }
                                    oneRefresh = false;
                                }
                            }, 1000);
                        }
                    }else {
                        layout_discover_backer.setVisibility(View.VISIBLE);
                        myListings.setVisibility(View.GONE);
                    }
                } else if(result == 2){
                    swipeContainer.setRefreshing(false);
                    if(fromMakeRequest){

                        //favorite from make request
                        selectBroadCast();

                    }else {
                        layout_discover_backer.setVisibility(View.VISIBLE);
                        myListings.setVisibility(View.GONE);
                    }
                } else {
                    // A failed load-more drops its loading row and page, so paging can retry.
                    if (loadMore) {
                        loadMore = false;
                        oneRefresh = false;
                        // Example: a failed request for page 3 sets `page` back to 2, and the next
                        // scroll asks for page 3 again. After removal, the list size equals the
                        // former index of the loading row, which is the index notified.
                        MyFavoriteActivity.this.page--;
                        browseFavoriteItems.remove(browseFavoriteItems.size() - 1);
                        if (fromMakeRequest) {
                            makeRequestFavoriteAdapter.notifyItemRemoved(browseFavoriteItems.size());
                            makeRequestFavoriteAdapter.setLoaded();
                        } else {
                            favoriteAdapter.notifyItemRemoved(browseFavoriteItems.size());
                            favoriteAdapter.setLoaded();
                        }
                    }

                    // A 401 shows no dialog. Other errors show the server message, or the
                    // network-problem text when there is none.
                    if (httpCode == 401) {

                    } else if(message != null){
                        PopUpMsg.DialogServerMsg(MyFavoriteActivity.this, MyFavoriteActivity.this.getString(R.string.alert), message);
                    }else {
                        PopUpMsg.DialogServerMsg(MyFavoriteActivity.this, MyFavoriteActivity.this.getString(R.string.alert), MyFavoriteActivity.this.getString(R.string.network_problem));
                    }

                }
            }
        };
        authTask.callApi(String.valueOf(page), "10");
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Rebuilds the whole list, layout manager and adapter from `favoritesServiceInfo`. It does
     * nothing when that is null, and on exit it clears `oneRefresh` so the new adapter's load-more
     * can fire.
     */
    public void init() {
        try{
            if(favoritesServiceInfo != null){

                // Make-request mode puts a synthetic item first, with id 0, null lists and
                // `"null"` strings, so the real favorites start at index 1.
                if(fromMakeRequest){
                    Log.e("checkComeFrom","service");
                    if(browseFavoriteItems != null){
                        browseFavoriteItems.clear();
                    }

                    ServiceInfo serviceInfo = new ServiceInfo();
                    serviceInfo.setHref("null");
                    serviceInfo.setId(0);
                    serviceInfo.setServiceImage(null);
                    serviceInfo.setAvatarImage("null");
                    serviceInfo.setRating(0);
                    serviceInfo.setNumberOfRatings(0);
                    serviceInfo.setUserServiceDescription("null");
                    serviceInfo.setServices(null);
                    serviceInfo.setServiceLocation(null);
                    serviceInfo.setServiceRates("null");
                    serviceInfo.setUserInfo(null);
                    serviceInfo.setIsFavorite(0);


                    Item itemRequest = new Item();

                    itemRequest.setServiceInfo(serviceInfo);


                    browseFavoriteItems.add(itemRequest);

                    browseFavoriteItems.addAll(favoritesServiceInfo.getItems());
                    // The span lookup reads `makeRequestFavoriteAdapter`, which is assigned
                    // further down. This works because spans are only asked for during layout,
                    // after `setAdapter`, so keep that order.
                    gridLayoutManager = new GridLayoutManager(MyFavoriteActivity.this, 2);

                    myListings.setVisibility(View.VISIBLE);
                    myListings.setHasFixedSize(true);
                    myListings.setLayoutManager(gridLayoutManager);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Maps view types 0 and 1 to one column each, type -1 to 0, and
                            // anything else to -1.
                            int viewType = makeRequestFavoriteAdapter.getItemViewType(position);
                            switch (viewType) {
                                case 0:
                                case 1:
                                    return 1;
                                case -1:
                                    return 0;
                                default:
                                    return -1;
                            }
                        }
                    });

                    makeRequestFavoriteAdapter = new RecyclerViewFavoriteMakeRequestAdapter(browseFavoriteItems, myListings,MyFavoriteActivity.this) {
                        @Override
                        public void setUnLike(int positionInArrayList) {

                            // Ignores taps while the list is null or empty, so a stale position
                            // cannot index into it.
                            if (browseFavoriteItems == null || browseFavoriteItems.size() == 0) {


                            } else {

                                callingUnlike(positionInArrayList);
                            }
                        }
                        @Override
                        public void setLike(int positionInArrayList) {

                            if (browseFavoriteItems == null || browseFavoriteItems.size() == 0) {


                            } else {

                                // Sends `LikeBusinessTask` for the tapped item's service id and
                                // removes the item locally straight away. If the request succeeds,
                                // `like()` reloads the list from page 1.
                                like(browseFavoriteItems.get(positionInArrayList).getServiceInfo().getId());
                                makeRequestFavoriteAdapter.notifyItemRemoved(positionInArrayList);
                                browseFavoriteItems.remove(positionInArrayList);
                                makeRequestFavoriteAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void setSelectRequestPrivate(int positionInArrayList) {

                            if (browseFavoriteItems == null || browseFavoriteItems.size() == 0) {

                            } else {

                                // Starts a private request aimed at the tapped favorite.
                                selectPrivate(browseFavoriteItems.get(positionInArrayList));
                            }

                        }

                        @Override
                        public void setSelectRequestBroadcast(int positionInArrayList) {

                            // The tapped position is ignored, because a broadcast request names no
                            // single favorite.
                            selectBroadCast();
                        }


                    };//end of adapter

                    myListings.setAdapter(makeRequestFavoriteAdapter);
                    oneRefresh = false;
                    makeRequestFavoriteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Example: with `totalPage` at 3, a scroll on page 1 asks for page 2,
                            // and once `page` reaches 3 scrolling fetches nothing more. The null
                            // element is the loading row that `OnApiResult` removes again.
                            if (page < totalPage && !oneRefresh) {
                                page += 1;
                                browseFavoriteItems.add(null);
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The insert notification is posted rather than called inline, so
                                // it runs after the adapter's current callback returns.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeRequestFavoriteAdapter.notifyItemInserted(browseFavoriteItems.size() - 1);
                                    }
                                });
                                // Both flags are set before `load()` so the result is appended
                                // instead of rebuilding the list.
                                oneRefresh = true;
                                loadMore = true;
                                load(page);

                            }
                        }
                    });



                }else {



                    Log.e("checkComeFrom","profile favorite");
                    if(browseFavoriteItems != null){
                        browseFavoriteItems.clear();
                    }
                    // Profile mode has no placeholder. From here on the field refers to whatever
                    // list `getItems()` returns, and later appends and removals go to that list.
                    browseFavoriteItems = favoritesServiceInfo.getItems();

                    gridLayoutManager = new GridLayoutManager(MyFavoriteActivity.this, 2);

                    myListings.setVisibility(View.VISIBLE);
                    myListings.setHasFixedSize(true);
                    myListings.setLayoutManager(gridLayoutManager);
                    // Only view types 0 and 1 take one column; every other type maps to -1.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = favoriteAdapter.getItemViewType(position);
                            switch (viewType) {
                                case 0:
                                case 1:
                                    return 1;
                                default:
                                    return -1;
                            }
                        }
                    });

                    // This adapter overrides only like and unlike, so the profile grid starts no
                    // request flow.
                    favoriteAdapter = new RecyclerViewFavoriteAdapter(browseFavoriteItems, myListings,MyFavoriteActivity.this) {
                        @Override
                        public void setUnLike(int positionInArrayList) {

                            if (browseFavoriteItems == null || browseFavoriteItems.size() == 0) {


                            } else {

                                callingUnlike(positionInArrayList);
                            }
                        }
                        @Override
                        public void setLike(int positionInArrayList) {
                            if (browseFavoriteItems == null || browseFavoriteItems.size() == 0) {


                            } else {

                                like(browseFavoriteItems.get(positionInArrayList).getServiceInfo().getId());
                                favoriteAdapter.notifyItemRemoved(positionInArrayList);
                                browseFavoriteItems.remove(positionInArrayList);
                                favoriteAdapter.notifyDataSetChanged();
                            }
                        }


                    };//end of adapter

                    myListings.setAdapter(favoriteAdapter);
                    oneRefresh = false;
                    favoriteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            if (page < totalPage && !oneRefresh) {
                                page += 1;
                                browseFavoriteItems.add(null);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        favoriteAdapter.notifyItemInserted(browseFavoriteItems.size() - 1);
                                    }
                                });
                                oneRefresh = true;
                                loadMore = true;
                                load(page);

                            }
                        }
                    });
                }
                // Covers the case where `init()` is reached while the spinner is still showing.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    } //end of init



    /**
     * Logs the request-start event, saves the request id, then opens the story screen when a story
     * was passed, or otherwise the request-description screen. Any exception is printed and
     * nothing is started.
     */
    public void selectBroadCast() {

        try {

            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "started_create_request_pb");
            try {
                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                String savedRequestIdHeader = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                // The preferences file is cleared before the new id is written, so whenever the id
                // changes every other key in `SAVE_SERVICE_ID_REQUEST` is dropped too. An equal id
                // leaves the file untouched.
                if (!savedRequestIdHeader.equals(requestItemId)) {
                    SharedPreferences.Editor editor1 = sharedPreferencesRequest.edit();
                    editor1.clear();
                    editor1.apply();
                    sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                    editor.putString("SERVICE_ID_REQUEST", requestItemId);
                    editor.apply();
                } else {
                    Log.e("checkServiceId", savedRequestIdHeader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Published globally so the request screens opened next can read the id.
            MyApplication.RequestItemID = requestItemId;
            if (story != null && !story.equals("")) {
                MyApplication.makeRequest = true;
                Log.e("STORY", story);
                //story
                Intent i = new Intent(MyFavoriteActivity.this, StoryActivity3.class);
                i.putExtra("STORY", story);
                i.putExtra("FROM_REQUEST_TAB", true);
                i.putExtra("REQUESTITEMID", requestItemId);
                // Blanks the three provider id fields, whereas `selectPrivate` fills them with the
                // chosen item's id.
                MyApplication.ServiceUserID = "";
                MyApplication.userServiceId = "";
                MyApplication.sourceServiceUserId = "";
                startActivity(i);
            } else {
                Intent i = new Intent(MyFavoriteActivity.this, RequestServiceDescActivity2.class);
                // Passes a fixed `"2"` sub-category id together with the name from the intent.
                i.putExtra("SUB_CATEGORY_ID", "2");
                i.putExtra("SUB_CATEGORY", serviceNameBroadcast);

                startActivity(i);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the item's first service location and first service image. An empty or null list for
     * either throws, and the outer catch then stops before any screen opens.
     */
    public void selectPrivate(Item item) {

        try {

            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "started_create_request_pb");

            // Resets the shared address map to a new empty one before the private request starts.
            MyApplication.parsingAddressMyLocation = new HashMap<>();


            // The same location goes to the next screen as a JSON string in the intent and as the
            // object in `MyApplication`.
            String sitterLocation = JsonUtil.toJson(item.getServiceInfo().getServiceLocation().get(0));
            MyApplication.usingSitterLocationFavorite = item.getServiceInfo().getServiceLocation().get(0);

            try {
                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                String savedRequestId = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                if (!savedRequestId.equals(requestItemId)) {
                    SharedPreferences.Editor editor1 = sharedPreferencesRequest.edit();
                    editor1.clear();
                    editor1.apply();
                    sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                    editor.putString("SERVICE_ID_REQUEST", requestItemId);
                    editor.apply();
                } else {
                    Log.e("checkServiceId", savedRequestId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.RequestItemID = requestItemId;

            // The item's service id is written into three `MyApplication` fields, which the
            // broadcast path blanks instead.
            MyApplication.userServiceId = item.getServiceInfo().getId() + "";

            MyApplication.makeRequest = true;
            MyApplication.usingLocationSitter = true;
            MyApplication.ServiceUserID = item.getServiceInfo().getId() + "";
            MyApplication.sourceServiceUserId = item.getServiceInfo().getId() + "";

            // Only a non-empty story opens a screen. Otherwise this method only sets the shared
            // state above.
            if (story != null && !story.equals("")) {

                Intent i = new Intent(MyFavoriteActivity.this, StoryActivity3.class);
                i.putExtra("STORY", story);
                i.putExtra("DISABLE",false);
                i.putExtra("FROM_REQUEST_TAB", true);
                i.putExtra("USING_LOCATION_SITTER_FAVORITE", true);
                i.putExtra("SERVICE_LOCATION_SITTER_FAVORITE", sitterLocation);
                i.putExtra("REQUESTITEMID", requestItemId);
                i.putExtra("USER_ISFAVORITE", true);
                i.putExtra("ISFAVORITE", 1);
                i.putExtra("SERVICE-ID", item.getServiceInfo().getId() + "");
                i.putExtra("HEADER_IMAGE_LISTING_REQUEST", item.getServiceInfo().getServiceImage().get(0).getHref());

                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * On success it reloads from page 1, which refreshes the locally edited list, and sets
     * `MyApplication.refreshFavorite`. On failure it shows the server message or the
     * network-problem text.
     */
    private void like(int serviceID) {
        try{
        LikeBusinessTask authTask = new LikeBusinessTask(MyFavoriteActivity.this, false) {

            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    loadMore = false;
                    oneRefresh = true;
                    page = 1;
                    load(page);
                    MyApplication.refreshFavorite = true;
                } else {
                    if(message != null){
                        PopUpMsg.DialogServerMsg(MyFavoriteActivity.this, MyFavoriteActivity.this.getString(R.string.alert), message);
                    }else {
                        PopUpMsg.DialogServerMsg(MyFavoriteActivity.this, MyFavoriteActivity.this.getString(R.string.alert), MyFavoriteActivity.this.getString(R.string.network_problem));
                    }

                }
            }
        };

        authTask.callApi(String.valueOf(serviceID));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the item from the shown list and then reloads page 1. No request is sent from this
     * method, so the reload shows whatever the server returns.
     */
    private void callingUnlike(int positionInArraylist){
        try{
            if(fromMakeRequest){
                // The removal is notified at the old position before the list shrinks, then
                // `notifyDataSetChanged` rebinds all rows so later positions match again.
                makeRequestFavoriteAdapter.notifyItemRemoved(positionInArraylist);
                browseFavoriteItems.remove(positionInArraylist);
                makeRequestFavoriteAdapter.notifyDataSetChanged();
            }else {
                favoriteAdapter.notifyItemRemoved(positionInArraylist);
                browseFavoriteItems.remove(positionInArraylist);
                favoriteAdapter.notifyDataSetChanged();
            }
            loadMore = false;
            oneRefresh = true;
            page = 1;
            load(page);
            // Sets the shared flag, in the same way as a successful like.
            MyApplication.refreshFavorite = true;
        }catch (Exception e){
            e.printStackTrace();
            //reload the list from the first page
            loadMore = false;
            oneRefresh = true;
            page = 1;
            load(page);
        }
    }
}
