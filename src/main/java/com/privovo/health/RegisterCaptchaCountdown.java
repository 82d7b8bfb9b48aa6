/*
 * Same countdown as the express-login one but bound to RegisterFragment: each tick shows the whole
 * seconds left, and onFinish restores the request label, sets captchaIdle and drops the timer
 * reference.
 */
package com.privovo.health;

import android.os.CountDownTimer;
import android.widget.TextView;

class RegisterCaptchaCountdown extends CountDownTimer {

    final RegisterFragment fragment;
    final TextView view;

    RegisterCaptchaCountdown(RegisterFragment fragment, long millisInFuture,
                              long countDownInterval, TextView captchaView) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.view = captchaView;
    }

    @Override
    public void onFinish() {
        view.setText(R.string.action_request_captcha);
        fragment.captchaIdle = true;
        fragment.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With 5999 ms left, integer division shows 5.
        view.setText(String.format(fragment.getString(R.string.error_resend_sms_code), millisUntilFinished / 1000));
    }
}
