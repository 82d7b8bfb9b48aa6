/*
 * Runnable that calls refresh on its TicketListFragment, for posting to a handler or view.
 */
package com.privovo.health;

class HostRetryTask implements Runnable {

    final TicketListFragment fragment;

    HostRetryTask(TicketListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.refresh();
    }
}
