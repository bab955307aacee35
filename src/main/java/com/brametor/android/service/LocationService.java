/*
 * Tracks the device location through Google Play services' fused provider and publishes it
 * app-wide. onCreate checks Play services, then builds a GoogleApiClient. createLocationRequest
 * connects it and prepares a balanced-power request (10000 ms interval, 10 m smallest
 * displacement). When the connection succeeds, onConnected publishes the last known fix and starts
 * updates. Each update goes through onLocationChanged into displayLocation, which copies it into
 * this class's static fields and MyApplication's string fields. The client and the request are
 * static, so every instance shares them, and they are only built when the Play services check
 * passes.
 */
package com.brametor.android.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;

public class LocationService extends Service implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static final String TAG = LocationService.class.getSimpleName();
	private Context ctx;
	private MyApplication gloV;
	private static int BACKGROUND_INTERVAL = 60; // 60 normal
	/**
	 * Milliseconds between requested updates.
	 */
	private static int UPDATE_INTERVAL = 10000 * 1; // 10 secs
	private static int DISPLACEMENT = 10; // 10 meters
	private static String DEBUG_TAG = "LocationService";

	private static GoogleApiClient mGoogleApiClient;
	private static LocationRequest mLocationRequest;

	/**
	 * Static and public so other code can read the latest fix without binding. displayLocation
	 * keeps latitude and longitude in step with it.
	 */
	public static Location mLastLocation;
	public static double latitude;
	public static double longitude;
	String[] country_name;
	String[] country_ids;
	CountryInfoJson2 countryInfoJson;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		gloV = (MyApplication) getApplicationContext();

		// First we need to check availability of play services
		if (checkPlayServices()) {

			// Building the GoogleApi client
			buildGoogleApiClient();

		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	}

	@SuppressWarnings("deprecation")
	public static boolean isLocationEnabled(Context context) {
		// Starts at 0, which equals LOCATION_MODE_OFF, so a failed read counts as disabled.
		int locationMode = 0;
		String locationProviders;

		// From KitKat on, location is on for any mode other than off. Older versions count it as
		// on when the allowed-providers list is non-empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(
						context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);

			} catch (Exception e) {
				e.printStackTrace();
				locationMode = Settings.Secure.LOCATION_MODE_OFF;
			}

			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			locationProviders = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Disconnect the Google API client
		try {
			// The client stays null when the Play services check failed, so the null check avoids
			// disconnecting something that was never built.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
				Log.d(DEBUG_TAG, "is disconnected");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the last known location into the app-wide fields
	 * */
	private void displayLocation() {

		// With no fix, for example right after connecting on a device that has none yet, the
		// previous published values are left as they are. Numbers become strings through
		// String.valueOf, so a latitude of 12.5 is stored as "12.5".
		if (mLastLocation != null) {
			latitude = mLastLocation.getLatitude();
			longitude = mLastLocation.getLongitude();
			Log.d(DEBUG_TAG, latitude + ", " + longitude);
			MyApplication.user_latitude = String.valueOf(latitude);
			MyApplication.user_longitude = String.valueOf(longitude);
			MyApplication.user_altitude = String.valueOf(mLastLocation
					.getAltitude());
			MyApplication.user_bearing = String.valueOf(mLastLocation
					.getBearing());
			MyApplication.user_accuracy = String.valueOf(mLastLocation
					.getAccuracy());
			MyApplication.user_speed = String.valueOf(mLastLocation.getSpeed());
			MyApplication.user_provider = String.valueOf(mLastLocation
					.getProvider());

		} else {

			Log.d(DEBUG_TAG,
					"(Couldn't get the location. Make sure location is enabled on the device)");
		}
	}

	/**
	 * Creating google api client object
	 * */
	protected synchronized void buildGoogleApiClient() {
		try {
			Log.d(DEBUG_TAG, "CheckApi Google API Client");
			// The service registers itself for both the connection callbacks and the failure
			// callback, so onConnected and onConnectionFailed receive this client's events.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
			// Relies on mGoogleApiClient having just been assigned, since createLocationRequest
			// calls connect on it.
			createLocationRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects the client and builds the location request
	 * */
	protected static void createLocationRequest() {
		try {
			Log.d(DEBUG_TAG, "CheckApi Request Location");
			mGoogleApiClient.connect();
			// startLocationUpdates passes this request to the fused provider, so it must exist
			// before onConnected runs.
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 10
																	// meters
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether Google Play services are available
	 * */
	private boolean checkPlayServices() {
		try {
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// A recoverable error is only logged by its code, while an unrecoverable one shows a
			// toast. Both return false, so no client is built.
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

					Log.d(DEBUG_TAG, "" + resultCode);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.device_not_supported),
							Toast.LENGTH_LONG).show(); // Device Does Not
														// Support Location
														// Services API
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the availability check itself throws, this returns true and the client is built
		// anyway.
		return true;

	}

	/**
	 * Method to start location updates
	 * */
	protected void startLocationUpdates() {

		try {
			// At least one of fine or coarse permission must be granted. Otherwise it returns
			// quietly, and no updates are ever requested.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// no location permission granted
				return;
			}
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
			// Publishes the fix already held, so callers see a value before the first update
			// arrives.
			displayLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping location updates
	 */
	protected void stopLocationUpdates() {

		// Removes this service as the listener on the shared client.
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);

	}

	/**
	 * Google api callback methods
	 */

	@Override
	public void onConnected(Bundle bundle) {

		// Once connected with google api, get the location

		try {
			Log.i(TAG, "onconnected");

			// The same permission rule as startLocationUpdates. Without it, even the last known
			// location is not read.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// no location permission granted
				return;
			}
			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			displayLocation();

			startLocationUpdates();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

		try {
			// Reconnecting fires onConnected again, which reads the last location and requests
			// updates once more.
			mGoogleApiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// Assign the new location
		try {
			// Each new fix replaces the shared last location before it is published.
			mLastLocation = location;
			displayLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
