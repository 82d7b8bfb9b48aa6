/*
 * Forwards a click on a row's bind button to UserActivity.onPartnerAccountClick with the row's
 * record, reaching the activity through the adapter's context, which must be a UserActivity.
 */
package com.privovo.health;

import android.view.View;

import com.privovo.health.model.PartnerAccount;

class PartnerAccountClickListener implements View.OnClickListener {
    final PartnerAccountAdapter adapter;
    final PartnerAccount account;

    PartnerAccountClickListener(PartnerAccountAdapter adapter, PartnerAccount account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        UserActivity activity = (UserActivity) adapter.context;
        activity.onPartnerAccountClick(v, account);
    }
}
