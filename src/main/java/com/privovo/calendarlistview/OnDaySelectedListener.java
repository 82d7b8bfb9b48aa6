package com.privovo.calendarlistview;

/**
 * The owner of a DayPickerView: it is told of taps on released days and says how many days the
 * calendar spans.
 */
public interface OnDaySelectedListener {
    /**
     * month is 0-based, as in java.util.Calendar; left is the tapped cell's x position on screen.
     */
    void onDaySelected(int year, int month, int day, float left);

    /**
     * DayPickerView never calls this; only getSpanCount shapes its layout.
     */
    int getMode();

    /**
     * The number of days the calendar lays out, starting tomorrow.
     */
    int getSpanCount();
}
