package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
    LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the same RegisterActivity as registration, but with type "forget_psd".
        Intent intent = new Intent(activity,RegisterActivity.class);
        intent.putExtra("type", "forget_psd");
        activity.startActivity(intent);
    }
}
