/*
 * Calls refresh on its MineFragment; onCreateView posts it when no username is held.
 */
package com.privovo.health;

class MineRefreshRunnable implements Runnable {
    final MineFragment fragment;

    MineRefreshRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
