/*
 * Same repeat filter as OnSingleClickListener, for list items. The interval is per listener, so a
 * fast tap on a different row is dropped too. elapsedRealtime keeps counting correctly when the
 * wall clock is changed.
 */
package com.brametor.android.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that passes on one item click and drops any further item click on it within
 * MIN_CLICK_INTERVAL ms.
 */
public abstract class OnSingleClickListenerAdapterView implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    // Starts one interval back, so the very first click always passes.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClickAdapterView(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: item taps at 5000 and 5400 ms deliver only the first. A tap at 5600 ms passes,
        // because 600 is not below the limit.
        if (currentClickTime - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        onSingleClickAdapterView(parent, view, position, id);
    }
}
