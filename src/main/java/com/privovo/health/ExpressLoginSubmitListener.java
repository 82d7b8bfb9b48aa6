/*
 * Click handler for the submit button; runs the same validation and submit path as the SMS-code
 * editor action.
 */
package com.privovo.health;

import android.view.View;

class ExpressLoginSubmitListener implements View.OnClickListener {

    final ExpressLoginFragment fragment;

    ExpressLoginSubmitListener(ExpressLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submit();
    }
}
