/*
 * Forwards a click on a row's sign-up button to UserActivity.onPartnerAccountClick with the row's
 * record; the handler picks the operation from the button's label.
 */
package com.privovo.health;

import android.view.View;

import com.privovo.health.model.PartnerAccount;

class PartnerAccountTapListener implements View.OnClickListener {
    final PartnerAccountAdapter adapter;
    final PartnerAccount account;

    PartnerAccountTapListener(PartnerAccountAdapter adapter, PartnerAccount account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        UserActivity activity = (UserActivity) adapter.context;
        activity.onPartnerAccountClick(v, account);
    }
}
