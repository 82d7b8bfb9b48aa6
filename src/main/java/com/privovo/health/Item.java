/*
 * Contract for ItemAdapter rows: build or rebind a view, react to a tap, and report an ItemType
 * ordinal as the view type.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface Item {
    public View createView(LayoutInflater inflater, View theView);
    public void onClick(Context context);
    public int getViewType();
}
