/*
 * Popup list. setList builds one text row per element, and showAsDropDown shows the window and
 * keeps a reference to it. A row click dismisses the popup, then passes the window, the position
 * and the element text to the listener.
 */
package com.cynovio.qomo.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.hjq.base.BasePopupWindow;

import java.util.List;

/**
 *    desc   : 列表弹窗：在锚点下方列出文字，点一项就关闭并交给监听器
 */
public final class ListPopup {

    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        private final ViewGroup mListLayout;
        /**
         * Set only by showAsDropDown; if the popup is shown another way, this stays null and
         * listeners receive null.
         */
        private BasePopupWindow mPopupWindow;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.list_popup);
            mListLayout = findViewById(R.id.ll_popup_list);
        }

        public Builder setList(List<?> list) {
            // Clearing first makes a second setList call replace the rows.
            mListLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // Elements are turned into text up front, so the listener gets the String shown
                // rather than the original object, and a null element becomes "null".
                String item = String.valueOf(list.get(i));
                int position = i;
                TextView view = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.menu_item, mListLayout, false);
                view.setText(item);
                view.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(mPopupWindow, position, item);
                    }
                });
                mListLayout.addView(view);
            }
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BasePopupWindow showAsDropDown(View anchor) {
            mPopupWindow = super.showAsDropDown(anchor);
            return mPopupWindow;
        }
    }

    public interface OnListener<T> {

        void onSelected(BasePopupWindow popupWindow, int position, T item);
    }
}
