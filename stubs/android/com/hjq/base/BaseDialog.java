// Stand-in (small working replacement) for the base-classes library's dialog, written for this app:
// an AppCompat dialog built by a self-typed Builder that app dialogs extend.
package com.hjq.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The Builder stores the content view, gravity, animation and cancelable flag until create(),
 * which also sizes the window from the content view's layout width and height. show() creates the
 * dialog only once, so setters called after that first create do not reach the dialog. Both
 * create() and findViewById need a content view set first.
 */
public class BaseDialog extends AppCompatDialog {

    /** Window animation sliding in from the bottom. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    public BaseDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mGravity = Gravity.CENTER;
        private int mAnimStyle;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(int id) {
            // Inflated into a throw-away parent so the layout's own width and height are kept.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public BaseDialog create() {
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelable);
            Window window = mDialog.getWindow();
            if (window != null) {
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                if (params != null) {
                    window.setLayout(params.width, params.height);
                }
                window.setGravity(mGravity);
                if (mAnimStyle != 0) {
                    window.setWindowAnimations(mAnimStyle);
                }
            }
            return mDialog;
        }

        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }
    }
}
