/*
 * Shows a map centred on a ServiceLocation passed in the intent and lets the user move the camera
 * to pin the exact spot. On API 23 and up location permission is checked first, and init() wires
 * the views and starts the map only once it is granted. onMapReady() then keeps the camera target
 * in latLng. Save writes that target into the location and forwards it inside the ServiceInfo to
 * ImageGridActivity2. Tapping the address text reverse-geocodes the target on a background task
 * and reopens AddressFormActivity in edit mode with the result.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressPinMapActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {

    /**
     * Reverse-geocoding result filled in setAddrText() and read in setLocations() by keys such as
     * 'street1', 'city' and 'poscode'.
     */
    HashMap<String, String> addr;
    MyApplication globV;

    public ProgressDialog pd;
    /**
     * Camera target: it starts at the model's coordinates and is replaced each time the camera
     * stops moving.
     */
    LatLng latLng;
    /**
     * Location built from the geocoded address and handed to AddressFormActivity; it is separate
     * from location, the one received in the intent.
     */
    ServiceLocation addressLocation;
    ServiceLocation location;
    TextView full_address_txt;
    SupportMapFragment fm = null;
    /**
     * Makes the initial camera jump in onMapReady() happen only once.
     */
    boolean move = false;

    final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;
    boolean edit = false;
    /**
     * Chooses the outcome of setAddrText(): true opens the address form, false saves the location
     * into the shared list and closes.
     */
    boolean goToForm = false;
    private long mLastClickTime = 0;
    Button saveBtn;
    ServiceInfo serviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set theme
        ThemeHelper themeHelper = new ThemeHelper(this.getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_pin_map);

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
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        globV = ((MyApplication) getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //check permission for location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            init();
        }
    }


    private void init() {

        full_address_txt = (TextView) findViewById(R.id.full_address_txt);
        full_address_txt.setVisibility(View.GONE);
        full_address_txt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goToForm = true;
                returnToForm();
            }
        });

        saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                save();
            }
        });

        // The map is set up only when ADDR_MODEL is present, because onMapReady() reads location;
        // without it getMapAsync() is never called and no map callback arrives.
        if (getIntent().hasExtra("ADDR_MODEL")) {
            location = (ServiceLocation) getIntent().getSerializableExtra("ADDR_MODEL");
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mapInit();
        }

        if (getIntent().hasExtra("ADDR_EDIT")) {
            edit = getIntent().getBooleanExtra("ADDR_EDIT", false);
        }

        // save() uses serviceInfo directly, so SERVICE_INFO must be supplied before the save
        // button is used.
        if(getIntent().hasExtra("SERVICE_INFO")){
            serviceInfo = getIntent().getParcelableExtra("SERVICE_INFO");
        }
    }

    /**
     * When the system reports that a rationale should be shown, the request is still made, and
     * init() runs once it is granted.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only the first result is read, as one permission is requested; an empty
                    // array means the request was cancelled. A denial goes straight to the
                    // superclass back handling, bypassing this class's edit check.
                    init();
                } else {
                    // permission denied
                    super.onBackPressed();
                }
                return;
            }
        }
    }

    /**
     * Stores the current camera target, not the original coordinates, in location. It then wraps
     * location in a one-element list on serviceInfo and opens ImageGridActivity2 with photo
     * editing off. Both location and serviceInfo must already be set.
     */
    private void save() {
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        ArrayList<ServiceLocation> addList = new ArrayList<>();
        addList.add(location);
        serviceInfo.setServiceLocation(addList);

        Intent i = new Intent(getApplicationContext(), ImageGridActivity2.class);
        i.putExtra("ADD_SERVICE",serviceInfo);
        i.putExtra("EDIT_PHOTOS",false);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void mapInit() {
        try {
            fm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment));
            // Asynchronous: onMapReady() runs once the map is ready; a missing fragment throws
            // here, and the exception is caught and printed.
            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses the latest camera target; the caller sets goToForm first, so setAddrText() ends by
     * opening the form.
     */
    public void returnToForm() {

        setAddrText(latLng);
    }

    @Override
    public void onBackPressed() {
        // In edit mode the normal back navigation is used with no animation; otherwise the screen
        // simply finishes.
        if (edit) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setAddrText(final LatLng latLong) {
        // The lookup is skipped when either coordinate is exactly 0.0, so a point on the equator
        // or the prime meridian does nothing.
        if (latLong.latitude != 0.0 && latLong.longitude != 0.0) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    locationProgress();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Backend reverse geocoding is tried first; any exception falls back to
                        // MapUtils.GeoCodeAddress with the coordinates passed as strings.
                        addr = MapUtils.GeoCodeAddressBackEndNew(latLong.latitude, latLong.longitude, globV, AddressPinMapActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLong.latitude), String.valueOf(latLong.longitude), globV);
                    }

                    // In this branch the location gets the new coordinates and full address. In
                    // edit mode it replaces the entry at MyApplication.editLocPosition; otherwise
                    // it is appended. An 'ADD_LOC_INTENT_FILTER' broadcast then goes out before
                    // the screen finishes.
                    if (!goToForm) {
                        location.setLatitude(latLong.latitude);
                        location.setLongitude(latLong.longitude);
                        location.setFullAddress(addr.get("full_address"));

                        if (edit) {
                            MyApplication.serviceLocations.set(MyApplication.editLocPosition, location);
                        } else {
                            MyApplication.serviceLocations.add(location);
                        }

                        Intent i = new Intent("ADD_LOC_INTENT_FILTER");
                        sendBroadcast(i);
                        finish();

                    } else {
                        // Builds addressLocation for the form that onPostExecute() opens.
                        setLocations(latLong);
                        return null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (pd != null) {
                        pd.cancel();
                    }
                    // The flag is reset before opening the form with addressLocation and ADDR_EDIT
                    // true. This screen then finishes, so back from the form does not return to
                    // the map.
                    if (goToForm) {
                        goToForm = false;
                        Intent ac = new Intent(AddressPinMapActivity.this, AddressFormActivity.class);
                        ac.putExtra("ADDR_MODEL", addressLocation);
                        ac.putExtra("ADDR_EDIT", true);
                        startActivity(ac);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            }.execute();
        }
    }

    /**
     * Does nothing when either the point or addr is null. The street joins street1 and street2
     * with a comma when street2 is non-empty, so '12 Main St' and 'Block B' give '12 Main St,
     * Block B'; otherwise street1 alone is used.
     */
    public void setLocations(LatLng lat) {
        if (lat != null && addr != null) {
            addressLocation = new ServiceLocation();
            addressLocation.setLatitude(lat.latitude);
            addressLocation.setLongitude(lat.longitude);
            if (addr.get("street2") != null && !addr.get("street2").equals("")) {
                addressLocation.setStreet(addr.get("street1") + ", " + addr.get("street2"));
            } else {
                addressLocation.setStreet(addr.get("street1"));
            }
            addressLocation.setCity(addr.get("city"));
            addressLocation.setPostcode(addr.get("poscode"));
            addressLocation.setCountry(addr.get("country"));
            addressLocation.setState(addr.get("state"));
            addressLocation.setStatus(1);

            addressLocation.print();
        }
    }

    private void locationProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting Address...");
        pd.setIndeterminate(true);
        // Back cannot dismiss the spinner, but an outside touch can; the geocoding task keeps
        // running either way.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    @Override
    public void onMapReady(final GoogleMap gMap) {
        try {

            gMap.getUiSettings().setZoomControlsEnabled(false);
            // The my-location layer needs the location permission; a SecurityException thrown here
            // is caught below and skips the rest of the setup.
            gMap.setMyLocationEnabled(true);

            gMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // Runs each time panning or zooming stops, keeping latLng at the map centre
                    // that save() and returnToForm() read.
                    latLng = gMap.getCameraPosition().target;
                }
            });

            full_address_txt.setText(location.getFullAddress());
            LatLng lat = new LatLng(location.getLatitude(),location.getLongitude());
            if (!move) {
                // Zoom level 18 gives a close view of the point; the move flag stops a later
                // callback from pulling the camera back to the original spot.
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 18));
                move = true;
            }
        } catch (SecurityException e) {
            Log.e("NUMBERSTACKException", "" + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc() only suggests a collection, which the runtime may ignore.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
