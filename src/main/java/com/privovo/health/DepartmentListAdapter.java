package com.privovo.health;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists department types or names in rows of the given layout, whose root is a TextView. In the
 * type list the selected type is shown checked.
 */
public class DepartmentListAdapter extends ArrayAdapter<String> {
    private final boolean markSelection;
    /**
     * Null marks nothing. A change shows on the next getView, so callers refresh the list.
     */
    private String selectedItem;

    public DepartmentListAdapter(Context context, int layoutId, List<String> items, boolean markSelection) {
        super(context, layoutId, items);
        this.markSelection = markSelection;
    }

    public void setSelectedItem(String item) {
        selectedItem = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Activated gives the checked look. Items must not be null, and with markSelection false
        // no row is marked.
        view.setActivated(markSelection && getItem(position).equals(selectedItem));
        return view;
    }
}
