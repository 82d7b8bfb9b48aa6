/*
 * Shows a fixed text in a row of the given layout. Freshly inflated rows get long clicks turned
 * off, and clicks do nothing.
 */
package com.privovo.health;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class StaticTextItem implements Item {
    public static final int viewType = ItemType.STATICITEM.ordinal();
    private int layoutId;
    private String text;

    public StaticTextItem(int layoutId, String text) {
        this.layoutId = layoutId;
        this.text = text;
    }

    @Override
    public void onClick(Context context) {
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(this.layoutId, null);
            rowView.setOnLongClickListener(null);
            rowView.setLongClickable(false);
        } else {
            // A recycled row is reused as it is; only its text, plus the styling for the label
            // below, is set.
            rowView = convertView;
        }
        TextView textView = (TextView) rowView.findViewById(R.id.staticTextItem);
        // Only text exactly equal to this label, spacing included, is drawn centred in white on
        // the green main colour; no styling is applied here for any other text.
        if (this.text.equals("\u786e \u5b9a")) {
            textView.setBackgroundColor(rowView.getResources().getColor(R.color.MEDICAL_MAIN_COLOR_GREEN));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(rowView.getResources().getColor(R.color.WHITE));
        }
        textView.setText(this.text);
        return rowView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
