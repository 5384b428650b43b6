/*
 * Shows shop rankings for one organization on a chosen day, inside a single fragment frame. The
 * organization arrives as JSON text in the "Organization" extra, and the date starts as today in
 * yyyy-MM-dd form. Picking a date in DateDialog updates the label and puts a new ShopRankFragment
 * for that date into the frame. A title-bar organization callback puts SalesDataFragment in the
 * frame instead.
 */
package com.cynovio.qomo.ui.activity.app;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.OrganizationTreeItem;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.fragment.SalesDataFragment;
import com.cynovio.qomo.ui.fragment.ShopRankFragment;
import com.hjq.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StoreCustomerRankingActivity extends QomoActivity
        implements DateDialog.OnListener{

    private TabLayout mTabLayout;

    private int mTabPositionIndex = 0;

    private TextView mSeletedTextView;

    private String mSeletedTime;

    private OrganizationTreeItem mOrganizationTreeItem;

    private SalesDataFragment salesDataFragment;
    private ShopRankFragment shopRankFragment;

    private Organization mOrganization;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_customer_ranking;
    }

    @Override
    protected void initView() {

        // The extra is turned into a string and parsed as JSON, so it is expected to hold an
        // Organization's JSON text.
        String organizationJson = String.valueOf(getIntent().getSerializableExtra("Organization"));
        Organization currentOrganization = JSON.parseObject(organizationJson, Organization.class);
        mOrganization = currentOrganization;
        String organizationName = currentOrganization.name;
        // Names longer than four characters are shortened, so "Downtown" is shown as "Down...".
        if (organizationName.length() > 4) {
            organizationName = organizationName.substring(0, 4);
            organizationName += "...";
        }

        setRightTitle(organizationName);

        mSeletedTextView = findViewById(R.id.op_datetime_text);


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // This is the same yyyy-MM-dd form that onSelected builds, so fragments and the dialog
        // always get one format.
        mSeletedTime = simpleDateFormat.format(new Date());


        // replace rather than add, so the frame holds a single fragment that later date changes
        // swap out.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, ShopRankFragment.newInstance(mSeletedTime, currentOrganization))
                .commit();


        setOnClickListener(R.id.op_datetime_pick_area);

    }

    @Override
    protected void initData() {

        mSeletedTextView.setText(mSeletedTime);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.op_datetime_pick_area:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mSeletedTime)
                        .setListener(this)
                        .show();
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // The right title here shows the organization name and only closes the screen.
        finish();
    }


    @Override
    public void OnTitleBarRightClickCallback(Organization organization) {
        super.OnTitleBarRightClickCallback(organization);

        // Swaps the frame to sales data for the current date; the organization passed in is not
        // handed to the fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, SalesDataFragment.newInstance(mSeletedTime))
                .commit();
    }

    @Override
    public void onSelected(BaseDialog dialog, int year, int month, int day) {

        // Month and day are zero-padded to two digits, so month 3 and day 12 become "-03-12".
        mSeletedTime = year +
                "-" +
                (month < 10 ? "0" + month : month) +
                "-" +
                (day < 10 ? "0" + day : day);

        mSeletedTextView.setText(mSeletedTime);

        // Rebuilds the ranking fragment for the saved organization and the newly picked date.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.operation_analysis_frame, ShopRankFragment.newInstance(mSeletedTime, mOrganization))
                .commit();
    }
}
