/*
 * Click handler for the captcha button; the clicked view itself is cast to TextView and passed on
 * as the button whose label will change.
 */
package com.privovo.health;

import android.view.View;
import android.widget.TextView;

class ExpressLoginCaptchaListener implements View.OnClickListener {

    final ExpressLoginFragment fragment;

    ExpressLoginCaptchaListener(ExpressLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestCaptcha((TextView) view);
    }
}
