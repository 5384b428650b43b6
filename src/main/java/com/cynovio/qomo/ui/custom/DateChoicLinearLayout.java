/*
 * Layout that wraps one inflated DatePicker, starts it on the current date and forwards each date
 * change to the listener with a 1-based month. The layout registers itself in init, so both user
 * edits and setDate calls reach the listener through onDateChanged.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.cynovio.qomo.helper.ToolsHelper;

import java.util.Calendar;

/**
 *    desc   : 内含一个日期选择器的布局，选中的日期（月份从 1 开始）交给监听器
 */
public final class DateChoicLinearLayout extends LinearLayout implements DatePicker.OnDateChangedListener {

    private final DatePicker mDatePicker;
    private OnListener mListener;

    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public DateChoicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null parent the inflated root itself is returned, so the root of date_picker must
        // be a DatePicker or the cast fails.
        mDatePicker = (DatePicker) inflate(context, com.cynovio.qomo.R.layout.date_picker, null);
        addView(mDatePicker);
        Calendar today = Calendar.getInstance();
        mDatePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * 显示的日期 "yyyy-MM-dd"，为空时不变；日期有变时通知监听器，使其得到显示的日期
     */
    public void setDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based like the picker's, so they pass straight through without
        // adjustment.
        calendar.setTime(ToolsHelper.ConvertStringTimeToDate(date));
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mListener != null) {
            // Example: choosing May gives monthOfYear 4, which is reported as 5.
            mListener.onSelected(year, monthOfYear + 1, dayOfMonth);
        }
    }

    public interface OnListener {

        /**
         * @param month 1-12
         */
        void onSelected(int year, int month, int day);
    }
}
