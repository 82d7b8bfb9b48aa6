/*
 * Posted from onCreateView so the fragment's first refresh, which loads the command parameters,
 * starts after layout.
 */
package com.privovo.health;

class CommandLayoutRunnable implements Runnable {
    final CommandFragment fragment;

    CommandLayoutRunnable(final CommandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
