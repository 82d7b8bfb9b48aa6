/*
 * Forwards a click to the agenda fragment's listener with its hpIdEx, dptIdEx, mode and partnerId;
 * while the fragment's mode is 0 the click is ignored.
 */
package com.privovo.health;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final AgendaFragment fragment;

    ItemClickListener(AgendaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.mode != 0) {
            this.fragment.listener.onAgendaSelected(this.fragment.hpIdEx, this.fragment.dptIdEx, this.fragment.mode, this.fragment.partnerId);
        }
    }
}
