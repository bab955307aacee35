// Stand-in for Google Play services Places (play-services-places, not served): starts the place
// picker screen of the stand-in (PlaceAutocompleteActivity, where the user types the place) and
// reads the picked place, or the error status, back from its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;

    static final String EXTRA_MODE = "mode";
    static final String EXTRA_PLACE_NAME = "place_name";
    static final String EXTRA_STATUS_CODE = "status_code";
    static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // The mode only rides along as an extra that the text-entry screen never reads, and no
            // Play services check is made, so neither declared exception is ever thrown here,
            // unlike the Places builder.
            return new Intent(activity, PlaceAutocompleteActivity.class).putExtra(EXTRA_MODE, mode);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_NAME)) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_STATUS_CODE)) {
            return new Status(0);
        }
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 0), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
