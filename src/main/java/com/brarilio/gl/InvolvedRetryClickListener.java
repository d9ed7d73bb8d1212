/*
 * Retry for MeInvolvedFragment's error state: it hides errorView and shows refreshListView again,
 * restarting its refresh.
 */
package com.brarilio.gl;

import android.view.View;

class InvolvedRetryClickListener implements View.OnClickListener {
    final MeInvolvedFragment fragment;

    InvolvedRetryClickListener (MeInvolvedFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // Does not call loadFeeds itself. It shows the list again and repeats the startRefresh() call made in
        // setupListeners.
        fragment.errorView.setVisibility(View.GONE);
        fragment.refreshListView.startRefresh();
        // Shown after startRefresh, so the list reappears with the refresh already requested.
        fragment.refreshListView.setVisibility(View.VISIBLE);
    }

}
