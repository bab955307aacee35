/*
 * Lets the user pan a map to choose where a service is located, then either continues a new
 * listing or saves an edited location. The map opens on coordinates from the intent extras, and a
 * camera listener keeps the current centre in instance fields and in static MyApplication fields.
 * On save, checkDistanceLocation measures how far the centre moved from the start point. A long
 * move runs the SelectLocation task, which reverse-geocodes the point into a new ServiceLocation
 * and then calls nextScreen on the UI thread; a short move calls nextScreen directly. nextScreen
 * writes the chosen coordinates into serviceInfo, then opens the photo screen or, in edit mode,
 * sends the locations through EditMyLocationTask2.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.EditMyLocationTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.ThemeHelper;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so that mapInit can pass the activity itself to getMapAsync and
 * receive onMapReady.
 */
public class UserMapSearchActivity2 extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {

    Context ctx;
    MyApplication globV;
    SupportMapFragment fm = null;
    Button save_location;
    /**
     * Current chosen point, first set to the start coordinates in onMapReady and then replaced on
     * each camera move and in checkDistanceLocation; nextScreen prefers it over the other stored
     * coordinates.
     */
    LatLng latLng;
    /**
     * Despite their names, OriginalLat and OriginalLng are overwritten with the camera centre on
     * every move, so they hold the latest point; nextScreen falls back on them only after its
     * other attempts throw.
     */
    private Double lat, lng, OriginalLat, OriginalLng;
    /**
     * Raw metres from distanceTo, divided by 1000 only when the value exceeds 1000.
     */
    double distance = 0;
    /**
     * The provider strings are only labels; locationFirst keeps the start point and locationLast
     * follows the map centre.
     */
    Location locationFirst = new Location("point A");
    Location locationLast = new Location("point B");
    ProgressDialogHelper progressDialogHelper;
    /**
     * Geocoder result keyed by names such as street1, city and countryCode, written by
     * SelectLocation on its background thread.
     */
    HashMap<String, String> addr;
    /**
     * Arrives through the SERVICE_INFO extra; nextScreen changes the coordinates of its first
     * location, and SelectLocation may replace its whole location list.
     */
    ServiceInfo serviceInfo;
    /**
     * Read from the ADDR_EDIT extra; true turns the button into Save and makes nextScreen update
     * the existing listing instead of continuing to photos.
     */
    boolean isEdit;
    /**
     * One bundle is reused for every analytics event, so each save overwrites the same two keys.
     */
    Bundle bundle = new Bundle();
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate and setContentView, and the instance is not kept, so
        // whatever it does happens in its constructor.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map_search);

