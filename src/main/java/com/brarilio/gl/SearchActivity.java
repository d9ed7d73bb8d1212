/*
 * Search input screen: onCreate finds the field and the button and attaches three listeners: a
 * click handler, an editor-action handler and a text watcher. They reach searchInput and
 * searchButton through package-visible fields.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.d.a.b;

/**
 * Search input: the button, the keyboard's search action or Enter opens SearchContentActivity
 * with the text as its "content" extra.
 */
public class SearchActivity extends Activity {

	/**
	 * Package-visible so the listeners can read the query from it.
	 */
	EditText searchInput;
	ImageButton searchButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		titleView.setText(getResources().getString(R.string.title_activity_search));
		searchInput = (EditText) findViewById(R.id.et_search);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		b.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b.a(this);
	}

	private void bindListeners() {
		searchButton.setOnClickListener(new SearchSubmitClickListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		// Reacts to each edit, apart from submitting the search.
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}
}
