/*
 * Hosts a SublimePicker in a dialog and relays its result to a caller. The picker is configured
 * from the SublimeOptions stored under the SUBLIME_OPTIONS argument. mListener turns the picker's
 * cancel and set events into calls on the Callback given to setCallback. Either way the dialog
 * dismisses itself after relaying, and without a callback the choice is dropped.
 */
package com.cynovio.qomo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.cynovio.qomo.R;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SublimePickerFragment extends DialogFragment {
    Callback mCallback;
    SublimePicker mSublimePicker;

    /**
     * Each handler notifies the callback first and dismisses afterwards, so the caller gets the
     * result before the dialog closes.
     */
    SublimeListenerAdapter mListener =
            new SublimeListenerAdapter() {
                @Override
                public void onCancelled() {
                    if (mCallback != null) {
                        mCallback.onCancelled();
                    }

                    SublimePickerFragment.this.dismiss();
                }

                @Override
                public void onDateTimeRecurrenceSet(
                        SublimePicker sublimePicker,
                        SelectedDate selectedDate,
                        int hourOfDay,
                        int minute,
                        SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                        String recurrenceRule
                ) {
                    if (mCallback != null) {
                        mCallback.onDateTimeRecurrenceSet(
                                selectedDate,
                                hourOfDay,
                                minute,
                                recurrenceOption,
                                recurrenceRule
                        );
                    }

                    SublimePickerFragment.this.dismiss();
                }
            };

    DateFormat mDateFormatter = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.getDefault());
    /**
     * Set in the constructor to a short time style in the default locale, fixed to the GMT+8 zone
     * rather than the device zone.
     */
    DateFormat mTimeFormatter;

    public SublimePickerFragment() {
        mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        mTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * Must be set before the user finishes picking; leaving it null is allowed.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSublimePicker = (SublimePicker) getActivity().getLayoutInflater().inflate(
                R.layout.sublime_picker, container);

        // Without arguments, null options are passed to the picker.
        Bundle args = getArguments();
        SublimeOptions options = null;

        if (args != null) {
            options = args.getParcelable("SUBLIME_OPTIONS");
        }

        mSublimePicker.initializePicker(options, mListener);
        return mSublimePicker;
    }

    /**
     * Receives the picker's result: the chosen date, hour, minute, recurrence option and
     * recurrence rule, or a cancel.
     */
    public interface Callback {
        void onCancelled();

        void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                     int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                     String recurrenceRule);
    }
}
