/*
 * Sends every click on the sign-in button to LoginFragment.attemptLogin, which validates the form
 * before any request is made.
 */
package com.privovo.health;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment loginFragment;

    LoginClickListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View view) {
        loginFragment.attemptLogin();
    }
}
