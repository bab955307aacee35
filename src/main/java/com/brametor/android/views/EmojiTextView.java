/*
 * Only forwards its three constructors to AppCompatTextView and changes no measuring or drawing,
 * so it behaves exactly as that text view wherever a layout uses it.
 */
package com.brametor.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView used for user-written text (names, titles, descriptions) that may carry emoji. The
 * emoji arrive already decoded to Unicode, so the platform font draws them as ordinary text.
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
