/*
 * Lets the user pick a location by panning a map. The camera opens on coordinates passed in the
 * launching intent, and each camera move records the centre, rounded to six decimals, as the
 * candidate point. The save button writes that point into static fields on MyApplication, raises
 * its resumeGeocode and changeTitleBar flags, and finishes. Which field gets the point depends on
 * positionSelectLocation. The map callback is registered by mapInit at the end of onCreate, so
 * latLng stays null until onMapReady runs.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserMapSearchActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
    /**
     * Last rounded camera centre; onCameraChange rebuilds latLng from these two values, and latLng
     * is the point that gets saved.
     */
    private Double lat;
    private Double lng;
    Context ctx;
    GoogleMap googleMap;
    SupportMapFragment fm=null;
    LatLng latLng;
    Button save_location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(),UserMapSearchActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map_search);
        /** Set the orientation to portrait only*/
        try{
            // Portrait is requested on every SDK level except exactly 26, which neither branch
            // matches.
            if (Build.VERSION.SDK_INT<26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT>26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        /**status bar color*/
        try{
            Window w = getWindow();
            View decorView = getWindow().getDecorView();
            // From API 23 the light-status-bar flag gives dark icons on the white bar; older
            // levels only reset the flags to visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.user_map_search_activity));
        ctx = getApplicationContext();


        save_location = (Button) findViewById(R.id.save_location);
        save_location.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The result is set only when a point has been chosen and it differs from
                // userLocation; the activity finishes either way.
                if (latLng != null && MyApplication.userLocation != latLng){
                    // The != checks compare object references, not coordinates. With "1", a new
                    // point replaces userLocationSelect; userLocation changes only when latLng is
                    // the same instance already held there. "2" follows the same rule for
                    // userLocationSelect2.
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.userLocationSelect != latLng){
                            MyApplication.userLocationSelect = latLng;
                        }else {
                            MyApplication.userLocation = latLng;
                        }

                    }else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.userLocationSelect2 != latLng){
                            MyApplication.userLocationSelect2 = latLng;
                        }else {
                            MyApplication.userLocation = latLng;
                        }
                    }else {
                        // Any other value, including an empty string, writes userLocation
                        // directly.
                        MyApplication.userLocation = latLng;
                    }
                    MyApplication.resumeGeocode = true;
                    MyApplication.changeTitleBar=true;
                    // The result intent carries no extras; the caller gets only RESULT_OK and must
                    // read the chosen point from MyApplication.
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                }
                // When no result was set, the caller receives the default RESULT_CANCELED.
                finish();
            }
        });

        mapInit();
    }
    public void mapInit(){
        try {
            // If the fragment is not found, the NullPointerException is caught, the map never
            // initialises and latLng stays null, so saving just finishes.
            fm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment));
            fm.getMapAsync(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    //Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, acts as back and finishes without setting
        // a result.
        super.onBackPressed();
        return true;
    }
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }
    @Override
    public void onMapReady(final GoogleMap gMap) {
        try {
            // Throws SecurityException when location permission is not granted; it is caught, so
            // the map still works without the my-location layer.
            gMap.setMyLocationEnabled(true);
        }catch (SecurityException throwable) {
            Log.e("NUMBERSTACKException", "" + throwable);
            throwable.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                try {
                    // Example: centre 48.1234567, 11.7654321 is formatted as "48.123457" and
                    // "11.765432", parsed back to doubles, and stored in lat and lng.
                    latLng = gMap.getCameraPosition().target;
                    LatLng center=gMap.getCameraPosition().target;
                    // US symbols force '.' as the decimal separator whatever the device locale, so
                    // Double.valueOf can parse the formatted text.
                    DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                    Double lat=Double.valueOf(df.format(center.latitude));
                    Double lng=Double.valueOf(df.format(center.longitude));
                    String ss = String.valueOf(lat);
                    String ss2 = String.valueOf(lng);
                    UserMapSearchActivity.this.lat = Double.parseDouble(ss.replace(",",".")) ;
                    UserMapSearchActivity.this.lng = Double.parseDouble(ss2.replace(",",".")) ;
                    latLng = new LatLng(UserMapSearchActivity.this.lat, UserMapSearchActivity.this.lng);
                }catch (NumberFormatException throwable){
                    Log.e("NUMBERSTACKException", "" + throwable);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        gMap.getUiSettings().setAllGesturesEnabled(true);
        // The launching intent must carry extras; a missing key yields 0.0 for that coordinate.
        double location_lat = getIntent().getExtras().getDouble("location_lat");
        double location_long = getIntent().getExtras().getDouble("location_long");
        // Seeds latLng with the start point, so saving before any camera change stores it. The
        // camera then moves there at zoom 17.
        latLng = new LatLng(location_lat, location_long);
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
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
