package com.privovo.health;

import android.app.Activity;

// Refreshes Favorites menu for FavoriteToggler.
//
// Refreshes menu after favorite status is updated.
class FavoriteMenuRefresher implements Runnable {
  // The associated task object.
  final FavoriteToggler task;

  // Creates an updater for the task.
  FavoriteMenuRefresher(FavoriteToggler task) {
    this.task = task;
  }

  /**
   * getActivity() is null once the fragment is detached.
   */
  public void run() {
    Activity activity = task.fragment.getActivity();
    if (activity != null) {
      // Rebuilds the menu so the favorite action shows the state in the session.
      activity.invalidateOptionsMenu();
    }
  }
}
