package com.sytarel;

import com.sytarel.support.RequestManager;
import com.sytarel.nminterface.GetOnlineParamListener;

/**
 * Forwards the result of an online-parameter request to the caller's listener: a response as its
 * string form, a failure as network unavailable, and an error with its code and texts. A null
 * response is dropped, so the listener hears nothing.
 */
final class OnlineParamAdapter implements RequestManager.ResponseCallback {
	private final GetOnlineParamListener listener;
	final NMAdManager manager;

	OnlineParamAdapter(NMAdManager manager , GetOnlineParamListener listener) {
        this.manager = manager;
        this.listener = listener;
    }
	
	public void onSuccess(Object response) {
		if(response != null){
			listener.onGetOnlineParamSuccess(response.toString());
		}
	}

	public void onFailure() {
		listener.onNetworkUnavailable();
	}

	public void onError(int code, String errorType, String errorMessage) {
		listener.onError(code, errorType, errorMessage);
	}
}
