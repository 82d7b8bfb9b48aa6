package com.privovo.health;

// Reloads the contents of calendar Fragment.
//
// Reloads the contents of calendar Fragment in UI thread.
class FragmentRefresher implements Runnable {
  // The fragment object.
  final AgendaFragment fragment;

  // Creates a refresher.
  FragmentRefresher(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Must run on the UI thread, because refresh updates the fragment's views.
   */
  public void run() {
    fragment.refresh();
  }
}
