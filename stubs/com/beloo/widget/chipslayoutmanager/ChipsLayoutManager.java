// Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager, not served): a
// RecyclerView layout manager that places items left to right and wraps them into rows (chips).
// Row strategy 2 (fill view) stretches the items of each full row to the row's width; the last
// row too when withLastRow(true). Each item sits at the top, centre or bottom of its row as the
// gravity resolver (or the child gravity) says. Vertical scrolling can be switched off, and the
// view then takes the height of all its rows (wrap_content).
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private static final int HORIZONTAL = 1;
    private static final int STRATEGY_DEFAULT = 1;
    private static final int STRATEGY_FILL_VIEW = 2;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver;
    private int orientation = HORIZONTAL;
    private int rowStrategy = STRATEGY_DEFAULT;
    private boolean withLastRow;

    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /** Rows of items are laid out one under another (HORIZONTAL is the only layout kept). */
        public Builder setOrientation(int orientation) {
            manager.orientation = orientation;
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            manager.rowStrategy = strategy;
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            manager.withLastRow = withLastRow;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int available = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());

        List<View> row = new ArrayList<>();
        List<Integer> rowPositions = new ArrayList<>();
        int rowWidth = 0;
        int top = getPaddingTop();
        // Every item is bound, measured and attached in one pass, not only those in view as in the
        // library, so no views are recycled while scrolling.
        for (int position = 0; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = decoratedWidthWithMargins(view);
            if (!row.isEmpty() && rowWidth + width > available) {
                top += layoutRow(row, rowPositions, left, top, available, false);
                row.clear();
                rowPositions.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowPositions.add(position);
            rowWidth += width;
        }
        top += layoutRow(row, rowPositions, left, top, available, true);
        contentHeight = top + getPaddingBottom();

        int maxScroll = Math.max(0, contentHeight - getHeight());
        scrollOffset = scrollingEnabled ? Math.min(scrollOffset, maxScroll) : 0;
        if (scrollOffset > 0) {
            offsetChildrenVertical(-scrollOffset);
        }
    }

    /** Lays out one row at top and returns its height. */
    private int layoutRow(List<View> row, List<Integer> positions, int left, int top, int available,
                          boolean lastRow) {
        int used = 0;
        for (View view : row) {
            used += decoratedWidthWithMargins(view);
        }
        // Only strategy 2 changes a row here; under the library's other strategies, which spread
        // or centre items, rows stay packed to the left.
        boolean stretch = rowStrategy == STRATEGY_FILL_VIEW && (!lastRow || withLastRow)
                && used < available;
        int extra = stretch ? available - used : 0;
        int height = 0;
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            if (extra > 0) {
                int share = extra / row.size() + (i < extra % row.size() ? 1 : 0);
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + share,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            }
            height = Math.max(height, decoratedHeightWithMargins(view));
        }
        int x = left;
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeight = decoratedHeightWithMargins(view);
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(positions.get(i)) : childGravity;
            int y;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = top;
                    break;
                case Gravity.BOTTOM:
                    y = top + height - childHeight;
                    break;
                default:
                    y = top + (height - childHeight) / 2;
                    break;
            }
            layoutDecorated(view, x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + getDecoratedMeasuredWidth(view),
                    y + lp.topMargin + getDecoratedMeasuredHeight(view));
            x += decoratedWidthWithMargins(view);
        }
        return height;
    }

    private int decoratedWidthWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int decoratedHeightWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxScroll, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
