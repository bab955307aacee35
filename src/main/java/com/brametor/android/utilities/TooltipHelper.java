/*
 * Shows a tooltip through the Tooltip library as a side effect of construction; the object itself
 * holds no state. Both constructors use the same delays, width limit, arrow, style and slow
 * floating animation. The first attaches the caller's callback and shows no overlay; the second
 * has no callback and shows an overlay.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.view.View;

import com.brametor.android.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipHelper {


    /**
     * Building and showing happen immediately here, so the anchor view is expected to be attached
     * when this runs.
     */
    public TooltipHelper(View anchorView, String message, Context context, Tooltip.Gravity gravity, boolean isRtl, Tooltip.Callback callback){

        // Any exception from building or showing is printed and swallowed, so the caller never
        // sees a failure.
        try {
            Tooltip.make(context,
                    new Tooltip.Builder()
                            .anchor(anchorView, gravity)
                            .closePolicy(new Tooltip.ClosePolicy(), 5000)
                            .activateDelay(800)
                            .showDelay(300)
                            .text(message)

                            .maxWidth(500)
                            .withArrow(true)
                            .withCallback(callback)
                            .withOverlay(false)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                            .build()
            ).show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }



        /**
         * Same settings as the first constructor, but with the overlay on and no callback.
         */
        public TooltipHelper(View anchorView,String message,Context context,Tooltip.Gravity gravity) {

        try {
            Tooltip.make(context,
                new Tooltip.Builder()
                        .anchor(anchorView, gravity)
                        .closePolicy(new Tooltip.ClosePolicy(), 5000)
                        .activateDelay(800)
                        .showDelay(300)
                        .text(message)
                        .maxWidth(500)
                        .withArrow(true)
                        .withOverlay(true)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                        .build()
        ).show();
    } catch (Exception e) {
        e.printStackTrace();

    }

    }
}
