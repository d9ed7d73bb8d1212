/*
 * Sends add-game and remove-game requests for the signed-in user and shows a non-cancelable
 * loading dialog while each is in flight. Each call first stores its callback in a field. It then
 * builds a POST with the stored token and the game id. Finally it hands the dialog to a listener
 * that dismisses it and reads the callback back from this object.
 */
package com.brarilio.gl.data;

import android.content.Context;
import android.content.res.Resources;

import com.brarilio.gl.R;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

public class GameFocusManager {

	public GameFocusManager(Context context) {
		this.context = context;
		resources = context.getResources();
	}


	public interface RemoveGameCallback {
		public void onResult(boolean removed);
	}

	public interface AddGameCallback {
		public void onResult(boolean added);
	}

	Context context;
	Resources resources;

	/**
	 * Only one callback per kind is kept, so a second addGame before the first answer replaces it
	 * and both answers go to the newer callback.
	 */
	AddGameCallback pendingAddCallback;
	RemoveGameCallback pendingRemoveCallback;

		public void addGame(int gameId, AddGameCallback callback) {
			pendingAddCallback = callback;

			ApiClient apiClient = new ApiClient("POST", "add_user_game");
			apiClient.addParam("auth_token",
					UserSession.getInstance().getUserToken(context));
			apiClient.addParam("game_id", String.valueOf(gameId));

			LoadingDialog mLoadingDialog = new LoadingDialog(context, resources.getString(R.string.focus_failure));
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			apiClient.send(new AddGameListener(this, mLoadingDialog));
			}

		public void removeGame(int gameId, RemoveGameCallback callback) {

			pendingRemoveCallback = callback;
			
			ApiClient apiClient = new ApiClient("POST", "remove_user_game");
			apiClient.addParam("auth_token",
					UserSession.getInstance().getUserToken(context));
			apiClient.addParam("game_id", String.valueOf(gameId));

			LoadingDialog mLoadingDialog = new LoadingDialog(context, resources.getString(R.string.focus_failure));
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			apiClient.send(new RemoveGameListener(this, mLoadingDialog));
		}
	}
