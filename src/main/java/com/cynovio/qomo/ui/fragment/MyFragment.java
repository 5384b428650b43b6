/*
 * Shows the personal tab of MainActivity: the logged-in user's name and rows that open the
 * settings, replies, work and privacy statement screens. initView binds the views and registers
 * this fragment as their click listener, and onClick chooses the activity to open from the clicked
 * view's id. initData reads the name from QomoApplication's login user and substitutes a
 * placeholder when the name is absent.
 */
package com.cynovio.qomo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.ui.activity.MainActivity;
import com.cynovio.qomo.ui.activity.me.MeHomeSetting;
import com.cynovio.qomo.ui.activity.me.MyReplyActivity;
import com.cynovio.qomo.ui.activity.me.MyWorkActivity;
import com.cynovio.qomo.ui.activity.me.PrivacyStatementActivity;
import com.cynovio.qomo.widget.XCollapsingToolbarLayout;
import com.hjq.widget.layout.SettingBar;

public class MyFragment extends QomoFragment<MainActivity> implements XCollapsingToolbarLayout.OnScrimsListener {

    private String Tag = "MyFragment";


    public static MyFragment newInstance() {
        return new MyFragment();
    }

    private SettingBar myHomeSetting;

    private SettingBar myHomeMailList;

    private TextView mUserName;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        this.myHomeSetting = findViewById(R.id.me_home_setting);
        this.myHomeMailList = findViewById(R.id.me_home_mailList);
        this.mUserName = findViewById(R.id.current_user_name);
        this.setOnClickListener(myHomeSetting);
        this.setOnClickListener(myHomeMailList);
        // These three layouts are registered by id. Each has a matching case in onClick.
        this.setOnClickListener(R.id.my_reply_layout, R.id.my_work_layout, R.id.me_privacy_statement);
    }

    @Override
    protected void initData() {
        // Requires the application context to be a QomoApplication and getLoginUser to return a
        // user; otherwise the cast or the field access throws.
        QomoApplication application = (QomoApplication) getContext().getApplicationContext();
        String userName = application.getLoginUser().name;
        // A null or empty name is replaced by a "not set" placeholder, so the label is never left
        // blank.
        if (userName == null || userName.equals(""))
            userName = "未设置";
        else
            userName = application.getLoginUser().name;
        mUserName.setText(userName);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each case opens one activity. Ids without a case fall through the switch, and nothing
        // happens.
        switch (view.getId()) {
            case R.id.me_privacy_statement:
                startActivity(PrivacyStatementActivity.class);
                break;
            case R.id.me_home_setting: {
                startActivity(MeHomeSetting.class);
            }
            break;
            case R.id.my_reply_layout:
                startActivity(MyReplyActivity.class);
                break;
            case R.id.my_work_layout:
                startActivity(MyWorkActivity.class);
                break;
        }

    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {

    }
}
