/*
 * Posted to the captcha button's queue so it runs on the main thread: resets the button label and
 * toasts the server message when there is one; a null or empty message shows nothing.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

class CaptchaResultRunnable implements Runnable {

    final ExpressLoginFragment fragment;
    final TextView view;
    final String message;

    CaptchaResultRunnable(ExpressLoginFragment fragment, TextView view, String message) {
        this.fragment = fragment;
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            view.setText(R.string.action_get_captcha);
            if(!TextUtils.isEmpty(message)) {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
