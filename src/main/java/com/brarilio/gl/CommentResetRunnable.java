/*
 * Clears every loadedPages flag from 0 to MAX_COMMENTS - 1, then reloads comment page 0 and the
 * feed info on the listener's activity.
 */
package com.brarilio.gl;

class CommentResetRunnable implements Runnable{

	final CommentRefreshListener refreshListener;
	
	CommentResetRunnable(CommentRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	@Override
	public void run() {
		for(int i = 0;i < CommentActivity.MAX_COMMENTS; i++){
			refreshListener.activity.loadedPages[i] = false;
		}
		refreshListener.activity.loadComments(0);
		refreshListener.activity.loadFeedInfo();
	}

}
