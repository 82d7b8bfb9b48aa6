package com.privovo.health;

/**
 * Runnable that asks the records tab to reload its list, so the reload can be posted to a view.
 */
class RecordReloadTask implements Runnable {
    final RecordFragment fragment;

    /**
     * Keeps the fragment reachable until the posted task runs or is removed from the queue.
     */
    RecordReloadTask(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // When posted to a view, this runs on the UI thread, so refresh may touch the list's
        // views.
        this.fragment.refresh();
    }
}
