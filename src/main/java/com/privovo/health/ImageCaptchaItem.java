/*
 * A form row pairing a captcha input with an image button. The text field shows the parameter's
 * value and reports edits through CaptchaTextWatcher. The button's tag carries the parameter id
 * for whatever handles its click. Tapping the row itself does nothing.
 */
package com.privovo.health;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovo.health.model.CommandParam;

public class ImageCaptchaItem implements Item {

    public static final int viewType = ItemType.IMAGECAPTCHA.ordinal();

    CommandParam.BespeakParam bespeak;

    private int layoutId;
    public ImageCaptchaItem(int layoutId, CommandParam.BespeakParam bespeak) {
        this.layoutId = layoutId;
        this.bespeak = bespeak;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (null == theView){
            theView = inflater.inflate(layoutId, null);
        }
        EditText editText = (EditText)theView.findViewById(R.id.captchaCode);
        editText.setHint(bespeak.getPalceHolder());

        Button button = (Button) theView.findViewById(R.id.captchaImg);
        // Tagged on every bind, so a recycled button always carries this item's parameter id.
        button.setTag(bespeak.id);
        // The watcher of an earlier bind is kept in the tag and swapped out, so a recycled view
        // shows and writes only this item's parameter.
        editText.removeTextChangedListener((TextWatcher) editText.getTag());
        // The field is filled while no watcher is attached, so restoring the value fires no
        // watcher.
        editText.setText(bespeak.value);
        editText.setTag(new CaptchaTextWatcher(this));
        editText.addTextChangedListener((TextWatcher) editText.getTag());

        return theView;
    }

    @Override
    public void onClick(Context context) {

    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
