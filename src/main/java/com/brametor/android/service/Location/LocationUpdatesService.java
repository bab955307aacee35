/*
 * Links the fused location provider to the walk tracking screens. A screen binds, gets the
 * instance through LocalBinder.getService and calls requestLocationUpdates, which records the
 * walk, sets the shared preference through Utils and starts the service so it survives unbinding.
 * Every fix then reaches onNewLocation on the main thread. Binding and unbinding switch between
 * plain background running and foreground running with a notification. removeLocationUpdates is
 * the only method here that stops updates and the service.
 */
package com.brametor.android.service.Location;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.LocationRequest.LocationRequestUtils;

/**
 * Keeps receiving location fixes for a walk while its tracking screen is bound or away. Every fix
 * is broadcast locally (ACTION_BROADCAST with the Location under EXTRA_LOCATION). While no screen
 * is bound the fixes are also appended to MyApplication.saveLocationMapsOnBackground, so the
 * screen can redraw the path when it comes back, and the service runs in the foreground with a
 * notification so the system keeps it alive.
 */
public class LocationUpdatesService extends Service {

    private static final String TAG = LocationUpdatesService.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.com.brametor.android";

    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    public static final String EXTRA_WALK_ID = PACKAGE_NAME + ".walkId";
    public static final String EXTRA_WALK_TYPE = PACKAGE_NAME + ".walkType";

    private static final String CHANNEL_ID = "channel_location_updates";
    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Returned on every bind; clients call methods directly on the instance that getService hands
     * back, so binding works only within the app's own process.
     */
    private final IBinder mBinder = new LocalBinder();

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private NotificationManager mNotificationManager;

    /**
     * True while a screen is bound; fixes are saved for the screen only while this is false.
     */
    private boolean mBound = false;
    /**
     * Set by requestLocationUpdates and copied into every broadcast, so receivers can tell which
     * walk a fix belongs to.
     */
    private String walkId;
    private String walkType;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Only the latest fix of each batch is forwarded; a batch with no last location is
        // dropped.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    onNewLocation(locationResult.getLastLocation());
                }
            }
        };

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O, where the notification built with CHANNEL_ID needs
        // this channel; IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after being killed: the walk screen requests updates again when it binds.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // While bound, the screen receives the broadcasts itself, so the foreground notification
        // is removed and fixes are not buffered.
        mBound = true;
        stopForeground(true);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // onUnbind returns true, so later binds arrive here instead of onBind and need the same
        // switch back to background mode.
        mBound = true;
        stopForeground(true);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBound = false;
        // With a walk still tracked, stay alive in the foreground until a screen binds again.
        if (Utils.requestingLocationUpdates(this)) {
            startForeground(NOTIFICATION_ID, getNotification());
        }
        // True asks the system to call onRebind, not onBind, when a client binds again.
        return true;
    }

    /**
     * Starts (or restarts) updates for the given walk. type tells the tracking screen apart ("1"
     * sitter tracking, "2" pet walk) and is passed on with every broadcast.
     */
    public void requestLocationUpdates(Context context, String walkId, String type) {
        this.walkId = walkId;
        this.walkType = type;
        // The flag is set before the request so a screen watching the preference sees tracking
        // start; it is cleared again below if permission is missing.
        Utils.setRequestingLocationUpdates(this, true);
        // Started as well as bound, so the service outlives the screen's unbind.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Callbacks run on the main looper, so onNewLocation and its notification update run
            // on the main thread.
            mFusedLocationClient.requestLocationUpdates(LocationRequestUtils.createLocationRequest(),
                    mLocationCallback, Looper.getMainLooper());
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    /**
     * Stops updates, clears the flag, drops the notification and stops the service. If this throws
     * SecurityException, the flag stays true, so tracking still counts as active.
     */
    public void removeLocationUpdates() {
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            Utils.setRequestingLocationUpdates(this, false);
            stopForeground(true);
            stopSelf();
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    private void onNewLocation(Location location) {
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        intent.putExtra(EXTRA_WALK_ID, walkId);
        intent.putExtra(EXTRA_WALK_TYPE, walkType);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Fixes arriving while no screen is bound are kept as LatLng points so the screen can
        // redraw the path. Each one also re-posts the notification, so its time shows the latest
        // fix.
        if (!mBound) {
            if (MyApplication.saveLocationMapsOnBackground != null) {
                MyApplication.saveLocationMapsOnBackground.add(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            mNotificationManager.notify(NOTIFICATION_ID, getNotification());
        }
    }

    /**
     * setOnlyAlertOnce keeps the re-post on every fix from sounding or vibrating again, and
     * setOngoing stops the user from swiping the notification away.
     */
    private android.app.Notification getNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
