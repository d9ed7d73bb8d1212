package com.brarilio.gl;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	
	final GameArticleFragment fragment;
	
    int lastVisibleEnd;

	LoadMoreScrollListener(GameArticleFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is added back on the first scroll-state change, because the fragment removes
		// it right after setAdapter.
		if (fragment.listView.getFooterViewsCount() == 0) {
			fragment.listView.addFooterView(fragment.footerView, null, false);
		}
		// lastVisibleEnd counts the header and footer rows, so minus
		// 2 equals the adapter count only when the last row is in view. For 10 articles: header +
		// 10 + footer = 12, and 12 - 2 = 10.
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleEnd - 2 == fragment.adapter
						.getCount()) {
			// An empty list loads offset 0. Otherwise the next page is keyed by the last article's
			// offset.
			if (fragment.articles.size() == 0) {
				fragment.loadPage(0);
			} else {
				fragment.loadPage(fragment.articles
						.size() - 1);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleEnd = firstVisibleItem
				+ visibleItemCount;
	}
}
