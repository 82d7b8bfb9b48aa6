package com.privovo.health;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the typed text into the row's parameter value, which the form submits.
 */
class BespeakTextFieldWatcher implements TextWatcher {
    final BespeakTextFieldItem owner;

    BespeakTextFieldWatcher(BespeakTextFieldItem item) {
        this.owner = item;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.owner.param.value = s.toString();
    }
}
