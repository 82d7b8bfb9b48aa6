package com.privovo.health;

// Refresh the contents views of AgendaFragment.
class ContentRefresher implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Creates a refresher.
  ContentRefresher(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Posted to run on the UI thread, since refresh touches views.
   */
  public void run() {
    fragment.refresh();
  }
}
