/*
 * Keeps a fee range in step while the minimum field is typed in. Each change is parsed, with empty
 * text counting as 0, capped at 500 and stored as the owner's minFee. The maximum is pulled up
 * whenever it falls below the minimum.
 */
package com.privovo.health;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class DualRangeWatcher implements TextWatcher {
    final EditText minField;
    final EditText maxField;
    final RegisterFeeItem owner;

    DualRangeWatcher(RegisterFeeItem item, EditText minField, EditText maxField) {
        this.owner = item;
        this.minField = minField;
        this.maxField = maxField;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int newVal = Integer.parseInt(s.toString().length() == 0 ? "0" : s.toString());
        if(newVal > 500) {
            this.minField.setText("500");
            this.owner.minFee = 500;
        } else {
            this.owner.minFee = newVal;
        }
        // For example, typing 620 while maxFee is 300 sets the minimum to 500 and rewrites the max
        // field to 500.
        if(this.owner.minFee > this.owner.maxFee) {
            this.owner.maxFee = this.owner.minFee;
            this.maxField.setText(this.owner.maxFee + "");
        }
    }
}
