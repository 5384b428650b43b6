// Stand-in (small working replacement) for the SublimePicker library, written for this app.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

/** Holder of the recurrence option type; this stand-in picks no recurrence. */
public class SublimeRecurrencePicker {

    public enum RecurrenceOption { DOES_NOT_REPEAT }
}
