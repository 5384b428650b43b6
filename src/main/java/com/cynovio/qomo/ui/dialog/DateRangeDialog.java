/*
 * Builds a dialog where the user picks a begin day and an end day from two date-choice layouts,
 * then passes both dates to a listener on confirm. The builder keeps each layout's latest pick in
 * its own Date field, which the layout's selection callback updates. onClick reads those fields
 * when the confirm view is clicked, or calls onCancel for the cancel view, after calling
 * autoDismiss.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.ui.custom.DateChoicLinearLayout;

import java.util.Calendar;
import java.util.Date;

public final class DateRangeDialog {

    public static final class Builder
            extends UIDialog.Builder<Builder>{
        private Date mBeginDate;
        private Date mEndDate;

        private DateChoicLinearLayout mBegin;
        private DateChoicLinearLayout mEnd;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.date_range_dialog);
            setTitle("");
            // Both dates come from one clock read, so a dialog confirmed with no selection reports
            // equal begin and end instants.
            long currentTimeMillis = System.currentTimeMillis();
            mBeginDate = new Date(currentTimeMillis);
            mEndDate = new Date(currentTimeMillis);

            mBegin = findViewById(R.id.begin_time_choice);
            mBegin.setListener(new DateChoicLinearLayout.OnListener() {
                @Override
                public void onSelected(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based
                    calendar.set(year, month - 1, day, 0, 0);
                    mBeginDate = calendar.getTime();
                }
            });

            mEnd = findViewById(R.id.end_time_choice);
            mEnd.setListener(new DateChoicLinearLayout.OnListener() {
                @Override
                public void onSelected(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day, 0, 0);
                    mEndDate = calendar.getTime();
                }
            });
        }

        /**
         * 设置开始和结束日期
         */
        public Builder setDate(String begin, String end) {
            mBegin.setDate(begin);
            mEnd.setDate(end);
            return this;
        }

        /**
         * 设置监听
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.tv_ui_confirm:{
                    // The dialog is dismissed before the listener runs, and with no listener a
                    // click just closes it.
                    autoDismiss();
                    if (mListener != null) {
                        mListener.OnSeleted(mBeginDate, mEndDate);
                    }
                    break;
                }

                case R.id.tv_ui_cancel:{
                    autoDismiss();
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    break;
                }

                default:break;
            }
        }
    }

    /**
     * onCancel has an empty default, so an implementer must supply only the confirm callback.
     */
    public interface OnListener {
        void OnSeleted(Date begin, Date end);

        default void onCancel(){}

    }
}
