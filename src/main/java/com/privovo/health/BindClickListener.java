/*
 * Sends every click on the bind button to BindMobileFragment.bindMobile, which validates the form
 * before any request is made.
 */
package com.privovo.health;

import android.view.View;

class BindClickListener implements View.OnClickListener {
    final BindMobileFragment bindFragment;

    BindClickListener(BindMobileFragment bindFragment) {
        this.bindFragment = bindFragment;
    }

    @Override
    public void onClick(View view) {
        bindFragment.bindMobile();
    }
}
