/*
 * Puts a code read from SMS into identifyInput; VerifyCodeReadListenerImpl queues it through
 * runOnUiThread.
 */
package com.brarilio.gl;

class VerifyCodeSetTask implements Runnable {
    final VerifyCodeReadListenerImpl owner;
    private final String code;
    VerifyCodeSetTask(VerifyCodeReadListenerImpl owner ,String code){
        this.owner = owner;
        this.code = code;
    }
    @Override
    public void run() {
        owner.owner.identifyInput.setText(code);
    }
}
