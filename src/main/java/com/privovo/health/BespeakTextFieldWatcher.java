/*
 * Copies every edit of a text field straight into the row's BespeakParam, so the parameter always
 * holds the field's current text and submitting needs no read-back step.
 */
package com.privovo.health;

import android.text.Editable;
import android.text.TextWatcher;

import com.privovo.health.model.CommandParam;

/**
 * Writes the typed text into the row's parameter value, which the form submits.
 */
class BespeakTextFieldWatcher implements TextWatcher {
    final CommandParam.BespeakParam param;

    BespeakTextFieldWatcher(BespeakTextFieldItem item) {
        this(item.param);
    }

    /**
     * Subclasses pass in the parameter of their own row type.
     */
    BespeakTextFieldWatcher(CommandParam.BespeakParam param) {
        this.param = param;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged receives the whole new text, so replacing the value on each call is
        // enough.
        this.param.value = s.toString();
    }
}
