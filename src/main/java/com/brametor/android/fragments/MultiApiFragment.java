/*
 * Builds a home screen of horizontal rows: favorites, nearby listings, services, wall posts and
 * articles. Each row is filled by its own API task, and the user's position is resolved to an
 * address kept in MyApplication statics. Loading runs as one chain. mRunnable fetches favorites
 * and resolves coordinates from the location service, a stored position or the country-info
 * lookup. The listing result then loads services, services load the wall, the wall loads articles,
 * and articles trigger the address step. The lat and lng fields and the refresh flags, shared by
 * these callbacks, decide which branch each step takes.
 */
package com.brametor.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.Activities.BLogPostWall;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.GifImageActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MyFavoriteActivity;
import com.brametor.android.Activities.StepsAutoEnabledActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.WallActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.ApiCallBackListener;
import com.brametor.android.controller.Controller;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment2;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FavoriteRowRecyclerViewAdapter;
import com.brametor.android.listAdapter.ForthRowRecyclerViewAdapter;
import com.brametor.android.listAdapter.ListingSearchAdapter.FirstRowListingSearchRecyclerViewAdapter;
import com.brametor.android.listAdapter.SecondRowRecyclerViewAdapter;
import com.brametor.android.listAdapter.ThirdRowRecyclerViewAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.model.ListingSearch.SearchInfo;
import com.brametor.android.model.ListingSearch.items.ServiceInfo;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.model.articles.Article;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.GetWallBlogTask;
import com.brametor.android.task.GetWallBlogTwTask2;
import com.brametor.android.task.GetWallTask;
import com.brametor.android.task.LikeBusinessTask;
import com.brametor.android.task.ListLikeBusinessTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.task.search.ListingSearchTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONObject;

/**
 * Holds the view references, adapters and shared coordinates for the whole loading chain. It is
 * also the ApiCallBackListener handed to the Controller that the book-again button creates, so
 * that controller's fetch results come back through onFetchComplete and onFetchNull.
 */
public class MultiApiFragment extends Fragment implements ConstantUtil ,LocationListener,ApiCallBackListener {
    /**
     * Favorites response from ListLikeBusinessTask. initFavoriteRow reads its items, and see_all5
     * is shown only when it holds ten or more.
     */
    private OpenBizInfo favoritesServiceInfo;
    /**
     * List backing favoriteAdapter. The like and unlike handlers remove the tapped entry from it
     * in place, so the row changes before the favorites reload returns.
     */
    private ArrayList<Item> browseFavoriteItems;
    /**
     * Result of the last successful listing search; initFirstRowListingSearch copies its service
     * items into listingSearchItems.
     */
    public SearchInfo searchInfo;
    /**
     * List backing the first-row adapter. It is replaced on every listing result, and the row's
     * like handlers read it to find the tapped listing's id.
     */
    private ArrayList<ServiceInfo> listingSearchItems;
    /**
     * Last wall response. initSecondRow shows the wall row only when this is non-null and has at
     * least one item.
     */
    private WallInfo_ wallInfo_;
    private ArrayList<com.brametor.android.model.GetPet.Item> wallitemList;
    private TextView see_all1,see_all3,see_all4,see_all2,see_all5;
    /**
     * Only fine location is requested through this fragment's requestPermissions; the phone-state
     * permission in onActivityCreated is asked for separately through the activity.
     */
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int PERMISSION_ALL = 1;
    /**
     * Activity stored in onAttach. The API loaders, except callCountryInfo, and their error
     * dialogs fall back to it when getActivity() returns null, for example when a result arrives
     * after the fragment has been detached.
     */
    public Activity MultiAcctivity;
    private RecyclerView first_recyclerview,second_recyclerview,third_recyclerview,forth_recyclerview,favorite_recyclerview;
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout,swipeRefreshListner;
    private  SwipeRefreshLayout swiperContainer;
    private LinearLayout first_row_region,second_row_region,third_row_region,forth_row_region,favorite_row_region,layout_no_internet;
    private RelativeLayout favorite;
    private ProgressBar first_progress,second_progress,third_progress,forth_progress,favorite_progress;
    private Toolbar toolbar;
    private ImageView brametor_toolbar_explore;
    private Button retry_btn;
    Button book_again_btn;
    private CardView join_us_region, dog_live;
    private LinearLayoutManager manager,manager2,manager3, manager4,managerfavorite;
    private ForthRowRecyclerViewAdapter forthAdapter;
    private SecondRowRecyclerViewAdapter secondAdapter;
    private Services findServices;
    private ThirdRowRecyclerViewAdapter thirdAdapter;
    private FavoriteRowRecyclerViewAdapter favoriteAdapter;
    private FirstRowListingSearchRecyclerViewAdapter firstRowListingSearchRecyclerViewAdapter;
    /**
     * Handler for the creating thread's looper. mRunnable and the listing-search runnables are
     * posted to it, so loads start after the current callback or lifecycle step has returned.
     */
    private Handler handler = new Handler();
    /**
     * Starts a full reload. calledLocation removes any still-queued copy of this runnable, so
     * repeated posts from onResume, pull-to-refresh and the permission result collapse into one
     * run instead of stacking.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Favorites start first and calledLocation then resolves coordinates. The two requests
            // run at the same time, so the favorites row and the first row can fill in either
            // order.
            loadFavoriteBrowseBiz();
            calledLocation(getActivity());
        }
    };
    /**
     * Application object holding the previous location, the locale, the services JSON and the
     * auto-start flag. Assigned in onActivityCreated, so the callbacks that read it rely on that
     * step having run.
     */
    private MyApplication globV;
    private LocationManager locationManager;
    /**
     * Articles from the last successful blog request. initForthRow builds the fourth row from it
     * and hides the row when it is null.
     */
    Articles myarticle;
    /**
     * Replaced by each book-again click; onFetchComplete and onFetchNull forward to whichever
     * instance was created last.
     */
    public Controller controller;
    private long mLastClickTime = 0;
    /**
     * Cross-callback flags. isDeclined is set when location permission is refused and stops
     * onResume from asking again until the fragment is hidden. refreshLike and refreshFavorite are
     * set before a like or unlike reload and steer initFirstRowListingSearch and initFavoriteRow
     * away from a full reload. withoutFavorite records a status-2 favorites result, so the next
     * plain listing load skips finishing GifImageActivity once.
     */
    private boolean isDeclined = false, refreshLike = false, refreshFavorite = false,withoutFavorite = false;
    private TextView inbox_explorer, unread_notif_inbox_explorer;
    TextView Current,amount;
    private TextView icon_search_explore;
    /**
     * Current coordinates in degrees. A 0.0 in either value is treated as no position by
     * calledLocation, initForthRow, setAddr and refreshFavorite; for example lat 3.1 with lng 0.0
     * counts as unknown.
     */
    private double lat,lng;
    private boolean isLoaded = false;

    boolean loadMore = false;
    /**
     * offset is the page offset passed to loadPost and loadPostTw. currentPage and totalPage
     * record the paging reported by the last article response. locationMode holds the system
     * LOCATION_MODE read in onCreateView, where 0 means location is off.
     */
    int offset = 0, totalPage = 0, currentPage = 0, locationMode = 0;
    FancyShowCaseView mFancyShowCaseView;
    /**
     * Address map for the current position. It is either reused from the SAVE_GEOCODE preferences
     * in initForthRow or assigned by setAddr's background geocoding, and the search icon passes it
     * on when set.
     */
    HashMap<String, String> addr;
    /**
     * Handle to the SAVE_GEOCODE preferences, which store the last geocoded latitude, longitude
     * and address JSON.
     */
    SharedPreferences sharedpreferences;

