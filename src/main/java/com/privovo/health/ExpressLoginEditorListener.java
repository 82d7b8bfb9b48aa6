/*
 * Submits the express login when the SMS-code field fires an editor action whose id equals
 * R.id.input_smscode, or IME_NULL as sent for the Enter key; returning true consumes that action.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ExpressLoginEditorListener implements TextView.OnEditorActionListener {

    final ExpressLoginFragment fragment;

    ExpressLoginEditorListener(ExpressLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == R.id.input_smscode || actionId == EditorInfo.IME_NULL) {
            fragment.submit();
            return true;
        }
        return false;
    }
}
