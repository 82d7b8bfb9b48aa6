/*
 * A Runnable posted on session changes, which calls the fragment's refresh() from the view's
 * queue.
 */
package com.privovo.health;

class FavoritesRefreshRunnable implements Runnable {
    final FavoritesFragment fragment;

    FavoritesRefreshRunnable(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
