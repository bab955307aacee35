// Stand-in for Google Play services Places (play-services-places, not served): starts the place
// picker screen of the stand-in (PlaceAutocompleteActivity) for an area.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {

    static final String EXTRA_BOUNDS = "bounds";

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder() {
        }

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // This opens the same text-entry screen as PlaceAutocomplete, not the Places map
            // picker; the bounds go as four doubles: south, west, north, east.
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            if (bounds != null) {
                intent.putExtra(EXTRA_BOUNDS, new double[]{bounds.southwest.latitude,
                        bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude});
            }
            return intent;
        }
    }
}
