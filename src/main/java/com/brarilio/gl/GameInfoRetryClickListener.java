/*
 * Retry for the game intro screen: reaches GameIntroductActivity through the callback's owner
 * field and takes errorView out of introLayout before calling loadGameInfo.
 */
package com.brarilio.gl;

import android.view.View;

/**
 * Tapping the error removes it from the layout and requests the game info again.
 */
class GameInfoRetryClickListener implements View.OnClickListener {
    final GameInfoLoadCallback owner;
    GameInfoRetryClickListener(GameInfoLoadCallback owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Removed first so that a further failure can add errorView to introLayout again.
        owner.owner.introLayout.removeView(owner.owner.errorView);
        owner.owner.loadGameInfo();
    }
}
