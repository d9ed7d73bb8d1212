package com.brarilio.gl;

import android.view.View;

import cn.smssdk.SMSSDK;

import com.brarilio.gl.ui.LoadingDialog;

class SendCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SendCodeClickListener(RegisterActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The activity's event handler is registered before the request goes out, so the SDK
        // already has it when the result event is delivered.
        SMSSDK.registerEventHandler(activity.smsEventHandler);
        activity.loadingDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.smssdk_identify_request_failure));
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();
        // 把电话号码和国家码提交给短信验证服务
        activity.sendVerificationCode(activity.phoneInput.getText().toString(), "+86");
    }
}
