/*
 * Implements TextWatcher with all three callbacks left empty, so text edits in any field it is
 * attached to cause no action from it.
 */
package com.brarilio.gl;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher{

	final SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
