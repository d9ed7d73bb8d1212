package com.sytarel;

import com.sytarel.support.RequestManager;

/**
 * Callback for stat requests sent by StatReporter.send. Every outcome is ignored, so a failed
 * report is neither retried nor reported to the caller.
 */
final class ClickStatListener implements RequestManager.ResponseCallback {
	final StatReporter reporter;

	ClickStatListener(StatReporter reporter) {
        this.reporter = reporter;
    }
	
	public void onSuccess(Object response) {
	}

	public void onFailure() {
	}

	public void onError(int code, String errorType, String errorMessage) {
	}
}
