/*
 * Passes clicks on the send-code view to BindMobileFragment.sendCode; the cast requires the
 * listener to be set on a TextView.
 */
package com.privovo.health;

import android.view.View;
import android.widget.TextView;

class SendCodeClickListener implements View.OnClickListener {
    final BindMobileFragment fragment;

    SendCodeClickListener(BindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sendCode((TextView) view);
    }
}