        try {
            // Portrait is requested on every API level except exactly 26, where neither branch
            // runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();

            // From API 23 the light-status-bar flag gives dark icons, which stay readable over the
            // white status bar; older versions only clear the flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Assumes the theme provides an action bar; only the background call is guarded.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(R.string.Service_Coverage);
        ctx = getApplicationContext();

        globV = (MyApplication) getApplicationContext();

        // Shown and dismissed by SelectLocation around its geocoding work.
        progressDialogHelper = new ProgressDialogHelper(getResources().getString(R.string.please_wait), this);

        save_location = (Button) findViewById(R.id.save_location);

        // The button reads Next for a new listing and is switched to Save in edit mode.
        save_location.setText(getString(R.string.next));
        if (getIntent().hasExtra("ADDR_EDIT")) {
            isEdit = getIntent().getBooleanExtra("ADDR_EDIT", false);

            if (isEdit) {
                save_location.setText(getString(R.string.save));
            }
        }
        // The map is requested only when SERVICE_INFO is present; without it serviceInfo stays
        // null and onMapReady never runs. The first location must exist, and its full address is
        // stored statically for SelectLocation to use when geocoding yields none.
        if (getIntent().hasExtra("SERVICE_INFO")) {
            serviceInfo = getIntent().getParcelableExtra("SERVICE_INFO");
            MyApplication.saveCreateListingFullAddress = serviceInfo.getServiceLocation().get(0).getFullAddress();
            mapInit();
        }

        // The tip dialog appears every time onCreate runs.
        PopUpMsg.msgWithOkButtonNew2(this,getString(R.string.tips),getString(R.string.pin_location_of_accuracy));

        save_location.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Every tap re-measures the move and chooses between geocoding and a direct save.
                checkDistanceLocation();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the Up arrow included, acts as Back; in edit mode a static flag is set
        // first so other screens can see that the location was left unchanged.
        if (isEdit) {
            MyApplication.notUpdateLocationMaps = true;
        }

        super.onBackPressed();
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onMapReady(final GoogleMap gMap) {

        // Throws SecurityException when location permission is missing; the map still loads
        // without the my-location layer.
        try {
            gMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.e("NUMBERSTACKException", "" + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On each camera move the centre is rounded to six decimals, for example 3.1234567 becomes
        // "3.123457" and then 3.123457. US symbols make the formatter write a dot, which
        // Double.valueOf can parse in any device locale. The result is copied into latLng, the
        // static saveCreateListingLocation, locationLast and OriginalLat/OriginalLng.
        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                try {
                    LatLng center = gMap.getCameraPosition().target;

                    DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));

                    Double dlat = Double.valueOf(df.format(center.latitude));
                    Double dlng = Double.valueOf(df.format(center.longitude));

                    String stringlat = String.valueOf(dlat);
                    String stringlng = String.valueOf(dlng);

                    lat = Double.parseDouble(stringlat.replace(",", "."));
                    lng = Double.parseDouble(stringlng.replace(",", "."));

                    latLng = new LatLng(lat, lng);
                    MyApplication.saveCreateListingLocation = latLng;

                    locationLast.setLatitude(lat);
                    locationLast.setLongitude(lng);
                    OriginalLng = lng;
                    OriginalLat = lat;

                } catch (NumberFormatException e) {
                    Log.e("NUMBERSTACKException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        gMap.getUiSettings().setAllGesturesEnabled(true);

        // The extras are assumed present because the map is only requested when SERVICE_INFO
        // exists; a missing coordinate key reads as 0.0.
        final Bundle b = getIntent().getExtras();
        double lat = b.getDouble("location_lat");
        double longitude = b.getDouble("location_long");
        OriginalLat = b.getDouble("location_lat");
        OriginalLng = b.getDouble("location_long");

        latLng = new LatLng(lat, longitude);

        // locationFirst is set only here, so every save measures the distance from the point the
        // screen opened on.
        locationFirst.setLatitude(b.getDouble("location_lat"));
        locationFirst.setLongitude(b.getDouble("location_long"));
        // Moving the camera fires the listener above, so locationLast starts at the rounded start
        // point and an untouched pin measures close to zero.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only asks for a collection; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


    /**
     * Requires the map fragment in the layout; getMapAsync later calls onMapReady on this
     * activity, and a missing fragment only prints the exception.
     */
    public void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void checkDistanceLocation() {
        try {
            // distanceTo returns metres between the start point and the current centre. For
            // example, 45,000 m becomes 45 and goes to geocoding, while 12,000 m becomes 12 and is
            // saved directly.
            distance = locationFirst.distanceTo(locationLast);
            DecimalFormat formatDistance = new DecimalFormat("###.#");
            if (distance > 1000) {
                distance = distance / 1000;
            }
            if (distance > 30.0) {
                Log.e("checkDistance", "yeah get more 30 km = " + distance + " lastlatitude = " + locationLast.getLatitude() + " lsatlongitude = " + locationLast.getLongitude() + " firstlatitude = " + locationFirst.getLatitude()
                        + " firstlongitude = " + locationFirst.getLongitude());
                // latLng is reset to the current centre, which is also kept statically as the
                // long-move fallback; the task later calls nextScreen with
                // "location_distance_more_30km".
                latLng = new LatLng(locationLast.getLatitude(), locationLast.getLongitude());
                MyApplication.saveCreateListingLocation30KMMore = latLng;
                new SelectLocation(UserMapSearchActivity2.this, latLng).execute();
            } else {
                Log.e("checkDistance", "yeah get less 30 km = " + distance);
                // The short-move path keeps the existing address in serviceInfo and only changes
                // its coordinates in nextScreen.
                MyApplication.saveCreateListingLocation30KMLess = new LatLng(locationLast.getLatitude(), locationLast.getLongitude());
                nextScreen("location_distance_less_30km");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the coordinates for the first service location in this order: latLng when both parts
     * are non-zero, then the static camera location, then the static fallback for the given type.
     * For example, latLng (0, 101.5) fails the first test because its latitude is 0.
     */
    public void nextScreen(String types) {
        try {
            try {
                if (latLng.longitude != 0 && latLng.latitude != 0 || latLng.longitude != 0 && latLng.latitude != 0) {
                    serviceInfo.getServiceLocation().get(0).setLongitude(latLng.longitude);
                    serviceInfo.getServiceLocation().get(0).setLatitude(latLng.latitude);
                } else if (MyApplication.saveCreateListingLocation.latitude != 0 &&
                        MyApplication.saveCreateListingLocation.latitude != 0 &&
                        MyApplication.saveCreateListingLocation.longitude != 0 && MyApplication.saveCreateListingLocation.longitude != 0) {
                    serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation.longitude);
                    serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation.latitude);
                } else {
                    if (types.equals("location_distance_more_30km")) {
                        serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMMore.longitude);
                        serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMMore.latitude);
                    } else if (types.equals("location_distance_less_30km")) {
                        serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMLess.longitude);
                        serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMLess.latitude);
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException repeats the same order of choices; if that also throws,
                // the OriginalLat/OriginalLng pair replaces latLng in the first choice.
                try {
                    Log.e("NULLPOINTERException", JsonUtil.toJson(e));

                    try {
                        if (latLng.longitude != 0 && latLng.latitude != 0 || latLng.longitude != 0 && latLng.latitude != 0) {
                            serviceInfo.getServiceLocation().get(0).setLongitude(latLng.longitude);
                            serviceInfo.getServiceLocation().get(0).setLatitude(latLng.latitude);
                        } else if (MyApplication.saveCreateListingLocation.latitude != 0 &&
                                MyApplication.saveCreateListingLocation.latitude != 0 &&
                                MyApplication.saveCreateListingLocation.longitude != 0 && MyApplication.saveCreateListingLocation.longitude != 0) {
                            serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation.longitude);
                            serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation.latitude);
                        } else {
                            if (types.equals("location_distance_more_30km")) {
                                serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMMore.longitude);
                                serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMMore.latitude);
                            } else if (types.equals("location_distance_less_30km")) {
                                serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMLess.longitude);
                                serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMLess.latitude);
                            }
                        }
                    } catch (Exception e2) {
                        try {
                            // Unboxing a null OriginalLat or OriginalLng throws
                            // NullPointerException, which moves to the static values in the next
                            // catch.
                            if (OriginalLat != 0 && OriginalLng != 0 || OriginalLat != 0 && OriginalLng != 0) {
                                serviceInfo.getServiceLocation().get(0).setLongitude(OriginalLng);
                                serviceInfo.getServiceLocation().get(0).setLatitude(OriginalLat);
                            } else if (MyApplication.saveCreateListingLocation.latitude != 0 &&
                                    MyApplication.saveCreateListingLocation.latitude != 0 &&
                                    MyApplication.saveCreateListingLocation.longitude != 0 && MyApplication.saveCreateListingLocation.longitude != 0) {
                                serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation.longitude);
                                serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation.latitude);
                            } else {
                                if (types.equals("location_distance_more_30km")) {
                                    serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMMore.longitude);
                                    serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMMore.latitude);
                                } else if (types.equals("location_distance_less_30km")) {
                                    serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMLess.longitude);
                                    serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMLess.latitude);
                                }
                            }
                        } catch (NullPointerException e3) {
                            e3.printStackTrace();
                            if (MyApplication.saveCreateListingLocation.latitude != 0 &&
                                    MyApplication.saveCreateListingLocation.latitude != 0 &&
                                    MyApplication.saveCreateListingLocation.longitude != 0 && MyApplication.saveCreateListingLocation.longitude != 0) {
                                serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation.longitude);
                                serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation.latitude);
                            } else {
                                if (types.equals("location_distance_more_30km")) {
                                    serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMMore.longitude);
                                    serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMMore.latitude);
                                } else if (types.equals("location_distance_less_30km")) {
                                    serviceInfo.getServiceLocation().get(0).setLongitude(MyApplication.saveCreateListingLocation30KMLess.longitude);
                                    serviceInfo.getServiceLocation().get(0).setLatitude(MyApplication.saveCreateListingLocation30KMLess.latitude);
                                }
                            }
                        }

                        e2.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // This return is the only exit that skips both navigation and saving; every
                    // other failure above still continues below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For a new listing, a country id of 0 shows the location error; otherwise the event
            // is logged and the photo grid opens with serviceInfo and EDIT_PHOTOS set to false.
            if (!isEdit) {
                if (serviceInfo.getServiceLocation().get(0).getFullAddress() == null && serviceInfo.getServiceLocation().get(0).getFullAddress().equals("")
                        && serviceInfo.getServiceLocation().get(0).getLatitude() == 0 && serviceInfo.getServiceLocation().get(0).getLatitude() == 0
                        && serviceInfo.getServiceLocation().get(0).getLongitude() == 0 && serviceInfo.getServiceLocation().get(0).getLongitude() == 0 ||
                        serviceInfo.getServiceLocation().get(0).getCountryId() == 0) {
                    PopUpMsg.msgWithOkButtonNew2(UserMapSearchActivity2.this, getResources().getString(R.string.oops), getResources().getString(R.string.error_location));
                } else {
                    AddFirebaseEventCustom.LogFirebaseEventWithName(this, "selected_location_create_listing_pb");
                    Intent i = new Intent(getApplicationContext(), ImageGridActivity2.class);
                    i.putExtra("ADD_SERVICE", serviceInfo);
                    i.putExtra("EDIT_PHOTOS", false);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            } else {
                try {
                    DbUtils dbUtils = new DbUtils();
                    // The item id joins the device id, full address and coordinates, and the item
                    // name records which distance branch was taken; a failure here does not block
                    // the save.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + dbUtils.getUuid() + "-fullAddr-" + serviceInfo.getServiceLocation().get(0).getFullAddress() + "-lat-" + latLng.latitude + "-long-" + latLng.longitude);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, types);
                    firebaseAnalytics.logEvent("Save_Button_Open_Maps", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends the full location list, not only the first entry.
                editServiceLocation(serviceInfo.getServiceLocation());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the activity only through a WeakReference, so the task does not keep it alive. A null
     * from get() raises exceptions that the surrounding catches print.
     */
    public static class SelectLocation extends AsyncTask<String, Void, String> {
        private final WeakReference<UserMapSearchActivity2> userMaps;
        private final LatLng latLngSelect;
        private MyApplication globV;

        /**
         * Stays "1" unless the locale mapping in doInBackground assigns another id.
         */
        String language = "1";

        /**
         * Built on the background thread and later read by the runnable posted to the UI thread.
         */
        ServiceLocation location;

        public SelectLocation(UserMapSearchActivity2 userMaps, LatLng latLngSelect) {
            this.userMaps = new WeakReference<UserMapSearchActivity2>(userMaps);
            this.latLngSelect = latLngSelect;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The progress dialog is skipped if the activity is already finishing.
                if (!userMaps.get().isFinishing() && userMaps.get().progressDialogHelper != null)
                    userMaps.get().progressDialogHelper.onShow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (userMaps.get().progressDialogHelper != null) {
                    userMaps.get().progressDialogHelper.onDismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reverse-geocodes through the backend first; a NullPointerException switches to
         * GeoCodeAddress with string coordinates. Either result is written straight into the
         * activity's addr field.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                if (userMaps.get().globV == null)
                    globV = (MyApplication) userMaps.get().getApplicationContext();
                else
                    globV = userMaps.get().globV;

                userMaps.get().addr = MapUtils.GeoCodeAddressBackEndNew(latLngSelect.latitude, latLngSelect.longitude, globV, userMaps.get());
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (userMaps.get().globV == null)
                    globV = (MyApplication) userMaps.get().getApplicationContext();
                else
                    globV = userMaps.get().globV;
                userMaps.get().addr = MapUtils.GeoCodeAddress(
                        String.valueOf(latLngSelect.latitude),
                        String.valueOf(latLngSelect.longitude), globV);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                location = new ServiceLocation();

                try {
                    // The street comes from street1, or else street2, or stays unset. The setters
                    // run in order, so one failure, such as a missing city making replace throw,
                    // skips every setter after it.
                    if (userMaps.get().addr.get("street1") != null && !userMaps.get().addr.get("street1").equals("")) {
                        location.setStreet(userMaps.get().addr.get("street1"));
                    } else if (userMaps.get().addr.get("street2") != null && !userMaps.get().addr.get("street2").equals("")) {
                        location.setStreet(userMaps.get().addr.get("street2"));
                    }

                    location.setBuilding(userMaps.get().addr.get("building"));
                    location.setCity(userMaps.get().addr.get("city").replace("-", "~"));
                    location.setState(userMaps.get().addr.get("state").replace("-", "~"));
                    location.setPostcode(userMaps.get().addr.get("poscode"));
                    location.setCountry(userMaps.get().addr.get("country"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The three arrays are parallel: the index whose ISO code matches addr's
                // countryCode gives the country id. If nothing matches, valueId stays "" and
                // parseInt below throws, so the country id is left unset.
                String[] arrayCountry = userMaps.get().getResources().getStringArray(
                        R.array.country_names_array);
                String[] arrayCountryId = userMaps.get().getResources().getStringArray(
                        R.array.country_ids_array);
                String[] arrayCountryIso = userMaps.get().getResources().getStringArray(
                        R.array.country_iso_array);
                String valueId = "";
                for (int i = 0; i < arrayCountryId.length; i++) {
                    try {

                        if (arrayCountryIso[i].equals(userMaps.get().addr.get("countryCode"))) {
                            Log.e("whereAreYou", "include 1");
                            valueId = arrayCountryId[i];
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //set location address
                if ((location.getStreet() == null || location.getStreet().equals(" ") || location.getStreet().equals(""))
                        && (location.getBuilding() == null || location.getBuilding().equals(" ") || location.getBuilding().equals(""))) {
                    try {
                        // A null addr falls to the saved address; a missing full_address key makes
                        // equals throw, leaving the full address unset.
                        if (userMaps.get().addr != null && !userMaps.get().addr.get("full_address").equals("")) {
                            location.setFullAddress(userMaps.get().addr.get("full_address"));
                        } else {
                            location.setFullAddress(MyApplication.saveCreateListingFullAddress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Otherwise setAddress builds the address, and the saved static address fills
                    // it only if the result is still empty.
                    location.setAddress();
                    if (location.getFullAddress() == null || location.getFullAddress().equals("")) {
                        location.setFullAddress(MyApplication.saveCreateListingFullAddress);
                    }
                }

                location.setStatus(1);

                try {
                    // An id of "0" is never stored.
                    if (!valueId.equals("0")) {
                        location.setCountryId(Integer.parseInt(valueId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Zero coordinates fall back to the static long-move point, which
                    // checkDistanceLocation set to the same centre.
                    if (latLngSelect.latitude != 0.0 && latLngSelect.latitude != 0.0 &&
                            latLngSelect.longitude != 0.0 && latLngSelect.longitude != 0.0) {
                        location.setLatitude(latLngSelect.latitude);
                        location.setLongitude(latLngSelect.longitude);
                    } else {
                        location.setLatitude(MyApplication.saveCreateListingLocation30KMMore.latitude);
                        location.setLongitude(MyApplication.saveCreateListingLocation30KMMore.longitude);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Maps the app locale code to a numeric language id string. "ru" assigns
                    // nothing, so it keeps the default "1"; a null locale makes the switch throw
                    // and skips setLanguage.
                    if (userMaps.get().globV == null) {
                        globV = (MyApplication) userMaps.get().getApplicationContext();
                    } else {
                        globV = userMaps.get().globV;
                    }
                    //value language
                    switch (globV.getMyLocale()) {
                        case "en":
                            language = "1";
                            break;
                        case "de":
                            language = "6";
                            break;
                        case "es":
                            language = "4";
                            break;
                        case "ja":
                            language = "5";
                            break;
                        case "zh":
                            language = "2";
                            break;
                        case "th":
                            language = "8";
                            break;
                        case "zhTw":
                            language = "7";
                            break;
                        case "sk":
                            language = "17";
                            break;
                        case "pt":
                            language = "11";
                            break;
                        case "it":
                            language = "19";
                            break;
                        case "cs":
                            language = "20";
                            break;
                        case "fr":
                            language = "10";
                            break;
                        case "ru":
                            break;
                        default:

                            String value = "";
                            String scriptValue = "";
                            // Unknown app locales fall back to the system locale. For Chinese,
                            // script "Hans" gives "2" and any other script gives "7"; for example,
                            // zh-Hant-TW has script "Hant" and gives "7". If reading the script
                            // throws, the id is also "7".
                            if (Build.VERSION.SDK_INT >= 24) {
                                value = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                scriptValue = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                            } else {
                                value = Resources.getSystem().getConfiguration().locale.getLanguage();
                                scriptValue = LocaleUtility.getScript(Locale.getDefault());
                            }

                            if (value.equals("zh")) {
                                try {
                                    if (scriptValue.equals("Hans")) {
                                        language = "2";
                                    } else {
                                        language = "7";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    language = "7";
                                }
                            } else if (value.equals("pt")) {
                                language = "11";
                            } else if (value.equals("de")) {
                                language = "6";
                            } else if (value.equals("ja")) {
                                language = "5";
                            } else if (value.equals("sk")) {
                                language = "17";
                            } else if (value.equals("es")) {
                                language = "4";
                            } else if (value.equals("it")) {
                                language = "19";
                            } else if (value.equals("cs")) {
                                language = "20";
                            } else if (value.equals("fr")) {
                                language = "10";
                            } else {
                                language = "1";
                            }


                            break;
                    }


                    location.setLanguage(language);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Posts to the main thread, where serviceInfo's locations are replaced by a
                // one-item list holding the geocoded location before nextScreen runs with the
                // long-move type.
                userMaps.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<ServiceLocation> servicelocationTp = new ArrayList<>();
                            servicelocationTp.add(location);
                            userMaps.get().serviceInfo.setServiceLocation(servicelocationTp);
                            userMaps.get().nextScreen("location_distance_more_30km");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Serialises the list to JSON and sends it. Result 1 returns RESULT_OK and closes the screen;
     * result 2 shows the network message; any other result shows the server's error text, or the
     * network message when that text is null or empty.
     */
    private void editServiceLocation(ArrayList<ServiceLocation> serviceList) {
        try {

            new EditMyLocationTask2(UserMapSearchActivity2.this, false) {
                @Override
                public void OnApiResult(int isProfile, int result, String errorString) {

                    if (result == 1) {

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);

                        finish();
                    } else if (result == 2) {
                        PopUpMsg.DialogServerMsg(UserMapSearchActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {

                        if (errorString != null) {
                            if (errorString.equals("")) {
                                PopUpMsg.DialogServerMsg(UserMapSearchActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                //error
                                PopUpMsg.DialogServerMsg(UserMapSearchActivity2.this, getString(R.string.alert), errorString);
                            }
                        } else
                            PopUpMsg.DialogServerMsg(UserMapSearchActivity2.this, getString(R.string.alert), getString(R.string.network_problem));


                    }

                }
            }.callApi(JsonUtil.toJson(serviceList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
