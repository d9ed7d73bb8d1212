/*
 * Shows a non-cancelable loading dialog and submits the trimmed identifyInput text, with the
 * country code and phone number, to SMSSDK. The dialog stays up until VerifyResultTask dismisses
 * it when it runs.
 */
package com.brarilio.gl;

import android.view.View;

import cn.smssdk.SMSSDK;

import com.brarilio.gl.ui.LoadingDialog;

class VerifyCodeSubmitClickListener implements View.OnClickListener {
    final IdentifyPhoneActivity owner;
    VerifyCodeSubmitClickListener(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.loadingDialog = new LoadingDialog(owner, owner.getResources()
                .getString(R.string.smssdk_identify_failure));
        owner.loadingDialog.setCancelable(false);
        owner.loadingDialog.show();
        String code = owner.identifyInput.getText().toString().trim();
        SMSSDK.submitVerificationCode(owner.countryCode, owner.phoneNumber, code);
    }
}
