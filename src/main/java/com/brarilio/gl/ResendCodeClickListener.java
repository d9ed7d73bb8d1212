/*
 * Asks for confirmation before requesting a new SMS code. The dialog's confirm button runs
 * ResendConfirmClickListener, while cancel has a null listener and so only closes the dialog.
 */
package com.brarilio.gl;

import android.app.AlertDialog;
import android.view.View;

class ResendCodeClickListener implements View.OnClickListener {
    final IdentifyPhoneActivity owner;
    ResendCodeClickListener(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle(owner.getResources().getString(R.string.attention));
        builder.setMessage(owner.getResources().getString(
                R.string.smssdk_resend_msg));
        builder.setPositiveButton(owner.getResources().getString(R.string.confirm),
                new ResendConfirmClickListener(this));
        builder.setNegativeButton(owner.getResources().getString(R.string.cancel),
                null);
        builder.create().show();
    }
}
