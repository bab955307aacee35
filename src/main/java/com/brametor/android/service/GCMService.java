package com.brametor.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brametor.android.MyApplication;

/**
 * Listens for the local "registrationComplete" broadcast and saves the push id it finds in the
 * default shared preferences.
 */
public class GCMService extends Service {
	private boolean isReceiverRegistered = false;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private Context ctx;
	private MyApplication globV;
	private String deliveredPushId;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	int mStartMode; // indicates how to behave if the service is killed
	IBinder mBinder; // interface for clients that bind
	boolean mAllowRebind; // indicates whether onRebind should be used

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		globV = (MyApplication) getApplicationContext();

		// The service is being created

	}

	/**
	 * Returns mStartMode, which is never assigned and so stays 0 (START_STICKY_COMPATIBILITY).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		regGcm(); // build the registration receiver
		// The flag stops the receiver from being registered twice when start commands repeat.
		if (!isReceiverRegistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(
					mRegistrationBroadcastReceiver,
					new IntentFilter("registrationComplete"));
			isReceiverRegistered = true;
			Log.e("GCM", "Registering...");
		}

		// The service is starting, due to a call to startService()
		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A client is binding to the service with bindService()
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// All clients have unbound with unbindService()
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {
		// A client is binding to the service with bindService(),
		// after onUnbind() has already been called
	}

	@Override
	public void onDestroy() {
		// Clearing the flag lets a recreated service instance register again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		isReceiverRegistered = false;
		super.onDestroy();
		// The service is no longer used and is being destroyed
	}

	public void regGcm() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("GCM", "On receiving");
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				// An id is stored only after "sentTokenToServer" has been set; otherwise the
				// broadcast is only logged.
				boolean sentToken = sharedPreferences.getBoolean(
						"sentTokenToServer", false);
				String myPushID;
				// The run of 1s is the default returned when "MY_PUSH_ID" is unset. Matching it
				// means no id is stored, so MyApplication.regid is used instead.
				String regID = sharedPreferences.getString("MY_PUSH_ID",
						"111111111111111111111111111111111111111111111111111111111111111111111111111111");
				if (sentToken) {
					// This literal must stay identical to the default above, or the fallback
					// branch is never taken.
					if (regID.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
						myPushID = MyApplication.regid;
						globV.storeRegistrationId(context, myPushID);
						deliveredPushId = myPushID;
					} else {
						myPushID = regID;
						globV.storeRegistrationId(context, myPushID);
						deliveredPushId = regID;
					}
					Log.e("GCM", "Your Push ID is " + deliveredPushId);

				} else {
					Log.e("GCM", "Your Push ID is null");
				}

			}
		};

		// The Play services result is only logged; the receiver is still built and registered when
		// the check fails.
		boolean canProceed = checkPlayServices();
		if (!canProceed) {
			Log.e("GCM", "Your play service is outdated");
		}
	}

	/**
	 * Any result other than SUCCESS returns false; a user-resolvable error is not shown to the
	 * user.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability
				.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (!apiAvailability.isUserResolvableError(resultCode)) {
				Log.i("GCM", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

}