    /**
     * Keeps the attaching activity as the fallback context. An exception from super.onAttach is
     * printed and swallowed, and in that case MultiAcctivity is not assigned, because the
     * assignment comes after the super call.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            MultiAcctivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as any listed permission is not granted. Below API 16, or with a null
     * context or permission array, nothing is checked and the result is true. On API 16 and later
     * both branches run the same per-permission check; for example, with fine location denied,
     * PERMISSIONS gives false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles the fine-location request made by this fragment. Granting starts the location
     * service and the full reload. Denying still loads favorites, takes coordinates from the
     * country-info lookup, and marks the denial so onResume does not ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_ALL) {
            // At least one entry is needed to count as granted; an empty grantResults array, as
            // delivered for an interrupted request, takes the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The service is started before mRunnable is posted. If
                // LocationService.mLastLocation is still null when calledLocation runs, it falls
                // back to the stored previous position or the country-info lookup.
                getActivity().startService(new Intent(getActivity().getApplicationContext(), LocationService.class));
                handler.post(mRunnable);
            }else{
                // Even without device location, the rows below favorites can still load, because
                // callCountryInfo supplies coordinates for the listing search.
                loadFavoriteBrowseBiz();
                callCountryInfo();
                isDeclined = true;
            }
            // Stops the swipe spinner in both cases, since a pull-to-refresh may be what triggered
            // this permission request.
            swiperContainer.setRefreshing(false);
        }
    }

    /**
     * Picks the first non-empty country value in this order: SIM slot one, SIM slot two, then the
     * general mobile country. That value goes to dataSet to fill the currency and referral amount
     * views.
     */
    private void checkingSimCard() {

        String simCountry1 = SimCardUtil.getMobileCountryIDSIM1(FacebookSdk.getApplicationContext());
        String simCountry2 = SimCardUtil.getMobileCountryIDSIM2(FacebookSdk.getApplicationContext());

        if (!simCountry1.equals("")){
            dataSet(simCountry1);
        }else{
            if (!simCountry2.equals("")){
                dataSet(simCountry2);
            }else{
                dataSet(SimCardUtil.getMobileCountry(FacebookSdk.getApplicationContext()));
            }
        }

    }

    /**
     * Matches simCountry case-insensitively against the countryName array and shows the entries at
     * the same index of the parallel currencyCode and referralAmount arrays. With no match the two
     * views keep their layout text; if several names match, the last one wins.
     */
    void dataSet(String simCountry){

        String name[] = getResources().getStringArray(R.array.countryName);
        String currencyCode[] = getResources().getStringArray(R.array.currencyCode);
        String referral[] = getResources().getStringArray(R.array.referralAmount);

        for (int i = 0; i < name.length; i++){
            if (name[i].equalsIgnoreCase(simCountry)){
                amount.setText("" + referral[i] );
                Current.setText(""+ currencyCode[i]);
            }
        }
    }

