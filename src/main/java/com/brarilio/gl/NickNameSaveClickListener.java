package com.brarilio.gl;

import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.data.UserSession;

class NickNameSaveClickListener implements View.OnClickListener {
    final NickNameActivity activity;

    NickNameSaveClickListener(NickNameActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty name, or one equal to the name stored in UserSession, stops here with a toast.
        // Only a changed, non-empty name reaches saveNickname, and no trimming is done, so a
        // single space passes.
        if(activity.nameInput.getText().toString().equals("")){
            Toast.makeText(activity.getApplicationContext(),
                    R.string.user_nickname_cant_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if(activity.nameInput.getText().toString().equals(UserSession.getInstance().getUserName(activity.getApplicationContext()))){
            Toast.makeText(activity.getApplicationContext(),
                    R.string.new_old_same, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.saveNickname();
    }
}
