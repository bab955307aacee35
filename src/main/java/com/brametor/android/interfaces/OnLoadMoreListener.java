/*
 * Single no-argument callback signalling that more list content should be loaded.
 */
package com.brametor.android.interfaces;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
