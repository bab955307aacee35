/*
 * Turns scroll events from the LinearLayoutManager into page requests. Each onScrolled reads the
 * last visible position and the item count, then checks three things in order: whether the list
 * shrank, whether a requested page has arrived, and whether the user is near the end. The loading
 * flag and previousTotalItemCount are shared across calls, and together they keep only one request
 * outstanding at a time.
 */
package com.brametor.android.listAdapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that asks for the next page when the list is scrolled to within
 * visibleThreshold rows of its last item. Pages are counted from startingPageIndex; the first call
 * to onLoadMore passes page 1. Once called it waits until the item count grows before asking
 * again, and it starts over when the count shrinks (the list was reloaded).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * With 5 and 20 items, a request fires once the last visible position reaches 16 (15 + 5 > 20
     * is false, 16 + 5 > 20 is true).
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first growth from zero items, the initial page, counts as an arrival
     * rather than as a cue to load more.
     */
    private boolean loading = true;
    private final int startingPageIndex = 0;

    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // The list got shorter, so it was replaced: start counting pages again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // The requested page has arrived once the item count has grown.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the call so that no further request goes out until the item count grows
            // past the saved total.
            loading = true;
        }
    }

    /**
     * Called with the page to fetch (1 for the first extra page) and the current item count.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
