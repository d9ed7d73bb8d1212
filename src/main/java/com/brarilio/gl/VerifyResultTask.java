/*
 * Shows the outcome of a code check on IdentifyPhoneActivity. It closes the loading dialog if one
 * is showing. For resultCode -1 it opens SignUpActivity with identifyType, and with the phone
 * number and country code as strings. For any other value it prints data as a Throwable and shows
 * the wrong-code toast.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.widget.Toast;

class VerifyResultTask implements Runnable {
    final IdentifyPhoneActivity owner;
    private final int resultCode;
    private final Object data;
    VerifyResultTask(IdentifyPhoneActivity owner ,int resultCode,Object data){
        this.owner = owner;
        this.resultCode = resultCode;
        this.data = data;
    }
    @Override
    public void run() {
        if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
            owner.loadingDialog.dismiss();
        }
        if (resultCode == -1) {
            Intent intent = new Intent(owner, SignUpActivity.class);
            intent.putExtra("type", owner.identifyType);
            intent.putExtra("phone", String.valueOf(owner.phoneNumber));
            intent.putExtra("country", String.valueOf(owner.countryCode));
            owner.startActivity(intent);
        } else {
            ((Throwable) data).printStackTrace();
            Toast.makeText(owner, owner.getResources().getString(
                    R.string.smssdk_virificaition_code_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
