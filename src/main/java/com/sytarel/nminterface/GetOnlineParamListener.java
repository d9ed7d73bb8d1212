/*
 * Gives implementers one method per outcome of the lookup; only the error case carries a code, a
 * type and a message.
 */
package com.sytarel.nminterface;

/**
 * Answer to NMAdManager.getOnlineParam: the value of the asked key, no network, or the server's
 * error.
 */
public interface GetOnlineParamListener {
	public void onGetOnlineParamSuccess(String paramValue);

	public void onNetworkUnavailable();

	public void onError(int errorCode, String errorType, String errorMessage);
}
