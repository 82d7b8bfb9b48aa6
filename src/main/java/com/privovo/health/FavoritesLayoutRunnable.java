/*
 * A Runnable posted once the list view is built, which calls the fragment's refresh().
 */
package com.privovo.health;

class FavoritesLayoutRunnable implements Runnable {
    final FavoritesFragment fragment;

    FavoritesLayoutRunnable(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
