package com.brarilio.gl;

class CommentResetRunnable implements Runnable{

	final CommentRefreshListener commentPresenter;
	
	CommentResetRunnable(CommentRefreshListener commentPresenter){
		this.commentPresenter = commentPresenter;
	}
	
	@Override
	public void run() {
		// Clears every loaded-page flag so pages are fetched again from page 0, then reloads the
		// feed info.
		for(int i = 0;i < CommentActivity.MAX_COMMENTS; i++){
			commentPresenter.activity.loadedPages[i] = false;
		}
		commentPresenter.activity.loadComments(0);
		commentPresenter.activity.loadFeedInfo();
	}

}
