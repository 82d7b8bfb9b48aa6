/*
 * List item that fills a multi-select spinner with upcoming dates, formatted as yyyy-MM-dd, and
 * reads the choice back through getSelectedDate.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSpinnerItem implements Item {

    public static final int VIEW_TYPE = ItemType.MUTISELECTSPINNER.ordinal();


    private MultiSelectSpinner spinner;

    private int layoutRes;

    private int dayCount;
    /**
     * Creates an item that offers the coming dates in a multi-select spinner.
     *
     * @param layoutRes layout resource ID
     * @param dayCount number of days added to the base range of 30 days
     */
    public DateSpinnerItem(int layoutRes, int dayCount) {
        this.layoutRes = layoutRes;
        this.dayCount = dayCount;
    }

    @Override
    public View createView(LayoutInflater inflater, View view) {
        if (view == null) {
            view = inflater.inflate(layoutRes, null);
        }

        // The spinner field is reassigned on every call, so it always points at the most recently
        // created view.
        spinner = (MultiSelectSpinner) view.findViewById(R.id.items);
        List<String> list = new ArrayList<>();
        Date date = new Date();

        // Starts from tomorrow and adds one day per entry, so dayCount 5 gives 35 dates covering
        // the next 35 days; 1000*60*60*24 is 86,400,000 ms, which fits in an int.
        for (int i = 0; i < dayCount + 30; i++) {
            date = new Date(date.getTime() + 1000 * 60 * 60 * 24);
            list.add(new SimpleDateFormat("yyyy-MM-dd").format(date));
        }

        spinner.setItems(list);
        return view;
    }

    @Override
    public void onClick(Context context) {

    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    /**
     * Only valid after createView has run, since that is where spinner is assigned.
     */
    public String getSelectedDate() {
        return spinner.toString();
    }
}
