package com.privovo.health;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the maximum fee within 0..500 as typed, and never lets it drop below the owner's current
 * minimum.
 */
class SingleRangeWatcher implements TextWatcher {
    final EditText field;
    final RegisterFeeItem owner;

    SingleRangeWatcher(RegisterFeeItem item, EditText field) {
        this.owner = item;
        this.field = field;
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
            this.field.setText("500");
            this.owner.maxFee = 500;
        } else {
            this.owner.maxFee = newVal;
        }
        // A maximum below the minimum counts as the minimum, e.g. 50 with min 120 gives 120. The
        // field shows it only when not being typed in, so a higher maximum can be typed digit by
        // digit.
        if(this.owner.minFee > this.owner.maxFee) {
            this.owner.maxFee = this.owner.minFee;
            if (!this.field.hasFocus())
                this.field.setText(this.owner.maxFee + "");
        }
    }
}
