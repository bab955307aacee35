/*
 * Shows one location on a Google map, taking its coordinates from the launching intent. onCreate
 * applies the theme, inflates the layout, requests portrait orientation on most API levels and
 * styles the status bar. It then enables the Up arrow and calls mapInit, which asks the map
 * fragment for its map asynchronously. When the map arrives, onMapReady parses the latitude and
 * longitude extras, drops a single marker and centres the camera on it. Choosing any menu item
 * closes the screen.
 */
package com.brametor.android.Activities.mapActivity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ThemeHelper;

public class UserMapActivity  extends AppCompatActivity implements ConstantUtil,
                                        OnMapReadyCallback {


  Context ctx;
  SupportMapFragment fm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Theme Changer ::

        new ThemeHelper(getApplicationContext(), this);

        // ThemeHelper is built before super.onCreate and setContentView, so anything it applies is
        // in place before the layout is inflated.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_map);


        try {

            // Portrait is requested for API levels below 26 and above 26; at exactly 26 no
            // orientation request is made. Any exception is only printed, so setup continues.
            if(Build.VERSION.SDK_INT <  26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (android.os.Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so dark status icons on a
            // white bar are set there; older devices have their UI flags cleared to 0.
            if (Build.VERSION.SDK_INT >= 23){
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            }
            else{
                decorView.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ctx = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run after setContentView, because the map fragment is looked up in the inflated
        // activity_view_map layout.
        mapInit();
    }

    public void mapInit() {

        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            // getMapAsync delivers the ready map to onMapReady on this activity, on the main
            // thread.
            fm.getMapAsync(this);
        }catch (Exception ex){

            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Home/Up, closes this screen.
        super.onBackPressed();
        return true;
    }


    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    public void onMapReady(GoogleMap map) {

        map.getUiSettings().setZoomControlsEnabled(false);
        // Both coordinates arrive as strings under the keys location_lat and location_long, not as
        // doubles.
        String lat = getIntent().getExtras().getString("location_lat");
        String lng = getIntent().getExtras().getString("location_long");

        Log.e("Coordinate", lat + "," + lng);

        // Double.parseDouble turns "51.5" into 51.5; a non-numeric string throws
        // NumberFormatException and a null one throws NullPointerException, and neither is caught
        // here.
        double latitude = Double.parseDouble(lat);
        double longitude = Double.parseDouble(lng);

        LatLng ll = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions().position(ll).title(getString(R.string.gmap_user)).snippet(getString(R.string.gmap_snippet)));
        // moveCamera jumps straight to the marker at zoom level 12, without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 12));

    }


    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the VM for a collection; the VM may ignore it.
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }




}
