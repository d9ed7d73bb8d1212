/*
 * Positive button of the 401 dialog in GamesLoadCallback: closes the dialog and starts
 * LoginActivity from the games fragment, not for a result.
 */
package com.brarilio.gl;

import android.content.DialogInterface;
import android.content.Intent;

class ReLoginClickListener implements DialogInterface.OnClickListener {
    final GamesLoadCallback owner;
    ReLoginClickListener(GamesLoadCallback owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(owner.owner.getActivity(), LoginActivity.class);
        owner.owner.startActivity(intent);
    }
}
