package com.brametor.android.utilities;

/**
 * One card of the GridViewAdapter grid (cardview_layout); the adapter only counts the items.
 */
public class CardViewItem {
}
