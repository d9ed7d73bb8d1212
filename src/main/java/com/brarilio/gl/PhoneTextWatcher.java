/*
 * Keeps the submit button and the clear icon in step with the input: any text enables the button
 * and shows the icon, while an empty field disables and hides them. Only onTextChanged acts.
 */
package com.brarilio.gl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneTextWatcher implements TextWatcher {
    final IdentifyPhoneActivity owner;
    PhoneTextWatcher(IdentifyPhoneActivity owner ){
        this.owner = owner;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            owner.submitButton.setEnabled(true);
            owner.clearIcon.setVisibility(View.VISIBLE);
        } else {
            owner.submitButton.setEnabled(false);
            owner.clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
