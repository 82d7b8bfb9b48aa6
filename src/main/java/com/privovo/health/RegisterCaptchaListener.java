/*
 * Click handler for the registration captcha button; passes the clicked view on as the TextView
 * whose label the request updates.
 */
package com.privovo.health;

import android.view.View;
import android.widget.TextView;

class RegisterCaptchaListener implements View.OnClickListener {

    final RegisterFragment fragment;

    RegisterCaptchaListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestCaptcha((TextView) view);
    }
}
