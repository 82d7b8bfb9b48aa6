/*
 * Lets the keyboard action on the SMS code field start a bind attempt, just as the bind button
 * does.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class BindEditorActionListener implements TextView.OnEditorActionListener {
    final BindMobileFragment bindFragment;

    BindEditorActionListener(BindMobileFragment bindFragment) {
        this.bindFragment = bindFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

        // Only the bind action id or IME_NULL is consumed; other actions return false.
        if (id == R.id.bind || id == EditorInfo.IME_NULL) {
            bindFragment.bindMobile();
            return true;
        }
        return false;
    }
}
