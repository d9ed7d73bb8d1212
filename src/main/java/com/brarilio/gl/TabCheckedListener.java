package com.brarilio.gl;

import android.widget.RadioGroup;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    TabCheckedListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both fragments are hidden first, so only the chosen one is visible after the commit. For
        // any other checked id the transaction is never committed and nothing changes.
        activity.fragmentTransaction = activity.fragmentManager.beginTransaction().hide(activity.fragments[0]).hide(activity.fragments[1]);
        switch (checkedId) {
            case R.id.rb_game_tab:
                activity.fragmentTransaction.show(activity.fragments[0]).commit();
                break;
            case R.id.rb_user_tab:
                activity.fragmentTransaction.show(activity.fragments[1]).commit();
                break;
            default:
                break;
        }
    }
}
