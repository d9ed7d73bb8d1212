/*
 * Pulling to refresh the comments hands a CommentResetRunnable to the activity's UI thread, so the
 * reset runs there and not on the calling thread.
 */
package com.brarilio.gl;

import com.brarilio.listener.PullRefreshListener;
import com.brarilio.ptf_lib.PullToRefreshBase;

class CommentRefreshListener implements PullRefreshListener {
    final CommentActivity activity;

    CommentRefreshListener(CommentActivity activity){
        this.activity = activity;
    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
    	activity.runOnUiThread(new CommentResetRunnable(this));
    }

}
