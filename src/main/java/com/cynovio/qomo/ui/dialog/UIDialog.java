/*
 * Shared frame for dialogs with a title, a body slot, and cancel and confirm buttons. A subclass
 * passes its body layout to setCustomView in its constructor and implements onClick. onClick
 * receives both button clicks because the frame registers itself on them. Subclasses call
 * autoDismiss and then their own listener.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.cynovio.qomo.R;
import com.hjq.base.BaseDialog;

/**
 *    desc   : 带标题、确定和取消按钮的对话框外框，中间放子类的自定义布局
 */
public final class UIDialog {

    /**
     * 确定和取消的点击交给子类的 onClick
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> implements View.OnClickListener {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mCancelView.setOnClickListener(this);
            mConfirmView.setOnClickListener(this);
        }

        /**
         * The layout is inflated with attachToRoot true, so each call adds another layout to the
         * container. Subclasses call this before looking up their own views.
         */
        public B setCustomView(@LayoutRes int id) {
            LayoutInflater.from(getContext()).inflate(id, mContainerLayout, true);
            // The self type B lets subclass setters chain, for example new
            // MessageDialog.Builder(context).setTitle(title).setMessage(text).
            return (B) this;
        }

        /**
         * 空标题时不显示标题行
         */
        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            return (B) this;
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        /**
         * 按下确定或取消后关闭对话框
         */
        protected void autoDismiss() {
            dismiss();
        }
    }
}
