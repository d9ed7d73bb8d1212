package com.brarilio.gl;

import cn.smssdk.EventHandler;

class SmsEventCallback extends EventHandler {
    final RegisterActivity activity;

    SmsEventCallback(RegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // 此处只是为了运行在UI线程的辅助方法
        activity.runOnUiThread(new SmsEventRunnable(this, result, event, data));
    }
}
