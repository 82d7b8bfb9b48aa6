package com.privovo.health;

import android.view.View;

// Shows the primary calendar view.
class PrimaryViewShower implements Runnable {
  // The AgendaFragment.
  final AgendaFragment fragment;

  // Creates a worker showing the primary calendar view.
  PrimaryViewShower(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Only shows the primary calendar; it does not hide the secondary one.
   */
  public void run() {
    fragment.calendarContainer.setVisibility(View.VISIBLE);
  }
}
