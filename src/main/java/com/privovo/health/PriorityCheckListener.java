/*
 * Maps the priority switch onto its item: checked sets priority to 90 and unchecked to 80, the two
 * values PriorityItem tests when binding.
 */
package com.privovo.health;

import android.widget.CompoundButton;

class PriorityCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PriorityItem item;

    PriorityCheckListener(PriorityItem item) {
        this.item = item;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            item.priority = 90;
        } else {
            item.priority = 80;
        }
    }
}