    /**
     * Inflates the screen, wires the toolbar contents and the book-again button, looks up every
     * row view and shows the location-settings dialog when needed. No data is loaded here;
     * onActivityCreated starts that once the rows have layout managers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_multi_api, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);

        // Inflated with a null parent, so the layout's root layout attributes are not applied; the
        // toolbar supplies default params when the view is added.
        View view  =  inflater.inflate(R.layout.search_layout, null);
        toolbar.addView(view);

        Current = (TextView) rootView.findViewById(R.id.currency);
        amount = (TextView) rootView.findViewById(R.id.amount);
        // Must run after Current and amount are looked up, because dataSet writes to both views.
        checkingSimCard();

        icon_search_explore =  rootView.findViewById(R.id.icon_search_explore);
        unread_notif_inbox_explorer = rootView.findViewById(R.id.unread_notif_inbox_explorer);
        inbox_explorer = rootView.findViewById(R.id.inbox_explorer);
        brametor_toolbar_explore = rootView.findViewById(R.id.brametor_toolbar_explore);
        book_again_btn = rootView.findViewById(R.id.book_again_btn);
        // Each click builds a new Controller with this fragment as its callback listener and
        // starts its fetch. If getActivity() is null at that moment, the stored MultiAcctivity is
        // used instead.
        book_again_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

                    controller = new Controller((contex), MultiApiFragment.this);
                    controller.startFetching();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // ratio times ydpi equals xdpi up to float rounding, so the toolbar logo width is set
            // in pixels to the screen's horizontal dots per inch. For example, xdpi 420 and ydpi
            // 400 give ratio 1.05 and a width of 420.
            float ratio = dm.xdpi/dm.ydpi;
            float calculate = ratio * dm.ydpi;

            RapidLogger.e("checkResult",String.valueOf(calculate));

            brametor_toolbar_explore.getLayoutParams().width = (int) calculate;
        }catch (Exception e){
            e.printStackTrace();
        }

        Typeface iconFont = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(rootView.findViewById(R.id.icon_search_explore), iconFont);
        FontManager.markAsIconContainer(rootView.findViewById(R.id.inbox_explorer), iconFont);

        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);

        swiperContainer = rootView.findViewById(R.id.swipeContainer);
        first_recyclerview = rootView.findViewById(R.id.first_recyclerview);
        second_recyclerview = rootView.findViewById(R.id.second_recyclerview);
        third_recyclerview = rootView.findViewById(R.id.third_recyclerview);
        forth_recyclerview = rootView.findViewById(R.id.fourth_recyclerview);
        favorite_recyclerview = rootView.findViewById(R.id.favorite_recyclerview);

        see_all1 = rootView.findViewById(R.id.see_all1);
        see_all2 = rootView.findViewById(R.id.see_all2);
        see_all3 = rootView.findViewById(R.id.see_all3);
        see_all4 = rootView.findViewById(R.id.see_all4);
        see_all5 = rootView.findViewById(R.id.see_all5);

        first_row_region = rootView.findViewById(R.id.first_row_region);
        second_row_region = rootView.findViewById(R.id.second_row_region);
        third_row_region = rootView.findViewById(R.id.third_row_region);
        forth_row_region = rootView.findViewById(R.id.forth_row_region);
        favorite_row_region = rootView.findViewById(R.id.favorite_row_region);
        favorite = rootView.findViewById(R.id.favorite);

        // GPS state and the allowed-providers string are read once here and only feed the
        // location-settings dialog below.
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        String provider = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // LOCATION_MODE exists from KitKat on. On KitKat and later a missing setting leaves
        // locationMode unchanged, 0 on first creation. Below KitKat a missing setting sets it to
        // 1, which keeps the dialog from showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = 1;
            }
        }

        DbUtils dbUtils = new DbUtils();
        // The dialog is considered only when MyApplication.CheckGpsOnorOffUsingLoginFB is set or
        // DbUtils.getFbId() returns non-null.
        if (MyApplication.CheckGpsOnorOffUsingLoginFB ||dbUtils.getFbId()!=null) {
            if (!gps_enabled) {
                try {
                    // All three must agree that location is off: the GPS provider is disabled,
                    // "gps" is absent from the allowed-providers string, and locationMode is 0.
                    // Any exception while building the dialog is printed and the screen continues
                    // without it.
                    if (!provider.contains("gps") && locationMode == 0) {
                        final PrettyDialog pDialog = new PrettyDialog(getActivity());
                        pDialog.setMessage(getString(R.string.location_is_not_available))
                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .addButton(
                                        getString(R.string.action_settings),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                // Opens the system location settings. Coming back
                                                // later runs onResume, which starts a load only if
                                                // no row has been filled yet.
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.not_now),
                                        R.color.pdlg_color_white,
                                        R.color.button_dismiss,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        layout_no_internet = rootView.findViewById(R.id.layout_no_internet);
        // The no-internet panel starts hidden. A failed favorites or listing request shows it and
        // hides the swipe container; the retry button reverses that.
        layout_no_internet.setVisibility(View.GONE);

        retry_btn = rootView.findViewById(R.id.retry_btn);

        first_progress = rootView.findViewById(R.id.first_progress);
        second_progress = rootView.findViewById(R.id.second_progress);
        third_progress = rootView.findViewById(R.id.third_progress);
        forth_progress = rootView.findViewById(R.id.forth_progress);
        favorite_progress = rootView.findViewById(R.id.favorite_progress);

        join_us_region = rootView.findViewById(R.id.join_us_region);
        dog_live = rootView.findViewById(R.id.dog_can_live);

        return rootView;
    }

    /**
     * Sets up the four content rows and the favorites row, the swipe refresh and every click
     * handler, then starts loading or asks for location permission. globV is assigned first
     * because most loaders read it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        globV = (MyApplication) getActivity().getApplicationContext();

        // Each row gets its own horizontal LinearLayoutManager, since a layout manager can be
        // attached to only one RecyclerView; nested scrolling is switched off on all five rows.
        managerfavorite = new LinearLayoutManager(getActivity());
        managerfavorite.setOrientation(LinearLayoutManager.HORIZONTAL);
        favorite_recyclerview.setLayoutManager(managerfavorite);
        favorite_recyclerview.setNestedScrollingEnabled(false);

        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        first_recyclerview.setLayoutManager(manager);
        first_recyclerview.setNestedScrollingEnabled(false);

        manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        second_recyclerview.setLayoutManager(manager2);
        second_recyclerview.setNestedScrollingEnabled(false);

        manager3 = new LinearLayoutManager(getActivity());
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        third_recyclerview.setLayoutManager(manager3);
        third_recyclerview.setNestedScrollingEnabled(false);

        manager4 = new LinearLayoutManager(getActivity());
        manager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        forth_recyclerview.setLayoutManager(manager4);
        forth_recyclerview.setNestedScrollingEnabled(false);

        // Pull-to-refresh asks for location permission when it is missing, and
        // onRequestPermissionsResult then stops the spinner. With permission it posts mRunnable,
        // and the favorites or listing callback stops the spinner.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!hasPermissions(getActivity(), PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);
                } else {
                    handler.post(mRunnable);
                }

            }
        };
        swiperContainer.setOnRefreshListener(swipeRefreshListner);

        swiperContainer.setColorSchemeResources(android.R.color.holo_purple);

        // browse more
        see_all1.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(getActivity().getApplicationContext(), BrowseBusinessSearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

        //open fav
        see_all5.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                MyApplication.onlyFavorite = true;
                Intent intent = new Intent(getActivity().getApplicationContext(), MyFavoriteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // see all whats our pet parents said
        see_all2.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(getActivity().getApplicationContext(), WallActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

        // see all blogpost
        see_all4.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(getActivity().getApplicationContext(), BLogPostWall.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

        // Joining depends on MyApplication.remainBiz: any nonzero value opens DisclaimerActivity,
        // and 0 shows the business-limit popup instead.
        join_us_region.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                if (MyApplication.remainBiz!=0) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), DisclaimerActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else {

                    PopUpMsg.businessLimitNew(getActivity(), false, getString(R.string.title_max_biz), getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));

                }

            }
        });

        dog_live.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                try {
                    // Clears the four static from-flags, then opens DogWalkListActivity with
                    // ALL_DOG_WALKING_LIST set and the username stored in DbUtils. Any exception
                    // is printed and no screen opens.
                    MyApplication.fromRequestInbox = false;
                    MyApplication.fromTaskInbox = false;
                    MyApplication.fromRequestListDogWalkList = false;
                    MyApplication.fromRequestDogWalkList = false;

                    DbUtils dbUtils = new DbUtils();
                    Intent intent = new Intent(getActivity().getApplicationContext(), DogWalkListActivity.class);
                    intent.putExtra("ALL_DOG_WALKING_LIST", true);
                    intent.putExtra("USERNAME", dbUtils.getUsername());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        icon_search_explore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(getActivity().getApplicationContext(), BrowseBusinessSearchActivity.class);
                    intent.putExtra("IS_SEARCH",true);

                    // The address for search prefers this fragment's addr. Otherwise
                    // MyApplication.forMyAddress is used, but only when it is non-null and
                    // non-empty; with neither, the search opens without PARSING_GEOCODE_ADDRESS.
                    if(addr!=null){
                        intent.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                    } else {
                        if(MyApplication.forMyAddress!=null&& !(MyApplication.forMyAddress.size()==0)) {
                            intent.putExtra("PARSING_GEOCODE_ADDRESS", MyApplication.forMyAddress);
                        }
                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        inbox_explorer.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                try {
                    Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

                    // The inbox is told to open on the request page rather than the job page
                    // through two static flags set before the activity starts.
                    MyApplication.goToInboxReqPage = true;
                    MyApplication.goToInboxJobPage = false;

                    Intent intent = new Intent(contex.getApplicationContext(), InboxActivity.class);
                    startActivity(intent);
                    contex.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts favorites and the location chain directly, shows the swipe
                // container and the first progress bar, and hides the no-internet panel. Unlike
                // pull-to-refresh, it does not re-check location permission.
                loadFavoriteBrowseBiz();
                calledLocation(getActivity());

                swiperContainer.setVisibility(View.VISIBLE);
                first_progress.setVisibility(View.VISIBLE);
                layout_no_internet.setVisibility(View.GONE);
            }
        });

        // First load. Without location permission the fragment asks and waits for
        // onRequestPermissionsResult; with it, mRunnable is posted and isLoaded is set.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, PERMISSION_ALL);
        } else {
            handler.post(mRunnable);
            isLoaded = true;
        }

        try {

            // Phone-state permission is requested through the activity rather than the fragment,
            // using the same request code; nothing in this fragment waits on its result, and
            // checkingSimCard has already run by this point.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_ALL);

            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called when the fragment's visibility hint changes, which can happen before onCreateView;
     * the badge view is null-checked for that reason. Any showcase overlay on screen is removed,
     * and open selection action modes in the two inbox fragments are finished on both transitions.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        try {

            if (mFancyShowCaseView!= null) {
                if (mFancyShowCaseView.isShown()) {
                    mFancyShowCaseView.removeView();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        if (isVisibleToUser) {
            // Calling fragment becomes visible
            if (RequestInboxFragment2.mActionMode!=null)
                RequestInboxFragment2.mActionMode.finish();

            if (TaskInboxFragment2.mActionMode!=null)
                TaskInboxFragment2.mActionMode.finish();

            // With an activity, only a missing permission is handled here and loading is left to
            // onResume. With no activity yet, mRunnable is posted, and its calledLocation does
            // nothing while getActivity() is null.
            if (getActivity()!=null) {

                if (!hasPermissions(getActivity(), PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);
                }

            } else {
                handler.post(mRunnable);
            }

        } else {

            if (RequestInboxFragment2.mActionMode!=null) RequestInboxFragment2.mActionMode.finish();

            if (TaskInboxFragment2.mActionMode!=null) TaskInboxFragment2.mActionMode.finish();

            // Hiding the fragment clears the denial flag, so the next visible onResume may ask for
            // location permission again.
            isDeclined = false;

        }

        try {

            Log.e("checkBadgeNotif","yeah check : jobs = "+MyApplication.unReadJobMsg+" request = "+MyApplication.unReadReqMsg);
            if (unread_notif_inbox_explorer!=null) {
                // The badge shows the sum of unread job and request messages; for example, 2 and 3
                // show "5", and a sum of 0 or less hides it.
                int unreadMessage = MyApplication.unReadJobMsg + MyApplication.unReadReqMsg;

                if (unreadMessage > 0) {
                    unread_notif_inbox_explorer.setVisibility(View.VISIBLE);
                    unread_notif_inbox_explorer.setText(String.valueOf(unreadMessage));
                } else {
                    unread_notif_inbox_explorer.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resolves coordinates and starts the listing search. The location service's last fix is tried
     * first, then the stored previous position. Nothing happens when context is null or the
     * fragment is not added.
     */
    public void calledLocation(final Context context){

        if (context!=null && isAdded()) {

            // show first progress bar
            if (firstRowListingSearchRecyclerViewAdapter == null) {
                // The first-row spinner is shown only while that row has never been filled, so a
                // refresh keeps the existing list on screen.
                first_progress.setVisibility(View.VISIBLE);
            }

            if (LocationService.mLastLocation != null) {

                lat = LocationService.mLastLocation.getLatitude();
                lng = LocationService.mLastLocation.getLongitude();

            }else{
                // The stored previous position is used only when both its values are nonzero.
                // Otherwise lat and lng keep whatever values they already had, which decides the
                // branch below.
                if (globV.getMyPreviousLocation().latitude != 0.0 && globV.getMyPreviousLocation().longitude != 0.0) {

                    lat = globV.getMyPreviousLocation().latitude;
                    lng = globV.getMyPreviousLocation().longitude;

                }
            }

            // only search by location when a position is known
            if (lat != 0.0 && lng != 0.0) {

                // A known position is saved as the previous location and used for the listing
                // search; without one, callCountryInfoCheck supplies coordinates. Both branches
                // then remove any queued mRunnable.
                LatLng returned_latlang = new LatLng(lat, lng);
                // Storing it lets a later run without a fresh fix, and refreshFavorite, fall back
                // to this position.
                globV.setMyPreviousLocation(returned_latlang); //store in global lat lng
                // load LISTING SEARCH first
                try {
                    // Rounds to at most seven decimals using US symbols, so the dot separator
                    // always parses back; for example 3.14159265358 becomes "3.1415927". A
                    // NumberFormatException falls back to searching with the unrounded values.
                    DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.US));

                    final Double latShort = Double.valueOf(df.format(lat)),
                            lngShort = Double.valueOf(df.format(lng));

                    Runnable mLoadData = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadListingSearch(latShort,lngShort);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The search is posted rather than called, so it starts only after this method
                    // and the current message have finished.
                    handler.post(mLoadData);
                } catch (NumberFormatException e){
                    e.printStackTrace();

                    Runnable mLoadData = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadListingSearch(lat,lng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    handler.post(mLoadData);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // remove callback
                handler.removeCallbacks(mRunnable);
            } else {

                // no known position, fall back to the IP-based country location
                callCountryInfoCheck();

                // remove callback
                handler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Used after location permission is denied. It asks the country-info service for coordinates
     * and, on success, starts the listing search one second later with the unrounded values.
     * Unlike callCountryInfoCheck, it stops the refresh spinner, does not store the previous
     * location, and on failure shows an error or a location-settings prompt.
     */
    public void callCountryInfo(){

        if (getActivity()!=null && isAdded()) {

            final GetCountryInfoTask task = new GetCountryInfoTask(getActivity().getApplicationContext(), false)
            {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    if (swiperContainer.isRefreshing()) {
                        swiperContainer.setRefreshing(false);
                    }

                    if (statuscode == 1) {

                        if (firstRowListingSearchRecyclerViewAdapter == null) {
                            first_progress.setVisibility(View.VISIBLE);
                        }

                        // Separate latitude and longitude values are preferred. Otherwise loc is
                        // split on the comma, so "3.1,101.6" gives lat 3.1 and lng 101.6.
                        if (getJson().getLatitude()!=null && getJson().getLongitude()!=null) {

                            lat = getJson().getLatitude();
                            lng = getJson().getLongitude();

                        } else {

                            String[] userLoc = getJson().getLoc().split(",");
                            double latitude = Double.parseDouble(userLoc[0]);
                            double longitude = Double.parseDouble(userLoc[1]);

                            lat = latitude;
                            lng = longitude;

                        }

                        // load LISTING SEARCH first
                        Runnable mLoadData = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadListingSearch(lat, lng);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Delayed by 1000 ms. The runnable reads the lat and lng fields when it
                        // runs, so any change to them during that second is what gets searched.
                        handler.postDelayed(mLoadData, 1000);

                    }  else {
                        if (getActivity() != null && isAdded()) {
                            // A server message is shown as an error dialog; with no message, the
                            // user is offered the location settings instead.
                            if (message != null) {

                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.error), message);

                            }else{

                                PopUpMsg.msgWithCustomActionWithFinishNew(getActivity(), getString(R.string.tips), getString(R.string.location_is_not_available),
                                        getString(R.string.settings), getString(R.string.cancel), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                            }
                        }
                    }
                }
            };
            task.callApi();
        }
    }

    /**
     * Fetches the favorites list and fills the favorites row. Status 1 fills the row, and status 2
     * hides the favorites view and sets withoutFavorite. Any other status except response 401
     * reports the error and switches to the no-internet panel.
     */
    private void loadFavoriteBrowseBiz() {

        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new ListLikeBusinessTask(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // The spinner is stopped on every result, including failures and 401.
                    swiperContainer.setRefreshing(false);

                    // statuscode is 1 on success
                    if (statuscode == 1) {
                        swiperContainer.setVisibility(View.VISIBLE);
                        layout_no_internet.setVisibility(View.GONE);

                        favoritesServiceInfo = getOpenBizInfoFavorite();
                        // The see-all link appears only with ten or more favorites; for example,
                        // 10 shows it and 9 hides it.
                        if (favoritesServiceInfo.getItems().size()>=10){
                            see_all5.setVisibility(View.VISIBLE);
                        }else{
                            see_all5.setVisibility(View.GONE);
                        }

                        initFavoriteRow();
                    }  else if (statuscode == 2) {
                        // Makes the next plain listing result skip finishing GifImageActivity
                        // once.
                        withoutFavorite = true;

                        favorite.setVisibility(View.GONE);
                    } else {

                        if (responsecode == 401) {
                        }

                        else {
                            // Error reporting first tries a dialog on the current or stored
                            // activity. If that throws IllegalStateException, it retries with the
                            // current activity, then the task's ctx, and finally falls back to
                            // toasts with the message or a connection-problem text. Any other
                            // exception ends in a toast on getActivity().
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (ctx != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(ctx, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // With no message, a generic network-problem dialog is shown. On
                                // the manufacturer checked below, the auto-start steps screen also
                                // opens while the auto-start flag in globV is false.
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else
                                    PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));

                                // on Oppo devices, show the auto-start setup steps
                                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) &&  !globV.getAutoStartEnabledStepOppoBrand()){
                                    Intent intentStartStep = new Intent(getActivity().getApplicationContext(), StepsAutoEnabledActivity.class);
                                    startActivity(intentStartStep);
                                }
                            }

                            // Every non-401 failure ends on the no-internet panel: the swipe
                            // container becomes invisible and the first-row spinner is hidden
                            // until the retry button restores them.
                            layout_no_internet.setVisibility(View.VISIBLE);
                            swiperContainer.setVisibility(View.INVISIBLE);
                            first_progress.setVisibility(View.GONE);
                        }

                    }

                }

            }.callApi("1", "10");
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
        FOR FAVORITE
     */
    private void initFavoriteRow(){
        // Builds the favorites row from favoritesServiceInfo when it has items and shows the row
        // region. A null response or zero items leave the row region as it was. The unlike handler
        // reports code 1 to callingUnlike, while the like handler removes the item itself.
        try {
            if (!(favoritesServiceInfo == null) && favoritesServiceInfo.getItems().size() != 0) {

                favorite.setVisibility(View.GONE);

                browseFavoriteItems = favoritesServiceInfo.getItems();
                // The anonymous adapter subclass supplies the like and unlike actions; both check
                // for a null or empty list before using position.
                favoriteAdapter = new FavoriteRowRecyclerViewAdapter(getActivity(), browseFavoriteItems) {
                    @Override
                    public void setUnLike(int position) {
                        try {
                            if (browseFavoriteItems != null && browseFavoriteItems.size() != 0) {
                                callingUnlike(position, 1);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void setLike(int position) {
                        try {
                            if (browseFavoriteItems != null && browseFavoriteItems.size() != 0) {
                                // Set before the request so that the listing result following the
                                // like rebuilds the first row without rerunning the rest of the
                                // chain.
                                refreshFavorite = true;
                                like(browseFavoriteItems.get(position).getServiceInfo().getId());

                                // animate the removal
                                favoriteAdapter.notifyItemRemoved(position);
                                // removed item from adapter
                                browseFavoriteItems.remove(position);
                                favoriteAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };

                favorite_recyclerview.setAdapter(favoriteAdapter);
                favorite_row_region.setVisibility(View.VISIBLE);

                // The spinner and the auto-start steps run only on a plain load, not when the
                // favorites reload comes from a like or unlike.
                if (!refreshLike && !refreshFavorite) {
                    if (firstRowListingSearchRecyclerViewAdapter == null) {
                        first_progress.setVisibility(View.VISIBLE);
                    }

                    if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) && !globV.getAutoStartEnabledStepOppoBrand()) {
                        startActivity(new Intent(getActivity().getApplicationContext(), StepsAutoEnabledActivity.class));
                    }
                }
            } else {

                favorite.setVisibility(View.GONE);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**** end FAVORITE ****/

    private void loadListingSearch(final double latitude, final double longitude) {

        // Searches listings around latitude and longitude. On success it stores searchInfo and
        // fills the first row, which continues the chain. Exceptions while building the task are
        // printed, and the chain stops there.
        try{
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new ListingSearchTask(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // Stopped on every result, so during a refresh either the favorites callback
                    // or this one can end the spinner.
                    swiperContainer.setRefreshing(false);

                    // statuscode is 1 on success
                    if (statuscode == 1) {

                        // Success also undoes the no-internet state left by an earlier failure.
                        swiperContainer.setVisibility(View.VISIBLE);
                        layout_no_internet.setVisibility(View.GONE);

                        searchInfo = getSearchInfoTask();
                        initFirstRowListingSearch();
                    }  else {
                        // request failed

                        try {
                            // Before the failure is reported, the activity held in
                            // GifImageActivity.finish_activity is finished unless
                            // MyApplication.toAddPetActivity is set. An exception there is printed
                            // so reporting still runs.
                            if (!MyApplication.toAddPetActivity && GifImageActivity.finish_activity!=null)
                                GifImageActivity.finish_activity.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (responsecode == 401) {
                        }

                        else {
                            // Dialogs and toasts follow the same fallback order as in
                            // loadFavoriteBrowseBiz.
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (ctx != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(ctx, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else
                                    PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));

                                // on Oppo devices, show the auto-start setup steps
                                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) &&  !globV.getAutoStartEnabledStepOppoBrand()){
                                    Intent intentStartStep = new Intent(getActivity().getApplicationContext(), StepsAutoEnabledActivity.class);
                                    startActivity(intentStartStep);
                                }
                            }

                            // A failed listing search leaves the first row empty, shows the
                            // no-internet panel, and loads nothing further in the chain.
                            layout_no_internet.setVisibility(View.VISIBLE);
                            swiperContainer.setVisibility(View.INVISIBLE);
                            first_progress.setVisibility(View.GONE);
                        }
                    }
                }
            }.callApi("", "1", String.valueOf(latitude), String.valueOf(longitude), "10", "");
        } catch (Exception e){
            e.printStackTrace();

            final double lati = latitude;
            final double longi = longitude;


        }

    }

    /**** For Listing SEARCH ****/
    private void initFirstRowListingSearch() {
        // Three cases, chosen by flags set before the listing request. refreshLike only swaps the
        // list field and notifies the existing adapter. refreshFavorite builds a new adapter with
        // unlike code 2 but stops there. Otherwise a new adapter with unlike code 3 is shown and
        // the services load continues the chain. Each flag is cleared when its branch runs, and
        // refreshLike wins if both are set.
        try {
            if (refreshLike) {
                refreshLike = false;

                listingSearchItems = searchInfo.getItems().getServiceInfo();
                firstRowListingSearchRecyclerViewAdapter.notifyDataSetChanged();
            } else if (refreshFavorite){
                try {
                    refreshFavorite = false;

                    listingSearchItems = searchInfo.getItems().getServiceInfo();
                    // The rebuilt adapter points at the new list, so positions in its handlers
                    // index this result.
                    firstRowListingSearchRecyclerViewAdapter = new FirstRowListingSearchRecyclerViewAdapter(getActivity(), listingSearchItems) {
                        @Override
                        public void setUnLike(int position) {
                            try {
                                if (listingSearchItems != null && listingSearchItems.size() != 0) {
                                    callingUnlike(position, 2);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void setLike(int position) {
                            try {
                                if (listingSearchItems != null && listingSearchItems.size() != 0) {
                                    // Makes the listing result after the like only notify the
                                    // existing adapter instead of rebuilding it.
                                    refreshLike = true;
                                    like(listingSearchItems.get(position).getListingId());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    first_recyclerview.setAdapter(firstRowListingSearchRecyclerViewAdapter);
                    firstRowListingSearchRecyclerViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    // Unless MyApplication.toAddPetActivity is set, a plain load finishes the
                    // activity held in GifImageActivity.finish_activity. After a status-2
                    // favorites result, that finishing is skipped once and withoutFavorite is
                    // cleared.
                    if (!MyApplication.toAddPetActivity) {
                        if (withoutFavorite) {
                            withoutFavorite = false;
                        } else {
                            if (GifImageActivity.finish_activity != null) {
                                GifImageActivity.finish_activity.finish();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // listingSearchItems is replaced before the adapter is built, so the like handlers
                // below read listing ids from this result.
                listingSearchItems = searchInfo.getItems().getServiceInfo();
                firstRowListingSearchRecyclerViewAdapter = new FirstRowListingSearchRecyclerViewAdapter(getActivity(), listingSearchItems) {
                    @Override
                    public void setUnLike(int position) {
                        try {
                            if (listingSearchItems != null && listingSearchItems.size() != 0) {
                                callingUnlike(position, 3);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void setLike(int position) {
                        try {
                            if (listingSearchItems != null && listingSearchItems.size() != 0) {
                                refreshLike = true;
                                like(listingSearchItems.get(position).getListingId());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                first_recyclerview.setAdapter(firstRowListingSearchRecyclerViewAdapter);
                first_row_region.setVisibility(View.VISIBLE);
                // With the first row done, its spinner goes away, and the third row's spinner
                // appears if that row has never been filled.
                first_progress.setVisibility(View.GONE);

                if (thirdAdapter == null) {
                    third_progress.setVisibility(View.VISIBLE);
                }

                try {
                    // Services are requested with coordinates rounded the same way as in
                    // calledLocation; a rounding failure is printed and the services request is
                    // skipped.
                    DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.US));

                    final Double latShort = Double.valueOf(df.format(lat)),
                            lngShort = Double.valueOf(df.format(lng));

                    loadServices(latShort,lngShort);

                    // The auto-start steps screen is shown after each plain load on the checked
                    // manufacturer while the flag in globV is false.
                    if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) && !globV.getAutoStartEnabledStepOppoBrand()){
                        Intent startIntent = new Intent(getActivity().getApplicationContext(), StepsAutoEnabledActivity.class);
                        startActivity(startIntent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**** end Listing SEARCH ****/

    /**** FOR SERVICE API ****/
    private void loadServices(final double latitude, final double longitude) {

        // Requests service categories for the position and the app locale. Success stores the raw
        // JSON in globV and builds the third row from it. A failure does not continue the chain,
        // and non-401 failures report the error.
        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new GetServicesTask2(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // statuscode is 1 on success
                    if (statuscode == 1) {

                        // The JSON is kept in globV, and initThirdRow parses it back from there
                        // instead of receiving it directly.
                        globV.setFindServices(getServiceJSON());
                        initThirdRow();
                    }  else {
                        // request failed

                        if (responsecode == 401) {
                        }

                        else {
                            // Same fallback order as loadFavoriteBrowseBiz. The no-message dialog
                            // falls back from getActivity() to contex and then MultiAcctivity. No
                            // panel or spinner is changed here.
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (ctx != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(ctx, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else if (activity != null){
                                        Toast.makeText(activity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                }catch (final Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else{
                                    Activity activity = contex;
                                    if (activity != null){
                                        PopUpMsg.DialogServerMsg(activity, activity.getResources().getString(R.string.alert), activity.getResources().getString(R.string.network_problem));
                                    } else {
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, MultiAcctivity.getResources().getString(R.string.alert), MultiAcctivity.getResources().getString(R.string.network_problem));
                                    }
                                }
                            }

                        }

                    }

                }

            }.callApi(String.valueOf(latitude), String.valueOf(longitude), globV.getMyLocale());
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**** end SERVICE API ****/

    /**** For Third Row ****/
    private void initThirdRow() {

        // Finishes the activity held in GifImageActivity.finish_activity unless
        // MyApplication.toAddPetActivity is set, then builds the services row.
        try {

            if (!MyApplication.toAddPetActivity && GifImageActivity.finish_activity!=null)
                GifImageActivity.finish_activity.finish();

        }catch (Exception e){
            e.printStackTrace();
        }

        try{

            // Parses the services JSON stored by loadServices back into a Services model. The
            // items are copied into a new list, so the adapter does not share the model's list.
            findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

            ArrayList<ServiceItems> items = new ArrayList<>();
            items.addAll(findServices.getItems());

            thirdAdapter = new ThirdRowRecyclerViewAdapter(getActivity(), items);

            third_recyclerview.setAdapter(thirdAdapter);
            third_row_region.setVisibility(View.VISIBLE);
            // Filling this row hides the join-us and dog-walk cards; initForthRow shows them again
            // at the end of the chain.
            join_us_region.setVisibility(View.GONE);
            dog_live.setVisibility(View.GONE);
            third_progress.setVisibility(View.GONE);

            if (secondAdapter == null) {
                second_progress.setVisibility(View.VISIBLE);
            }

            // load WALL
            loadTravelJournal(SimCardUtil.getMobileCountryID(getActivity().getApplicationContext()));

        }catch(Exception e){

            // If parsing or building the row throws, the wall is still loaded, so the later rows
            // and the address step are not skipped.
            try{
                // load WALL
                loadTravelJournal(SimCardUtil.getMobileCountryID(getActivity().getApplicationContext()));
            }catch (Exception ee){
                ee.printStackTrace();
            }

            e.printStackTrace();
        }

    }
    /**** end Third Row ****/

    /**** For Second Row ****/
    private void loadTravelJournal(String id) {

        // Loads the wall for the country id its callers take from SimCardUtil. Success stores
        // wallInfo_ and builds the second row, which goes on to the articles.
        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new GetWallTask(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // statuscode is 1 on success
                    if (statuscode == 1) {

                        wallInfo_ = getWallInfo();
                        initSecondRow();
                    }  else {
                        // request failed

                        if (responsecode == 401) {
                        }

                        else {
                            // Same fallback order as loadFavoriteBrowseBiz, using the task's
                            // context field where the other loaders use ctx.
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (context != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(context, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                }catch (final Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else{
                                    Activity activity = contex;
                                    if (activity != null){
                                        PopUpMsg.DialogServerMsg(activity, getString(R.string.alert), getString(R.string.network_problem));
                                    } else {
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));
                                    }
                                }
                            }

                            // A failed wall request hides the second row's spinner and stops the
                            // chain, so neither the articles nor the address step are loaded.
                            second_progress.setVisibility(View.GONE);
                        }

                    }

                }

            }.callApi("1", id);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the wall row when there are items and hides it otherwise. In all three cases the
     * join-us and dog-walk cards stay hidden, and the article spinner appears if forthAdapter is
     * null. It then picks the article loader by locale.
     */
    private void initSecondRow() {

        try {


            if (wallInfo_ != null) {

                if (wallInfo_.getItems().size() > 0) {

                    wallitemList = wallInfo_.getItems();

                    // The adapter gets the same list object that wallInfo_ holds.
                    secondAdapter = new SecondRowRecyclerViewAdapter(getActivity(), wallitemList);

                    second_recyclerview.setAdapter(secondAdapter);
                    second_row_region.setVisibility(View.VISIBLE);
                    join_us_region.setVisibility(View.GONE);
                    dog_live.setVisibility(View.GONE);
                    second_progress.setVisibility(View.GONE);

                    if (forthAdapter == null) {
                        forth_progress.setVisibility(View.VISIBLE);
                    }
                } else {

                    // wall is empty
                    second_row_region.setVisibility(View.GONE);
                    join_us_region.setVisibility(View.GONE);
                    dog_live.setVisibility(View.GONE);
                    second_progress.setVisibility(View.GONE);

                    if (forthAdapter == null) {
                        forth_progress.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                // no wall data
                second_row_region.setVisibility(View.GONE);
                join_us_region.setVisibility(View.GONE);
                dog_live.setVisibility(View.GONE);
                second_progress.setVisibility(View.GONE);

                if (forthAdapter == null) {
                    forth_progress.setVisibility(View.VISIBLE);
                }
            }

            // The listed locale codes use loadPost, while "zh" and "zhTw" use loadPostTw. Any
            // other value, such as "ko", falls back to the system language: "zh" chooses
            // loadPostTw and anything else loadPost.
            switch (globV.getMyLocale()) {
                case "en":
                loadPost(offset);
                break;
                case "de":
                loadPost(offset);
                break;
                case "es":
                loadPost(offset);
                break;
                case "ja":
                loadPost(offset);
                break;
                case "sk":
                loadPost(offset);
                break;
                case "pt":
                loadPost(offset);
                break;
                case "it":
                loadPost(offset);
                break;
                case "cs":
                loadPost(offset);
                break;
                case "fr":
                loadPost(offset);
                break;
                case "ru":
                loadPost(offset);
                break;
                case "th":
                loadPost(offset);
                break;
                case "zh":
                case "zhTw":
                loadPostTw(offset);
                break;
                default:

                    String language;
                    // getLocales() exists from API 24; older versions read the single locale
                    // field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    } else {
                        language = Resources.getSystem().getConfiguration().locale.getLanguage();
                    }

                // fall back to the system language
                if (language.equals("zh")) {
                    loadPostTw(offset);
                } else {
                    loadPost(offset);
                }

                break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**** end Second row ****/

    private void loadPost(int offset) {
        // Requests a page of articles at offset for the app locale. Success stores myarticle and
        // the paging numbers and builds the fourth row. A non-401 failure reports the error and
        // still runs initForthRow, so the cards and the address step are reached.
        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new GetWallBlogTask(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // statuscode is 1 on success
                    if (statuscode == 1) {

                        try {

                            myarticle = getArticles();

                            // The paging numbers come from the task's articles field, not from
                            // myarticle. A NullPointerException in this block skips initForthRow
                            // without any message.
                            currentPage = articles.getPagesCurrent();
                            totalPage = articles.getPagesTotal();

                            initForthRow();

                        } catch (NullPointerException npe){

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }  else {
                        // request failed

                        if (responsecode == 401) {
                        }

                        else {
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (ctx != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(ctx, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                }catch (final Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else{
                                    Activity activity = contex;
                                    if (activity != null){
                                        PopUpMsg.DialogServerMsg(activity, getString(R.string.alert), getString(R.string.network_problem));
                                    } else {
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));
                                    }
                                }
                            }

                            initForthRow();
                        }

                    }

                }

            }.callApi(String.valueOf(offset), globV.getMyLocale());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same flow as loadPost for the Chinese locale codes, using GetWallBlogTwTask2; only the
     * offset is passed, not the locale.
     */
    private void loadPostTw(int offset) {
        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new GetWallBlogTwTask2(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    // statuscode is 1 on success
                    if (statuscode == 1) {

                        try {

                            myarticle = getArticles();

                            currentPage = articles.getPagesCurrent();
                            totalPage = articles.getPagesTotal();

                            initForthRow();

                        } catch (NullPointerException npe){

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }  else {
                        // request failed

                        if (responsecode == 401) {
                        }

                        else {
                            if (message != null) {
                                try {
                                    if (getActivity()!=null) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                    } else{
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                                    }
                                } catch (IllegalStateException e) {

                                    Activity activity = getActivity();
                                    if (activity != null){
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (getActivity() != null && isAdded()) {
                                        if (message != null && !message.equals("")) {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), message);
                                        } else {
                                            PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        }
                                    } else if (ctx != null){

                                        try {
                                            PopUpMsg.DialogServerMsg(ctx, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                        } catch (NullPointerException eo){
                                            eo.printStackTrace();
                                            if (message != null && !message.equals("")){
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                if (getActivity() != null && isAdded()) {
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(ctx, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        } catch (final Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else if (getActivity() != null && isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    } else{
                                        Toast.makeText(MultiAcctivity, getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                    }
                                }catch (final Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.issue_internet_connection_try_again), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (getActivity()!=null)
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                else{
                                    Activity activity = contex;
                                    if (activity != null){
                                        PopUpMsg.DialogServerMsg(activity, getString(R.string.alert), getString(R.string.network_problem));
                                    } else {
                                        PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));
                                    }
                                }
                            }

                            initForthRow();
                        }

                    }

                }

            }.callApi(offset);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**** For Forth Row ****/
    private void initForthRow(){

        // Last step of the chain. It builds the article row and shows the join-us and dog-walk
        // cards. When a position is known, it either reuses the saved address or geocodes a new
        // one.
        try{
            if (!(myarticle == null)) {


                ArrayList<Article> items = new ArrayList<>();
                // Articles are copied into a new list for the adapter, which also receives globV.
                items.addAll(myarticle.getArticles());

                forthAdapter = new ForthRowRecyclerViewAdapter(getActivity(), items, globV);

                forth_recyclerview.setAdapter(forthAdapter);
                forth_row_region.setVisibility(View.VISIBLE);
            } else {
                // A missing article response hides the row, and the cards and address step below
                // still run.
                forth_row_region.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // These run after the try, so the cards appear and the spinner hides even when the row
        // could not be built.
        join_us_region.setVisibility(View.VISIBLE);
        dog_live.setVisibility(View.VISIBLE);
        forth_progress.setVisibility(View.GONE);

        if (lat!=0.0 & lng!=0.0) {

            Log.e("checkLocation", lat + " & " + lng);

            try {
                LatLng returned_latlang = new LatLng(lat, lng);

                // Missing keys in SAVE_GEOCODE read as empty, so a device that has never geocoded
                // goes straight to setAddr.
                sharedpreferences = getActivity().getApplicationContext().getSharedPreferences("SAVE_GEOCODE", Context.MODE_PRIVATE);

                String lati = sharedpreferences.getString("LATITUDE_GEOCODE", ""), longi = sharedpreferences.getString("LONGITUDE_GEOCODE", ""), myjson = sharedpreferences.getString("SAVE_RESULT_JSON_GEOCODE", "");

                // The saved address is considered only when all three entries are non-empty;
                // otherwise a fresh lookup runs.
                if (!lati.equals("")&&!longi.equals("")&&!myjson.equals("")) {

                    try {

                        Log.e("checkJsonGeo", myjson + " ");

                    if (!myjson.equals("")) {
                        // Rebuilds the address map from the saved JSON into
                        // MyApplication.forMyAddress. originalLat and originalLng are copied from
                        // the JSON's lat and lng, not from the LATITUDE_GEOCODE entries. A missing
                        // key makes getString throw, and forMyAddress then keeps its earlier
                        // value.
                        JSONObject job = new JSONObject(myjson);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("lng", job.getString("lng"));
                        map.put("lat", job.getString("lat"));
                        map.put("full_address", job.getString("full_address"));
                        map.put("street_number", job.getString("street_number"));
                        map.put("building", job.getString("building"));
                        map.put("street1", job.getString("street1"));
                        map.put("street2", job.getString("street2"));
                        map.put("city", job.getString("city"));
                        map.put("poscode", job.getString("poscode"));
                        map.put("country", job.getString("country"));
                        map.put("state", job.getString("state"));
                        map.put("countryCode", job.getString("countryCode"));

                        Log.e("checkHasmap", map.toString());

                        MyApplication.forMyAddress = map;
                        MyApplication.forMyAddress.put("originalLat", job.getString("lat"));
                        MyApplication.forMyAddress.put("originalLng", job.getString("lng"));
                    }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Also reached after a parse failure. A null forMyAddress or an empty map
                    // leads to a new lookup.
                    if (MyApplication.forMyAddress!=null) {
                        Log.e("checkReason", "same location using sharepreferred "+ MyApplication.forMyAddress);

                        if (!(MyApplication.forMyAddress.size()==0)) {

                            Log.e("checkLocation", MyApplication.forMyAddress.get("originalLat") + " & " + MyApplication.forMyAddress.get("originalLng"));

                            // Reuse needs an exact string match with the current coordinates.
                            // originalLat "3.1415927" matches lat 3.1415927, while a lat of
                            // 3.1415928 starts a new lookup through setAddr.
                            if (MyApplication.forMyAddress.get("originalLat").equals(String.valueOf(lat)) && MyApplication.forMyAddress.get("originalLng").equals(String.valueOf(lng))) {
                                Log.e("checkReason", "same location");

                                String full_address = null;

                                // On a match, the saved map becomes addr, and its full_address,
                                // when present and non-empty, becomes MyApplication.myAddress.
                                addr = MyApplication.forMyAddress;

                                try {

                                    // A missing full_address throws inside this try, leaving
                                    // MyApplication.myAddress unchanged.
                                    if (!addr.get("full_address").equals(""))
                                        full_address = addr.get("full_address");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (full_address != null) {
                                    MyApplication.myAddress = full_address;
                                }
                            } else {
                                Log.e("checkReason", "different location");
                                setAddr(returned_latlang);
                            }
                        } else {
                            setAddr(returned_latlang);
                        }
                    } else {
                        Log.e("checkReason", "different location not using sharepreferred");
                        setAddr(returned_latlang);
                    }
                } else {
                    setAddr(returned_latlang);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Geocodes returned_latlang on a background AsyncTask unless either coordinate is 0. The
     * result replaces MyApplication.forMyAddress and is saved to SAVE_GEOCODE for reuse by
     * initForthRow. Its full address is then handed to MyApplication.myAddress on the main thread.
     */
    private void setAddr(LatLng returned_latlang){

        if (returned_latlang.latitude!=0.0 && returned_latlang.longitude!=0.0) {

            try {
                AsyncTask<String,Void,String> task = new AsyncTask<String, Void, String>() {

                    LatLng latLng = returned_latlang;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... strings) {

                        try {
                            // The backend geocoder is tried first; any exception switches to
                            // MapUtils.GeoCodeAddress with the coordinates as strings. Both run in
                            // doInBackground, off the main thread.
                            addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, getActivity().getApplicationContext());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("gotError", "got error on Geocode " + e);
                            addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                        }

                        // store in hashmap
                        MyApplication.forMyAddress = new HashMap<String, String>();
                        // forMyAddress becomes the same map object as addr, so the originalLat and
                        // originalLng added next also appear in addr.
                        MyApplication.forMyAddress = addr;
                        MyApplication.forMyAddress.put("originalLat", String.valueOf(latLng.latitude));
                        MyApplication.forMyAddress.put("originalLng", String.valueOf(latLng.longitude));
                        // store addr in sharedpreferred
                        try {
                            JSONObject jo = new JSONObject();
                            // JSONObject.put with a null value drops the key. A field the geocoder
                            // left out is therefore absent from the saved JSON, and the getString
                            // calls in initForthRow throw for it.
                            jo.put("lng", addr.get("lng"));
                            jo.put("lat", addr.get("lat"));
                            jo.put("full_address", addr.get("full_address"));
                            jo.put("street_number", addr.get("street_number"));
                            jo.put("building", addr.get("building"));
                            jo.put("street1", addr.get("street1"));
                            jo.put("street2", addr.get("street2"));
                            jo.put("city", addr.get("city"));
                            jo.put("poscode", addr.get("poscode"));
                            jo.put("country", addr.get("country"));
                            jo.put("state", addr.get("state"));
                            jo.put("countryCode", addr.get("countryCode"));
                            // save in json
                            String result = jo.toString();

                            Log.e("checkResult2",result);

                            sharedpreferences = getActivity().getApplicationContext().getSharedPreferences("SAVE_GEOCODE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // The position passed in is stored as the geocoded latitude and
                            // longitude; apply writes the preferences asynchronously.
                            editor.putString("LATITUDE_GEOCODE", String.valueOf(latLng.latitude));
                            editor.putString("LONGITUDE_GEOCODE", String.valueOf(latLng.longitude));
                            editor.putString("SAVE_RESULT_JSON_GEOCODE", result);
                            editor.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The result is the full address, or an empty string when it is missing or
                        // empty; onPostExecute stores it in MyApplication.myAddress.
                        StringBuilder sb = new StringBuilder();

                        try {
                            if (!addr.get("full_address").equals(""))
                                sb.append(addr.get("full_address"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return String.valueOf(sb);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        MyApplication.myAddress = s;
                    }
                };
                // execute runs the task on the serial background executor, so lookups from
                // repeated chain runs are queued one after another.
                task.execute();

            } catch ( Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**** end Forth Row ****/

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Each resume registers the chat receiver and reloads the wall when MyApplication.updateWall
     * is set. It restarts a first load only when no row has been filled, reloads favorites when
     * MyApplication.refreshFavorite is set, and refreshes the unread badge.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));

        if (MyApplication.updateWall){
            MyApplication.updateWall = false;

            // Loads only the wall, which continues into the article row and the address step; the
            // earlier rows are not reloaded.
            loadTravelJournal(SimCardUtil.getMobileCountryID(getActivity().getApplicationContext()));
        }

        // Skipped while the fragment is hidden or after a denial; isDeclined is cleared when the
        // fragment is hidden.
        if (getUserVisibleHint() && !isDeclined) {

            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            } else {

                // All four adapters must be null, so once any of those rows has been filled, a
                // resume does not start a reload.
                if (favoriteAdapter == null && firstRowListingSearchRecyclerViewAdapter == null && secondAdapter == null && thirdAdapter == null) {
                    handler.post(mRunnable);
                }
            }

        }

        // refresh favorites
        if (MyApplication.refreshFavorite) {
            MyApplication.refreshFavorite = false;
            // Setting the fragment's own flag first makes the listing result rebuild the first row
            // without rerunning the rest of the chain.
            refreshFavorite = true;
            refreshFavorite();
        }

        try{
            Log.e("checkBadgeNotif","yeah check : jobs = "+MyApplication.unReadJobMsg+" request = "+MyApplication.unReadReqMsg);
            if (unread_notif_inbox_explorer!=null) {

                // Same badge rule as in setUserVisibleHint, so the count is refreshed on each
                // resume.
                int unreadMessage = MyApplication.unReadJobMsg + MyApplication.unReadReqMsg;

                if (unreadMessage > 0) {

                    unread_notif_inbox_explorer.setVisibility(View.VISIBLE);
                    unread_notif_inbox_explorer.setText(String.valueOf(unreadMessage));
                } else {
                    unread_notif_inbox_explorer.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registered in onResume for the CHAT_FILTER action through LocalBroadcastManager, and looks
     * for a CHAT_INTENT extra on each intent it receives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                intent.getStringExtra("CHAT_INTENT");
            }
        }
    };

    /**
     * Callback from the Controller started by the book-again button; the JSON result and its which
     * value go back to that controller.
     */
    @Override
    public void onFetchComplete(Activity activity, JSONObject jsonObject,int which) {
        controller.onAddButtonClickRedReBook(activity,jsonObject,which);
    }

    /**
     * Forwards a null fetch, with its type and message, to the same controller.
     */
    @Override
    public void onFetchNull(Activity activity, int fetchType,String message) {
        controller.onAddButtonClickSelectRequest(activity,fetchType,message);
    }

    /**
     * Sends a like request for a business or listing id. Status 1 runs refreshFavorite, which
     * reloads favorites and the listing search. Any other status shows the server message, or a
     * network-problem text, in a dialog.
     */
    private void like(int id) {
        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            new LikeBusinessTask(contex.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responsecode, int statuscode, final String message) {

                    // statuscode is 1 on success
                    if (statuscode == 1) {
                        refreshFavorite();
                    } else {

                        if (message != null) {
                            if (getActivity()!=null)
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                            else
                                PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), message);
                        }  else{
                            if (getActivity()!=null)
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                            else
                                PopUpMsg.DialogServerMsg(MultiAcctivity, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }

                }

            }.callApi(String.valueOf(id));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adjusts local state for an unlike and then reloads; requestCode tells which row the call
     * came from. Code 1, from the favorites row, removes the item in place and sets
     * refreshFavorite. Codes 2 and 3, from the first row, set refreshLike, so only the existing
     * adapter is notified. Any other code only reloads.
     */
    private void callingUnlike(final int position, int requestCode) {

        try {
            if (requestCode == 1) {
                // animate the removal
                favoriteAdapter.notifyItemRemoved(position);
                // removed item from adapter
                browseFavoriteItems.remove(position);
                // Same in-place removal as the favorites like handler, done before the reload
                // confirms it.
                favoriteAdapter.notifyDataSetChanged();

                refreshFavorite = true;
            } else if (requestCode == 2) {
                refreshLike = true;
            } else if (requestCode == 3) {
                refreshLike = true;
            }

            refreshFavorite();


        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reloads favorites and the listing search. Coordinates are refreshed from the location
     * service or the stored previous position only when a position is already known. With lat or
     * lng at 0.0, the search is sent with those values as they are.
     */
    private void refreshFavorite() {

        try {
            loadFavoriteBrowseBiz();
            if (lat != 0.0 && lng != 0.0) {

                if (LocationService.mLastLocation != null) {

                    lat = LocationService.mLastLocation.getLatitude();
                    lng = LocationService.mLastLocation.getLongitude();

                }else{
                    if (globV.getMyPreviousLocation().latitude != 0.0 && globV.getMyPreviousLocation().longitude != 0.0) {

                        lat = globV.getMyPreviousLocation().latitude;
                        lng = globV.getMyPreviousLocation().longitude;

                    }
                }

                // load LISTING SEARCH first
                loadListingSearch(lat, lng);

            } else {

                // load LISTING SEARCH first
                loadListingSearch(lat, lng);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set and read by callCountryInfoCheck's exception path; they stay 0.0 until assigned from the
     * stored previous location.
     */
    double latPrevious, lngPrevious;

    /**
     * Fallback when calledLocation has no position. It asks the country-info service for
     * coordinates, stores them as the previous location, and posts a rounded listing search. A
     * failed lookup is only logged and the chain stops there. If building or calling the task
     * throws, the listing search is sent with latPrevious and lngPrevious instead.
     */
    public void callCountryInfoCheck(){

        try {
            Activity contex = getActivity() != null ? getActivity() : MultiAcctivity;

            final GetCountryInfoTask task = new GetCountryInfoTask(contex.getApplicationContext(), false)
            {
                @Override
                public void OnApiResult(int responsecode, int statuscode, String message) {

                    if (statuscode == 1) {

                        Log.e("callingipinfo", "yeah calling ipinfo " + getJson().getLatitude() + " & " + getJson().getLongitude());
                        Log.e("callingipinfo", "yeah calling ipinfo " + getJson().getLoc());

                        // Same choice as in callCountryInfo: separate values first, otherwise the
                        // comma-split loc string.
                        if (getJson().getLatitude()!=null && getJson().getLongitude()!=null) {

                            lat = getJson().getLatitude();
                            lng = getJson().getLongitude();

                        } else {

                            String[] userLoc = getJson().getLoc().split(",");
                            double latitude = Double.parseDouble(userLoc[0]);
                            double longitude = Double.parseDouble(userLoc[1]);

                            lat = latitude;
                            lng = longitude;

                        }

                        LatLng returned_latlang = new LatLng(lat, lng);
                        // Storing the result lets later calledLocation and refreshFavorite runs
                        // reuse it without another lookup.
                        globV.setMyPreviousLocation(returned_latlang); //store in global lat lng

                        // load LISTING SEARCH first

                        try {
                            DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.US));

                            final Double latShort = Double.valueOf(df.format(lat)),
                                    lngShort = Double.valueOf(df.format(lng));

                            Runnable mLoadData = new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        loadListingSearch(latShort, lngShort);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            handler.post(mLoadData);
                        } catch(Exception e){
                            e.printStackTrace();
                        }

                        // remove callback
                        handler.removeCallbacks(mRunnable);

                    }  else {
                        try{
                            Log.e("Failreaseon",message);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            task.callApi();
        } catch (Exception e){
            e.printStackTrace();

            try{
                if (LocationService.mLastLocation != null) {

                    lat = LocationService.mLastLocation.getLatitude();
                    lng = LocationService.mLastLocation.getLongitude();

                }else{
                    if (globV.getMyPreviousLocation().latitude != 0.0 && globV.getMyPreviousLocation().longitude != 0.0) {

                        latPrevious = globV.getMyPreviousLocation().latitude;
                        lngPrevious = globV.getMyPreviousLocation().longitude;

                    }
                }
                loadListingSearch(latPrevious, lngPrevious);
            } catch (Exception ee){
                ee.printStackTrace();
            }

        }

    }

    public interface OnJoinUsSelected {
        void onJoinUsExecuted();
    }

}
