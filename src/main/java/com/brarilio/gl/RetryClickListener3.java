package com.brarilio.gl;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {
    final MeInvolvedFragment fragment;

    RetryClickListener3 (MeInvolvedFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // Does not call loadFeeds itself. It shows the list again and repeats the startRefresh() call made in
        // setupListeners.
        fragment.errorView.setVisibility(View.GONE);
        fragment.refreshListView.startRefresh();
        fragment.refreshListView.setVisibility(View.VISIBLE);
    }

}
