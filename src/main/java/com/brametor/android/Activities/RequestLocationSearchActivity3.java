/*
 * Collects the service location for a new request within a multi-step flow. It picks a starting
 * coordinate, reverse-geocodes it on a background task into an address map, and shows the address
 * text with a map thumbnail. On confirmation it copies the country, coordinates and address into
 * the incoming RequestInfo and opens the image upload step. Geocoding starts from a short delayed
 * post in onCreate, and again from onResume when MyApplication.resumeGeocode is set, and a
 * two-second timer closes the address dialog and warns when no location is usable.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RequestLocationSearchActivity3 extends AppCompatActivity implements ConstantUtil {
	private Context ctx;
    TextView header;
    TextView atvPlaces;
	ImageView map_image;
	Button btnConfirm;
	/**
	 * dialog is the address dialog opened from onCreate; pd is the spinner shown for each geocode
	 * run.
	 */
	ProgressDialog dialog, pd;
	Thread mThread;
	/**
	 * Geocoding result, written in doInBackground and read on the UI thread; the keys used here
	 * are "full_address" and "country".
	 */
	HashMap<String, String> addr;
    RequestInfo requestInfo;

	/**
	 * Static, so every instance of this activity shares it; true from onStart until onPause, and
	 * alertFullRequest shows nothing while it is false.
	 */
	static boolean active = false;
    MyApplication globV;
    /**
     * Last coordinate sent to geocoding; stays null until setAddrText accepts a nonzero point, and
     * both the warning timer and next_function test it.
     */
    LatLng userLocation;

	@Override
	protected void onResume() {
		super.onResume();
		map_image.setEnabled(true);

		// The flag is cleared before posting, so one set flag yields one geocode run; the runnable
		// reads MyApplication.userLocation when it runs, 100 ms later.
		if (MyApplication.resumeGeocode) {
            MyApplication.resumeGeocode = false;
            mHandler.postDelayed(mRunnable, 100);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     getMenuInflater().inflate(R.menu.main_menu, menu);
	     return true;
	}
	
	/**
	 * Every menu item, including the home-up arrow, is handled as a back press.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
	    return true;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

	@Override
	public void onTrimMemory(int level) {
	    super.onTrimMemory(level);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location3);
        ctx = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Portrait is locked below API 26 and above it; on API 26 itself neither branch calls
            // setRequestedOrientation.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View vLight = getWindow().getDecorView();

            // From API 23, dark status-bar icons are requested over a white status bar; older
            // versions only keep the bar visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                vLight.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                vLight.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // getExtras() is null when the intent has no extras, so the previous step must supply a
        // RequestInfo under this key; next_function forwards it under the same key.
        requestInfo = (RequestInfo) getIntent().getExtras().get("NEW_REQUEST_INFO");
		ProgressBarHelper pbh = new ProgressBarHelper(this);
		pbh.create(75);
        globV = (MyApplication) getApplicationContext();
        loadDialog();
        header = (TextView) findViewById(R.id.header);
		header.setVisibility(View.VISIBLE);
		header.setText(getString(R.string.request_location));
		map_image = (ImageView) findViewById(R.id.map_image);
		map_image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Disabled so a repeated tap cannot open the map twice, and onResume enables it
                // again. The coordinates come from userLocation, so setAddrText must already have
                // accepted a point.
                map_image.setEnabled(false);
                Intent intent = new Intent(RequestLocationSearchActivity3.this, UserMapSearchActivity.class);
                intent.putExtra("location_lat",userLocation.latitude);
                intent.putExtra("location_long",userLocation.longitude);
                startActivity(intent);
            }
        });

		atvPlaces = (TextView) findViewById(R.id.atv_places);
        atvPlaces.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(RequestLocationSearchActivity3.this, MapAutoCompleteListViewActivity.class);
                startActivity(intent);
            }
        });

        try{
            LatLng myLocation = new LatLng(LocationService.latitude, LocationService.longitude);
            Log.e("location", ""+myLocation);
            // Fallback chain: the LocationService fix when both parts are nonzero, else the stored
            // previous location under the same test, else the fixed coordinate. A fix with
            // latitude 0.0 counts as missing even if its longitude is real.
            if(myLocation.latitude != 0 && myLocation.longitude != 0){
                MyApplication.userLocation = myLocation;
                Log.e("location2", ""+myLocation);
            } else {
                LatLng myPreviousLocation = globV.getMyPreviousLocation();
                Log.e("location3", ""+myPreviousLocation);
                if(myPreviousLocation != null && myPreviousLocation.latitude != 0 && myPreviousLocation.longitude != 0){
                    MyApplication.userLocation = myPreviousLocation;
                } else {
                    MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);//Kuala Lumpur
                }
            }
        }catch (Exception e){
            MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);//Kuala Lumpur
            Log.e("location3", "error");
            e.printStackTrace();
        }

		btnConfirm = (Button) findViewById(R.id.btnLocation3);
		btnConfirm.setText(getString(R.string.next));
		btnConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only empty address text is rejected here; next_function also does nothing unless
                // both userLocation and addr are set.
                if (atvPlaces.getText().toString().equals("")){
                    alertFullRequest(getString(R.string.location_error_location_null));
                } else {
                    next_function();
                }
            }
        });

        // Runs after MyApplication.userLocation has been resolved above, so the runnable always
        // finds a value to geocode.
        mHandler.postDelayed(mRunnable, 100);
	}

    /**
     * Built while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Geocodes whatever MyApplication.userLocation holds when it runs, not when it was posted.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApplication.userLocation != null)
                    setAddrText(MyApplication.userLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * The dialog can be cancelled with back but not by touching outside; the timer started here
	 * dismisses it after about two seconds.
	 */
	public void loadDialog() {
		// dialog
		dialog = new ProgressDialog(RequestLocationSearchActivity3.this);
		dialog.setMessage("Acquiring Address...");
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		myThread();
	}

	private void locationProgress(){
	    pd = new ProgressDialog(this);
	    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    pd.setMessage("Getting location info...");
	    pd.setIndeterminate(true);
	    pd.setCancelable(false);
	    pd.setCanceledOnTouchOutside(true);
	    pd.show();
    }

	/**
	 * Each call builds a new Thread and overwrites mThread; setAddrText calls this too, so the
	 * timer can run more than once for one screen.
	 */
	private void myThread(){
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    Log.d("threadRun", "running");
                    RequestLocationSearchActivity3.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // userLocation is set only once setAddrText has accepted a nonzero
                            // coordinate, so the warning appears when no geocode started or
                            // location services are off.
                            if (userLocation == null || !LocationService.isLocationEnabled(ctx)){
                                alertFullRequest(getString(R.string.location_error_text));
                            }
                            mThread.interrupt();
                        }
                    });
                } catch (Exception e) {
                    mThread.interrupt();
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Builds a one-button dialog whose OK button dismisses it, while the icon callback does
     * nothing. Exceptions while building or showing it are logged and swallowed.
     */
    private void alertFullRequest(String s){
        try {
            if (active){
                final PrettyDialog pDialog = new PrettyDialog(RequestLocationSearchActivity3.this);
                pDialog.setTitle(getString(R.string.location_error_title))
                        .setMessage(s)
                        .setIcon(android.R.drawable.ic_dialog_alert,
                                R.color.red,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .addButton(getString(R.string.ok),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                })
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	private void next_function(){
		// Cleared before the guard below, so it changes even when no navigation follows.
		MyApplication.guest_login = false;
        String[] countryNames = getResources().getStringArray(R.array.country_names_array);
        String[] countryIds = getResources().getStringArray(R.array.country_ids_array);
        try {
            if (userLocation != null && addr != null) {
                //Set location
                globV.setMyPreviousLocation(userLocation);
                String country = "";
                Log.e("country", addr.get("country"));
                // The two arrays are read as parallel lists: if addr's "country" equals
                // countryNames[2], countryIds[2] is sent, and with no match the id stays "". The
                // bound comes from countryIds, so countryNames needs at least as many entries.
                for (int i = 0; i < countryIds.length; i++) {
                    if(countryNames[i].equals(addr.get("country"))){
                        country = countryIds[i];
                        break;
                    }
                }

                requestInfo.setCountryId(country);
                requestInfo.setLatitude(userLocation.latitude);
                requestInfo.setLongitude(userLocation.longitude);
                requestInfo.setFullAddress(addr.get("full_address"));
                // The transition is suppressed here, as it is on back.
                Intent intent = new Intent(this, RequestImageUploadActivity.class);
                intent.putExtra("NEW_REQUEST_INFO", requestInfo);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void setAddrText(final LatLng latLng) {
        // A coordinate with either part equal to zero skips geocoding and leaves userLocation
        // unchanged, but the callback removal and timer below still run.
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            AsyncTask<String, Void, String> task1 = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Called on the UI thread before doInBackground starts; the spinner stored in
                    // pd is cancelled in onPostExecute.
                    locationProgress();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if(pd != null){
                        pd.cancel();
                    }
                    RequestLocationSearchActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onPostExecute already runs on the UI thread, so this runs at once,
                            // after doInBackground has filled addr. The thumbnail URL is built
                            // from the same coordinates.
                            atvPlaces.setText(addr.get("full_address"));
                            Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(map_image);
                        }
                    });
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The backend geocoder is tried first, and MapUtils.GeoCodeAddress with
                        // string coordinates is used only if it throws. The return value is
                        // unused; the result passes through addr.
                        addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, RequestLocationSearchActivity3.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                    }
                    return null;
                }
            };
            task1.execute();
            // Stored as soon as the task is queued, before the address arrives.
            globV.setMyTempPreviousLocation(latLng);
            userLocation = latLng;
        }
        // Drops any geocode post still queued, then starts a fresh two-second warning timer.
        mHandler.removeCallbacks(mRunnable);
        myThread();
    }

    /**
     * Only asks the runtime for a collection; no fields are released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
