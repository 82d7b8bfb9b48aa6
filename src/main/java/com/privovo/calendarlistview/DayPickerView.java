/*
 * Builds a horizontally scrolling strip of day cells, grouped into one LinearLayout per calendar
 * month inside the outer months layout, for as many days after today as the listener's span count.
 * setUp must run first: it stores the listener that onClick reports to and fills the strip that
 * scrollToPosition and selectDay walk. Each cell carries its CalendarDay as its tag, and that tag
 * is what selectDay compares and onClick reads. A tap highlights the cell and passes the date and
 * the cell's visible x offset to the listener.
 */
package com.privovo.calendarlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

/**
 * A horizontal row of days from tomorrow on, grouped by month (position 0 is tomorrow's month);
 * each day cell is a seventh of the screen wide. Released days, the keys of the status map, show
 * their status and can be tapped; the others are greyed out.
 */
public class DayPickerView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Holds one child per month group; a child's index is the position scrollToPosition takes.
     */
    private final LinearLayout months;
    private OnDaySelectedListener listener;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        months = new LinearLayout(context);
        addView(months);
    }

    public void setUp(OnDaySelectedListener listener, Map<String, String> dayStatuses) {
        this.listener = listener;
        months.removeAllViews();
        // Integer division, so on a 1080-pixel-wide screen each cell is 154 pixels wide and about
        // seven fit on screen at once.
        int width = getResources().getDisplayMetrics().widthPixels / 7;
        Calendar calendar = Calendar.getInstance();
        LinearLayout month = null;
        for (int i = 0; i < listener.getSpanCount(); i++) {
            // The calendar advances before the first cell is made, so the strip starts at
            // tomorrow, not today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // A group starts at the first cell and again whenever the day rolls over to the 1st,
            // so a span crossing a month end yields two groups.
            if (month == null || calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                month = new LinearLayout(getContext());
                months.addView(month);
            }
            CalendarDay day = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // A null map greys out every day, and map keys must use the CalendarDay.toString
            // format to match.
            String status = dayStatuses == null ? null : dayStatuses.get(day.toString());
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(status == null ? String.valueOf(day.getDay()) : day.getDay() + "\n" + status);
            cell.setTextColor(status == null ? Color.LTGRAY : Color.BLACK);
            // Only cells with a status are enabled, and disabled cells do not fire taps, so
            // onClick sees released days only.
            cell.setEnabled(status != null);
            cell.setTag(day);
            cell.setOnClickListener(this);
            month.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Scrolls to the month at this position.
     */
    public void scrollToPosition(int position) {
        // Positions outside the group range are ignored; the scroll goes to the month group's left
        // edge within the strip.
        if (position >= 0 && position < months.getChildCount())
            scrollTo(months.getChildAt(position).getLeft(), 0);
    }

    /**
     * Marks the day as the selected one; month is 0-based.
     */
    public void selectDay(int year, int month, int day) {
        // Matching is by string key, so a date outside the strip just clears every highlight.
        String key = new CalendarDay(year, month, day).toString();
        for (int i = 0; i < months.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) months.getChildAt(i);
            for (int j = 0; j < monthView.getChildCount(); j++) {
                View cell = monthView.getChildAt(j);
                // Every cell is repainted, so the previous selection loses its colour.
                cell.setBackgroundColor(key.equals(cell.getTag().toString()) ? Color.rgb(0x9c, 0xd5, 0xc4) : Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onClick(View cell) {
        CalendarDay day = (CalendarDay) cell.getTag();
        selectDay(day.getYear(), day.getMonth(), day.getDay());
        // A cell's left is relative to its month group, so the group's left is added, and
        // subtracting the scroll offset gives the position within the visible strip.
        float left = ((View) cell.getParent()).getLeft() + cell.getLeft() - getScrollX();
        listener.onDaySelected(day.getYear(), day.getMonth(), day.getDay(), left);
    }
}
