/*
 * Installs a global layout listener on rootView that, on every layout pass, measures how much of
 * the window lies below the visible display frame and shifts bottomLayout up by that amount when
 * it exceeds the threshold, or back to its place otherwise. The translation only moves the
 * drawing, so the layout positions of other views are unchanged.
 */
package com.brametor.android.utilities.ShowToUpViewKeyboard;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Keeps a screen's bottom buttons visible above the on-screen keyboard: while the keyboard
 * covers the bottom of rootView, bottomLayout is lifted by the keyboard's height. The keyboard
 * counts as shown when it takes more than ratio inches (ratio * dpi pixels) of the screen, which
 * leaves out the small changes of status and navigation bars; callers pass a smaller ratio for
 * tablets.
 */
public class ShowToUpViewKeyboard {

    public static void showToUpViewKeyboard(final RelativeLayout rootView, final LinearLayout bottomLayout,
                                            final float ratio, final float dpi, final boolean isTablet) {
        if (rootView == null || bottomLayout == null) {
            return;
        }
        final float threshold = ratio * dpi;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                // Window height minus the bottom of the visible frame: a 1920 px window whose
                // visible frame ends at 1100 gives 820.
                int covered = rootView.getRootView().getHeight() - visible.bottom;
                // With ratio 0.5 and 320 dpi the threshold is 160 px, so 820 lifts the layout by
                // 820 px while a 126 px gap leaves it at 0.
                if (covered > threshold) {
                    bottomLayout.setTranslationY(-covered);
                } else {
                    bottomLayout.setTranslationY(0);
                }
            }
        });
    }
}
