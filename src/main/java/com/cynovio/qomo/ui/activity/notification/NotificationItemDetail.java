/*
 * Displays one notification's title, time and content, read from the "title", "time" and "cont"
 * extras that NotificationItemLayout sets; the time comes already formatted as text.
 */
package com.cynovio.qomo.ui.activity.notification;

import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;

public class NotificationItemDetail extends QomoActivity {
    public static NotificationItemDetail newInstance() {

        return new NotificationItemDetail();
    }
    private TextView mTitle;
    private TextView mTime;
    private TextView mCont;


    @Override
    protected int getLayoutId() {
        return R.layout.notification_item_detail;
    }

    @Override
    protected void initView() {
        mTitle = findViewById(R.id.notification_list_detail_title);
        mTime = findViewById(R.id.notification_list_detail_time);
        mCont = findViewById(R.id.notification_list_detail_cont);

        // Extras go straight into the views without any parsing or checks.
        String title = getString("title");
        String time = getString("time");
        String cont = getString("cont");
        mTitle.setText(title);
        mTime.setText(time);
        mCont.setText(cont);
    }

    @Override
    protected void initData() {

    }
}
