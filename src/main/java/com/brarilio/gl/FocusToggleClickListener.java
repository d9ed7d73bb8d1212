/*
 * Follows or unfollows the shown game on click: without a user token it opens LoginActivity for a
 * result with request code 1, otherwise it calls GameFocusManager.addGame or removeGame according
 * to isFocused. The callbacks, not this click, update isFocused and the button.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

import com.brarilio.gl.data.GameFocusManager;
import com.brarilio.gl.data.UserSession;

class FocusToggleClickListener implements View.OnClickListener {
    final GameIntroductActivity owner;
    FocusToggleClickListener(GameIntroductActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (UserSession.getInstance().getUserToken(owner.getApplicationContext()) == null) {
            Intent intent = new Intent(owner, LoginActivity.class);
            owner.startActivityForResult(intent, 1);
        } else {
            GameFocusManager manager = new GameFocusManager(owner);
            if (!owner.isFocused) {
                manager.addGame(owner.gameId, new FocusAddCallback(this));
            } else {
                manager.removeGame(owner.gameId, new IntroFocusRemoveCallback(this));
            }
        }
    }
}
