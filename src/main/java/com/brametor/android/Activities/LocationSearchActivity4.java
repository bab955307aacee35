/*
 * Lets the user pick a location, turn it into an address and hand that address to
 * AddressFormActivity. On create, init reads the launch extras, wires the click handlers, and then
 * either asks for fine-location permission or schedules mRunnable one second later. mRunnable
 * reads the LocationService coordinates; when they are zero it falls back to callCountryInfo,
 * which itself falls back to a fixed coordinate when the lookup fails. setAddrText
 * reverse-geocodes on a background thread into the shared addr map and shows the address with a
 * map thumbnail; setLocations then builds a ServiceLocation from addr. The static
 * MyApplication.userLocation is read and written across all of these paths.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class LocationSearchActivity4 extends AppCompatActivity implements ConstantUtil {
	private MyApplication globV;
	private ImageView map_image;
	private TextView suggest_form, header;
	private Context ctx;
	private Thread mThread;
	private boolean checkMyLocation = false;

	private ProgressDialog pd;

	private final int PLACES = 0;
	private final int PLACES_DETAILS = 1;
	/**
	 * Returns false as soon as one permission is not granted. It returns true when all are
	 * granted, when context or permissions is null, or below Jelly Bean, where nothing is checked.
	 * Both branches run the same loop, so from API 16 up every permission is checked. With
	 * PERMISSIONS holding only fine location, the result is just that one grant.
	 */
	private boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is read, which matches the single-entry PERMISSIONS array.
		// PERMISSION_ALL comes from tapping the map image, so a grant opens the map.
		// PERMISSION_MAP comes from init: a grant starts LocationService and schedules mRunnable,
		// and a denial goes straight to the country lookup.
		switch (requestCode) {
			case PERMISSION_ALL: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					viewMap();
				}
				break;
			}
			case PERMISSION_MAP:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					startService(new Intent(getApplicationContext(), LocationService.class));
					// mRunnable reads LocationService's static coordinates one second after the
					// service is started.
					mHandler.postDelayed(mRunnable, 1000);
				}else{
					callCountryInfo();
				}
			}
			// The PERMISSION_MAP case ends through this return rather than a break.
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		map_image.setEnabled(true);
		// active gates alertFullRequest. onStart and onResume set it, and onPause and onStop clear
		// it, so error dialogs only appear while the screen is in the foreground.
		active = true;
	}

	/**
	 * Stores the dialog in pd. onBackPressed checks pd to block back while it shows, and
	 * setAddrText's onPostExecute dismisses it. Back cannot cancel it, but touching outside
	 * dismisses it.
	 */
	private void locationProgress() { //shows a progress dialog while the address is resolved
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Getting location info...");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

    /**
     * Created during construction on the main thread, so mRunnable runs on the main thread and may
     * touch views.
     */
    private Handler mHandler = new Handler();

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	private boolean active = false;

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
		// Every menu item, the up arrow included, acts as a back press.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// While the geocoding spinner is visible, back is ignored, so the lookup cannot be left
		// half done.
		if (pd!=null && pd.isShowing()){

		}else {
			super.onBackPressed();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper helper = new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location3);
		ctx = getApplicationContext();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		try{
			// Portrait is forced on every API level except exactly O (26), which neither branch
			// covers.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)  { //prevent orientation chnage
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //FOR LOW API  LEVELS
			}
			else if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			Window window = this.getWindow();
			View decor = this.getWindow().getDecorView();

			// From M up, the status bar is white with dark icons; below M, the UI visibility flags
			// are cleared.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(this.getResources().getColor(R.color.white));
			}
			else{
				decor.setSystemUiVisibility(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		init(); //initialize all data
	}

	/**
	 * The extras are read first, so that setLocations later forwards serviceInfo and the edit
	 * flags. Flags missing from the intent keep their false or null defaults.
	 */
	private void init(){

		if (getIntent().hasExtra("ADD_SERVICE")) {
			serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE"); //check if from add service page
		}

		if (getIntent().hasExtra("ADDR_EDIT")) {
			edit = getIntent().getBooleanExtra("ADDR_EDIT", false); //check if from address edit page
		}
        if (getIntent().hasExtra("EDIT_SERVICE_MAP")){
            // When set, this flag is forwarded in place of edit by setLocations.
            fromProfilEdit = getIntent().getBooleanExtra("EDIT_SERVICE_MAP", false); //check if from service map edit
        }
		globV = ((MyApplication) getApplicationContext());
		header = findViewById(R.id.header);
		suggest_form = findViewById(R.id.suggest_form);
        // Tapping this goes straight to setLocations, without the empty-text check the next button
        // makes.
        suggest_form.setVisibility(View.VISIBLE);
        suggest_form.setOnClickListener(new OnSingleClickListener(){
            @Override
            public void onSingleClick(View v){
                setLocations();
            }
        });

		header.setVisibility(View.GONE);
		map_image = findViewById(R.id.map_image);
		map_image.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void onSingleClick(View v) {
				// The permission is requested with PERMISSION_ALL, so the result handler opens the
				// map once it is granted.
				if (!hasPermissions(LocationSearchActivity4.this, PERMISSIONS)) {
					ActivityCompat.requestPermissions(LocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
				}else{
					viewMap(); //to view map
				}
			}
		});
		atvPlaces = findViewById(R.id.atv_places);
		atvPlaces.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void onSingleClick(View v) {
					// Opened with the same request code as the map screen, so onActivityResult
					// handles both results the same way.
					Intent intent = new Intent(ctx, MapAutoCompleteListViewActivity.class);
					intent.putExtra("SUGGEST_FORM", true);
					startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
					overridePendingTransition(0, 0);
			}
		});


		Button button = findViewById(R.id.btnLocation3);
		button.setText(getString(R.string.next));
		button.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void onSingleClick(View v) {
				// An empty address field shows an error dialog. Otherwise setLocations runs, which
				// does nothing until addr and userLocation are both set.
				if (atvPlaces.getText().toString().equals("")){
					alertFullRequest(getString(R.string.location_error_location_null));
				} else {
					setLocations();
				}
			}
		});
		button.setEnabled(true);

		// Requesting with PERMISSION_MAP makes the result handler start LocationService. When the
		// permission is already granted, only mRunnable is scheduled and the service is not
		// started here.
		if (!hasPermissions(LocationSearchActivity4.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(LocationSearchActivity4.this, PERMISSIONS, PERMISSION_MAP);
		}else{
			mHandler.postDelayed(mRunnable, 1000);
		}

        //register BroadcastReceiver
		ctx.registerReceiver(mReceiver, new IntentFilter("ADD_LOC_INTENT_FILTER"));

	}

    /**
     * Registered on the application context in init and unregistered in onDestroy. A broadcast
     * carrying FROM_AUTOCOMPLETE_LIST moves on to the address form; any other broadcast on that
     * action closes this activity.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("FROM_AUTOCOMPLETE_LIST")){
                setLocations();
            } else {
                finish();
            }
		}
	};

	private void placeAutoComplete(){
		try {
			Intent intent = new PlaceAutocomplete.IntentBuilder(2)
					.build(this);
			startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
		}
	}

	String TAG = "LOCATION";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On success, the address and coordinates are read from MyApplication statics, not from
		// data. setAddrText then geocodes again and overwrites the text when done, unless
		// resumeGeocode is set.
		if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Show the selected address and its map thumbnail.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						atvPlaces.setText(MyApplication.myAddress);
						Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(MyApplication.userLocation.latitude,
								MyApplication.userLocation.longitude)).into(map_image);
					}
				});
				setAddrText(MyApplication.userLocation);

			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {

				// An error status is only logged; the screen is left unchanged.
				Status status = PlaceAutocomplete.getStatus(this, data);

				Log.i(TAG, status.getStatusMessage());

			}
		}
	}

	private void viewMap(){
		// Without a known location, the map tap does nothing.
		if (MyApplication.userLocation == null) {
			return;
		}
		Intent intent = new Intent(ctx, UserMapSearchActivity.class);
		intent.putExtra("location_lat", MyApplication.userLocation.latitude);
		intent.putExtra("location_long", MyApplication.userLocation.longitude);
		startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
	}

	/**
	 * Acts only when both userLocation and addr are set; otherwise it returns silently. The street
	 * is "street1, street2" when street1 is non-empty, else street2 alone, so street_number does
	 * not change the result. For example, street1 "12" and street2 "Main Rd" give "12, Main Rd".
	 */
	public void setLocations() { //bind address info to addressform page

		String[] country_names_array = getResources().getStringArray(R.array.country_names_array);
		String[] country_ids_array = getResources().getStringArray(R.array.country_ids_array);

		if (MyApplication.userLocation != null && addr != null) {
			// Records the chosen point as the previous location before leaving this screen.
			globV.setMyTempPreviousLocation(MyApplication.userLocation);
			ServiceLocation serviceLocation = new ServiceLocation();
			serviceLocation.setLatitude(MyApplication.userLocation.latitude);
			serviceLocation.setLongitude(MyApplication.userLocation.longitude);

			if (addr.get("street_number") != null && !addr.get("street_number").equals("")) {
				if (addr.get("street1") != null && !addr.get("street1").equals("")) {
					serviceLocation.setStreet(addr.get("street1") + ", " + addr.get("street2"));
				} else {
					serviceLocation.setStreet(addr.get("street2"));
				}
			} else {
				if (addr.get("street1") != null && !addr.get("street1").equals("")) {
					serviceLocation.setStreet(addr.get("street1") + ", " + addr.get("street2"));
				}else{
                    serviceLocation.setStreet(addr.get("street2"));
                }
			}
			serviceLocation.setCity(addr.get("city"));

			serviceLocation.setPostcode(addr.get("poscode"));
			serviceLocation.setCountry(addr.get("country"));

			serviceLocation.setState(addr.get("state"));

			serviceLocation.setStatus(1);
			serviceLocation.print();

			Intent addr_intent = new Intent(ctx, AddressFormActivity.class);
			addr_intent.putExtra("ADDR_MODEL", serviceLocation);

			// serviceInfo is null unless the launch intent carried ADD_SERVICE.
			addr_intent.putExtra("ADD_SERVICE", serviceInfo);
			if (fromProfilEdit) {
				addr_intent.putExtra("ADDR_EDIT", fromProfilEdit);
			}else if (edit) {
				addr_intent.putExtra("ADDR_EDIT", edit);
			}
			startActivity(addr_intent);
			overridePendingTransition(0, 0);
			// In either edit mode this screen closes behind the form; in the add flow it stays on
			// the back stack.
			if (edit || fromProfilEdit) {
				finish();
			}
		}

	}

	/**
	 * Assigns dialog, the field that myThread dismisses.
	 */
	public void loadDialog() { //to get laoding dialog
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.getting_location_info));
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}


	/**
	 * The background thread only posts work to the UI thread. That work dismisses dialog and shows
	 * an error when there is no location or location services are off.
	 */
	private void myThread() {
		mThread = new Thread() {
			@Override
			public void run() {
				try {
					Log.d("threadRun", "running");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null)
								dialog.dismiss();


							if (MyApplication.userLocation == null
									|| LocationService.isLocationEnabled(ctx) == false) {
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
	 * A coordinate of exactly 0 on either axis counts as no fix. For example, (0, 101.7) takes the
	 * country-lookup path, and so does any exception.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				LatLng latLng = new LatLng(LocationService.latitude, LocationService.longitude);
				Log.e("location", latLng + "");
				if (latLng.latitude != 0 && latLng.longitude != 0) {
					MyApplication.userLocation = latLng;
					Log.e("location2", latLng + "");
					setAddrText(MyApplication.userLocation);
				} else {
					callCountryInfo();
				}
			} catch (Exception e) {
				callCountryInfo();
				Log.e("location3", "error");
				e.printStackTrace();
			}
		}
	};

	private long mLastClickTime = 0;

	/**
	 * Separate codes let onRequestPermissionsResult tell the map-tap request from the startup
	 * request.
	 */
	private final int PERMISSION_ALL = 111;
	private final int PERMISSION_MAP = 112;
	String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION //for map permission name
	};

	private boolean isClicked = false;
	private GoogleMap googleMap;
	private int defaultZoom = 5;
	private boolean edit = false;
    private boolean fromProfilEdit = false;
	String finalAddress;
	private String textCleared;
	private ServiceInfo serviceInfo;
	/**
	 * Shared by the autocomplete list and the map screen.
	 */
	int PLACE_AUTOCOMPLETE_REQUEST_CODE = 500;
    /**
     * Filled on the background thread in setAddrText and read by setLocations and onPostExecute.
     * The keys read are street_number, street1, street2, city, poscode, country, state and
     * full_address.
     */
    HashMap<String, String> addr; //fulladdr
    private ProgressDialog dialog;

	/**
	 * Shows a dialog only while active and while the activity is neither finishing nor destroyed.
	 * Below API 17, where isDestroyed does not exist, no dialog is shown. The icon callback does
	 * nothing; OK dismisses the dialog.
	 */
	private void alertFullRequest(String message) {
		if (active) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed() && !isFinishing()) {
				final PrettyDialog pDialog = new PrettyDialog(this);
				pDialog.setTitle(getString(R.string.location_error_title))
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {
							@Override
							public void onClick() {

							}
						})
						.addButton(
								getString(R.string.ok),
								R.color.pdlg_color_white, R.color.brametor_accent_color,
								new PrettyDialogCallback() {
									@Override
									public void onClick() {
										pDialog.dismiss();
									}
								})
						.show();
			}
		}
	}

	private TextView atvPlaces;

	/**
	 * Points with a zero latitude or longitude are skipped entirely, so no spinner appears and
	 * mRunnable is not cancelled. The backend geocoder runs first, and GeoCodeAddress is the
	 * fallback on any exception. The task returns null; the result travels through the addr field.
	 */
	private void setAddrText(final LatLng result) { //to get location address from map
        if (result.latitude != 0 && result.longitude != 0) {
            new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                locationProgress();
            }

            @Override
            protected String doInBackground(String... params) {
                String lResponse = null;
                try {
                    addr = MapUtils.GeoCodeAddressBackEndNew(result.latitude, result.longitude, globV, LocationSearchActivity4.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("gotError", "got error on Geocode " + e);
                    addr = MapUtils.GeoCodeAddress(String.valueOf(result.latitude), String.valueOf(result.longitude), globV);
                }

                return lResponse;
            }

            @Override
            protected void onPostExecute(String lResponse) {
                super.onPostExecute(lResponse);

                // onPostExecute runs on the main thread, so the spinner can be dismissed here.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // resumeGeocode suppresses exactly one UI update and is cleared here.
                if (!MyApplication.resumeGeocode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atvPlaces.setText(addr.get("full_address"));
                            Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(result.latitude,
                                    result.longitude)).into(map_image);
                        }
                    });

                }else{
                    MyApplication.resumeGeocode = false;
                }
                // The point is stored even when the display update was suppressed.
                globV.setMyTempPreviousLocation(result);
                MyApplication.userLocation = result;

                // Drops any still-pending mRunnable, so a later run cannot overwrite the location
                // just resolved.
                mHandler.removeCallbacks(mRunnable);


            }

        }.execute();
        }

	}

	/**
	 * resultCode 1 means success. Explicit latitude and longitude are preferred; otherwise loc is
	 * split on a comma, so "3.1,101.6" gives (3.1, 101.6). Every branch ends in setAddrText.
	 */
	public void callCountryInfo() { //to get country coordinate info
		new GetCountryInfoTask(this, false) {

			@Override
			public void OnApiResult(int requestCode, int resultCode, String reason) {
				if (resultCode == 1) {
					LatLng latLng = null;
					if (getJson().getLatitude() != null && getJson().getLongitude() != null) {
						latLng = new LatLng(getJson().getLatitude(), getJson().getLongitude());
					}else{
						String loc = getJson().getLoc();
						String[] latlng = loc.split(",");
						Double latitude = Double.parseDouble(latlng[0]);
						Double longitude = Double.parseDouble(latlng[1]);
						latLng = new LatLng(latitude, longitude);
					}

					MyApplication.userLocation = latLng;
				}else{
					try {
						Log.e("Failreaseon", reason);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// On failure a fixed non-zero point is used, so setAddrText always has a
					// location to geocode.
					MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
				}
				setAddrText(MyApplication.userLocation);
            }
		}.callApi();
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init on the same context.
		ctx.unregisterReceiver(mReceiver);
		Runtime.getRuntime().gc();
	}

}
