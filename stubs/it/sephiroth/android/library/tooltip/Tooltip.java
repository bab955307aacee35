// Stand-in for target-tooltip 1.3 (it.sephiroth.android.library.targettooltip, not served): a
// text tooltip in a PopupWindow placed on the given side of its anchor view after the show delay,
// closed when the close-policy timeout runs out, reporting shown / closed / hidden (or failed,
// when the anchor is not on screen) to its callback. The arrow, overlay, style and floating
// animation options are accepted but not drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface Callback {
        void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public interface TooltipView {
        void show();
    }

    public static final class ClosePolicy {
        public ClosePolicy() {
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder SLOW = new AnimationBuilder();

        private AnimationBuilder() {
        }
    }

    public static final class Builder {
        private View anchor;
        private Gravity gravity = Gravity.BOTTOM;
        private long closeTimeout;
        private long showDelay;
        private CharSequence text;
        private int maxWidth;
        private Callback callback;

        public Builder() {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** Only the timeout closes the tooltip (the default policy closes on no touch). */
        public Builder closePolicy(ClosePolicy policy, long timeout) {
            this.closeTimeout = timeout;
            return this;
        }

        /**
         * Ignored: this popup takes no touches, so the library's delay before touches can close
         * the tooltip has nothing to act on.
         */
        public Builder activateDelay(long delay) {
            return this;
        }

        public Builder showDelay(long delay) {
            this.showDelay = delay;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            if (anchor == null) {
                throw new IllegalArgumentException("no anchor view");
            }
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    private static final class PopupTooltip implements TooltipView {
        private final Context context;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;

        PopupTooltip(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        @Override
        public void show() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                }
            }, builder.showDelay);
        }

        private void open() {
            View anchor = builder.anchor;
            if (anchor.getWindowToken() == null || !anchor.isShown()) {
                if (builder.callback != null) {
                    builder.callback.onTooltipFailed(this);
                }
                return;
            }
            TextView label = new TextView(context);
            label.setText(builder.text);
            label.setTextColor(Color.WHITE);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            label.setPadding(pad, pad, pad, pad);
            label.setBackgroundColor(0xE6333333);
            if (builder.maxWidth > 0) {
                label.setMaxWidth(builder.maxWidth);
            }
            label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = label.getMeasuredWidth();
            int height = label.getMeasuredHeight();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x;
            int y;
            switch (builder.gravity) {
                case TOP:
                    x = location[0] + (anchor.getWidth() - width) / 2;
                    y = location[1] - height;
                    break;
                case LEFT:
                    x = location[0] - width;
                    y = location[1] + (anchor.getHeight() - height) / 2;
                    break;
                case RIGHT:
                    x = location[0] + anchor.getWidth();
                    y = location[1] + (anchor.getHeight() - height) / 2;
                    break;
                case CENTER:
                    x = location[0] + (anchor.getWidth() - width) / 2;
                    y = location[1] + (anchor.getHeight() - height) / 2;
                    break;
                case BOTTOM:
                default:
                    x = location[0] + (anchor.getWidth() - width) / 2;
                    y = location[1] + anchor.getHeight();
                    break;
            }
            popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setTouchable(false);
            // Only a negative position is moved back to 0; the tooltip is never shifted to another
            // side when it does not fit, as the library tries to do.
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
            if (builder.closeTimeout > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, builder.closeTimeout);
            }
        }

        private void close() {
            if (popup == null || !popup.isShowing()) {
                return;
            }
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, false, false);
            }
            popup.dismiss();
            if (builder.callback != null) {
                builder.callback.onTooltipHidden(this);
            }
        }
    }
}
