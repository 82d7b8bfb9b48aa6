package com.privovo.health;

import android.widget.Button;

// Updates UI for DepartmentLoader.
//
// Initializes the position button and reloads the data.
class DepartmentButtonUpdater implements Runnable {
  // The associated task object.
  final DepartmentLoader task;

  // Creates an updater for the task.
  DepartmentButtonUpdater(DepartmentLoader task) {
    this.task = task;
  }

  /**
   * Runs on the UI thread after the department has loaded, so mode is already set when the button
   * is set up.
   */
  public void run() {
    Button button = (Button)task.view.findViewById(R.id.position_button);
    task.fragment.styleButton(button);
    // Reloads after the button is set up, so the reload sees the new mode.
    task.fragment.refresh();
  }
}
