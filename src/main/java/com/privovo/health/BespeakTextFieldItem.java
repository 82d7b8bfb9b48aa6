/*
 * Shows one bespeak form parameter as a single text field row. createView reuses the given row or
 * inflates the item's layout. It puts the parameter's placeholder in as the hint and its value as
 * the text, then attaches a BespeakTextFieldWatcher tied to this item for later edits. Row clicks
 * do nothing.
 */
package com.privovo.health;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.privovo.health.model.CommandParam;

public class BespeakTextFieldItem implements Item {
    public static final int viewType = ItemType.TEXTFIELDITEM.ordinal();
    CommandParam.BespeakParam param;
    private int layoutId;

    public BespeakTextFieldItem(int layoutId, CommandParam.BespeakParam param) {
        this.layoutId = layoutId;
        this.param = param;
    }

    @Override
    public void onClick(Context context) {
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(this.layoutId, null);
        } else {
            rowView = convertView;
        }
        EditText item = (EditText) rowView.findViewById(R.id.item);
        item.setHint(this.param.getPalceHolder());
        // The watcher of an earlier bind is kept in the tag and swapped out, so a recycled view
        // shows and writes only this item's parameter.
        item.removeTextChangedListener((TextWatcher) item.getTag());
        // The text is filled in between removing the old watcher and adding the new one, so
        // showing the stored value writes nothing back.
        item.setText(this.param.value);
        item.setTag(new BespeakTextFieldWatcher(this));
        item.addTextChangedListener((TextWatcher) item.getTag());
        return rowView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
