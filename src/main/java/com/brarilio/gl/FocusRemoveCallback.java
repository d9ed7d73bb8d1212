package com.brarilio.gl;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;

import java.util.Iterator;

/**
 * Removes this game from the session's followed list, keeps the removed entry in unfollowedGame,
 * resets the focus button and decrements the game count.
 */
class FocusRemoveCallback implements GameFocusManager.RemoveGameCallback {
    final FocusClickListener owner;
    FocusRemoveCallback(FocusClickListener owner ){
        this.owner = owner;
    }
    @Override
    public void onResult(boolean success) {
        if (!success) return;
        // Removing through the iterator avoids ConcurrentModificationException; every entry with
        // this gameId is dropped, and unfollowedGame keeps the last one.
        for (Iterator<UserGame> i = UserSession.getInstance().getGames().iterator(); i.hasNext();){
            UserGame game = i.next();
            if (game.getGameId() == owner.fragment.gameId) {
                i.remove();
                owner.fragment.unfollowedGame = game;
            }
        }
        owner.fragment.focusButton.setText(owner.fragment.resources.getString(R.string.focus_game));
        owner.fragment.focused = false;
        UserSession.getInstance().setGameCount(UserSession.getInstance().getGameCount()-1);

    }
}
