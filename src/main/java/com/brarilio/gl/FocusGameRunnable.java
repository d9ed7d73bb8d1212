package com.brarilio.gl;

/**
 * Sets the focus button to the focus-game text. GameArticleFragment.onResume posts it to the button.
 */
class FocusGameRunnable implements Runnable {
	
	final GameArticleFragment fragment;
	
	FocusGameRunnable(GameArticleFragment fragment){
		this.fragment=fragment;
	}

	@Override
    public void run() {
        fragment.focusButton.setText(fragment.resources
                .getString(R.string.focus_game));
    }
}
