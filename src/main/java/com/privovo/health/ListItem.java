/*
 * A label/value row with an optional arrow; as a FragmentItem with request code 0, a tap opens the
 * named fragment. value is public and settable, and it is read only when the view is bound, so a
 * change shows on the next bind.
 */
package com.privovo.health;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ListItem extends FragmentItem {

    public static final int viewType = ItemType.LISTITEM.ordinal();

    private String label;
    public String value;
    private boolean showArrow;

    public ListItem(String fragmentClassName, String label, String value, boolean showArrow) {
        super(fragmentClassName, 0);
        this.label = label;
        this.value = value;
        this.showArrow = showArrow;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (null == theView){
            theView = inflater.inflate(R.layout.list_item, null);
        }
        TextView labelView = (TextView)theView.findViewById(R.id.item_label);
        labelView.setText(label);
        // Only a row whose label equals this literal gets the ItemLabel and ItemValue text styles;
        // other rows keep the layout's styles.
        if (label.equals("就诊人")) {
            labelView.setTextAppearance(inflater.getContext(), R.style.ItemLabel);
        }
        TextView valueView = (TextView)theView.findViewById(R.id.item_value);
        valueView.setText(value);
        if (label.equals("就诊人")) {
            valueView.setTextAppearance(inflater.getContext(), R.style.ItemValue);
        }
        // GONE, not INVISIBLE, so a hidden arrow takes no space.
        theView.findViewById(R.id.item_arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return theView;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

}
