/*
 * Runnable that calls refresh on its TicketListFragment, for posting to a handler or view.
 */
package com.privovo.health;

class HostReloadTask implements Runnable {

    final TicketListFragment fragment;

    HostReloadTask(TicketListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.refresh();
    }
}
