/*
 * Empties IdentifyPhoneActivity's identifyInput field on click, keeping the same Editable.
 */
package com.brarilio.gl;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
    final IdentifyPhoneActivity owner;
    ClearInputClickListener(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.identifyInput.getText().clear();
    }
}
