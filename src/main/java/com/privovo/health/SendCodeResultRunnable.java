/*
 * Runs on the UI thread after a code request to restore the send-code text and show the server's
 * message as a toast.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

class SendCodeResultRunnable implements Runnable {

    final BindMobileFragment fragment;
    final TextView textView;
    final String message;

    SendCodeResultRunnable(BindMobileFragment fragment, TextView view, String message) {
        this.fragment = fragment;
        this.textView = view;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            textView.setText(R.string.action_send_code);
            // A null or empty message, as sent after a failed request, shows no toast; exceptions
            // are caught so the posted task cannot break the UI thread.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(textView.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
