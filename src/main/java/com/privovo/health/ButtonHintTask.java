/*
 * A Runnable that showHint posts on the button; on the UI thread it sets the button to the failure
 * text when the hint is empty, and otherwise shows the hint as a toast.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

class ButtonHintTask implements Runnable {
    final BookingFragment fragment;
    final String hint;
    final Button button;

    ButtonHintTask(BookingFragment fragment, String hint, Button button) {
        this.fragment = fragment;
        this.hint = hint;
        this.button = button;
    }

    @Override
    public void run() {
        try {
            // A null or empty hint counts as a failure.
            if (TextUtils.isEmpty(hint)) {
                button.setText(R.string.submit_fail);
            } else {
                Toast.makeText(button.getContext(), hint, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
