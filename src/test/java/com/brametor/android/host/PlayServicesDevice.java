/*
 * A Robolectric shadow of GoogleApiAvailability, installed through a test's @Config(shadows =
 * ...). Its one override makes the Play services check report success for any context.
 */
package com.brametor.android.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host device has Google Play services installed: Robolectric's device has no such package,
 * so the availability check answers as a device with them would.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesDevice {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
