/*
 * Builds a dialog on the UI frame with a DatePicker as its body and reports the picked date, or a
 * cancel, to an optional listener. The builder inflates date_picker into the frame, and setDate
 * can move the picker before the dialog is shown. onClick closes the dialog first, then calls the
 * listener with the picker's values as read at click time.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.cynovio.qomo.R;
import com.cynovio.qomo.helper.ToolsHelper;
import com.hjq.base.BaseDialog;

import java.util.Calendar;

/**
 *    desc   : 日期选择对话框，默认今天；月份从 1 开始交给监听器
 */
public final class DateDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private final DatePicker mDatePicker;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.date_picker);
            mDatePicker = findViewById(R.id.dp_date_picker);
        }

        /**
         * 显示的日期 "yyyy-MM-dd"，为空时保持今天
         */
        public Builder setDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(ToolsHelper.ConvertStringTimeToDate(date));
                // The Calendar month is already 0-based, as the picker expects.
                mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            autoDismiss();
            if (mListener == null) {
                return;
            }
            // Any click other than the confirm button, such as cancel, is reported as a cancel.
            if (v.getId() == R.id.tv_ui_confirm) {
                // Example: December is picker month 11 and is passed on as 12.
                mListener.onSelected(getDialog(), mDatePicker.getYear(),
                        mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * @param month 1-12
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * This is a default no-op, so a listener only has to implement onSelected.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
