/*
 * Closes the loading dialog shown for an update check, and when the check reports false, shows a
 * toast with the current version text. A true result only closes the dialog.
 */
package com.brarilio.gl;

import android.widget.Toast;

import com.brarilio.gl.bootstrap.UpdateChecker;
import com.brarilio.gl.ui.LoadingDialog;

class UpdateCheckCallback implements UpdateChecker.UpdateListener {
    final AboutClickListener owner;
    private final LoadingDialog dialog;
    UpdateCheckCallback(AboutClickListener owner ,LoadingDialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onUpdateChecked(boolean resultOk) {
        dialog.dismiss();
        if (!resultOk) {
            Toast.makeText(owner.activity, owner.activity.resources.getString(R.string.current_version), Toast.LENGTH_SHORT).show();
        }
    }
}
