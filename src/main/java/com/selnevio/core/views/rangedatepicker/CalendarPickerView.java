/*
 * Wraps the platform CalendarView under a month title. Each tapped day arrives as a local-midnight
 * Date and goes through selectDate, which updates the selected list according to the mode. init
 * sets the bounds and clears the selection, then returns a FluentInitializer to set the mode and
 * preselect dates. Because preselected dates go through selectDate, inMode should come before
 * withSelectedDates. getSelectedDates returns a sorted copy.
 */
package com.selnevio.core.views.rangedatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A month calendar between two dates where the user picks one date, several, or a range: in
 * RANGE mode the first tap starts the range and a later date ends it (an earlier one starts
 * again). The line above the calendar names the month of the first selected date.
 */
public class CalendarPickerView extends LinearLayout {
    public enum SelectionMode { SINGLE, MULTIPLE, RANGE }

    private final TextView monthView;
    private final CalendarView calendarView;
    /**
     * Midnight dates in the order they were added. In RANGE mode the start is at index 0, followed
     * by each later day.
     */
    private final List<Date> selected = new ArrayList<>();
    private SelectionMode mode = SelectionMode.SINGLE;
    private DateFormat monthFormat;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new TextView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // clear() zeroes the time fields, so the date equals what startOfDay gives. This
                // lets MULTIPLE mode find and remove a day it already holds.
                c.clear();
                c.set(year, month, dayOfMonth);
                selectDate(c.getTime());
            }
        });
    }

    public FluentInitializer init(Date minDate, Date maxDate, DateFormat monthNameFormat) {
        monthFormat = monthNameFormat;
        calendarView.setMinDate(minDate.getTime());
        calendarView.setMaxDate(maxDate.getTime());
        // The mode is not reset here; it keeps its last value.
        selected.clear();
        showMonth();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            selected.clear();
            selectDate(date);
            calendarView.setDate(date.getTime());
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            selected.clear();
            for (Date date : dates) {
                selectDate(date);
            }
            // The calendar jumps to the first date in iteration order; an empty collection makes
            // next() throw NoSuchElementException.
            calendarView.setDate(dates.iterator().next().getTime());
            return this;
        }
    }

    /** Selects a date as the mode says and returns whether it is now selected. */
    public boolean selectDate(Date date) {
        Date day = startOfDay(date);
        if (mode == SelectionMode.SINGLE) {
            selected.clear();
            selected.add(day);
        } else if (mode == SelectionMode.MULTIPLE) {
            // Date.equals compares exact milliseconds, which works because every stored day is a
            // midnight value; tapping a selected day drops it.
            if (!selected.remove(day)) {
                selected.add(day);
            }
        } else if (selected.size() == 1 && !day.before(selected.get(0))) {
            Calendar c = Calendar.getInstance();
            c.setTime(selected.get(0));
            c.add(Calendar.DATE, 1);
            // Calendar.add steps one calendar day at a time and keeps the midnight time of day.
            while (!c.getTime().after(day)) {
                selected.add(c.getTime());
                c.add(Calendar.DATE, 1);
            }
        } else {
            selected.clear();
            selected.add(day);
        }
        showMonth();
        // In MULTIPLE mode this is false after a deselect.
        return selected.contains(day);
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>(selected);
        // Sorting a copy leaves the internal start-first order untouched.
        java.util.Collections.sort(dates);
        return dates;
    }

    private void showMonth() {
        // The title keeps its old text when there is no format or no selection.
        if (monthFormat != null && !selected.isEmpty()) {
            monthView.setText(monthFormat.format(selected.get(0)));
        }
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
