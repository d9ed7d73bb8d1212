/*
 * Search button handler for MainActivity; it opens the search input screen on top of the main
 * screen.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class MainSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSearchClickListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Starts SearchActivity with no extras.
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
    
}
