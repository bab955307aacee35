/*
 * Adds a horizontal ProgressBar on top of the activity's content frame, pinned to the top edge
 * with a fixed thin height. Each create call adds a new bar rather than updating an earlier one,
 * and any failure is printed and ignored.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The step bar of the multi-screen forms (create a request, a listing ...): a thin bar along the
 * top of the screen filled to the given percentage.
 */
public class ProgressBarHelper {

    private final Activity activity;

    public ProgressBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void create(int percent) {
        try {
            View content = activity.findViewById(android.R.id.content);
            // Only a FrameLayout root accepts the gravity-based params below; with any other root
            // nothing is added.
            if (!(content instanceof FrameLayout)) {
                return;
            }
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            // Clamped to 0..100, so 130 shows a full bar and -5 an empty one.
            bar.setProgress(Math.max(0, Math.min(100, percent)));
            // 4 dp in pixels: at density 2.5 this is round(10.0) = 10 px.
            int height = Math.round(4 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            ((FrameLayout) content).addView(bar, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
