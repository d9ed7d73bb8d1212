package com.brarilio.gl;

import com.igexin.sdk.PushManager;
import com.brarilio.gl.ui.MyToggleButton;

class PushSwitchListener implements MyToggleButton.OnToggleListener {
    final NotifyActivity activity;

    PushSwitchListener(NotifyActivity activity){
        this.activity = activity;
    }
    @Override
    public void onToggle(MyToggleButton buttonView, boolean isChecked) {
        if (isChecked) {
            PushManager.getInstance().turnOnPush(activity.getApplicationContext());
            activity.ignoreToggle.setEnabled(true);
        } else {
            // Turning push off also forces the silent-time toggle off, disables it and saves
            // notify_ignore as false. Turning push on only re-enables that toggle and leaves its
            // state unchanged.
            PushManager.getInstance().turnOffPush(activity.getApplicationContext());
            activity.ignoreToggle.setState(false);
            activity.ignoreToggle.setEnabled(false);
            activity.settings.edit().putBoolean("notify_ignore", isChecked).commit();
        }
        activity.settings.edit().putBoolean("notify_gljl", isChecked).commit();
    }

}
