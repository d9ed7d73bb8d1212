package com.brarilio.gl;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;

class FocusResultCallback implements GameFocusManager.AddGameCallback{

	final FocusClickListener clickListener;
	
	FocusResultCallback(FocusClickListener clickListener){
		this.clickListener=clickListener;
	}

	/**
	 * The session and button updates run only when the follow succeeded.
	 */
	@Override
	public void onResult(boolean success) {
		 if (!success) return;
		 UserGame game = new UserGame();
		 game.setGameId(clickListener.fragment.gameId);
		 // unfollowedGame is added when set. Otherwise a new UserGame holding only the game id is
		 // added.
		 if (clickListener.fragment.unfollowedGame != null) {
              UserSession.getInstance().getGames()
                            .add(clickListener.fragment.unfollowedGame);
                } else {
                    UserSession.getInstance().getGames().add(game);
                }

                // The button text and focused are switched together, so the next click goes to
                // removeGame.
                clickListener.fragment.focusButton
                        .setText(clickListener.fragment.resources
                                .getString(R.string.focus_cancel));
                clickListener.fragment.focused = true;
                // The game count goes up by one, in step with the entry added to the games list.
                UserSession
                        .getInstance()
                        .setGameCount(
                                UserSession.getInstance().getGameCount() + 1);
	}
}
