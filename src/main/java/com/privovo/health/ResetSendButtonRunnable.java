/*
 * Posted by BindMobileFragment.onCodeSent one second after a code request finishes, it starts the
 * 60-second countdown on the send-code view.
 */
package com.privovo.health;

import android.widget.TextView;

class ResetSendButtonRunnable implements Runnable {

    final BindMobileFragment fragment;
    final TextView textView;

    ResetSendButtonRunnable(BindMobileFragment fragment, TextView view) {
        this.fragment = fragment;
        this.textView = view;
    }

    @Override
    public void run() {
        fragment.startCountdown(textView);
    }
}
