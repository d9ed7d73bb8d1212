/*
 * Tracks scrolling in the comment list and asks the activity for more comments when the list stops
 * at its end.
 */
package com.brarilio.gl;

import android.widget.AbsListView;

class CommentScrollListener implements AbsListView.OnScrollListener {
	final CommentActivity activity;
	/**
	 * Set on every onScroll as first visible index plus visible count, and read when scrolling
	 * stops.
	 */
	int lastVisibleItem;

	CommentScrollListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adds the footer only once at least 10 rows are loaded, so short lists never show it.
		if (activity.listView.getFooterViewsCount() == 0
				&& activity.adapter.getCount() >= 10)
			activity.listView.addFooterView(activity.footerView);
		// 滚动到底部时加载更多
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1
						- 1 == activity.adapter
						.getCount()) {
			// The check above subtracts two, so with 10 rows it fires when firstVisible+visible is
			// 12. The argument is 0 when there are no comments, and size-1 otherwise, for example
			// 14 for 15 comments.
			if (activity.comments.size() == 0)
				activity.loadComments(0);
			else
				activity.loadComments(activity.comments.size() - 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
}
