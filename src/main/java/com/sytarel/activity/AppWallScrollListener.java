/*
 * Copies the list's scroll position into AppWallActivity's firstVisibleIndex and lastVisibleIndex
 * on every scroll callback, and ignores changes of scroll state.
 */
package com.sytarel.activity;

import android.widget.AbsListView;

/**
 * Keeps the range of visible rows, which AppWallStatusUpdater refreshes.
 */
class AppWallScrollListener implements AbsListView.OnScrollListener {

    final AppWallActivity activity;

    AppWallScrollListener(AppWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleIndex = firstVisibleItem;
        // The last index is inclusive: first row 5 with 4 rows visible gives 8. With no visible
        // rows it is one less than the first.
        activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
