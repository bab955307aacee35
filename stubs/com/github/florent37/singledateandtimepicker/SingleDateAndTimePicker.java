// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker, not served):
// a row of NumberPicker wheels (a combined day wheel, or day-of-month / month / year wheels, then
// hours, minutes and AM/PM) whose value is kept within the min/max dates and reported to the
// date-changed listeners on every change.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private static final int DAYS_AROUND_TODAY = 365;
    private static final int YEARS_AROUND_NOW = 100;

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final Calendar calendar = Calendar.getInstance();

    private boolean displayDays = true;
    private boolean displayDaysOfMonth = false;
    private boolean displayMonth = false;
    private boolean displayYears = false;
    private boolean displayHours = true;
    private boolean displayMinutes = true;
    private boolean isAmPm;
    private Date minDate;
    private Date maxDate;

    private NumberPicker daysPicker;
    private NumberPicker dayOfMonthPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private NumberPicker amPmPicker;
    private Calendar daysStart;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        isAmPm = !DateFormat.is24HourFormat(context);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        buildWheels();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        buildWheels();
    }

    public Date getDate() {
        return calendar.getTime();
    }

    void setDisplay(boolean days, boolean daysOfMonth, boolean month, boolean years, boolean hours,
                    boolean minutes) {
        displayDays = days;
        displayDaysOfMonth = daysOfMonth;
        displayMonth = month;
        displayYears = years;
        displayHours = hours;
        displayMinutes = minutes;
        buildWheels();
    }

    void setRange(Date min, Date max) {
        minDate = min;
        maxDate = max;
        clamp();
        buildWheels();
    }

    private void buildWheels() {
        removeAllViews();
        daysPicker = dayOfMonthPicker = monthPicker = yearPicker = null;
        hoursPicker = minutesPicker = amPmPicker = null;

        if (displayDays) {
            daysStart = startOfDay(minDate != null ? minDate : addDays(new Date(), -DAYS_AROUND_TODAY));
            Calendar end = startOfDay(maxDate != null ? maxDate : addDays(new Date(), DAYS_AROUND_TODAY));
            int count = daysBetween(daysStart, end) + 1;
            String[] labels = new String[Math.max(count, 1)];
            SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
            Calendar today = startOfDay(new Date());
            for (int i = 0; i < labels.length; i++) {
                Calendar day = (Calendar) daysStart.clone();
                day.add(Calendar.DAY_OF_MONTH, i);
                labels[i] = daysBetween(day, today) == 0 ? "Today" : format.format(day.getTime());
            }
            daysPicker = wheel(0, labels.length - 1, labels,
                    clampIndex(daysBetween(daysStart, startOfDay(calendar.getTime())), labels.length));
        } else {
            if (displayDaysOfMonth) {
                dayOfMonthPicker = wheel(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), null,
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (displayMonth) {
                monthPicker = wheel(0, 11, new DateFormatSymbols().getMonths(), calendar.get(Calendar.MONTH));
            }
            if (displayYears) {
                int now = Calendar.getInstance().get(Calendar.YEAR);
                int first = minDate != null ? year(minDate) : now - YEARS_AROUND_NOW;
                int last = maxDate != null ? year(maxDate) : now + YEARS_AROUND_NOW;
                yearPicker = wheel(first, Math.max(first, last), null, calendar.get(Calendar.YEAR));
            }
        }
        if (displayHours) {
            if (isAmPm) {
                int hour = calendar.get(Calendar.HOUR);
                hoursPicker = wheel(1, 12, null, hour == 0 ? 12 : hour);
            } else {
                hoursPicker = wheel(0, 23, null, calendar.get(Calendar.HOUR_OF_DAY));
            }
        }
        if (displayMinutes) {
            // Every minute from 0 to 59 is offered here, while the library's minute wheel steps by
            // 5 by default.
            String[] minutes = new String[60];
            for (int i = 0; i < 60; i++) {
                minutes[i] = String.format(Locale.US, "%02d", i);
            }
            minutesPicker = wheel(0, 59, minutes, calendar.get(Calendar.MINUTE));
        }
        if (displayHours && isAmPm) {
            amPmPicker = wheel(0, 1, new DateFormatSymbols().getAmPmStrings(), calendar.get(Calendar.AM_PM));
        }
    }

    private NumberPicker wheel(int min, int max, String[] labels, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (labels != null) {
            picker.setDisplayedValues(labels);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                onWheelChanged();
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void onWheelChanged() {
        Calendar next = (Calendar) calendar.clone();
        if (daysPicker != null) {
            Calendar day = (Calendar) daysStart.clone();
            day.add(Calendar.DAY_OF_MONTH, daysPicker.getValue());
            next.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            if (yearPicker != null) {
                next.set(Calendar.DAY_OF_MONTH, 1);
                next.set(Calendar.YEAR, yearPicker.getValue());
            }
            if (monthPicker != null) {
                next.set(Calendar.DAY_OF_MONTH, 1);
                next.set(Calendar.MONTH, monthPicker.getValue());
            }
            int dayOfMonth = dayOfMonthPicker != null ? dayOfMonthPicker.getValue() : calendar.get(Calendar.DAY_OF_MONTH);
            next.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (hoursPicker != null) {
            if (isAmPm) {
                int hour = hoursPicker.getValue() % 12;
                next.set(Calendar.HOUR_OF_DAY, hour + (amPmPicker != null && amPmPicker.getValue() == 1 ? 12 : 0));
            } else {
                next.set(Calendar.HOUR_OF_DAY, hoursPicker.getValue());
            }
        }
        if (minutesPicker != null) {
            next.set(Calendar.MINUTE, minutesPicker.getValue());
        }
        boolean monthChanged = dayOfMonthPicker != null
                && next.getActualMaximum(Calendar.DAY_OF_MONTH) != dayOfMonthPicker.getMaxValue();
        calendar.setTime(next.getTime());
        if (clamp() || monthChanged) {
            buildWheels();
        }
        String displayed = new SimpleDateFormat(isAmPm ? "EEE d MMM yyyy h:mm a" : "EEE d MMM yyyy HH:mm",
                Locale.getDefault()).format(calendar.getTime());
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDateChanged(displayed, calendar.getTime());
        }
    }

    /** Brings the date back within the range; true when it moved. */
    private boolean clamp() {
        if (minDate != null && calendar.getTime().before(minDate)) {
            calendar.setTime(minDate);
            return true;
        }
        if (maxDate != null && calendar.getTime().after(maxDate)) {
            calendar.setTime(maxDate);
            return true;
        }
        return false;
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static int daysBetween(Calendar from, Calendar to) {
        long utcFrom = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long utcTo = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        return (int) Math.round((utcTo - utcFrom) / 86400000d);
    }

    private static int clampIndex(int index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }

    private static int year(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }
}
