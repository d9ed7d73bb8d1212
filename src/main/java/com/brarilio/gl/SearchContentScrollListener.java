/*
 * Re-adds the non-selectable footer when it is missing. When scrolling goes idle at the list end,
 * it asks SearchContentActivity for the page at articleResults.size().
 */
package com.brarilio.gl;

import android.widget.AbsListView;

class SearchContentScrollListener implements AbsListView.OnScrollListener{

	final SearchContentActivity activity;
	
	SearchContentScrollListener(SearchContentActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Index just past the last visible row, refreshed on each onScroll call.
	 */
	int lastVisibleItem;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.listView.getFooterViewsCount() == 0) {
			activity.listView.addFooterView(activity.footerView, null, false);
		}
		// load the next page once scrolling stops at the footer
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem - 1 == activity.adapter.getCount()) {
			if(activity.articleResults.size() == 0){
				activity.loadPage(0);
			}else{
				activity.loadPage(activity.articleResults.size());
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

}
