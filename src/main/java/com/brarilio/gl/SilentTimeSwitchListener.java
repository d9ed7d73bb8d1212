package com.brarilio.gl;

import com.igexin.sdk.PushManager;
import com.brarilio.gl.ui.MyToggleButton;

class SilentTimeSwitchListener implements MyToggleButton.OnToggleListener {
    final NotifyActivity activity;

    SilentTimeSwitchListener(NotifyActivity activity){
        this.activity = activity;
    }
    @Override
    public void onToggle(MyToggleButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Silent time begins at hour 23 and lasts 9 hours. The call 0, 0 below
            // clears it.
            PushManager.getInstance().setSilentTime(activity, 23, 9);
        } else {
            PushManager.getInstance().setSilentTime(activity, 0, 0);
        }
        activity.settings.edit().putBoolean("notify_ignore", isChecked).commit();
    }

}
