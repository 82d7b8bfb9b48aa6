/*
 * A separator row. createView inflates list_separator only when no view is recycled, turning off
 * click and long-click handling on that fresh view; a recycled view is returned untouched. Clicks
 * do nothing.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class SeparatorItem implements Item {
    public static final int viewType = ItemType.SEPARATOR.ordinal();

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.list_separator, null);
            rowView.setOnClickListener(null);
            rowView.setOnLongClickListener(null);
            rowView.setLongClickable(false);
        } else {
            rowView = convertView;
        }
        return rowView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void onClick(Context context) {
    }
}
