/*
 * Click handler for the register button; takes the same path as the SMS-code editor action.
 */
package com.privovo.health;

import android.view.View;

class RegisterSubmitListener implements View.OnClickListener {

    final RegisterFragment fragment;

    RegisterSubmitListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submit();
    }
}
