/*
 * Keeps one boolean in the default shared preferences, so the flag outlives the service and any
 * screen in the app can read it. The setter is package-private, so code outside this package can
 * only read it.
 */
package com.brametor.android.service.Location;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores in the default shared preferences whether LocationUpdatesService is currently asked for
 * location updates, so a screen opened later can tell that a walk is being tracked.
 */
public class Utils {

    /**
     * The preference key. The tracking screens listen for changes of this exact key.
     */
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";

    /**
     * True while location updates are requested; false when they were never requested or have
     * been removed.
     */
    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }
}
