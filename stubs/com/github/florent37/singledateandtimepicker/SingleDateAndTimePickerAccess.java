// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker, not served):
// internal bridge letting the dialog package set which wheels the picker shows and its range.
package com.github.florent37.singledateandtimepicker;

import java.util.Date;

public final class SingleDateAndTimePickerAccess {

    private SingleDateAndTimePickerAccess() {
    }

    public static void configure(SingleDateAndTimePicker picker, boolean days, boolean daysOfMonth,
                                 boolean month, boolean years, boolean hours, boolean minutes,
                                 Date minDate, Date maxDate) {
        picker.setDisplay(days, daysOfMonth, month, years, hours, minutes);
        picker.setRange(minDate, maxDate);
    }
}
