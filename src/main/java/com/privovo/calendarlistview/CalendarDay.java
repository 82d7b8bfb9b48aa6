/*
 * Immutable calendar date, built either from epoch milliseconds read through the default Calendar
 * (device time zone) or from explicit fields. toString turns it into the zero-padded key that
 * DayPickerView uses both to look up day statuses and to match the selected cell.
 */
package com.privovo.calendarlistview;

import java.util.Calendar;
import java.util.Locale;

/**
 * One day of the calendar; month is 0-based. toString() gives "yyyy-MM-dd", the key of the
 * server's agenda days.
 */
public class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII on any device locale, and the month is shifted up by
        // one, so month 0 with day 5 prints as "-01-05".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }
}
