package com.privovo.health;

/**
 * Runs the first refresh after layout.
 */
class FavoritesLayoutRunnable implements java.lang.Runnable {
    final FavoritesFragment fragment;

    FavoritesLayoutRunnable(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
