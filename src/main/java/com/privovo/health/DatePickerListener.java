/*
 * Writes a date chosen in the dialog back into its DatePickerItem as yyyy-MM-dd.
 */
package com.privovo.health;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerItem item;
    DatePickerListener(DatePickerItem item) {
        this.item = item;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The dialog's month counts from zero like Calendar's, so it passes through unchanged, and
        // MM prints it counted from one: month 0 and day 5 give "-01-05" after the year.
        c.set(year, monthOfYear, dayOfMonth);
        String birthday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // Stored on the parameter so the next bind shows it, and also written to the view so it
        // shows at once.
        item.bespeak.value = birthday;
        item.valueView.setText(birthday);
    }
}
