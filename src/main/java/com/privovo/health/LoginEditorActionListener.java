/*
 * Lets the keyboard action on the password field start a login attempt, just as the sign-in button
 * does.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment loginFragment;

    LoginEditorActionListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

        // Only the login action id or IME_NULL is consumed; other actions return false so the
        // default handling continues.
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            loginFragment.attemptLogin();
            return true;
        }
        return false;
    }
}
