/*
 * Posted by showHint to start the fragment's 60-second captcha countdown on the button one second
 * after the hint.
 */
package com.privovo.health;

import android.widget.Button;

class CountdownStartTask implements Runnable {
    final BookingFragment fragment;
    final Button button;

    CountdownStartTask(BookingFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void run() {
        fragment.startCountdown(button);
    }
}
