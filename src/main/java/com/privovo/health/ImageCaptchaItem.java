package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovo.health.model.CommandParam;

/**
 * Form row with a captcha text field and a button that is tagged with the parameter id.
 */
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
        // The tag lets a shared click handler tell which parameter's captcha to reload.
        button.setTag(bespeak.id);
        // A new watcher is added on every bind. Recycled views therefore collect several watchers
        // on the same EditText.
        editText.addTextChangedListener(new CaptchaTextWatcher(this));

        return theView;
    }

    /**
     * Taps do nothing here, because interaction goes through the field and the button.
     */
    @Override
    public void onClick(Context context) {

    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
