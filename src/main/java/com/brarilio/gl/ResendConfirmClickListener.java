/*
 * On confirm, replaces any showing loading dialog with a new non-cancelable one, disables
 * unreceiveText and asks SMSSDK to send a code to the trimmed phone number with the country code.
 */
package com.brarilio.gl;

import android.content.DialogInterface;

import cn.smssdk.SMSSDK;

import com.brarilio.gl.ui.LoadingDialog;

class ResendConfirmClickListener implements DialogInterface.OnClickListener {
    final ResendCodeClickListener owner;
    ResendConfirmClickListener(ResendCodeClickListener owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A dialog still showing is dismissed before the field is overwritten, so it isn't left on
        // screen without a reference.
        if (owner.owner.loadingDialog != null
                && owner.owner.loadingDialog.isShowing()) {
            owner.owner.loadingDialog.dismiss();
        }
        owner.owner.loadingDialog = new LoadingDialog(owner.owner, owner.owner.getResources()
                .getString(R.string.smssdk_identify_request_failure));
        owner.owner.loadingDialog.setCancelable(false);
        owner.owner.loadingDialog.show();
        owner.owner.unreceiveText.setEnabled(false);
        SMSSDK.getVerificationCode(owner.owner.countryCode,
                owner.owner.phoneNumber.trim());
    }
}
