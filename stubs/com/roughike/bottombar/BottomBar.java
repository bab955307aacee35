// Stand-in for BottomBar (com.roughike:bottom-bar, not served): a horizontal bar of BottomBarTab
// views (children given in the layout, or made by getTabWithId for an id not yet present). A click
// on a tab or selectTabAtPosition selects it and tells the listener its id; setting the listener
// tells it the current tab at once, as the library does.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener listener;
    private int currentPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarTab) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            child.setLayoutParams(lp);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(indexOfChild(v));
                }
            });
            child.setSelected(indexOfChild(child) == currentPosition);
        }
    }

    public BottomBarTab getTabWithId(int id) {
        View child = findViewById(id);
        if (child instanceof BottomBarTab) {
            return (BottomBarTab) child;
        }
        BottomBarTab tab = new BottomBarTab(getContext());
        tab.setId(id);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /**
     * The animate argument is ignored here, and the tab changes at once, while the library uses it
     * to animate the change of tab.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= getChildCount()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has no items at that position.");
        }
        select(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getChildAt(currentPosition).getId());
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        boolean changed = position != currentPosition;
        currentPosition = position;
        if (changed && listener != null) {
            listener.onTabSelected(getChildAt(position).getId());
        }
    }
}
