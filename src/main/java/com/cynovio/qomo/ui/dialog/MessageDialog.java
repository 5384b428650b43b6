/*
 * Message dialog on the UI frame. setMessage fills the body text, and a click on either button
 * closes the dialog and then tells the listener, if one is set, which button was pressed.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.hjq.base.BaseDialog;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        /**
         * The text is set on the view immediately, so a later call replaces earlier text.
         */
        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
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
            // Every click that is not on confirm, including cancel, goes to onCancel.
            if (v.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
