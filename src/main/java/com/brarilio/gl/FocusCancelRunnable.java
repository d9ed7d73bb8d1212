package com.brarilio.gl;

/**
 * Sets the focus button to the cancel-focus text. GameArticleFragment.onResume posts it to the button.
 */
class FocusCancelRunnable implements Runnable {
	
	final GameArticleFragment fragment;
	
	FocusCancelRunnable(GameArticleFragment fragment){
		this.fragment=fragment;
	}

    @Override
    public void run() {
        fragment.focusButton.setText(fragment.resources
                .getString(R.string.focus_cancel));
    }
}
