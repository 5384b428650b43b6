// Stand-in (small working replacement) for the pull-to-refresh library, written for this app: a text line shown while refreshing, with the time of the previous refresh
// unless that is turned off.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    private boolean mEnableLastTime = true;
    private CharSequence mLastTime;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            setText(mEnableLastTime && mLastTime != null ? "正在刷新…\n上次更新 " + mLastTime : "正在刷新…");
            mLastTime = DateFormat.format("HH:mm", System.currentTimeMillis());
        }
        super.setVisibility(visibility);
    }

    @Override
    public ClassicsHeader getView() {
        return this;
    }
}
