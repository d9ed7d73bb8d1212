package com.sytarel;

import com.sytarel.support.RequestManager;

/**
 * Callback for the app_click report sent by StatReporter.reportClick. It keeps the reporter but
 * ignores every outcome, so a lost report is not retried.
 */
final class EventStatListener implements RequestManager.ResponseCallback {
	final StatReporter reporter;

	EventStatListener(StatReporter reporter) {
        this.reporter = reporter;
    }
	
	public void onSuccess(Object response) {
	}

	public void onFailure() {
	}

	public void onError(int code, String errorType, String errorMessage) {
	}
}
