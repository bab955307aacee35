/*
 * Filters out repeated clicks per listener instance; one instance set on several views throttles
 * them together, since they share mLastClickTime.
 */
package com.brametor.android.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes on one click and drops any further click on it that comes within
 * MIN_CLICK_INTERVAL ms, so a double tap does not open a screen or send a request twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    // Starts one interval back, so the very first click always passes.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: clicks at 1000, 1300 and 1700 ms. 1300 is dropped (300 < 600) and 1700 passes
        // (700 after the last accepted click), because dropped clicks leave mLastClickTime
        // unchanged.
        if (currentClickTime - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        onSingleClick(v);
    }
}
