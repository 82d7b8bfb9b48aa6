/*
 * Submits the registration when the SMS-code field fires an editor action with id R.id.register,
 * or IME_NULL for Enter; returning true consumes it, and any other action is left to default
 * handling.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterEditorListener implements TextView.OnEditorActionListener {

    final RegisterFragment fragment;

    RegisterEditorListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == R.id.register || actionId == EditorInfo.IME_NULL) {
            fragment.submit();
            return true;
        }
        return false;
    }
}
