/*
 * Sets a ListView's height so that all its rows fit without scrolling. It measures each adapter
 * row at its natural size and adds the divider heights.
 */
package com.brametor.android.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListviewUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh view for every row.
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
            // height.
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n−1 dividers: 3 rows of 100 px with 2 px dividers give 304; an empty adapter
        // gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
