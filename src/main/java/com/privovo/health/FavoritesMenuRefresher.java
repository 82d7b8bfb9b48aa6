package com.privovo.health;

import android.app.Activity;

// Refreshes Favorites menu for FavoritesLoader.
//
// Refreshes menu after favorites are fetched.
class FavoritesMenuRefresher implements Runnable {
  // The associated task object.
  final FavoritesLoader task;

  // Creates an updater for the task.
  FavoritesMenuRefresher(FavoritesLoader task) {
    this.task = task;
  }

  /**
   * getActivity() is null if the fragment is detached by the time this runs.
   */
  public void run() {
    Activity activity = task.fragment.getActivity();
    if (activity != null) {
      // Makes the options menu rebuild so it shows the current favorites.
      activity.invalidateOptionsMenu();
    }
  }
}
