/*
 * Adds no behaviour of its own: the three constructors pass straight through, so all measuring,
 * clipping and drawing comes from CircleImageView.
 */
package com.brametor.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar view used by the comment lists. It draws exactly like CircleImageView.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
