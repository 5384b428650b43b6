/*
 * Shows sales data for one chosen day, starting from today, inside a single frame. Picking a day
 * in the date dialog, or picking an organization from the title bar, swaps in a new
 * SalesDataFragment built from the stored date string, so the fragment is rebuilt each time
 * instead of being updated. The date is kept as yyyy-MM-dd text, which is used both for the label
 * and for the fragment.
 */
package com.cynovio.qomo.ui.activity.app;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.fragment.SalesDataFragment;
import com.cynovio.qomo.ui.fragment.ShopRankFragment;
import com.hjq.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OperationAnalysisActivity extends QomoActivity implements DateDialog.OnListener {

    private TabLayout mTabLayout;
    private TextView mSeletedTextView;

    private String mSeletedTime;

    private int mTabPositionIndex = 0;
    private ShopRankFragment shopRankFragment;
    private SalesDataFragment salesDataFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operation_analysis;
    }

    @Override
    protected void initView() {
        mSeletedTextView = findViewById(R.id.op_datetime_text);

        // Today is formatted with the device's default locale and time zone; onSelected builds the
        // same pattern by hand.
        mSeletedTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // The first fragment is added here, before initData puts the date on the label.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, SalesDataFragment.newInstance(mSeletedTime))
                .commit();

        setOnClickListener(R.id.op_datetime_pick_area);
    }

    @Override
    protected void initData() {
        mSeletedTextView.setText(mSeletedTime);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.op_datetime_pick_area) {
            new DateDialog.Builder(this).setTitle(getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setDate(mSeletedTime)
                    .setListener(this)
                    .show();
        }
    }

    @Override
    public void OnTitleBarRightClickCallback(Organization organization) {
        // After the base class handles the new organization, the fragment is rebuilt for the same
        // day so its data loads again.
        super.OnTitleBarRightClickCallback(organization);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, SalesDataFragment.newInstance(mSeletedTime))
                .commit();
    }

    @Override
    public void onSelected(BaseDialog dialog, int year, int month, int day) {
        // Month and day below 10 get a leading zero, so month 3 and day 7 become "03" and "07",
        // which matches the yyyy-MM-dd text from initView.
        mSeletedTime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mSeletedTextView.setText(mSeletedTime);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, SalesDataFragment.newInstance(mSeletedTime))
                .commit();
    }
}
