/*
 * Shows one bespeak form parameter as a row holding an SMS-code text field and a button.
 * createView fills a recycled or freshly inflated row: the parameter's placeholder becomes the
 * hint, its value becomes the text, and a BespeakSmsCodeWatcher tied to this item takes over later
 * edits. Row clicks do nothing, and every instance reports the same view type.
 */
package com.privovo.health;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovo.health.model.CommandParam;

public class BespeakSmsCodeItem implements Item {
    public static final int viewType = ItemType.SMSCODEMOBILEITEM.ordinal();
    CommandParam.BespeakParam param;
    private int layoutId;

    public BespeakSmsCodeItem(int layoutId, CommandParam.BespeakParam param) {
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
        EditText editText = (EditText) rowView.findViewById(R.id.smsCode_input_edit);
        editText.setHint(this.param.getPalceHolder());
        Button button = (Button) rowView.findViewById(R.id.smsCode_btn);
        // Rebinding a recycled row also retags the button, so it never keeps the id of the
        // parameter shown there before.
        button.setTag(this.param.id);
        // The watcher of an earlier bind is kept in the tag and swapped out, so a recycled row
        // shows and writes only this item's parameter.
        editText.removeTextChangedListener((TextWatcher) editText.getTag());
        // The text is set while no watcher is attached, so loading the stored value is not fed
        // back as a user edit.
        editText.setText(this.param.value);
        editText.setTag(new BespeakSmsCodeWatcher(this));
        editText.addTextChangedListener((TextWatcher) editText.getTag());
        return rowView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
