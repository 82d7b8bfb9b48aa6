/*
 * A form row for a date parameter. It shows the parameter's placeholder as its label and the
 * current value beside it. A tap opens a date dialog, and DatePickerListener writes the choice
 * back to the parameter and the shown value.
 */
package com.privovo.health;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privovo.health.model.CommandParam;

public class DatePickerItem implements Item {

    public static final int viewType = ItemType.DATAPICKER.ordinal();

    CommandParam.BespeakParam bespeak;

    private int layoutId;

    /**
     * Value view from the latest createView; DatePickerListener writes the chosen date into it, so
     * createView must run before a date is picked.
     */
    TextView valueView;
    public DatePickerItem(int layoutId, CommandParam.BespeakParam bespeak) {
        this.layoutId = layoutId;
        this.bespeak = bespeak;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (null == theView){
            theView = inflater.inflate(layoutId, null);
        }
        TextView labelView = (TextView)theView.findViewById(R.id.item_label);
        labelView.setText(bespeak.getPalceHolder());
        labelView.setTextAppearance(inflater.getContext(), R.style.ItemLabel);
        valueView = (TextView)theView.findViewById(R.id.item_value);
        valueView.setTextAppearance(inflater.getContext(), R.style.ItemValue);
        // The placeholder shows until a date has been picked.
        valueView.setText(TextUtils.isEmpty(bespeak.value) ? "请选择" : bespeak.value);
        theView.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
        return theView;
    }

    @Override
    public void onClick(Context context) {
        // The dialog opens on a fixed start date, not on the current value; its month argument
        // counts from zero, as in Calendar, so 1 is the second month.
        new DatePickerDialog(context, new DatePickerListener(this), 2000, 1,1).show();
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
