/*
 * On pull-to-refresh, clears every loaded flag in GameArticleFragment so that loadPage skips no
 * offset, then requests offset 0, the latest 10 articles.
 */
package com.brarilio.gl;

import com.brarilio.listener.PullRefreshListener;
import com.brarilio.ptf_lib.PullToRefreshBase;

class RefreshListener implements PullRefreshListener {

    final GameArticleFragment fragment;

    RefreshListener(GameArticleFragment fragment){
		this.fragment=fragment;
	}

	@Override
    public void onRefresh(PullToRefreshBase p) {
        for (int i = 0; i < GameArticleFragment.maxItems; i++) {
            fragment.loaded[i] = false;
        }
        fragment.loadPage(0);
    }
}
