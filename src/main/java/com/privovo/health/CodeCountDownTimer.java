/*
 * Drives the resend countdown label and unlocks the fragment when the time runs out. Each tick
 * writes the remaining whole seconds into the view through a format string. The finish step
 * restores the resend text and reopens submission.
 */
package com.privovo.health;

import android.os.CountDownTimer;
import android.widget.TextView;

class CodeCountDownTimer extends CountDownTimer {
    final CommandFragment fragment;
    final TextView view;

    CodeCountDownTimer(CommandFragment commandFragment, long start, long interval, TextView view) {
        super(start, interval);
        this.fragment = commandFragment;
        this.view = view;
    }

    @Override
    public void onFinish() {
        view.setText(R.string.msg_resend_smscode);
        // Clearing countDownTimer lets onDestroy skip cancelling a timer that has already
        // finished.
        fragment.canSubmit = true;
        fragment.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 59,400 ms left shows 59.
        view.setText(String.format(fragment.getString(R.string.msg_recount_smscode),
                millisUntilFinished / 1000));
    }
}
