/*
 * Button listener that hands every click to its UsernameFragment's submitUsername, with no checks
 * of its own.
 */
package com.privovo.health;

import android.view.View;

class UsernameClickListener implements View.OnClickListener {
    final UsernameFragment fragment;

    UsernameClickListener(UsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitUsername();
    }
}
