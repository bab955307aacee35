/*
 * Polls the server for responder positions every five seconds while the screen is visible, and
 * redraws them around a request location held in static MyApplication fields. onResume creates a
 * Handler and runs mRunnable, which starts a fetch and then reposts itself; onPause and Back
 * remove it. Each successful result is stored in responseLocations and triggers mapInit, whose
 * async callback onMapReady clears the map and redraws every marker and a 30 km circle. The move
 * flag stops the camera from jumping back after the first draw, so the user's pan and zoom survive
 * later refreshes.
 */
package com.brametor.android.Activities.mapActivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.ResponderLocation.Responders;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetResponderLocationTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ResponderMapActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
    //region FIELD
    private ResponseLocations responseLocations;
    SupportMapFragment fm = null;
    Context ctx;
    /**
     * False until the first onMapReady has placed the camera; it is never reset, so later redraws
     * leave the camera where the user put it.
     */
    boolean move = false;

    /**
     * Set once the network alert is shown, so repeated failed polls do not stack dialogs. A
     * successful fetch clears it.
     */
    boolean networkAlertShown = false;

    /**
     * Created in onResume, so the removeCallbacks calls in onPause and onBackPressed rely on
     * onResume having run first.
     */
    Handler mHandler;

    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeHelper theme = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        try {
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

        // Unlike the client map, nothing is fetched or requested here; the first fetch starts from
        // onResume.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.brametor.android.R.id.view_map_profile_fragment);
            // The fragment keeps the same map, so onMapReady runs again on the same GoogleMap
            // after each successful fetch.
            fm.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a titled marker at the static coordinates held by LocationService, using the marker
     * drawable scaled to 50 by 50 pixels; any exception is printed and swallowed.
     */
    private void setMyLocation(GoogleMap gMap) {
        try {
            LatLng currentLocation = new LatLng(LocationService.latitude, LocationService.longitude);
            Marker markerPet = gMap.addMarker(new MarkerOptions().position(currentLocation).title(getString(R.string.my_location)));
            markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.marker, 50, 50)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the resource again on every call and scales it without filtering, so each marker
     * gets its own bitmap, e.g. 70 by 70 pixels for a responder.
     */
    private Bitmap resizeBitmap(int drawableName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), drawableName);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Statuses 0, 1 and 2 all draw the same responder icon at 70 by 70 pixels; any other status
     * adds no marker, so that responder is not shown.
     */
    private void createMarker(double latitude, double longitude, int status, GoogleMap gMap) {


        LatLng latLng = new LatLng(latitude, longitude);

        switch (status) {
            case 0:
                Marker markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 1:
                markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 2:
                markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
        }
    }

    public void getResponderLocationTask() {
        // The anonymous subclass gets the outcome in OnApiResult, and responseCode selects the
        // branch.
        new GetResponderLocationTask2(this, false) {

            @Override
            public void OnApiResult(int callBack, int responseCode, String errorMsg) {
                // 1: success, 2: network error, 3: no responder
                switch (responseCode) {
                    case 1:
                        // A good response re-arms the network alert, so a later outage is reported
                        // once more.
                        networkAlertShown = false;
                        responseLocations = getResponseLocations();
                        // The first responder is logged only when the list is not empty.
                        if (!responseLocations.getRequestLocations().isEmpty())
                            Log.e("requestlocation",responseLocations.getRequestLocations().get(0).getLatitude()+"");
                        // Drawing waits for data: onMapReady reads responseLocations, and this is
                        // the only place that sets it.
                        mapInit();
                        break;
                    case 2:
                        if (!networkAlertShown) {
                            networkAlertShown = true;
                            PopUpMsg.DialogServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                        break;
                    // Unlike case 2, this dialog has no flag, so it is shown for each poll that
                    // returns 3.
                    case 3:
                        PopUpMsg.DialogServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.no_responder));
                        break;
                    // Any other code shows the server's message, or the generic network text when
                    // errorMsg is null.
                    default:
                        if (errorMsg == null)
                            PopUpMsg.DialogServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(ResponderMapActivity.this, getString(R.string.alert), errorMsg);
                        break;
                }
            }

        }.callApi();
    }

    /**
     * Each run starts one fetch and then reposts itself 5000 ms later on mHandler; only
     * removeCallbacks ends the chain.
     */
    private final Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            getResponderLocationTask();
            Log.e("run", "runninggg");
            mHandler.postDelayed(mRunnable, 5000);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the chain so no fetches start while the screen is hidden; onResume starts it again.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Handler on each resume; the previous one had its callbacks removed in onPause.
        mHandler = new Handler();
        // Runs the first fetch at once instead of after a five-second wait.
        mRunnable.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; the callbacks are removed here as well as in
        // onPause.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, goes through onBackPressed so that polling is stopped
        // before the screen closes.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clear old marker

        googleMap.clear();
        // Because the map was cleared just above, each refresh rebuilds it entirely from the
        // newest response.
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Only the my-location layer needs a location permission; markers and circle are drawn
        // either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // The first responder is logged only when the list is not empty.
        if (!responseLocations.getRequestLocations().isEmpty())
            Log.e("requestlocation",responseLocations.getRequestLocations().get(0).getLatitude()+"");
        // Markers come only from the latest list, so a responder missing from a response also
        // disappears from the map.
        for (Responders items: responseLocations.getRequestLocations()) {
            createMarker(items.getLatitude(), items.getLongitude(), items.getStatus(), googleMap);

        }


        // The circle centre comes from static MyApplication fields, not from this response.
        LatLng requestLatLng = new LatLng(MyApplication.requestLocation_lat, MyApplication.requestLocation_long);
        // The radius is 30000 metres, a 30 km shaded area, added again on every refresh because
        // clear removed the previous one.
        googleMap.addCircle(new CircleOptions()
                .center(requestLatLng)
                .radius(30000)
                .strokeColor(getResources().getColor(R.color.transparent_red))
                .fillColor(getResources().getColor(R.color.transparent_red))
                .strokeWidth(0));

        if(!move) {
            // Zoom 9 on the request point; this runs only on the first draw.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(requestLatLng, 9));
            move = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    public void onDestroy() {

        super.onDestroy();


        Runtime.getRuntime().gc();
    }
}
