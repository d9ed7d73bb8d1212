/*
 * Passes an SMS code read by SMSSDK to VerifyCodeSetTask on the UI thread, since views may only be
 * changed there.
 */
package com.brarilio.gl;

import cn.smssdk.SMSSDK;

class VerifyCodeReadListenerImpl implements SMSSDK.VerifyCodeReadListener {

    final IdentifyPhoneActivity owner;
    VerifyCodeReadListenerImpl(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onReadVerifyCode(String code) {
        owner.runOnUiThread(new VerifyCodeSetTask(this,code));
    }
}
