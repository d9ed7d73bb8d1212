package com.brarilio.listener;

import com.brarilio.ptf_lib.PullToRefreshBase;

/**
 * Implemented to react when the given pull-to-refresh view asks for new data.
 */
public interface PullRefreshListener {

    /**
     * @param view the PullToRefresh instance
     */
    public void onRefresh(PullToRefreshBase view);
}
