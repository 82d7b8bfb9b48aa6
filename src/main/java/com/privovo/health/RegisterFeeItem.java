package com.privovo.health;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Row with two amount fields that narrow the fee range, which starts out as 0 to 500.
 */
public class RegisterFeeItem implements Item {

    public static final int viewType = ItemType.REGISTERFEE.ordinal();

    private int layoutId;
    int minFee, maxFee;

    public RegisterFeeItem(int layoutId) {
        this.layoutId = layoutId;
        this.minFee = 0;
        this.maxFee = 500;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (null == theView){
            theView = inflater.inflate(layoutId, null);
        }
        EditText begin = (EditText) theView.findViewById(R.id.beginAmount);
        EditText end = (EditText) theView.findViewById(R.id.endAmount);
        // The begin watcher receives both fields, presumably so it can check the start against the
        // end. The watchers of an earlier bind are kept in the tags and swapped out.
        begin.removeTextChangedListener((TextWatcher) begin.getTag());
        begin.setTag(new DualRangeWatcher(this, begin, end));
        begin.addTextChangedListener((TextWatcher) begin.getTag());
        end.removeTextChangedListener((TextWatcher) end.getTag());
        end.setTag(new SingleRangeWatcher(this, end));
        end.addTextChangedListener((TextWatcher) end.getTag());
        return theView;
    }

    /**
     * For example, with the defaults this returns "[0, 500]".
     */
    public String getRange() {
        return String.format("[%d, %d]", minFee, maxFee);
    }

    @Override
    public void onClick(Context context) {

    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
