/*
 * Starts a new games request through GamesFragment.requestGames each time the list is pulled to
 * refresh.
 */
package com.brarilio.gl;

import com.brarilio.listener.PullRefreshListener;
import com.brarilio.ptf_lib.PullToRefreshBase;

class GamesRefreshListener implements PullRefreshListener {
    final GamesFragment owner;
    GamesRefreshListener(GamesFragment owner ){
        this.owner = owner;
    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        owner.requestGames();
    }
}
