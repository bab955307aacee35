/*
 * A single size check on the activity's current configuration.
 */
package com.brametor.android.utilities.TabletOrPhone;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Tells tablets (large and extra-large screens) from phones.
 */
public class TabletOrPhone {

    public static boolean isTablet(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise from small to xlarge, so large and xlarge pass while undefined (0)
        // counts as a phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
