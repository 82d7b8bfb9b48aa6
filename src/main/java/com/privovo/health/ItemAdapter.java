/*
 * ArrayAdapter of Item rows in which each item inflates and binds its own view.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item>{

    private LayoutInflater inflater;

    public ItemAdapter (Context context, List<Item> items) {
        // Resource id 0 because getView never uses an adapter-wide layout.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The framework hands getView only recycled views of the same type, so each item gets back a
     * view of its own layout.
     */
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View theView, ViewGroup parent) {
        Item item = getItem(position);
        return item.createView(inflater, theView);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the 15 ItemType constants; every view type must stay below this count.
        return 15;
    }

}
