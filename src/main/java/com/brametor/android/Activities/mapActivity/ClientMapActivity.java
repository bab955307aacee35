/*
 * Shows one point, passed in through the launching Intent, on a map with a shaded circle around
 * it, plus two buttons that hand that point to an external maps app. onCreate styles the window
 * and finds the views, then mapInit reads the coordinates and requests the map asynchronously.
 * Everything that needs the map, including the button listeners, is set up inside the ready
 * callback. The latitude and longitude stay as raw extra strings for the URLs and are parsed to
 * doubles only for drawing.
 */
package com.brametor.android.Activities.mapActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

public class ClientMapActivity extends AppCompatActivity implements ConstantUtil {
    //region FIELD
    GoogleMap gMap;
    /**
     * Stays null until mapInit looks up the fragment.
     */
    SupportMapFragment fm = null;
    Context ctx;

    LinearLayout map_toolbar;

    ImageView btnRoute;
    ImageView btnMarker;

    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate and before the layout is inflated; the instance is not kept
        // in a field.
        ThemeHelper theme = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        try {
            // Portrait is requested below API 26 and above it; on exactly 26 no orientation is
            // requested, so the manifest or the default applies.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();

            View decor = this.getWindow().getDecorView();

            // From API 23 the light-status-bar flag gives dark icons to suit the white bar colour
            // set next; older versions clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));

            } else {
                decor.setSystemUiVisibility(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ctx = getApplicationContext();

        map_toolbar = (LinearLayout) findViewById(R.id.map_toolbar);
        map_toolbar.setVisibility(View.VISIBLE);

        btnRoute = (ImageView) findViewById(R.id.btnRoute);
        btnMarker = (ImageView) findViewById(R.id.btnMarker);
        // getSupportActionBar returns null when the theme provides no action bar, so this line
        // needs a theme that has one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapInit();
    }

    @SuppressLint({"ResourceAsColor", "ResourceAsColor"})
    public void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.brametor.android.R.id.view_map_profile_fragment);

            // getExtras returns null when the Intent has no extras; the exception is then caught
            // below and the map is never requested. A missing key gives a null string instead.
            final String _lat = getIntent().getExtras().getString("location_lat");
            final String _lng = getIntent().getExtras().getString("location_long");

            // The listeners are attached here rather than in onCreate, so the two buttons do
            // nothing until the map has loaded.
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    gMap = googleMap;
                    try {
                        // Without a location permission this throws SecurityException; the circle
                        // and camera are still set up afterwards.
                        gMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    gMap.getUiSettings().setAllGesturesEnabled(true);

                    Log.e("Coordinate", _lat + "," + _lng);
                    // Runs in the callback, outside mapInit's try block, and both extras must be
                    // decimal text such as "14.6" and "121.0".
                    final double llat = Double.parseDouble(_lat);
                    final double llng = Double.parseDouble(_lng);
                    LatLng latLng = new LatLng(llat, llng);
                    // Radius is in metres, so the shaded area reaches 3 km from the point; stroke
                    // width 0 leaves no outline.
                    gMap.addCircle(new CircleOptions()
                            .center(latLng)
                            .radius(3000)
                            .strokeColor(getResources().getColor(R.color.transparent_red))
                            .fillColor(getResources().getColor(R.color.transparent_red))
                            .strokeWidth(0));

                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    gMap.getUiSettings().setMapToolbarEnabled(false);

                    btnRoute.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // daddr asks for directions to the point, e.g. maps?daddr=14.6,121.0,
                            // using the extra strings exactly as received.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + _lat + "," + _lng));
                            startActivity(intent);
                        }
                    });

                    btnMarker.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // q=loc: drops a pin at the exact coordinates instead of routing to
                            // them.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=loc:" + _lat + "," + _lng));
                            startActivity(intent);
                        }
                    });


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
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
        // Every menu selection, including the Up arrow enabled in onCreate, acts as Back and
        // closes this screen.
        super.onBackPressed();

        return true;
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime may skip it.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
