/*
 * Starts SearchContentActivity with the query in the "content" extra, or shows a toast when the
 * search input is empty.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SearchSubmitClickListener implements View.OnClickListener{

	final SearchActivity activity;
	
	SearchSubmitClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The text is compared as typed, so a query of only spaces is not empty and is sent.
		if(activity.searchInput.getText().toString() != null && !activity.searchInput.getText().toString().equals("")){
			Intent intent = new Intent(activity, SearchContentActivity.class);
			intent.putExtra("content", activity.searchInput.getText().toString());
			activity.startActivity(intent);
		}else{
			Toast.makeText(activity, activity.getResources().getString(R.string.search_content_cant_null), Toast.LENGTH_SHORT).show();
		}
	}

}
