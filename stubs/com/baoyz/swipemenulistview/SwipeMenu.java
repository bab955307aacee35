// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview:library, not served): the list of
// items of one row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    /**
     * The context is dropped here; the library keeps it.
     */
    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
