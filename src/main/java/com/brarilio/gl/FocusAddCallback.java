/*
 * After the server confirms a follow, records the game in the UserSession list, switches the
 * button to its cancel text, marks the activity focused and raises the session game count by one;
 * a failed result changes nothing.
 */
package com.brarilio.gl;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;

class FocusAddCallback implements GameFocusManager.AddGameCallback {
    final FocusToggleClickListener owner;
    FocusAddCallback(FocusToggleClickListener owner ){
        this.owner = owner;
    }
    @Override
    public void onResult(boolean success) {
        if (!success) return;
        UserGame userGame = new UserGame();
        userGame.setGameId(owner.owner.gameId);
        // gameInfo, set when IntroFocusRemoveCallback removed the entry, is re-added; otherwise a
        // new UserGame holding only the id is.
        if (owner.owner.gameInfo != null) {
            UserSession.getInstance().getGames().add(owner.owner.gameInfo);
        } else {
            UserSession.getInstance().getGames().add(userGame);
        }
        owner.owner.focusButton.setText(owner.owner.getResources().getString(R.string.focus_cancel));
        owner.owner.isFocused = true;
        UserSession.getInstance().setGameCount(UserSession.getInstance().getGameCount()+1);
    }
}
