// Stand-in for Google Play services Places (play-services-places, not served): a place picked by
// the user.
package com.google.android.gms.location.places;

public interface Place {
    /**
     * Only the name is carried here; the Places Place interface also gives the place's id, address
     * and LatLng.
     */
    CharSequence getName();
}
