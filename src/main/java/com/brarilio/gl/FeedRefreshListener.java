package com.brarilio.gl;

import com.brarilio.listener.PullRefreshListener;
import com.brarilio.ptf_lib.PullToRefreshBase;

class FeedRefreshListener implements PullRefreshListener {
    final MeInvolvedFragment fragment;

    FeedRefreshListener (MeInvolvedFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // loadFeeds skips any key whose flag is set, so every flag is cleared first. Without this,
        // page 0 would never be requested again.
        for (int i = 0; i < MeInvolvedFragment.maxFeeds; i++) {
            fragment.loadedPages[i] = false;
        }
        fragment.loadFeeds(0);
    }

}
