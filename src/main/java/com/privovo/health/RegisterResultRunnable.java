/*
 * Runs on the main thread with RegisterFragment's captcha result: an empty or null message resets
 * the button label, while a server message is toasted and set as the mobile field's error, with
 * focus.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

class RegisterResultRunnable implements Runnable {

    final String message;
    final TextView view;
    final RegisterFragment fragment;

    RegisterResultRunnable(RegisterFragment fragment, String message, TextView captchaView) {
        this.message = message;
        this.view = captchaView;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if(TextUtils.isEmpty(message)) {
                view.setText(R.string.action_get_captcha);
            } else {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                fragment.mobileInput.setError(message);
                fragment.mobileInput.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
