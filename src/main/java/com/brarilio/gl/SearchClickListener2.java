package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
    final MainActivity activity;

    SearchClickListener2(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Starts SearchActivity with no extras.
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
    
}
