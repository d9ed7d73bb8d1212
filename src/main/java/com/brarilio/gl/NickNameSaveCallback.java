package com.brarilio.gl;

import android.widget.Toast;

import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

class NickNameSaveCallback implements ApiClient.ApiCallback {
    final NickNameActivity activity;

    NickNameSaveCallback(NickNameActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object t) {
        // The name is read from the input when the reply arrives, so an edit made while waiting is
        // what gets stored.
        UserSession.getInstance().setUserName(activity.getApplicationContext(), activity.nameInput.getText().toString());
        Toast.makeText(activity.getApplicationContext(),
                R.string.alter_name_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onServerError(int errorCode, String error, String des) {
        Toast.makeText(activity.getApplicationContext(),
                des, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        
    }
    
}
