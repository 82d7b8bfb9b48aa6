/*
 * Submits the username when the keyboard action is username_done or IME_NULL, as sent for Enter,
 * and consumes it; any other action returns false so it keeps its default handling.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorActionListener implements TextView.OnEditorActionListener{
    final UsernameFragment fragment;

    UsernameEditorActionListener(UsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id != R.id.username_done) {
            if (id != EditorInfo.IME_NULL) {
               return false;
            }
        }
        this.fragment.submitUsername();
        return true;
    }
}
