/*
 * Posted a second after the captcha result so RegisterFragment starts its sixty-second countdown
 * on the main thread.
 */
package com.privovo.health;

import android.widget.TextView;

class RegisterCountdownStarter implements Runnable {

    final RegisterFragment fragment;
    final TextView view;

    RegisterCountdownStarter(RegisterFragment fragment, TextView captchaView) {
        this.fragment = fragment;
        this.view = captchaView;
    }

    @Override
    public void run() {
        fragment.startCountdown(view);
    }
}
