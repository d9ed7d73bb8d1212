package com.brarilio.gl;

import com.sytarel.NMIconManager;
import com.sytarel.NMWebViewManager;
import com.sytarel.nminterface.GetOnlineParamListener;

class OnlineParamCallback implements GetOnlineParamListener {
    final MainActivity activity;

    OnlineParamCallback(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onGetOnlineParamSuccess(String paramValue) {
        // Only the exact value "1" triggers the icon and web view calls. Other values, no network,
        // or an error do nothing.
        if (paramValue.equals("1")) {
            NMIconManager.getInstance(activity.getApplicationContext())
                    .createGameFolderIcon();
            NMWebViewManager.getInstance().setShowAd(activity, true);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        
    }

    @Override
    public void onError(int errorCode, String errorType, String errorMessage) {
        
    }
    
}
