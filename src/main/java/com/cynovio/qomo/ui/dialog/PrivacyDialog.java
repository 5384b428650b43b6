/*
 * Privacy consent dialog on the UI frame. The constructor reads privacy.html from assets, renders
 * it as HTML in the body and turns off cancelling. Button clicks close the dialog and report
 * consent or refusal to the listener. Because the text is read in the constructor, building the
 * dialog fails at once if the asset is missing.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.hjq.base.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *    desc   : 隐私声明对话框（内容同 assets/privacy.html），必须选同意或拒绝，不能点外面取消
 */
public final class PrivacyDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.privacy_dialog);
            setCancelable(false);
            TextView contentView = findViewById(R.id.tv_privacy_content);
            contentView.setText(Html.fromHtml(readPrivacy(context)));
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
            // Any button other than confirm counts as refusal.
            if (v.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else {
                mListener.onCancel(getDialog());
            }
        }

        private static String readPrivacy(Context context) {
            try (InputStream in = context.getAssets().open("privacy.html")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // All bytes are collected first and decoded only at the end, so a UTF-8 character
                // split across two 4096-byte reads is still decoded correctly.
                for (int length; (length = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, length);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                // This is rethrown as an unchecked exception, so a missing asset makes
                // construction fail rather than showing an empty dialog.
                throw new IllegalStateException("缺少 assets/privacy.html", e);
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
