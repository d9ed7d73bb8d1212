package com.brarilio.gl;

import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.bootstrap.LoginHelper;
import com.brarilio.gl.ui.LoadingDialog;

class LoginClickListener implements View.OnClickListener {
    LoginActivity activity;

    LoginClickListener(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The phone is checked before the password, so when both are empty only the
        // phone_cant_null toast appears. Both fields are static members of LoginActivity.
        if(LoginActivity.phoneInput.getText().toString() != null && LoginActivity.phoneInput.getText().toString().length() > 0){
            if(LoginActivity.passwordInput.getText().toString() != null && LoginActivity.passwordInput.getText().toString().length() > 0){
                // A new LoadingDialog is built on each valid tap and kept on the activity. It is
                // made non-cancelable before being shown, and the same instance is then handed to
                // LoginHelper along with activity.startMain.
                activity.loadingDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.login_fail));
                activity.loadingDialog.setMessage(activity.getResources().getString(R.string.logining));
                activity.loadingDialog.setCancelable(false);
                if(!activity.loadingDialog.isShowing())
                    activity.loadingDialog.show();
                LoginHelper.loginWithMobile(activity, LoginActivity.phoneInput.getText().toString(), LoginActivity.passwordInput.getText().toString(),activity.loadingDialog,activity.startMain);
            }else{
                Toast.makeText(activity, activity.getResources().getString(R.string.psd_cant_null), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.phone_cant_null), Toast.LENGTH_SHORT).show();
        }
    }
}
