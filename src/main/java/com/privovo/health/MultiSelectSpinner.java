/*
 * Replaces the spinner's dropdown with a multi-choice dialog over items, whose ticks live in the
 * selected array at the same indices. Each tick updates the array and rebuilds the adapter's
 * single entry, the comma-joined text, which is what the spinner shows.
 */
package com.privovo.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose items are ticked in a dialog. It shows, and toString() returns, the ticked items
 * joined by commas; the text is empty while none is ticked.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    private final ArrayAdapter<String> adapter;
    private List<String> items = new ArrayList<String>();
    /**
     * Indices match items; setItems reallocates it all false, so a new list clears earlier ticks.
     */
    private boolean[] selected = new boolean[0];

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = new boolean[items.size()];
        showSelection();
    }

    @Override
    public boolean performClick() {
        // The dialog starts from the selected array and writes back through onClick, so reopening
        // it shows the earlier ticks; OK only closes it.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new String[items.size()]), selected, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
        showSelection();
    }

    private void showSelection() {
        adapter.clear();
        // The adapter holds exactly one entry, the joined text, which is empty while nothing is
        // ticked.
        adapter.add(toString());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                // A comma goes only between items: ticking the first and third of A, B and C gives
                // "A,C".
                if (builder.length() > 0)
                    builder.append(",");
                builder.append(items.get(i));
            }
        }
        return builder.toString();
    }
}
