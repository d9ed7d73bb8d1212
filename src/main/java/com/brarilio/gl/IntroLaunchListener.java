/*
 * Opens GameIntroductActivity for a result with request code 1, passing the fragment's gameId and
 * its focused flag under the key is_focous.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class IntroLaunchListener implements View.OnClickListener {
    final GameArticleFragment owner;
    IntroLaunchListener(GameArticleFragment owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(),GameIntroductActivity.class);
        intent.putExtra("game_id",owner.gameId);
        intent.putExtra("is_focous",owner.focused);
        owner.startActivityForResult(intent,1);
    }
}
