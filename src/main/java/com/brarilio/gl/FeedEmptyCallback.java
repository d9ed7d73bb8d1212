/*
 * Implements the API callback with empty handlers, so every success, server error or failure is
 * dropped without any effect.
 */
package com.brarilio.gl;

import com.brarilio.gl.download.ApiClient;

class FeedEmptyCallback implements ApiClient.ApiCallback {
	final FeedActivity activity;

	FeedEmptyCallback(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object message) {

	}

	@Override
	public void onServerError(int code, String errorMessage, String errorBody) {

	}

	@Override
	public void onFailure() {

	}
}
