/*
 * Posted by showButtonStatus one second after ButtonMessageRunnable, it hands the button to the
 * fragment's startCountdown, which starts the resend countdown.
 */
package com.privovo.health;

import android.widget.Button;

class ButtonResetRunnable implements Runnable {
    final CommandFragment fragment;
    final Button button;

    ButtonResetRunnable(CommandFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void run() {
        fragment.startCountdown(button);
    }
}
