/*
 * Runs on the main thread after a submit reply to report the result on the pressed button. An
 * empty message relabels the button as passed; any other message appears as a short toast.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

class ButtonMessageRunnable implements Runnable {
    final CommandFragment fragment;
    final String message;
    final Button button;

    ButtonMessageRunnable(CommandFragment fragment, String msg, Button button) {
        this.fragment = fragment;
        this.message = msg;
        this.button = button;
    }

    @Override
    public void run() {
        try {
            // A null or empty message counts as success, so an empty error message from the server
            // reads as a pass.
            if (TextUtils.isEmpty(message)) {
                button.setText(R.string.pass);
            } else {
                Toast.makeText(button.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
