package com.brarilio.gl;

/**
 * Puts the code read by the SDK into the input field on the UI thread.
 */
class VerifyCodeSetTask implements Runnable {
    final VerifyCodeReadListenerImpl owner;
    private final String s;
    VerifyCodeSetTask(VerifyCodeReadListenerImpl owner ,String s){
        this.owner = owner;
        this.s = s;
    }
    @Override
    public void run() {
        owner.owner.identifyInput.setText(s);
    }
}
