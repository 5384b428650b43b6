// Stand-in (small working replacement) for the base-classes library's popup window, written for this app:
// a PopupWindow built by a self-typed Builder that app popups extend.
package com.hjq.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        // A background lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private BasePopupWindow mPopupWindow;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(int id) {
            // Inflated into a throw-away parent so the layout's own width and height are kept.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public BasePopupWindow showAsDropDown(View anchor) {
            if (mPopupWindow == null) {
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                mPopupWindow = new BasePopupWindow(mContentView, params.width, params.height);
            }
            mPopupWindow.showAsDropDown(anchor);
            return mPopupWindow;
        }

        public void dismiss() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }
}
