/*
 * Drives the express-login captcha button's resend countdown: each tick shows the whole seconds
 * left, and finishing restores the request label and marks the fragment idle again.
 */
package com.privovo.health;

import android.os.CountDownTimer;
import android.widget.TextView;

class CaptchaCountdown extends CountDownTimer {

    final ExpressLoginFragment fragment;
    final TextView view;

    CaptchaCountdown(ExpressLoginFragment fragment, long millisInFuture,
                              long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onFinish() {
        view.setText(R.string.action_request_captcha);
        fragment.captchaIdle = true;
        fragment.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 42700 ms left shows 42.
        view.setText(String.format(fragment.getString(R.string.error_resend_sms_code), millisUntilFinished / 1000));
    }
}
