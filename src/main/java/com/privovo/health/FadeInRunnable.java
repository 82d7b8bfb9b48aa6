package com.privovo.health;

import android.view.View;

// Shows the secondary calendar view and fades it in.
class FadeInRunnable implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Creates a worker showing the secondary calendar view.
  FadeInRunnable(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The view is made visible before the fade from alpha 0 to 1, or the animation would not be
   * seen.
   */
  public void run() {
    fragment.nextCalendarView.setVisibility(View.VISIBLE);
    fragment.fadeAlpha(fragment.nextCalendarView, 0.0f, 1.0f);
  }
}
