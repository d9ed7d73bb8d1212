/*
 * Checks that a password was typed, then creates a loading dialog whose failure text depends on
 * whether type is "forget_psd". It then calls submit and shows the dialog.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.ui.LoadingDialog;

class SignUpSubmitClickListener implements View.OnClickListener{

	final SignUpActivity activity;
	
	SignUpSubmitClickListener(SignUpActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.passwordInput.getText().toString().length() == 0){
			Toast.makeText(activity.getApplicationContext(), R.string.psd_none,Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(activity.type != null && activity.type.equals("forget_psd")){
			activity.loadingDialog = new LoadingDialog(activity,activity.getResources().getString(R.string.login_fail));
		}else{
			activity.loadingDialog = new LoadingDialog(activity,activity.getResources().getString(R.string.regist_failure));
		}
		// loadingDialog is assigned before submit(), so SignUpResultCallback, which dismisses
		// activity.loadingDialog, finds this dialog.
		activity.submit();
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.show();
	}

}
