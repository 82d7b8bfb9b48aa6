/*
 * Drives the waiting text on the send-code view after an SMS code request. It rewrites the text on
 * every tick and, when time runs out, hands the send permission back to the fragment and clears
 * the fragment's timer reference.
 */
package com.privovo.health;

import android.os.CountDownTimer;
import android.widget.TextView;

class BindCodeCountDownTimer extends CountDownTimer {
    final BindMobileFragment fragment;
    final TextView textView;

    BindCodeCountDownTimer(BindMobileFragment fragment, long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.textView = view;
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.action_send_code_again);
        fragment.canSendCode = true;
        fragment.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, truncated: 59500 ms shows as 59.
        textView.setText(String.format(fragment.getString(R.string.format_wait_sms_code), millisUntilFinished/1000));
    }
}
