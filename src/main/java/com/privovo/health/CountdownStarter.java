/*
 * Posted one second after the captcha result so the fragment's sixty-second countdown starts on
 * the main thread.
 */
package com.privovo.health;

import android.widget.TextView;

class CountdownStarter implements Runnable {

    final ExpressLoginFragment fragment;
    final TextView view;

    CountdownStarter(ExpressLoginFragment fragment, TextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.startCountdown(view);
    }
}
