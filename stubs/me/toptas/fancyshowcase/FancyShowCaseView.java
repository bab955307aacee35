// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served): a dimmed overlay added on
// top of the activity's content, with a clear hole (circle or rounded rectangle) around the focused
// view and the custom layout inflated into it. A touch outside the hole closes it when closeOnTouch
// is set; a touch inside the hole reaches the focused view when enableTouchOnFocusedView is set.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class FancyShowCaseView extends FrameLayout {

    private static final int DIM_COLOR = 0xB2000000;

    private final Activity activity;
    private final View focusView;
    private final boolean closeOnTouch;
    private final boolean enableTouchOnFocusedView;
    private final FocusShape focusShape;
    private final int customViewRes;
    private final OnViewInflateListener inflateListener;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        closeOnTouch = builder.closeOnTouch;
        enableTouchOnFocusedView = builder.enableTouchOnFocusedView;
        focusShape = builder.focusShape;
        customViewRes = builder.customViewRes;
        inflateListener = builder.inflateListener;
        setFitsSystemWindows(builder.fitSystemWindows);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Only these options exist in this stub. The library's builder also has title and showOnce
     * among others, and there the title text is drawn on the overlay, which nothing here does.
     */
    public static class Builder {
        private final Activity activity;
        private View focusView;
        private boolean closeOnTouch = true;
        private boolean enableTouchOnFocusedView;
        private boolean fitSystemWindows;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int customViewRes;
        private OnViewInflateListener inflateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder closeOnTouch(boolean close) {
            closeOnTouch = close;
            return this;
        }

        public Builder enableTouchOnFocusedView(boolean enable) {
            enableTouchOnFocusedView = enable;
            return this;
        }

        public Builder fitSystemWindows(boolean fit) {
            fitSystemWindows = fit;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            inflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }

    /** Adds the showcase over the activity's content. */
    public void show() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root == null || getParent() != null) {
            return;
        }
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(custom);
            if (inflateListener != null) {
                inflateListener.onViewInflated(custom);
            }
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the showcase off the screen. */
    public void removeView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        if (updateHole()) {
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                float radius = 15 * getResources().getDisplayMetrics().density;
                canvas.drawRoundRect(hole, radius, radius, clear);
            } else {
                canvas.drawCircle(hole.centerX(), hole.centerY(),
                        (float) Math.hypot(hole.width(), hole.height()) / 2, clear);
            }
        }
        super.onDraw(canvas);
    }

    /** The focused view's bounds in this view's coordinates; false when there is no focused view. */
    private boolean updateHole() {
        if (focusView == null || focusView.getWidth() == 0) {
            return false;
        }
        int[] mine = new int[2];
        int[] target = new int[2];
        getLocationInWindow(mine);
        focusView.getLocationInWindow(target);
        float left = target[0] - mine[0];
        float top = target[1] - mine[1];
        hole.set(left, top, left + focusView.getWidth(), top + focusView.getHeight());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inHole = updateHole() && hole.contains(event.getX(), event.getY());
        if (inHole && enableTouchOnFocusedView) {
            // Not consumed: the touch goes on to the focused view under the showcase.
            return false;
        }
        if (closeOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            removeView();
        }
        return true;
    }
}
