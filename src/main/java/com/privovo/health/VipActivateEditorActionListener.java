/*
 * Submits the fragment's form when the keyboard sends the btn_submit action id or a plain Enter
 * (IME_NULL), and consumes that event.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VipActivateEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final VipActivateFragment fragment;

    VipActivateEditorActionListener(VipActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false lets every other action take its default handling.
        if (actionId == R.id.btn_submit || actionId == EditorInfo.IME_NULL) {
            fragment.submit();
            return true;
        } else {
            return false;
        }
    }
}
