/*
 * Shows a swipeable set of map pages, one for each location passed in the launching intent, and
 * keeps the action bar title in step with the visible page. onCreate styles the window, then reads
 * the MAP_TYPE extra to pick one of two init paths. The two paths differ mainly in which
 * ServiceLocation model they unpack from the MAP_IMAGE extra. Both fill the shared locations list
 * first, and getFragments2 then turns that list into map fragments for the adapter, so locations
 * must be set before the fragments are built.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.javadocmd.simplelatlng.LatLng;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ServiceLocation;
import com.brametor.android.model.retrieveServiceRequest.RequestInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class MapViewerActivity extends AppCompatActivity implements ConstantUtil{

    ActionBar actionBar;

    ViewPager mapViewPager;
    MyMapAdapter myMapAdapter;
    String[] path = null;
    ArrayList<LatLng> locations = null;
    int location_count = 0;
    RequestInfo myRequestInfo;
    MyServices services;
    ResponseItems responseItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Theme
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_viewer);

        //        Prevent rotation
        try {
            // Portrait is locked below API 26 and above it; API 26 itself matches neither branch,
            // so the requested orientation is left unchanged there.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (android.os.Build.VERSION.SDK_INT > 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//          Status Bar Icon color change
        try{
            Window window = getWindow();
            View view = getWindow().getDecorView();
            // From API 23 the light-status-bar flag draws dark icons over the white status bar;
            // older versions clear all system UI flags instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }//End If condition Check Version
            else {
                view.setSystemUiVisibility(0);
            }
        }catch(Exception exx){
            exx.printStackTrace();
        }


        mapViewPager = (ViewPager) findViewById(R.id.map_viewer);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // getExtras() is used without a check, so the launching intent is expected to carry
        // extras; a missing MAP_COUNT reads as 0.
        location_count = getIntent().getExtras().getInt("MAP_COUNT");
        // When MAP_TYPE is absent or holds any other value, no adapter is set and the pager stays
        // empty.
        if (getIntent().hasExtra("MAP_TYPE")) {
            String mapType = getIntent().getStringExtra("MAP_TYPE");
            if (mapType.equals("provider_detail_image")) {
                mapInit();
            } else if (mapType.equals("new_service_details") || mapType.equals("my_service_image")) {
                mapInit2();
            }
        }
    }

    private void mapInit() {
        final ArrayList<ServiceLocation> mapArrayList = (ArrayList<ServiceLocation>) getIntent().getSerializableExtra("MAP_IMAGE");
        locations = new ArrayList<LatLng>();
        // Forloop For Latlng

        for (int i = 0;i < mapArrayList.size();i++){
            LatLng gmapLatLng = new LatLng(mapArrayList.get(i).getLatitude(), mapArrayList.get(i).getLongitude());
            locations.add(gmapLatLng);
        }

        // Reads the locations filled just above, giving one fragment per location in the same
        // order, so page i shows mapArrayList.get(i).
        List<Fragment> fragments2 = getFragments2();
        myMapAdapter = new MyMapAdapter(getSupportFragmentManager(), fragments2);
        mapViewPager.setAdapter(myMapAdapter);

        // The first title takes the MAP_COUNT extra as the current number, e.g. MAP_COUNT 2 with
        // three locations gives "2 of 3" after the label; an empty list leaves the title unset.
        if (mapArrayList.size() > 0) {
            actionBar.setTitle(getString(R.string.business_location) + " " + location_count + " of " + mapArrayList.size());
        }
        mapViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so position 0 shows as "1 of n".
                actionBar.setTitle(getString(R.string.business_location) + " " + (position + 1) + " " + "of" + " " + mapArrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same flow as mapInit but for the retrieveServices ServiceLocation model, and the first title
     * is always "1 of n", even for an empty list ("1 of 0").
     */
    private void mapInit2() {
        final ArrayList<com.brametor.android.model.retrieveServices.ServiceLocation> mapArrayList = (ArrayList<com.brametor.android.model.retrieveServices.ServiceLocation>) getIntent().getSerializableExtra("MAP_IMAGE");
        locations = new ArrayList<LatLng>();
        for (int i = 0;i < mapArrayList.size();i++){
                LatLng gmapLatLng = new LatLng(mapArrayList.get(i).getLatitude(), mapArrayList.get(i).getLongitude());
                locations.add(gmapLatLng);
        }
        List<Fragment> fragments2 = getFragments2();
        myMapAdapter = new MyMapAdapter(getSupportFragmentManager(), fragments2);
        mapViewPager.setAdapter(myMapAdapter);

        actionBar.setTitle(getString(R.string.business_location) + " 1" + " of " + mapArrayList.size());
        mapViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setTitle(getString(R.string.business_location) + " " + (position + 1) + " " + "of" + " " + mapArrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * @return Returns one map fragment per location
     */
    public List<Fragment> getFragments2() {
        // An exception while building ends the loop silently and the fragments made so far are
        // returned; a null locations list gives an empty list.
        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (locations != null) {
                for (int i = 0; i < locations.size(); i++) {
                    fList.add(ImageFragment2.newInstance(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
                }
            }
        } catch (Exception ex) {
        }
        return fList;
    }


    /**
     * Serves the prebuilt fragment list by index, so the page count is simply the list size.
     */
    public class MyMapAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyMapAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen the same way as Back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }

}
