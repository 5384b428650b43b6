// Stand-in (small working replacement) for the SublimePicker library, written for this app.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date-range picker (used from XML): a start and an end date picker with OK and Cancel. OK hands
 * the range (earlier date first, times at midnight) to the listener, Cancel reports the cancel.
 */
public class SublimePicker extends FrameLayout {

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The options carry no settings this stand-in reads: it always offers a date range. */
    public void initializePicker(SublimeOptions options, final SublimeListenerAdapter listener) {
        removeAllViews();
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = addPicker(column, "开始日期");
        final DatePicker end = addPicker(column, "结束日期");
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            Calendar from = dateOf(start);
            Calendar to = dateOf(end);
            SelectedDate date = from.after(to) ? new SelectedDate(to, from) : new SelectedDate(from, to);
            listener.onDateTimeRecurrenceSet(this, date, 0, 0,
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
    }

    private static DatePicker addPicker(LinearLayout column, String title) {
        TextView label = new TextView(column.getContext());
        label.setText(title);
        column.addView(label);
        DatePicker picker = new DatePicker(column.getContext());
        column.addView(picker);
        return picker;
    }

    private static Calendar dateOf(DatePicker picker) {
        return new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }
}
