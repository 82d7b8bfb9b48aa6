package com.privovo.health;

import android.view.Gravity;
import android.view.ViewGroup;

// Shows the loading view in the action bar and starts the spinner.
class DialogShower implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Creates a shower.
  DialogShower(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Must run on the UI thread; the cast below needs the Activity to be that support activity
   * class, or it throws ClassCastException.
   */
  public void run() {
    // Shows the spinner indicator for loading data.
    fragment.loadingView.findViewById(R.id.takeover_layout).setAlpha(1.0f);
    // Wrap-content width, match-parent height, centered.
    ((android.support.v7.app.ActionBarActivity) fragment.getActivity()).getSupportActionBar().setCustomView(
        fragment.loadingView, new android.support.v7.app.ActionBar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    fragment.startSpinner();
  }
}
