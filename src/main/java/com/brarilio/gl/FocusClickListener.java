package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserSession;

class FocusClickListener implements View.OnClickListener {
    final GameArticleFragment fragment;

    FocusClickListener(GameArticleFragment fragment){
		this.fragment=fragment;
	}

	@Override
    public void onClick(View v) {
        // No token means no signed-in user, so LoginActivity opens instead. Otherwise
        // fragment.focused, which onActivityCreated and onResume set from the session, decides between add and remove.
        if (UserSession.getInstance().getUserToken(fragment.getActivity()) == null) {
            Intent intent = new Intent(fragment.getActivity(),
                    LoginActivity.class);
            fragment.startActivity(intent);
        } else {
            GameFocusManager focusManager = new GameFocusManager(
                    fragment.getActivity());
            if (!fragment.focused) {
            	focusManager.addGame(fragment.gameId, new FocusResultCallback(this));
            } else {
            	focusManager.removeGame(fragment.gameId, new FocusRemoveCallback(this));
            }
        }
    }
}
