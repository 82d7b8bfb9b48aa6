/*
 * A form row with a switch for raising priority, whose label shows the points required. The item's
 * priority field holds the state, 80 by default and 90 when raised, and the switch is rebound from
 * it.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

public class PriorityItem implements Item {

    public static final int viewType = ItemType.PRIORITYSWITCH.ordinal();

    private int layoutId;
    private int requiredPoints;
    public int priority;
    public PriorityItem(int layoutId, int requiredPoints) {
        this.layoutId = layoutId;
        this.requiredPoints = requiredPoints;
        this.priority = 80;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (null == theView){
            theView = inflater.inflate(layoutId, null);
        }
        TextView labelView = (TextView)theView.findViewById(R.id.item_label);
        // The point count is placed into the label text, e.g. requiredPoints 50 shows 50.
        labelView.setText(String.format("提升优先级（需%d积分）", requiredPoints));
        Switch switchView = (Switch)theView.findViewById(R.id.item_switch);
        // The switch's checked state is restored from priority on bind, so a recycled view shows
        // this item's state.
        switchView.setOnCheckedChangeListener(new PriorityCheckListener(this));
        switchView.setChecked(priority == 90);
        return theView;
    }

    /**
     * Input comes from the switch; tapping the row does nothing.
     */
    @Override
    public void onClick(Context context) {

    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
