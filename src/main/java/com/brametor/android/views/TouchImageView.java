/*
 * Drives an image view with ScaleType.MATRIX. baseMatrix holds the fitted, centred placement, and
 * drawMatrix is that placement with the user's pinches and drags applied on top. resetZoom
 * rebuilds both whenever the drawable or size changes, and applyMatrix corrects drawMatrix after
 * every gesture step before handing it to the view. zoom tracks the total scale relative to the
 * fitted state and decides whether panning and parent-interception blocking apply.
 */
package com.brametor.android.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that can be pinch-zoomed (1x to MAX_SCALE) and dragged while zoomed. The image starts
 * fitted and centred; a double tap returns it there. Panning stops at the image edges.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom is relative to the fitted size, so 4 means four times the fitted scale, not four times
     * the drawable's pixels.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The detector's factor is per event, so the code clamps the running product and
                // divides back to get the factor actually applied. Example: at zoom 3.5 a factor
                // of 1.5 would reach 5.25, so the target becomes 4 and the applied factor 4 / 3.5
                // ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
                factor = target / zoom;
                zoom = target;
                // Scaling about the pinch focus keeps the point under the fingers in place before
                // applyMatrix corrects the edges.
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 the image already fits, so drags are consumed without moving it.
                if (zoom > 1f) {
                    // The detector reports distances opposite to the finger's movement, hence the
                    // negation so the image follows the finger.
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            // While zoomed the drag belongs to the image, not to a surrounding pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts unzoomed and fitted.
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so a size change discards any zoom.
        resetZoom();
    }

    /** Fits the whole drawable inside the view, centred, at zoom 1. */
    private void resetZoom() {
        // The super constructor may set a drawable before the fields below exist.
        if (baseMatrix == null || drawMatrix == null) {
            return;
        }
        zoom = 1f;
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Until the view has a size and the drawable an intrinsic size, baseMatrix stays identity.
        // The drawable is then drawn at its own size from the top-left corner.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // drawMatrix restarts from the fitted placement, dropping all earlier pans and pinches.
        drawMatrix.set(baseMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Keeps the zoomed image covering the view where it is larger than the view, then draws. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            // Each axis is handled the same way: a narrower image is centred, and a wider one is
            // pulled back so no gap shows at its edges. Example: in a 400 wide view, an image
            // scaled to 600 wide with left at 50 gets dx = -50, so it sits flush at 0.
            if (bounds.width() <= viewWidth) {
                dx = (viewWidth - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < viewWidth) {
                dx = viewWidth - bounds.right;
            }
            if (bounds.height() <= viewHeight) {
                dy = (viewHeight - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < viewHeight) {
                dy = viewHeight - bounds.bottom;
            }
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
