/*
 * After a successful unfollow, removes every entry with this gameId from the UserSession list and
 * keeps the last removed one in gameInfo so FocusAddCallback can re-add it. It then resets the
 * button text and isFocused and lowers the session game count by one.
 */
package com.brarilio.gl;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;

import java.util.Iterator;

class IntroFocusRemoveCallback implements GameFocusManager.RemoveGameCallback {
    final FocusToggleClickListener owner;
    IntroFocusRemoveCallback(FocusToggleClickListener owner ){
        this.owner = owner;
    }
    @Override
    public void onResult(boolean success) {
        if (!success) return;
        for (Iterator<UserGame> i = UserSession.getInstance().getGames().iterator(); i
                .hasNext();) {
            UserGame game = i.next();
            if (game.getGameId() == owner.owner.gameId) {
                i.remove();
                owner.owner.gameInfo = game;
            }
        }

        owner.owner.focusButton.setText(owner.owner.getResources().getString(R.string.focus_game));
        owner.owner.isFocused = false;
        UserSession.getInstance().setGameCount(UserSession.getInstance().getGameCount()-1);
    }
}
