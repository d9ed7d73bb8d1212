package com.brarilio.gl;

import android.widget.AbsListView;

class FeedScrollListener implements AbsListView.OnScrollListener {

    /**
     * Holds the number of rows from the top through the last visible one, updated on every scroll.
     */
    int lastVisibleIndex;
    final MeInvolvedFragment fragment;

    FeedScrollListener (MeInvolvedFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer may have been removed at setup or after an error, so it is added back on any
        // scroll-state change.
        if (fragment.listView.getFooterViewsCount() == 0) {
            fragment.listView.addFooterView(fragment.footerView, null, false);
        }
        // Fire when list view is scrolled to bottom
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex - 1 - 1 == fragment.adapter.getCount()) {
            if (fragment.feeds.size() == 0) {
                fragment.loadFeeds(0);
            } else
                fragment.loadFeeds(fragment.feeds.size() - 1);
        }
    }
}
