/*
 * Forwards every click on the view it is attached to into VipActivateFragment.submit(), with no
 * checks of its own.
 */
package com.privovo.health;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final VipActivateFragment owner;

    ActionClickListener(VipActivateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
