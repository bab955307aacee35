/*
 * Builds a fused location request for high-accuracy fixes every second and logs each time one is
 * built.
 */
package com.brametor.android.utilities.LocationRequest;

import android.util.Log;

import com.google.android.gms.location.LocationRequest;

public class LocationRequestUtils {

    public static LocationRequest createLocationRequest() {

        Log.e("createLocationRequest","Calling Location Request");
        // High-accuracy updates every second
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        // Setting the fastest interval equal to the interval caps delivery at one update per 1000
        // ms, even when other apps request faster updates.
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return mLocationRequest;
    }

}
