/*
 * Dialog that shows one text row per list element plus a cancel row. setList rebuilds the rows,
 * each holding its element and position in a click handler that dismisses the dialog and then
 * calls the listener. Cancel only dismisses. The listener is read when a row is clicked, so it may
 * be set before or after setList.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.cynovio.qomo.R;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 菜单对话框：列出选项，点一项就关闭并交给监听器
 */
public final class MenuDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ViewGroup mListLayout;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            mListLayout = findViewById(R.id.ll_menu_list);
            // Cancel closes the dialog without any listener call.
            findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> dismiss());
        }

        // Resource ids are resolved to strings here, so the listener receives the String for each
        // id.
        public Builder setList(@StringRes int... ids) {
            List<String> list = new ArrayList<>();
            for (int id : ids) {
                list.add(getContext().getString(id));
            }
            return setList(list);
        }

        /**
         * 监听器收到的选项就是列表里的元素本身
         */
        public Builder setList(List list) {
            // Rows from an earlier call are removed, so calling setList again replaces the menu.
            mListLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                // A copy of the index is needed because the click lambda can only capture
                // effectively final locals.
                int position = i;
                TextView view = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.menu_item, mListLayout, false);
                // A null element is shown as "null".
                view.setText(String.valueOf(item));
                view.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(getDialog(), position, item);
                    }
                });
                mListLayout.addView(view);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T item);
    }
}
