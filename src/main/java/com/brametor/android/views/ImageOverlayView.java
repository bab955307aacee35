/*
 * Builds one full-width, bottom-aligned TextView in code at construction; setTextView only
 * replaces its text.
 */
package com.brametor.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlay drawn over the full-screen image viewer. It shows one line of text, such as "2 of 5",
 * centred along the bottom edge on a translucent strip.
 */
public class ImageOverlayView extends FrameLayout {

    private TextView textView;

    public ImageOverlayView(Context context) {
        super(context);
        init(context);
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // Text size is in sp, so it follows the user's font scale. The 12 dp padding is converted
        // to pixels for the current screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        // ARGB colour: black with partial alpha, so the image stays visible behind the strip.
        textView.setBackgroundColor(0x66000000);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setTextView(String text) {
        textView.setText(text);
    }
}
