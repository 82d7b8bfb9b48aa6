package com.privovo.health;

import android.view.View;

// A listener hiding the calendar container and showing the next calendar
// view for AgendaFragment.
class ToggleVisibilityClickListener implements View.OnClickListener {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Creates a listener.
  ToggleVisibilityClickListener(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Hides the primary calendar and shows the secondary one; both fields must already be set.
   */
  public void onClick(View view) {
    fragment.calendarContainer.setVisibility(View.GONE);
    fragment.nextCalendarView.setVisibility(View.VISIBLE);
  }
}
