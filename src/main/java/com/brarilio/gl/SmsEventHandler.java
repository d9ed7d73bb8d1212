/*
 * Forwards SMSSDK events to IdentifyPhoneActivity: event 3 goes to onCodeChecked, event 2 goes to
 * onCodeSent, and all other events are dropped.
 */
package com.brarilio.gl;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {
    final IdentifyPhoneActivity owner;
    SmsEventHandler(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void afterEvent(int event, int result, Object data) {
        if(event == 3){
            owner.onCodeChecked(result,data);
        }else if(event == 2){
            owner.onCodeSent(result,data);
        }
    }
}
