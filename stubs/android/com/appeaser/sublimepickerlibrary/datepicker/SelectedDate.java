// Stand-in (small working replacement) for the SublimePicker library, written for this app.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

/** The chosen date range. */
public class SelectedDate {
    private final Calendar mStartDate;
    private final Calendar mEndDate;

    public SelectedDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public Calendar getStartDate() {
        return mStartDate;
    }

    public Calendar getEndDate() {
        return mEndDate;
    }
}
