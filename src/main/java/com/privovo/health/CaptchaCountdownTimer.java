/*
 * A countdown started after a submit hint that shows the seconds left on the captcha button; when
 * it finishes, submission is allowed again.
 */
package com.privovo.health;

import android.os.CountDownTimer;
import android.widget.TextView;

class CaptchaCountdownTimer extends CountDownTimer {
    final BookingFragment fragment;
    final TextView view;

    CaptchaCountdownTimer(BookingFragment fragment, long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);

        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onFinish() {
        view.setText(R.string.get_captcha);
        // This is the only place canSubmit becomes true again after submit cleared it.
        fragment.canSubmit = true;
        // Dropping the fragment's reference means onDestroy will not cancel a timer that has
        // already finished.
        fragment.countdownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, rounded down: 42500 ms left shows 42.
        view.setText(String.format(fragment.getString(R.string.getting_captcha), millisUntilFinished/1000));
    }
}
