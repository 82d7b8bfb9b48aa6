/*
 * Posted from onItemClick to refresh again after validation, which now makes the load submit the
 * form.
 */
package com.privovo.health;

class CommandRetryRunnable implements Runnable {
    final CommandFragment fragment;

    CommandRetryRunnable(CommandFragment commandFragment) {
        this.fragment = commandFragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
