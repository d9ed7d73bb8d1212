package com.brarilio.gl;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final GameArticleFragment fragment;
	
	RetryClickListener(GameArticleFragment fragment){
		this.fragment=fragment;
	}

    @Override
    public void onClick(View v) {
        // Hides the error text, calls refreshView.startRefresh() and shows the list again.
        fragment.errorView.setVisibility(View.GONE);
        fragment.refreshView.startRefresh();
        fragment.refreshView.setVisibility(View.VISIBLE);
    }
}
