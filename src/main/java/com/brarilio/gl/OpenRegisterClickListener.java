package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class OpenRegisterClickListener implements View.OnClickListener {
    LoginActivity activity;

    OpenRegisterClickListener(LoginActivity activity){
        this.activity = activity;
        
    }
    @Override
    public void onClick(View v) {
        // Opens RegisterActivity with type "register". The forget-password button opens it with
        // "forget_psd".
        Intent intent = new Intent(activity,RegisterActivity.class);
        intent.putExtra("type", "register");
        activity.startActivity(intent);
        
    }
}
