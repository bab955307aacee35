/*
 * Clips an image view's drawing to a circle. The clip path is rebuilt whenever the view's size
 * changes, then applied around the normal image drawing on every draw.
 */
package com.brametor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose content is clipped to the largest circle that fits its padded bounds. The image
 * itself is scaled as the scaleType says; only the drawing outside the circle is cut away.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The circle is centred in the padded content box, with a radius of half its shorter side.
        // For a 100x60 view with 10 px padding all round, the content is 80x40, so the circle sits
        // at (50, 30) with radius 20.
        float width = w - left - getPaddingRight();
        float height = h - top - getPaddingBottom();
        clipPath.reset();
        clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring limits the clip to this view's drawing, so anything drawn later on
        // the same canvas is not cut.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
