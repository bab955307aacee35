/*
 * Appends buttons to a swipe menu for the swipemenulistview library. TEXT adds a title in white at
 * size 18 and ICON adds an icon only; both set a width of 90 dp, converted to pixels through the
 * stored context. Each has one overload taking a ready Drawable background and one taking a colour
 * resource id wrapped in a ColorDrawable. Each call appends one item, so the order of calls sets
 * the order of the buttons, and ctx must stay usable for resource lookups.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;

public class MySwipeMenuItem {

    Context ctx;

    public MySwipeMenuItem(Context ctx) {
        this.ctx = ctx;
    }

    public void TEXT(SwipeMenu menu, String title, Drawable resdrawable) {

        SwipeMenuItem mItem = new SwipeMenuItem(ctx);
        mItem.setBackground(resdrawable);
        mItem.setWidth(dp2px(90));
        mItem.setTitle(title);
        mItem.setTitleSize(18);
        mItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(mItem);

    }

    public void TEXT(SwipeMenu menu, String title, int resdrawable) {

        SwipeMenuItem mItem = new SwipeMenuItem(ctx);
        // The int argument is a colour resource id, not a colour value; getColor resolves it.
        mItem.setBackground(new ColorDrawable(ctx.getResources().getColor(resdrawable)));
        mItem.setWidth(dp2px(90));
        mItem.setTitle(title);
        mItem.setTitleSize(18);
        mItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(mItem);

    }

    public void ICON(SwipeMenu menu, int resIcon, Drawable resdrawable) {

        SwipeMenuItem mItem = new SwipeMenuItem(ctx);
        mItem.setBackground(resdrawable);
        mItem.setWidth(dp2px(90));
        mItem.setIcon(resIcon);
        menu.addMenuItem(mItem);

    }

    public void ICON(SwipeMenu menu, int resIcon, int resdrawable) {

        SwipeMenuItem mItem = new SwipeMenuItem(ctx);
        mItem.setBackground(new ColorDrawable(ctx.getResources().getColor(resdrawable)));
        mItem.setWidth(dp2px(90));
        mItem.setIcon(resIcon);
        menu.addMenuItem(mItem);

    }

    /**
     * Converts dp to pixels with the display density, truncating: 90 dp at density 2.75 gives
     * 247.5, stored as 247.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx.getResources().getDisplayMetrics());
    }
}
