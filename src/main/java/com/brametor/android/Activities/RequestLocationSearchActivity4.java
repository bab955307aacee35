/*
 * Lets the user choose a request location and shows it as an address on a text field, on the
 * confirm button and on an embedded map. A starting coordinate comes from the static
 * LocationService reading, a saved previous location or a country-info API. It becomes an address
 * map either from a preloaded map, from a ServiceLocation returned by the autocomplete screen, or
 * by reverse geocoding in one of three nested AsyncTasks. Those tasks, two API callbacks and the
 * map's camera listener all write the shared addr field and static MyApplication fields, keyed by
 * MyApplication.positionSelectLocation ("1", "2" or anything else). Confirming copies the address
 * into MyApplication, then either returns it as the activity result or sends it to the server.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.getcountryinfotask.GetCountryInfo2Task;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RequestLocationSearchActivity4 extends AppCompatActivity implements ConstantUtil {

    /**
     * Application context set in onCreate; setAddrText and the AddressText and ReloadFromParsing
     * fallbacks load Picasso thumbnails through it.
     */
    private Context ctx;

    /**
     * Spinner built by locationProgress but not shown there. Each nested task shows it in
     * onPreExecute, and it is cancelled only once an address is on screen, either in a task's
     * onPostExecute or in callCountryInfo2.
     */
    ProgressDialog pd;
    ImageView map_image, marker_map;
    TextView atvPlaces, header;
    Button btnConfirm;
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult reacts only
     * to this code.
     */
    private final int PERMISSION_ALL = 111;
    /**
     * Request code for MapAutoCompleteListViewActivity; onActivityResult reads the picked
     * ServiceLocation only for this code.
     */
    private final int LOCATION_REQUEST = 112;
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    Thread mThread;
    /**
     * Static, so it is shared by every instance of this activity: true from onStart until onPause.
     * alertFullRequest shows its dialog only while it is true.
     */
    static boolean active = false;
    /**
     * Read from the FROM_EDIT_PROFILE extra. When true the confirm button is labelled save, and
     * next_function calls sendEditedLocation instead of returning a result.
     */
    boolean isFromEdit = false;
    /**
     * Set back to false each time mapInit gets as far as hiding the static image; the catch in
     * mapInit uses it to bound its retry.
     */
    boolean checkCrash = false;

    /**
     * ServiceLocation picked on the autocomplete screen. A non-null getFullAddress on it takes
     * priority over every other text source in setAddrText and the tasks, so onResume and the
     * drag-back dialog replace it with an empty instance to lift that priority.
     */
    ServiceLocation location = new ServiceLocation();
    GoogleMap gMap;
    /**
     * Taken from the pos extra (default 0) and passed back unchanged in the result intent.
     */
    int pos = 0;
    /**
     * Lets setAddrText use addrParsing only on its first qualifying call; every later call with a
     * valid coordinate geocodes through AddressText instead.
     */
    boolean firstCalling = false;
    /**
     * userLocation is the point next_function returns and viewMap opens; it is set when an address
     * has been shown for it. requestLocation1 holds the coordinate picked in the onActivityResult
     * fallback path.
     */
    LatLng userLocation, requestLocation1, requestLocation2;
    MyApplication globV;
    /**
     * Set from the PARSING_ALREADY_CHANGE extra; selects MyApplication.parsingAddressSelected as
     * the preloaded map and changes what the place field passes to the autocomplete screen.
     */
    boolean parsingUsingSelectedUser = false;
    /**
     * Set from the USING_LOCATION_SITTER extra; selects MyApplication.parsingAddressMyLocation as
     * the preloaded map and adds a text branch in the tasks.
     */
    boolean usingLocationSitter = false;
    /**
     * True whenever the USING_LOCATION_SITTER extra is present, whatever its value. The first
     * GeoCodeAddress fallback result is then stored in MyApplication.parsingAddressMyLocation and
     * the flag is cleared; setAddrText also clears it when it uses addrParsing.
     */
    boolean saveLocation = false;
    /**
     * addr is the address map next_function consumes, with keys such as full_address, street1,
     * street2, city, poscode, country, countryCode, lat and lng; it is replaced wholesale, never
     * edited in place. addrParsing is the preloaded map from the intent or from MyApplication.
     */
    HashMap<String, String> addr, addrParsing;
    /**
     * Set in onActivityResult when permission is still missing. While true, a denied permission no
     * longer triggers callCountryInfo, and mapInit leaves the my-location layer off.
     */
    boolean statusPermissionDeny = false;
    ProgressDialog dialog;
    /**
     * Builds the dialog only; onCreate calls this before any task can run, since the tasks
     * dereference pd. Back cannot cancel it, but a tap outside it can.
     */
    private void locationProgress(){
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getString(R.string.getting_location_info));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
    }

    /**
     * Becomes true on the second camera change counted by mapInit's listener and is never reset in
     * this class, so it stays true for the life of this instance.
     */
    boolean detectLocationMove = false;
    /**
     * Returns true without checking below API 23 or when context or the array is null, and also
     * for an empty array. Otherwise it returns false on the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permission != null) {
            for (String p : permission) {
                if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_ALL is handled. A grant starts location polling through mRunnable after
        // 100 ms. An empty grantResults, which can happen when the prompt is interrupted, counts
        // as a denial.
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.postDelayed(mRunnable, 100);
                } else {
                    // A denial that follows an autocomplete pick keeps the picked place; any other
                    // denial gets a coordinate from the country-info API.
                    if(statusPermissionDeny){
                        Log.e("checkStatusDeny", "yeah using place location");
                    } else{
                        callCountryInfo();
                    }

                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_image.setEnabled(true);
        // resumeGeocode is a one-shot static flag: it is consumed and cleared here, so the refresh
        // runs once per setting.
        if (MyApplication.resumeGeocode) {
            MyApplication.resumeGeocode = false;
            if (!hasPermissions(this, PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else{
                // Clearing location and the slot's cached text lets setAddrText choose fresh text.
                // If the slot's coordinate is null, setAddrText throws and the catch only logs it.
                try {
                    location = new ServiceLocation();
                    if (MyApplication.positionSelectLocation.equals("1")) {
                        MyApplication.setMyAddressSelect = null;
                        setAddrText(MyApplication.userLocationSelect);
                    } else if (MyApplication.positionSelectLocation.equals("2")) {
                        MyApplication.setMyAddressSelect2 = null;
                        setAddrText(MyApplication.userLocationSelect2);
                    } else {
                        setAddrText(MyApplication.userLocation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPause so alertFullRequest skips dialogs while the activity is not in the
        // foreground.
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Every menu item, including the home-as-up arrow, is handled as a back press.
       onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        // After a drag, back asks whether to keep the dragged point. Otherwise all four static
        // picks for both slots are cleared before finishing, so leaving without a drag discards
        // them.
        if(detectLocationMove){
            showPopupAlreadyMoveCamera();
        } else{
            MyApplication.userLocationSelect = null;
            MyApplication.setMyAddressSelect = null;
            MyApplication.userLocationSelect2 = null;
            MyApplication.setMyAddressSelect2 = null;
            finish();
        }
        // Removes the transition animation; it runs in both branches, also when the popup is
        // shown.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location3);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try{
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e){
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(getString(R.string.activity_label_request_location));

        try {
            // Portrait is locked on every API level except exactly 26, which is left without a
            // requested orientation.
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
            View decor = getWindow().getDecorView();
            int currentapiVersion = Build.VERSION.SDK_INT;
            // From API 23 the status bar is white with dark icons; below that the system UI flags
            // are reset to visible.
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // pd must exist before any task or mRunnable path can call show or cancel on it, so this
        // runs before the first post of mRunnable at the end of onCreate.
        locationProgress();
        new ProgressBarHelper(this).create(0);

        // Both start empty on each creation; only the onActivityResult fallback sets
        // requestLocation1.
        requestLocation1 = null;
        requestLocation2 = null;

        if (getIntent().hasExtra("pos")) {
            pos = getIntent().getIntExtra("pos", 0);
        }

        if(getIntent().hasExtra("PARSING_GEOCODE_ADDRESS")){
            try{
                // Unchecked cast of the serializable extra; a failure is logged and addrParsing
                // stays null, which lets the block below choose a map instead.
                addrParsing = (HashMap<String, String>) getIntent().getSerializableExtra("PARSING_GEOCODE_ADDRESS");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(getIntent().hasExtra("PARSING_ALREADY_CHANGE")){
            parsingUsingSelectedUser = getIntent().getBooleanExtra("PARSING_ALREADY_CHANGE", false);
        }

        if(getIntent().hasExtra("USING_LOCATION_SITTER")) {
            usingLocationSitter = getIntent().getBooleanExtra("USING_LOCATION_SITTER", false);
            saveLocation = true;
        }

        try{
            // An intent map always wins. Otherwise the selected-user map is used, then the
            // location-sitter map only when it has entries, then MyApplication.parsingAddress. An
            // exception leaves addrParsing null, so setAddrText geocodes instead.
            if(addrParsing == null){
                if(parsingUsingSelectedUser){
                    addrParsing = MyApplication.parsingAddressSelected;
                  }else if(usingLocationSitter){
                    if(MyApplication.parsingAddressMyLocation.size() != 0) {
                        if (MyApplication.parsingAddressMyLocation != null) {
                            addrParsing = MyApplication.parsingAddressMyLocation;
                        }
                    }
                } else{
                    addrParsing = MyApplication.parsingAddress;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        header = (TextView) findViewById(R.id.header);
        // The header view is filled with text but kept hidden.
        header.setVisibility(View.GONE);
        header.setText(getString(R.string.request_location));
        marker_map = (ImageView) findViewById(R.id.marker_map);
        map_image = (ImageView) findViewById(R.id.map_image);
        map_image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opening the full map needs the location permission; without it the click only
                // prompts, and a grant then resumes polling instead of opening the map.
                if (!hasPermissions(RequestLocationSearchActivity4.this, PERMISSIONS)){
                    ActivityCompat.requestPermissions(RequestLocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    viewMap();
                }
            }

        });

        if(getIntent().hasExtra("FROM_EDIT_PROFILE")){
            isFromEdit = getIntent().getBooleanExtra("FROM_EDIT_PROFILE", false);
        }
        atvPlaces = (TextView) findViewById(R.id.atv_places);
        atvPlaces.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent i = new Intent(RequestLocationSearchActivity4.this, MapAutoCompleteListViewActivity.class);
                    // In sitter or selected-user mode a non-empty my-location map is handed over;
                    // otherwise the autocomplete screen is told to geocode by URL. In other modes
                    // addrParsing is passed, possibly null. The pick returns through
                    // onActivityResult.
                    if(usingLocationSitter || parsingUsingSelectedUser){
                        if(MyApplication.parsingAddressMyLocation != null) {
                            if(MyApplication.parsingAddressMyLocation.size() != 0) {
                                i.putExtra("PARSING_GEOCODE_ADDRESS", MyApplication.parsingAddressMyLocation);
                            } else{
                                Log.e("check","using calling geocode in map autocompleted");
                                i.putExtra("USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST", true);
                            }
                        } else{
                            Log.e("check","using calling geocode in map autocompleted");
                            i.putExtra("USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST", true);
                        }
                    } else{
                        i.putExtra("PARSING_GEOCODE_ADDRESS", addrParsing);
                    }
                    startActivityForResult(i, LOCATION_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnConfirm = (Button) findViewById(R.id.btnLocation3);
        // Label only; the button text is overwritten with the address as soon as one is shown.
        if(isFromEdit){
            btnConfirm.setText(getString(R.string.save));
        } else{
            btnConfirm.setText(R.string.select_this_location);
        }

        btnConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty field blocks confirming. After the map has been dragged, confirm asks
                // through the drag-back popup instead of submitting directly.
                if(atvPlaces.getText().toString().equals("")){
                    alertFullRequest(getString(R.string.location_error_location_null));
                } else{
                    if(detectLocationMove) {
                        showPopupAlreadyMoveCamera();
                    } else {
                        next_function();
                    }

                }
            }
        });

        // Without permission, mRunnable starts only after a grant in onRequestPermissionsResult;
        // with permission it runs after 100 ms.
        if (!hasPermissions(RequestLocationSearchActivity4.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(RequestLocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
        } else{
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    /**
     * Created during construction on the main thread, so posts run on the main looper. mRunnable
     * reads the static LocationService coordinate; a zero latitude or longitude counts as no
     * reading, e.g. (0, 101.5) takes the no-reading path.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LatLng locationRec = new LatLng(
                        LocationService.latitude, LocationService.longitude);
                Log.e("location", "" + locationRec);
                if (locationRec.latitude != 0 && locationRec.longitude != 0) {
                    // A valid reading becomes the shared user location. For slot 1 or 2 a point
                    // already chosen for that slot is shown instead, otherwise the reading.
                    MyApplication.userLocation = locationRec;
                    Log.e("location2", "" + locationRec);
                    if (MyApplication.positionSelectLocation.equals("1")) {
                        if (MyApplication.userLocationSelect != null) {
                            setAddrText(MyApplication.userLocationSelect);
                        } else {
                            setAddrText(MyApplication.userLocation);
                        }
                    } else if (MyApplication.positionSelectLocation.equals("2")) {
                        if (MyApplication.userLocationSelect2 != null) {
                            setAddrText(MyApplication.userLocationSelect2);
                        } else {
                            setAddrText(MyApplication.userLocation);
                        }
                    } else {
                        setAddrText(MyApplication.userLocation);
                    }
                } else {
                    // With no reading, a non-zero previous location allows the same slot choice;
                    // if it is zero too, the country-info API supplies a coordinate.
                    LatLng previousLocation = globV.getMyPreviousLocation();
                    Log.e("location3", "" + previousLocation);
                    if (previousLocation.latitude != 0 && previousLocation.longitude != 0) {
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.userLocationSelect != null) {
                                setAddrText(MyApplication.userLocationSelect);
                            } else {
                                setAddrText(MyApplication.userLocation);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.userLocationSelect2 != null) {
                                setAddrText(MyApplication.userLocationSelect2);
                            } else {
                                setAddrText(MyApplication.userLocation);
                            }
                        } else {
                            setAddrText(MyApplication.userLocation);
                        }
                    } else {
                        callCountryInfo();
                    }
                }



            }
            catch(Exception e){
                // Any exception in this runnable, including one thrown by setAddrText, ends in
                // callCountryInfo.
                callCountryInfo();
                Log.e("location3", "error");
                e.printStackTrace();
            }
    }

    };


    /**
     * Reverse geocodes one coordinate off the main thread and holds the activity only weakly.
     * doInBackground fills addr and posts the text and map update with runOnUiThread;
     * onPostExecute then checks whether text appeared. That post is queued on the main looper
     * before onPostExecute, so the text is already set when the check runs.
     */
    public static class AddressText extends AsyncTask<String, Void, String> {

        private final WeakReference<RequestLocationSearchActivity4> mActivityRef;
        /**
         * Application object used for geocoding: the activity's globV when set, otherwise its
         * application context.
         */
        private MyApplication globV;
        private final LatLng latLng;

        public AddressText(RequestLocationSearchActivity4 activity, LatLng latLng) {
            mActivityRef = new WeakReference<RequestLocationSearchActivity4>(activity);
            this.latLng = latLng;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // pd is shown only while the activity is not finishing; a cleared weak reference
                // throws here and the catch just logs it.
                if (!mActivityRef.get().isFinishing() && mActivityRef.get().pd!=null) {
                    mActivityRef.get().pd.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (mActivityRef.get() != null) {
                    // An empty field means no text came from geocoding, so callCountryInfo2 fills
                    // field and map from the country-info API and dismisses pd itself.
                    if (mActivityRef.get().atvPlaces.getText().equals("")) {
                        try {
                            Log.e("checkReload", "yeah load 1");
                            mActivityRef.get().callCountryInfo2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("checkCrashMap", "cancel the load 1");
                        if(mActivityRef.get().pd.isShowing())
                        {
                            mActivityRef.get().pd.cancel();
                        }

                        // The shown coordinate becomes the temporary previous location and
                        // userLocation, and pending mRunnable posts are removed so location
                        // polling stops.
                        mActivityRef.get().globV.setMyTempPreviousLocation(latLng);
                        mActivityRef.get().userLocation = latLng;
                        mActivityRef.get().mHandler.removeCallbacks(mActivityRef.get().mRunnable);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }




        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                if (mActivityRef.get().globV == null) {
                    globV = (MyApplication) mActivityRef.get().getApplicationContext();
                } else {
                    globV = mActivityRef.get().globV;
                }
                // GeoCodeAddressBackEndNew is tried first. A NullPointerException switches to
                // GeoCodeAddress with string coordinates; any other exception is only logged and
                // addr keeps its previous map.
                mActivityRef.get().addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
            } catch (NullPointerException e){
                e.printStackTrace();
                if (mActivityRef.get().globV == null) {
                    globV = (MyApplication) mActivityRef.get().getApplicationContext();
                } else {
                    globV = mActivityRef.get().globV;
                }
                mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                // In location-sitter mode the first fallback result is cached in
                // MyApplication.parsingAddressMyLocation and the flag is cleared, so later
                // geocodes do not overwrite it.
                if(mActivityRef.get().saveLocation){
                    mActivityRef.get().saveLocation = false;
                    MyApplication.parsingAddressMyLocation = new HashMap<>();
                    MyApplication.parsingAddressMyLocation = mActivityRef.get().addr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                mActivityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        // Slot 1 text priority: the autocomplete address, then the cached
                        // setMyAddressSelect, then, when the one-shot changeTitleBar is set or in
                        // sitter mode, addr's full_address or "street1, street2" (e.g. "Main St,
                        // North"), which is also cached; otherwise globV.myAddress.
                        if (MyApplication.positionSelectLocation.equals("1")){
                            if(mActivityRef.get().location.getFullAddress() != null){
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().location.getFullAddress());
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().location.getFullAddress());
                            } else if(MyApplication.setMyAddressSelect != null){
                                mActivityRef.get().atvPlaces.setText(MyApplication.setMyAddressSelect);
                                mActivityRef.get().btnConfirm.setText(MyApplication.setMyAddressSelect);
                            } else if(MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            } else if (mActivityRef.get().usingLocationSitter){
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }

                            } else{
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().globV.myAddress);
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().globV.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")){
                            if(mActivityRef.get().location.getFullAddress() != null){
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().location.getFullAddress());
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().location.getFullAddress());
                            } else if(MyApplication.setMyAddressSelect2 != null){
                                mActivityRef.get().atvPlaces.setText(MyApplication.setMyAddressSelect2);
                                mActivityRef.get().btnConfirm.setText(MyApplication.setMyAddressSelect2);
                            } else if(MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect2 = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect2 = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            } else if (mActivityRef.get().usingLocationSitter){
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect2 = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect2 = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }

                            } else{
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().globV.myAddress);
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().globV.myAddress);
                            }
                        }

                        Log.e("checkChangeMap", "yeah change map 3");

                        try{
                            // The map is recentred on the geocoded point even when the text did
                            // not change; a static thumbnail is the fallback if mapInit throws.
                            mActivityRef.get().mapInit(latLng);
                        } catch (Exception e){
                            e.printStackTrace();
                            Picasso.with(mActivityRef.get().ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(mActivityRef.get().map_image);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            // The result value is not read; onPostExecute works from the activity's fields.
            return null;
        }
    }

    /**
     * Turns a ServiceLocation picked on the autocomplete screen into an addr map directly from its
     * fields, geocoding only when that throws. Text and map updates follow the same pattern as
     * AddressText.
     */
    public static class ReloadFromParsing extends AsyncTask<String, Void, String> {

        /**
         * Strong reference kept beside the weak one; the NullPointerException fallback takes the
         * application context from it.
         */
        Activity activ;
        private final WeakReference<RequestLocationSearchActivity4> mActivityRef;
        private MyApplication globV;
        private final ServiceLocation serviceLocation;

        public ReloadFromParsing(RequestLocationSearchActivity4 activity, ServiceLocation serviceLocation) {
            mActivityRef = new WeakReference<RequestLocationSearchActivity4>(activity);
            this.serviceLocation = serviceLocation;
            this.activ = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if (!mActivityRef.get().isFinishing() && mActivityRef.get().pd!=null) {
                    mActivityRef.get().pd.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (mActivityRef.get() != null) {
                    // Same empty-text check as AddressText. Only slot 1 stores the picked point as
                    // temporary previous location; slot 2 only logs it.
                    if (mActivityRef.get().atvPlaces.getText().equals("")) {
                        try {
                            Log.e("checkReload", "yeah load 2");
                            mActivityRef.get().callCountryInfo2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("checkCrashMap", "cancel the load 2");
                        if(mActivityRef.get().pd.isShowing())
                        {
                            mActivityRef.get().pd.cancel();
                        }
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            mActivityRef.get().globV.setMyTempPreviousLocation(new LatLng(serviceLocation.getLatitude(), serviceLocation.getLongitude()));
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            Log.e("positionLocation_to", serviceLocation.getLatitude() + " && " + serviceLocation.getLongitude());
                        }
                        // The picked point becomes userLocation so confirming returns it, and
                        // mRunnable posts are removed so polling cannot replace the pick.
                        mActivityRef.get().userLocation = new LatLng(serviceLocation.getLatitude(), serviceLocation.getLongitude());
                        mActivityRef.get().mHandler.removeCallbacks(mActivityRef.get().mRunnable);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }



        }
        @Override
        protected String doInBackground(String... strings) {
            try {


                HashMap<String, String> addr = new HashMap<>();

                // A zero coordinate becomes an empty string, and each text field that is null or
                // empty becomes "", so every key below holds a string.
                String lng = (serviceLocation.getLongitude() != 0.0 ? String.valueOf(serviceLocation.getLongitude()) : "");
                String lat = (serviceLocation.getLatitude() != 0.0 ? String.valueOf(serviceLocation.getLatitude()) : "");
                String name = (serviceLocation.getName() != null && !serviceLocation.getName().equals("")
                        && !serviceLocation.getName().isEmpty() ? serviceLocation.getName() : "");
                String full_address = (serviceLocation.getFullAddress() != null && !serviceLocation.getFullAddress().equals("")
                        && !serviceLocation.getFullAddress().isEmpty() ? serviceLocation.getFullAddress() : "");
                String street_number = (serviceLocation.getStreet_number() != null && !serviceLocation.getStreet_number().equals("")
                        && !serviceLocation.getStreet_number().isEmpty() ? serviceLocation.getStreet_number() : "");
                String building = (serviceLocation.getBuilding() != null && !serviceLocation.getBuilding().equals("")
                        && !serviceLocation.getBuilding().isEmpty() ? serviceLocation.getBuilding() : "");
                String street = (serviceLocation.getStreet() != null && !serviceLocation.getStreet().equals("")
                        && !serviceLocation.getStreet().isEmpty() ? serviceLocation.getStreet() : "");
                String street1 = "", street2 = "";
                // A street with a comma splits into two parts, e.g. "Main St, North" gives street1
                // "Main St" and street2 " North" with its leading space kept. Without a comma the
                // whole street goes to street1 and street2 stays "".
                if (serviceLocation.getStreet() != null && !serviceLocation.getStreet().equals("")
                        && !serviceLocation.getStreet().isEmpty()){
                    if (street.contains(",")){
                        String separate[] = serviceLocation.getStreet().split(",");
                        if (separate[0] != null && !separate[0].equals("")
                                && !separate[0].isEmpty()){
                            Log.e("checkStreet", separate[0]);
                            street1 = separate[0];
                        }

                        if (separate[1] != null && !separate[1].equals("")
                                && !separate[1].isEmpty())
                        {   Log.e("checkStreet", separate[1]);
                            street2 = separate[1];
                        }
                    } else{
                        street1 = serviceLocation.getStreet();
                    }

                }
                String city = (serviceLocation.getCity() != null && !serviceLocation.getCity().equals("")
                        && !serviceLocation.getCity().isEmpty() ? serviceLocation.getCity() : "");
                String poscode = (serviceLocation.getPostcode() != null && !serviceLocation.getPostcode().equals("")
                        && !serviceLocation.getPostcode().isEmpty() ? serviceLocation.getPostcode() : "");
                String country = (serviceLocation.getCountry() != null && !serviceLocation.getCountry().equals("")
                        && !serviceLocation.getCountry().isEmpty() ? serviceLocation.getCountry() : "");
                String state = (serviceLocation.getState() != null && !serviceLocation.getState().equals("")
                        && !serviceLocation.getState().isEmpty() ? serviceLocation.getState() : "");
                // A countryId of 0 counts as unknown and maps to "".
                String countryCode = (serviceLocation.getCountryId() != 0 ? String.valueOf(serviceLocation.getCountryId()) : "");


                // These keys, including the poscode spelling, are the ones next_function and the
                // text code read.
                addr.put("lng", String.valueOf(lng));
                addr.put("lat", String.valueOf(lat));
                addr.put("name", name);
                addr.put("full_address", full_address);
                addr.put("street_number", street_number);
                addr.put("building", building);
                addr.put("street1", street1);
                addr.put("street2", street2);
                addr.put("city", city);
                addr.put("poscode", poscode);
                addr.put("country", country);
                addr.put("state", state);
                addr.put("countryCode", countryCode);

                // Replaces the activity's addr; the log below only prints the new map.
                mActivityRef.get().addr = addr;

                Log.e("checkHasmapAddress2", "building:" + mActivityRef.get().addr.get("building") + " full_address:" + mActivityRef.get().addr.get("full_address")
                        + " name:" + mActivityRef.get().addr.get("name") + " country:"
                        + mActivityRef.get().addr.get("country") + " city:" + mActivityRef.get().addr.get("city") + " state:"
                        + mActivityRef.get().addr.get("state") + " poscode:" + mActivityRef.get().addr.get("poscode") +
                        " street_number:" + mActivityRef.get().addr.get("street_number")
                        + " country:" + mActivityRef.get().addr.get("country") + " countryCode:" + mActivityRef.get().addr.get("countryCode")
                        + " lat:" + mActivityRef.get().addr.get("lat") + " " + mActivityRef.get().addr.get("lng")
                        + " street1:" + mActivityRef.get().addr.get("street1") + " street2:" + mActivityRef.get().addr.get("street2")
                );
            }
            catch (Exception e){
                e.printStackTrace();
                try {
                    // If building the map throws, the coordinate is geocoded: back end first, then
                    // GeoCodeAddress on a NullPointerException or any other exception. Both
                    // GeoCodeAddress paths cache the result in sitter mode.
                    if (mActivityRef.get().globV == null) {
                        globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    } else {
                        globV = mActivityRef.get().globV;
                    }
                    mActivityRef.get().addr = MapUtils.GeoCodeAddressBackEndNew(serviceLocation.getLatitude(), serviceLocation.getLongitude(), globV, mActivityRef.get());
                } catch (NullPointerException ex){
                    ex.printStackTrace();
                    globV = (MyApplication) activ.getApplicationContext();
                    mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(serviceLocation.getLatitude()), String.valueOf(serviceLocation.getLongitude()), globV);
                    if(mActivityRef.get().saveLocation){
                        mActivityRef.get().saveLocation = false;
                        MyApplication.parsingAddressMyLocation = new HashMap<>();
                        MyApplication.parsingAddressMyLocation = mActivityRef.get().addr;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(serviceLocation.getLatitude()), String.valueOf(serviceLocation.getLongitude()), globV);
                    if(mActivityRef.get().saveLocation){
                        mActivityRef.get().saveLocation = false;
                        MyApplication.parsingAddressMyLocation = new HashMap<>();
                        MyApplication.parsingAddressMyLocation = mActivityRef.get().addr;
                    }

                }

            }

            try{
                mActivityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        // When started from onActivityResult, location is the same ServiceLocation
                        // passed in, so its full address, if non-null, is the text shown. Slot 2
                        // here has no sitter branch and writes the slot 1 cache.
                        if (MyApplication.positionSelectLocation.equals("1")){
                            if(mActivityRef.get().location.getFullAddress() != null){
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().location.getFullAddress());
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().location.getFullAddress());
                            } else if(MyApplication.setMyAddressSelect != null){
                                mActivityRef.get().atvPlaces.setText(MyApplication.setMyAddressSelect);
                                mActivityRef.get().btnConfirm.setText(MyApplication.setMyAddressSelect);
                            } else if(MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            } else if (mActivityRef.get().usingLocationSitter){
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }

                            } else{
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().globV.myAddress);
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().globV.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")){
                            if(mActivityRef.get().location.getFullAddress() != null){
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().location.getFullAddress());
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().location.getFullAddress());
                            } else if(MyApplication.setMyAddressSelect2 != null){
                                mActivityRef.get().atvPlaces.setText(MyApplication.setMyAddressSelect2);
                                mActivityRef.get().btnConfirm.setText(MyApplication.setMyAddressSelect2);
                            } else if(MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if(mActivityRef.get().addr.get("full_address") != null){
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("full_address"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("full_address"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else{
                                    mActivityRef.get().atvPlaces.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    mActivityRef.get().btnConfirm.setText(mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2"));
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            } else{
                                mActivityRef.get().atvPlaces.setText(mActivityRef.get().globV.myAddress);
                                mActivityRef.get().btnConfirm.setText(mActivityRef.get().globV.myAddress);
                            }
                        }

                        Log.e("checkChangeMap", "yeah change map 4");

                        try{
                            // The map centres on the picked coordinates, not on geocoded ones.
                            mActivityRef.get().mapInit(new LatLng(serviceLocation.getLatitude(), serviceLocation.getLongitude()));
                        } catch (Exception e){
                            e.printStackTrace();
                            Picasso.with(mActivityRef.get().ctx).load(MapUtils.getGoogleMapThumbnail3(serviceLocation.getLatitude(), serviceLocation.getLongitude())).into(mActivityRef.get().map_image);
                        }

                    }
                });
            } catch (Exception ee){
                ee.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Status 1 gives a coordinate from latitude and longitude or, when either is null, from the
     * "lat,lon" string in getLoc, e.g. "1.5,103.7" gives (1.5, 103.7). Any other status uses a
     * fixed coordinate built into the code. Either result goes through setAddrText.
     */
    public void callCountryInfo() {
        new GetCountryInfoTask(this, false) {
            @Override
            public void OnApiResult(int servicesId, int status, String message) {
                if (status == 1) {
                    LatLng newLoc;
                    if(getJson().getLatitude() != null && getJson().getLongitude() != null) {
                        newLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    } else{
                        String latlong[] = getJson().getLoc().split(",");
                        Double aDouble = Double.parseDouble(latlong[0]);
                        Double bDouble = Double.parseDouble(latlong[1]);
                        newLoc = new LatLng(aDouble, bDouble);
                    }

                    // A country-level coordinate is saved as the temporary previous location and
                    // the shared user location before display.
                    globV.setMyTempPreviousLocation(newLoc);
                    MyApplication.userLocation = newLoc;

                } else{
                    try {
                        Log.e("Failreaseon", message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
                }
                RequestLocationSearchActivity4.this.setAddrText(MyApplication.userLocation);
            }
        }.callApi();
    }

    /**
     * Builds a minimal addr with no street, name or building keys. full_address is "city, region,
     * code" when all three exist, "city, code" without a region, else the code alone. The text,
     * the map and pd are then updated on the main thread.
     */
    public void callCountryInfo2() {
        try {
            new GetCountryInfo2Task(this, false) {
                @Override
                public void OnApiResult(int servicesId, int status, String message) {
                    if (status == 1) {
                        try {
                            HashMap<String, String> addr = new HashMap<>();

                            addr.put("lng", String.valueOf(getJson().getLon()));
                            addr.put("lat", String.valueOf(getJson().getLat()));


                            if(getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null){
                                addr.put("full_address", getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code());
                            } else if(getJson().getCity() != null && getJson().getCountry_code() != null){
                                addr.put("full_address", getJson().getCity() + ", " + getJson().getCountry_code());
                            } else{
                                addr.put("full_address", getJson().getCountry_code());
                            }

                            addr.put("city", getJson().getCity());
                            addr.put("poscode", getJson().getZip());
                            addr.put("country", getJson().getCountry_code());
                            addr.put("state", getJson().getRegionName());
                            addr.put("countryCode", getJson().getCountryCode());

                            // addr is replaced only when the whole map was built; an exception
                            // leaves the old map.
                            RequestLocationSearchActivity4.this.addr = addr;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the tasks, a full city-region-code triple is shown ahead of the
                        // cached slot text; the changeTitleBar and sitter branches cache it
                        // through fillAtvPlacesAndBtnConfirm.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                atvPlaces.setText(getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code());
                                btnConfirm.setText(getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code());
                            }  else if (MyApplication.setMyAddressSelect != null) {
                                atvPlaces.setText(MyApplication.setMyAddressSelect);
                                btnConfirm.setText(MyApplication.setMyAddressSelect);
                            } else if (MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else if (getJson().getCity() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else {
                                    String myaddress = getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                }
                            } else if(usingLocationSitter){
                                if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else if (getJson().getCity() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else {
                                    String myaddress = getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                }
                            } else {
                                atvPlaces.setText(globV.myAddress);
                                btnConfirm.setText(globV.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                atvPlaces.setText(getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code());
                                btnConfirm.setText(getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code());
                            } else if (MyApplication.setMyAddressSelect2 != null) {
                                atvPlaces.setText(MyApplication.setMyAddressSelect2);
                                btnConfirm.setText(MyApplication.setMyAddressSelect2);
                            } else if (MyApplication.changeTitleBar){
                                MyApplication.changeTitleBar = false;
                                if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else if (getJson().getCity() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else {
                                    String myaddress = getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                }
                            } else if(usingLocationSitter){
                                if (getJson().getCity() != null && getJson().getRegionName() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getRegionName() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else if (getJson().getCity() != null && getJson().getCountry_code() != null) {
                                    String myaddress = getJson().getCity() + ", " + getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                } else {
                                    String myaddress = getJson().getCountry_code();
                                    fillAtvPlacesAndBtnConfirm(myaddress);
                                }
                            } else {
                                atvPlaces.setText(globV.myAddress);
                                btnConfirm.setText(globV.myAddress);
                            }
                        }

                        Log.e("checkChangeMap", "yeah change map 4");

                        // mapInit catches its own exceptions, so the location is stored and pd is
                        // cancelled after it in normal runs.
                        LatLng newLoc = new LatLng(getJson().getLat(), getJson().getLon());

                        try {
                            mapInit(newLoc);
                            globV.setMyTempPreviousLocation(newLoc);
                            userLocation = newLoc;
                            if(pd.isShowing()) {
                                pd.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(RequestLocationSearchActivity4.this).load(MapUtils.getGoogleMapThumbnail3(newLoc.latitude, newLoc.longitude)).into(map_image);
                        }

                    } else{
                        // On a non-1 status only the message is logged; field, map and addr keep
                        // their previous state.
                        try {
                            Log.e("Failreaseon", message);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }.callApi();
        } catch ( Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the autocomplete screen is handled; a cancel changes nothing.
        if (requestCode == LOCATION_REQUEST) {
            if (resultCode == RESULT_OK) {
                 // With permission still missing it is requested again, and statusPermissionDeny
                 // stops a denial from replacing the pick with a country-level location. The pick
                 // is then shown exactly as in the granted branch.
                 if (!hasPermissions(RequestLocationSearchActivity4.this, PERMISSIONS)){
                    ActivityCompat.requestPermissions(RequestLocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
                     statusPermissionDeny = true;
                    try {
                        Log.e("CallingAPi", "yeah not calling Geocode API");
                        location = (ServiceLocation) data.getSerializableExtra("location_detail");
                        Log.e("CallingAPi", "yeah not calling Geocode API " + JsonUtil.toJson(location));
                        // ReloadFromParsing builds addr from the picked fields without network. If
                        // starting it throws, the fallback below geocodes the point through
                        // setAddrText.
                        new ReloadFromParsing(RequestLocationSearchActivity4.this, location).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("CallingAPi", "yeah calling Geocode API");
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            location = (ServiceLocation) data.getSerializableExtra("location_detail");
                            // A zero longitude counts as no coordinate, so the slot's saved point
                            // is shown instead.
                            if (location.getLongitude() != 0.0 && location.getLongitude() != 0) {
                                requestLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
                                setAddrText(requestLocation1);
                            } else {
                                setAddrText(MyApplication.userLocationSelect);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            location = (ServiceLocation) data.getSerializableExtra("location_detail");
                            if (location.getLongitude() != 0.0 && location.getLongitude() != 0) {
                                requestLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
                                setAddrText(requestLocation1);
                            } else {
                                setAddrText(MyApplication.userLocationSelect2);
                            }
                        } else {
                            setAddrText(MyApplication.userLocation);
                        }
                    }
                } else{
                     try {
                         Log.e("CallingAPi", "yeah not calling Geocode API");
                         location = (ServiceLocation) data.getSerializableExtra("location_detail");
                         Log.e("CallingAPi", "yeah not calling Geocode API " + JsonUtil.toJson(location));
                         new ReloadFromParsing(RequestLocationSearchActivity4.this, location).execute();
                     } catch (Exception e) {
                         e.printStackTrace();
                         Log.e("CallingAPi", "yeah calling Geocode API");
                         if (MyApplication.positionSelectLocation.equals("1")) {
                             location = (ServiceLocation) data.getSerializableExtra("location_detail");
                             if (location.getLongitude() != 0.0 && location.getLongitude() != 0) {
                                 requestLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
                                 setAddrText(requestLocation1);
                             } else {
                                 setAddrText(MyApplication.userLocationSelect);
                             }
                         } else if (MyApplication.positionSelectLocation.equals("2")) {
                             location = (ServiceLocation) data.getSerializableExtra("location_detail");
                             if (location.getLongitude() != 0.0 && location.getLongitude() != 0) {
                                 requestLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
                                 setAddrText(requestLocation1);
                             } else {
                                 setAddrText(MyApplication.userLocationSelect2);
                             }
                         } else {
                             setAddrText(MyApplication.userLocation);
                         }
                     }
                }
            }
        }
    }

    /**
     * Opens the full map screen at userLocation; if no location is known yet the exception is
     * logged and nothing opens.
     */
    private void viewMap() {
        try {
            Intent intent2 = new Intent(this, UserMapSearchActivity.class);
            intent2.putExtra("location_lat",userLocation.latitude);
            intent2.putExtra("location_long",userLocation.longitude);
            startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the same text to field and button and caches it in setMyAddressSelect; exceptions are
     * logged only.
     */
    private void fillAtvPlacesAndBtnConfirm (String result){
        try{
            atvPlaces.setText(result);
            btnConfirm.setText(result);
            MyApplication.setMyAddressSelect = result;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void alertFullRequest(String msg) {
        try{
            // Dialogs are dropped without notice while the activity is not in the foreground.
            if (active) {
                final PrettyDialog pDialog = new PrettyDialog(this);
                pDialog
                        .setTitle(getString(R.string.location_error_title))
                        .setMessage(msg)
                        .setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {// icon OnClick listener
                            @Override
                            public void onClick() {
                            }
                        })
                        .addButton(
                                getString(R.string.ok),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {  // button OnClick listener
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                }

                        )
                        .show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void next_function() {
        Log.e("checkProblem", "yeah got problem " + addr);
        // This alert does not stop the method; with addr null the check below shows a second
        // not-available message instead of saving.
        if (addr == null) {
            alertFullRequest(getString(R.string.location_error_location_null));
        }


        MyApplication.guest_login = false;
        String countries[] = getResources().getStringArray(R.array.country_names_array);
        String code[] = getResources().getStringArray(R.array.country_ids_array);
        String my_country = "";
        try {
            // Both a coordinate and an address map are required. Slot 1 saves the point as
            // temporary previous location; slot 2 only logs it.
            if (userLocation != null && addr != null) {

                //Storing My Present Address
                if (MyApplication.positionSelectLocation.equals("1")){
                    globV.setMyTempPreviousLocation(userLocation);
                    Log.e("positionLocation", userLocation.latitude + " && " + userLocation.longitude);
                } else if (MyApplication.positionSelectLocation.equals("2")){
                    Log.e("positionLocation_to", userLocation.latitude + " && " + userLocation.longitude);
                }
                Log.e("country", addr.get("country") + " && countrycode = " + addr.get("countryCode"));
                // The two string arrays are read as parallel: when addr's country equals
                // countries[i], code[i] is taken, e.g. a match at index 3 gives code[3]. No match
                // leaves "".
                for (int i = 0; i < code.length; i++) {
                        if (countries[i].equals(addr.get("country"))) {
                            my_country = code[i];
                            break;
                        } else {
                            my_country = "";
                        }
                }
                //Storing Geocoded Address
                if (MyApplication.positionSelectLocation.equals("1")){
                    // Only slot 1 saves the full address in MyApplication.fullAddress, which
                    // sendEditedLocation sends.
                    MyApplication.fullAddress = addr.get("full_address");
                    Log.e("positionLocation", addr.get("full_address"));
                } else if (MyApplication.positionSelectLocation.equals("2")){
                    Log.e("positionLocation_to", addr.get("full_address"));
                }

                MyApplication.poscode = addr.get("poscode");
                // Country id order: the array lookup, then addr's countryCode, then the SIM card's
                // country.
                if (!my_country.equals("")) {
                    MyApplication.countryId = my_country;
                } else if (!addr.get("countryCode").equals("")) {
                    MyApplication.countryId = addr.get("countryCode");
                } else {
                    //Get the current country user from the SIM card if exist
                    MyApplication.countryId = SimCardUtil.getMobileCountryID(this);
                }
                // Saved text order: full_address, then "street1, street2", then "street1, city"
                // when street2 is empty, then city, then country. For full_address "", street1
                // "Main St", street2 "" and city "Town" the text is "Main St, Town". It overwrites
                // the slot's cache when set, otherwise MyApplication.myAddress.
                if (!addr.get("full_address").equals("")) {
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.setMyAddressSelect != null){
                            MyApplication.setMyAddressSelect = addr.get("full_address");
                        } else{
                            MyApplication.myAddress = addr.get("full_address");
                        }

                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.setMyAddressSelect2 != null){
                            MyApplication.setMyAddressSelect2 = addr.get("full_address");
                        } else{
                            MyApplication.myAddress = addr.get("full_address");
                        }

                    }
                } else if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.setMyAddressSelect != null){
                            MyApplication.setMyAddressSelect = addr.get("street1") + ", " + addr.get("street2");
                        } else{
                            MyApplication.myAddress = addr.get("street1") + ", " + addr.get("street2");
                        }

                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.setMyAddressSelect2 != null){
                            MyApplication.setMyAddressSelect2 = addr.get("street1") + ", " + addr.get("street2");
                        } else{
                            MyApplication.myAddress = addr.get("street1") + ", " + addr.get("street2");
                        }

                    }

                } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.setMyAddressSelect != null){
                            MyApplication.setMyAddressSelect = addr.get("street1") + ", " + addr.get("city");
                        } else{
                            MyApplication.myAddress = addr.get("street1") + ", " + addr.get("city");
                        }

                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.setMyAddressSelect2 != null){
                            MyApplication.setMyAddressSelect2 = addr.get("street1") + ", " + addr.get("city");
                        } else{
                            MyApplication.myAddress = addr.get("street1") + ", " + addr.get("city");
                        }
                    }
                } else if (!addr.get("city").equals("")) {
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.setMyAddressSelect != null){
                            MyApplication.setMyAddressSelect = addr.get("city");
                        } else{
                            MyApplication.myAddress = addr.get("city");
                        }

                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.setMyAddressSelect2 != null){
                            MyApplication.setMyAddressSelect2 = addr.get("city");
                        } else{
                            MyApplication.myAddress = addr.get("city");
                        }

                    }
                } else {
                    if (MyApplication.positionSelectLocation.equals("1")){
                        if (MyApplication.setMyAddressSelect != null){
                            MyApplication.setMyAddressSelect = addr.get("country");
                        } else{
                            MyApplication.myAddress = addr.get("country");
                        }

                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        if (MyApplication.setMyAddressSelect2 != null){
                            MyApplication.setMyAddressSelect2 = addr.get("country");
                        } else{
                            MyApplication.myAddress = addr.get("country");
                        }

                    }

                }

                // editLoc marks that a location was saved. The result carries the point, pos and
                // the address map for the caller.
                MyApplication.editLoc = true;
                if(isFromEdit){
                    sendEditedLocation();
                } else{
                    Intent intent = new Intent();
                    intent.putExtra("latlng", userLocation);
                    intent.putExtra("pos", pos);
                    intent.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else{
                PopUpMsg.msgWithOkButtonNew2(RequestLocationSearchActivity4.this, getResources().getString(R.string.oops), getResources().getString(R.string.location_not_available));
            }
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    private void sendEditedLocation() {
        // Sends the saved previous coordinates with the address fields stored above. Status 1
        // finishes, status 2 or an empty or null message shows a network problem, any other
        // message is shown as given.
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int servicesId, int status, String message) {
                if(status == 1){
                    RequestLocationSearchActivity4.this.finish();
                } else if(status == 2) {
                    PopUpMsg.DialogServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if(message != null){
                    if(message.equals("")){
                        PopUpMsg.DialogServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else{
                        PopUpMsg.DialogServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), message);
                    }
                } else{
                    PopUpMsg.DialogServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("4", String.valueOf(globV.getMyPreviousLocation().latitude), String.valueOf(globV.getMyPreviousLocation().longitude), MyApplication.fullAddress, MyApplication.poscode, MyApplication.countryId);
    }

    /**
     * A zero latitude or longitude re-posts mRunnable after 100 ms, so this and mRunnable poll
     * until a non-zero reading arrives. A null argument throws to the caller.
     */
    private void setAddrText(LatLng userLocation) {
        if (userLocation.latitude != 0 && userLocation.longitude != 0){
            // The first call with a preloaded map shows it without network; every later call
            // geocodes through AddressText.
            if(addrParsing!=null && !firstCalling){
                Log.e("checkHasMap", addrParsing.get("full_address") + " " + addrParsing.get("street1") + ", "
                        + addrParsing.get("street2") + "  calling first");
                firstCalling = true;
                // Slot 1 text order: autocomplete address, then, under the one-shot changeTitleBar
                // or in sitter or selected-user mode, the map's full_address or "street1,
                // street2", cached in setMyAddressSelect; otherwise globV.myAddress.
                if (MyApplication.positionSelectLocation.equals("1")){
                    if(location.getFullAddress() != null){
                        atvPlaces.setText(location.getFullAddress());
                        btnConfirm.setText(location.getFullAddress());
                    } else if(MyApplication.changeTitleBar){
                        MyApplication.changeTitleBar = false;
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }
                    } else if (usingLocationSitter){
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }
                    } else if (parsingUsingSelectedUser){
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }

                    } else{
                        atvPlaces.setText(globV.myAddress);
                        btnConfirm.setText(globV.myAddress);
                    }
                }  else if (MyApplication.positionSelectLocation.equals("2")){
                    if(location.getFullAddress() != null){
                        atvPlaces.setText(location.getFullAddress());
                        btnConfirm.setText(location.getFullAddress());
                    } else if(MyApplication.changeTitleBar){
                        MyApplication.changeTitleBar = false;
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }
                    } else if (usingLocationSitter){
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }
                    } else if (parsingUsingSelectedUser){
                        if(addrParsing.get("full_address") != null){
                            atvPlaces.setText(addrParsing.get("full_address"));
                            btnConfirm.setText(addrParsing.get("full_address"));
                            MyApplication.setMyAddressSelect = addrParsing.get("full_address");
                        } else{
                            atvPlaces.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            btnConfirm.setText(addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2"));
                            MyApplication.setMyAddressSelect = addrParsing.get("street1") + ", "
                                    + addrParsing.get("street2");
                        }

                    } else{
                        atvPlaces.setText(globV.myAddress);
                        btnConfirm.setText(globV.myAddress);
                    }
                }

                // The map's own lat and lng win over the argument, e.g. a map holding (2.0, 102.0)
                // centres there even when called with (3.1, 101.6).
                if (addrParsing.get("lat") != null && addrParsing.get("lng") != null)
                {
                    LatLng latLng = new LatLng(Double.valueOf(addrParsing.get("lat")), Double.valueOf(addrParsing.get("lng")));
                    Log.e("checkChangeMap", "yeah change map 1");
                    try{
                        mapInit(latLng);
                    } catch (Exception e){
                        e.printStackTrace();
                        Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(map_image);
                    }
                    if (MyApplication.positionSelectLocation.equals("1")){
                        globV.setMyTempPreviousLocation(latLng);
                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        Log.e("positionLocation_to", latLng.latitude + " && " + latLng.longitude);
                    }

                    // this. is needed because the parameter shadows the field of the same name.
                    this.userLocation = latLng;
                } else{
                    Log.e("checkChangeMap", "yeah change map 2");
                    try{
                        mapInit(userLocation);
                    } catch (Exception e){
                        e.printStackTrace();
                        Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(userLocation.latitude, userLocation.longitude)).into(map_image);
                    }
                    if (MyApplication.positionSelectLocation.equals("1")){
                        globV.setMyTempPreviousLocation(userLocation);
                    } else if (MyApplication.positionSelectLocation.equals("2")){
                        Log.e("positionLocation_to", userLocation.latitude + " && " + userLocation.longitude);
                    }

                    this.userLocation = userLocation;
                }
                // addr now refers to the same map object as addrParsing, and the location-sitter
                // cache flag is dropped.
                addr = addrParsing;
                saveLocation = false;
            } else{
                new AddressText(this, userLocation).execute();
            }
        } else{
            mHandler.postDelayed(mRunnable, 100);
        }

    }

    /**
     * fm is kept so the catch in mapInit can hide the fragment's view; firstTimeCalling counts
     * camera changes for the drag check.
     */
    SupportMapFragment fm = null;
    Marker marker = null;
    int firstTimeCalling = 0;
    public void mapInit(final LatLng newLoc) {
        try {
            // The map callback runs later, on the main thread; the views below are switched before
            // it runs.
            fm = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.view_map_make_request);

            final String _lat = String.valueOf(newLoc.latitude);
            final String _lng = String.valueOf(newLoc.longitude);

            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gmap) {
                    try {
                        if(marker != null){
                            marker.remove();
                        }
                        gMap = gmap;
                        // The map is cleared on every placement.
                        gMap.clear();
                        if (statusPermissionDeny) {
                            Log.e("checkStatusDeny", "yeah using place location");

                        } else {
                            // Enabling the my-location layer without permission throws
                            // SecurityException, which the catch below logs.
                            gMap.setMyLocationEnabled(true);
                        }

                        gMap.getUiSettings().setMyLocationButtonEnabled(false);
                        gMap.getUiSettings().setAllGesturesEnabled(true);

                        Log.e("Coordinate", _lat + "," + _lng);
                        double MyLatDB = Double.parseDouble(_lat);
                        double MyLngDB = Double.parseDouble(_lng);
                        LatLng point = new LatLng(MyLatDB, MyLngDB);
                        firstTimeCalling = 0;
                        // Zoom level 12 centred on the point; this move is the first camera change
                        // the listener counts.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 12));
                        gMap.getUiSettings().setMapToolbarEnabled(false);

                        // Each camera change rounds the centre to six decimals in US format, e.g.
                        // 3.1415926535 becomes 3.141593. Without permission it re-prompts on every
                        // change instead of saving the point.
                        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                try {
                                   if (!hasPermissions(RequestLocationSearchActivity4.this, PERMISSIONS)){
                                        ActivityCompat.requestPermissions(RequestLocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
                                    } else {
                                       LatLng center = gMap.getCameraPosition().target;
                                       DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                                       Double deci_lat = Double.valueOf(df.format(center.latitude));
                                       Double deci_lng = Double.valueOf(df.format(center.longitude));
                                       String lat = String.valueOf(deci_lat);
                                       String lng = String.valueOf(deci_lng);
                                       if(lat.contains(",")){
                                           lat = lat.replace(",", ".");
                                       }
                                       if(lng.contains(",")){
                                           lng = lng.replace(",", ".");
                                       }
                                       Double custom_lat = Double.parseDouble(lat);
                                       Double custom_lng = Double.parseDouble(lng);
                                       LatLng custom_pos = new LatLng(custom_lat, custom_lng);
                                       // Each mapInit call resets this counter before its camera
                                       // move, so it counts camera changes since that placement.
                                       // The first change is the initial moveCamera, so the
                                       // count reaches 2 on the first later move. From then on,
                                       // back and confirm both show the drag-back prompt.
                                       firstTimeCalling = firstTimeCalling + 1;
                                       // the first camera change is the initial positioning, the second one is the user's drag
                                       if(firstTimeCalling == 2){
                                           detectLocationMove = true;
                                       }

                                       if (MyApplication.userLocation != custom_pos) {
                                           // The centre is stored per slot: slot 1 in
                                           // userLocationSelect, slot 2 in userLocationSelect2,
                                           // any other value in MyApplication.userLocation.
                                           if (MyApplication.positionSelectLocation.equals("1")){
                                               if(MyApplication.userLocationSelect != custom_pos){
                                                   MyApplication.userLocationSelect = custom_pos;

                                               } else{
                                                   MyApplication.userLocation = custom_pos;
                                               }
                                           } else if (MyApplication.positionSelectLocation.equals("2")){
                                               if(MyApplication.userLocationSelect2 != custom_pos){
                                                   MyApplication.userLocationSelect2 = custom_pos;
                                               } else{
                                                   MyApplication.userLocation = custom_pos;
                                               }
                                           } else{
                                               MyApplication.userLocation = custom_pos;
                                           }

                                       }
                                   }



                                } catch (NumberFormatException e){
                                    // Parse failures are logged by name only; other exceptions
                                    // print their stack trace.
                                    Log.e("NUMBERSTACKException", e + "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (SecurityException e) {
                        Log.e("NUMBERSTACKException", e + "");
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                            e.printStackTrace();
                    }

                }
            });
            // Success path: the live map is shown and the static image hidden, while the marker
            // view stays visible in both paths.
            checkCrash = false;
            map_image.setVisibility(View.GONE);
            marker_map.setVisibility(View.VISIBLE);
            Log.e("checkCrashMap","not yet got crash map");
        } catch (Exception e){
            // If the fragment cannot be used, a static thumbnail is shown in map_image and the
            // fragment view is hidden. If that also fails before checkCrash is set, mapInit is
            // called once more with the same point.
            try {
                Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(newLoc.latitude, newLoc.longitude)).into(map_image);
                checkCrash = true;
                fm.getView().setVisibility(View.GONE);
                map_image.setVisibility(View.VISIBLE);
                marker_map.setVisibility(View.VISIBLE);
                Log.e("checkCrashMap","got crash map using static api");
            } catch (Exception es){
                if (!checkCrash) {
                    checkCrash = true;
                    mapInit(newLoc);
                }
                es.printStackTrace();
            }
            e.printStackTrace();
        }
    }
    /**
     * Decodes the drawable resource at its native size and returns a scaled copy made without
     * filtering.
     */
    private Bitmap resizeBitmap(int resId, int w, int h) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap b2 = Bitmap.createScaledBitmap(b, h, w, false);
        return b2;
    }

    /**
     * Yes geocodes the slot's dragged point through SelectLocation, which then submits it. No
     * clears all picks for both slots and finishes without saving.
     */
    private void showPopupAlreadyMoveCamera() {
        try{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.reminder_title))
                    .setMessage(getResources().getString(R.string.request_location_drag_back))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getResources().getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            try{
                                // Dropping the autocomplete pick and the slot's cached text lets
                                // the dragged point's geocoded address take their place.
                                location = new ServiceLocation();
                                if (MyApplication.positionSelectLocation.equals("1")) {
                                    MyApplication.setMyAddressSelect = null;
                                    new SelectLocation(RequestLocationSearchActivity4.this, MyApplication.userLocationSelect).execute();
                                }  else if (MyApplication.positionSelectLocation.equals("2")) {
                                    MyApplication.setMyAddressSelect2 = null;
                                    new SelectLocation(RequestLocationSearchActivity4.this, MyApplication.userLocationSelect2).execute();
                                } else{
                                    new SelectLocation(RequestLocationSearchActivity4.this, MyApplication.userLocation).execute();
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            pDialog.dismiss();
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    MyApplication.userLocationSelect = null;
                                    MyApplication.setMyAddressSelect = null;
                                    MyApplication.userLocationSelect2 = null;
                                    MyApplication.setMyAddressSelect2 = null;

                                    finish();

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Geocodes a dragged point, caches its address text in setMyAddressSelect, then submits
     * through next_function. Unlike AddressText it does not change the field, so the empty check
     * in onPostExecute sees the text shown before the drag.
     */
    public static class SelectLocation extends AsyncTask<String, Void, String> {

        private final WeakReference<RequestLocationSearchActivity4> mActivityRef;
        private MyApplication globV;
        private final LatLng latLng;

        public SelectLocation(RequestLocationSearchActivity4 activity, LatLng latLng) {
            mActivityRef = new WeakReference<RequestLocationSearchActivity4>(activity);
            this.latLng = latLng;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if (!mActivityRef.get().isFinishing() && mActivityRef.get().pd!=null) {
                    mActivityRef.get().pd.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
          try {
              if (mActivityRef.get() != null) {
                  // With a non-empty field, the dragged point is recorded and submitted.
                  // next_function does not check detectLocationMove, so this does not reopen the
                  // popup.
                  if (mActivityRef.get().atvPlaces.getText().equals("")) {
                      try {
                          Log.e("checkReload", "yeah load 3");
                          mActivityRef.get().callCountryInfo2();
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  } else {
                      Log.e("checkCrashMap", "cancel the load 3");
                      if (mActivityRef.get().pd.isShowing()) {
                          mActivityRef.get().pd.cancel();
                      }
                      if (MyApplication.positionSelectLocation.equals("1")) {
                          mActivityRef.get().globV.setMyTempPreviousLocation(latLng);
                      } else if (MyApplication.positionSelectLocation.equals("2")) {
                          Log.e("positionLocation_to", latLng.latitude + " && " + latLng.longitude);
                      }


                      mActivityRef.get().userLocation = latLng;
                      mActivityRef.get().mHandler.removeCallbacks(mActivityRef.get().mRunnable);
                      Log.e("checkChangeMap", "yeah change location");

                      try {
                          mActivityRef.get().next_function();
                      } catch (Exception e) {
                          e.printStackTrace();
                          Picasso.with(mActivityRef.get().ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(mActivityRef.get().map_image);
                      }
                  }
              }
          } catch (Exception e){
              e.printStackTrace();
          }
        }

        @Override
        protected String doInBackground(String... strings) {

                try {
                    if (mActivityRef.get().globV == null) {
                        globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    } else {
                        globV = mActivityRef.get().globV;
                    }
                    // Same geocoding order as AddressText: back end first, then GeoCodeAddress on
                    // a NullPointerException with the location-sitter cache.
                    mActivityRef.get().addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (mActivityRef.get().globV == null) {
                        globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    } else {
                        globV = mActivityRef.get().globV;
                    }
                    mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                    if (mActivityRef.get().saveLocation) {
                        mActivityRef.get().saveLocation = false;
                        MyApplication.parsingAddressMyLocation = new HashMap<>();
                        MyApplication.parsingAddressMyLocation = mActivityRef.get().addr;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            try{
                mActivityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        // Both slots cache the text in setMyAddressSelect: full_address when
                        // present, otherwise "street1, street2".
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (mActivityRef.get().usingLocationSitter) {
                                if (mActivityRef.get().addr.get("full_address") != null) {
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else {
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            } else {
                                if (mActivityRef.get().addr.get("full_address") != null) {
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                                } else {
                                    MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                            + mActivityRef.get().addr.get("street2");
                                }
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (mActivityRef.get().addr.get("full_address") != null) {
                                MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("full_address");
                            } else {
                                MyApplication.setMyAddressSelect = mActivityRef.get().addr.get("street1") + ", "
                                        + mActivityRef.get().addr.get("street2");
                            }
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc is only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Same garbage collection request, made as the activity is destroyed.
        Runtime.getRuntime().gc();
    }

}
