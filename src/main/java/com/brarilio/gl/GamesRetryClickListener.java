/*
 * Negative button of the 401 dialog in GamesLoadCallback: closes it and requests the games again,
 * now without a user session.
 */
package com.brarilio.gl;

import android.content.DialogInterface;

class GamesRetryClickListener implements DialogInterface.OnClickListener {
    final GamesLoadCallback owner;
    GamesRetryClickListener(GamesLoadCallback owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.owner.requestGames();
    }
}
