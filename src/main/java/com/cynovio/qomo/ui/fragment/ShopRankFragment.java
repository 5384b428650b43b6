/*
 * Ranks organizations by a number from the visits_rank_mysql query, for the week and for the month
 * of the selected date, with a tab for each range. initData reads the date and organization from
 * the arguments and calls requestData, which sends one request per range and stores each raw JSON
 * response. A response is drawn into the list only while its tab is selected; a tab click rebuilds
 * the list from the stored response for that tab. Both list builders share one container and empty
 * it first, so only one ranking shows at a time.
 */
package com.cynovio.qomo.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.query.GetAnalysisApi;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.activity.app.OperationAnalysisActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopRankFragment
        extends QomoFragment<OperationAnalysisActivity> {

    /**
     * Selected tab: 0 is the week ranking and 1 the month ranking.
     */
    private int mCurrentType = 0;
    /**
     * Read with organization from the arguments newInstance gives each instance, which Android
     * keeps when it recreates the fragment.
     */
    private String mSeletedTime;
    private TextView mHeadList;
    private View view;
    private TextView mWeekText;
    private TextView mMonthText;
    private LinearLayout mWeekLayout;
    private LinearLayout mMonthLayout;
    private LinearLayout mRankListLayout;
    /**
     * Raw responses, null until their request succeeds; the list builders read them on each tab
     * change.
     */
    private JSONObject requestWeekJson;
    private JSONObject requestMonthJson;
    private Organization organization;

    /**
     * The organization is stored as a fastjson string, and initData parses it back into an
     * Organization.
     */
    public static ShopRankFragment newInstance(String time, Organization organization) {
        ShopRankFragment shopRankFragment = new ShopRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        bundle.putString("organization", JSON.toJSONString(organization));
        shopRankFragment.setArguments(bundle);
        return shopRankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_rank;
    }

    @Override
    protected void initView() {
        mWeekLayout = findViewById(R.id.rank_week_layout);
        mMonthLayout = findViewById(R.id.rank_month_layout);
        mRankListLayout = findViewById(R.id.rank_list_layout);
        mHeadList = findViewById(R.id.list_head);
        mWeekText = findViewById(R.id.rank_week_text);
        mMonthText = findViewById(R.id.rank_month_text);
        setOnClickListener(R.id.rank_week_layout,R.id.rank_month_layout);
        // mCurrentType starts at 0, so the week tab is marked before any data arrives.
        initCheckedLinear();
    }

    @Override
    protected void initData() {
        mSeletedTime = getArguments().getString("time");
        organization = JSON.parseObject(getArguments().getString("organization"), Organization.class);
        requestData();
    }

    /**
     * Maps each row's column 1, used as the organization name, to its column 2 number, sorts
     * highest first, and adds one RankItemLayout per entry with ranks from 1.
     */
    private void initWeekData() {
        mRankListLayout.removeAllViews();
        try {
            JSONArray rows = requestWeekJson.getJSONArray("rows");

            Map<String,Integer> orgVisitsNumsMap = new HashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                // Rows with the same name overwrite each other, so only the last one of them is
                // ranked.
                orgVisitsNumsMap.put(rows.getJSONArray(i).getString(1),rows.getJSONArray(i).getInt(2));
            }
            List<Map.Entry<String, Integer>> rankedEntries = new ArrayList<Map.Entry<String, Integer>>(orgVisitsNumsMap.entrySet());
            // Descending by value: values A 5, B 9, C 7 give B rank 1, C 2, A 3. Equal values keep
            // the HashMap's iteration order, which is not defined.
            Collections.sort(rankedEntries, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
            for (int i = 0; i < rankedEntries.size(); i++) {
                RankItemLayout rankItemLayout = new RankItemLayout(getContext(),i + 1,rankedEntries.get(i).getKey(),rankedEntries.get(i).getValue());
                mRankListLayout.addView(rankItemLayout);
            }
        }
        catch (Exception e) {
            // Before the response arrives there is nothing to show yet; after, it is unreadable
            if (requestWeekJson != null) {
                toast(R.string.http_data_error);
            }
        }
    }

    /**
     * Same as initWeekData, but reads the month response.
     */
    private void initMonthData() {
        mRankListLayout.removeAllViews();
        try {
            // Before the month response arrives, requestMonthJson is null; the list stays empty
            // until the response draws it.
            JSONArray rows = requestMonthJson.getJSONArray("rows");

            Map<String,Integer> orgVisitsNumsMap = new HashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                orgVisitsNumsMap.put(rows.getJSONArray(i).getString(1),rows.getJSONArray(i).getInt(2));
            }
            List<Map.Entry<String, Integer>> rankedEntries = new ArrayList<Map.Entry<String, Integer>>(orgVisitsNumsMap.entrySet());
            Collections.sort(rankedEntries, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
            for (int i = 0; i < rankedEntries.size(); i++) {
                RankItemLayout rankItemLayout = new RankItemLayout(getContext(),i + 1,rankedEntries.get(i).getKey(),rankedEntries.get(i).getValue());
                mRankListLayout.addView(rankItemLayout);
            }
        }
        catch (Exception e) {
            if (requestMonthJson != null) {
                toast(R.string.http_data_error);
            }
        }
    }

    /**
     * One list row: inflates rank_item_layout and fills its rank, name and value text views.
     */
    public class RankItemLayout extends LinearLayout {
        //定义根布局
        private ViewGroup mMainLayout;
        private TextView mPmText;
        private TextView mOrgNameText;
        private TextView mRlText;

        public RankItemLayout(Context context,int pm,String orgName, int rlValue){
            super(context);
            //通过布局生成器将rank_item_layout.xml实体化为对象
            mMainLayout = (ViewGroup)LayoutInflater.from(context)
                    .inflate(R.layout.rank_item_layout,this,false);
            addView(mMainLayout);
            mPmText = mMainLayout.findViewById(R.id.pm_text);
            mOrgNameText = mMainLayout.findViewById(R.id.org_name_text);
            mRlText = mMainLayout.findViewById(R.id.rl_text);
            // The "" + forms turn each value into text; a null name shows as "null".
            mPmText.setText("" + pm);
            mOrgNameText.setText("" + orgName);
            mRlText.setText("" + rlValue);
        }
    }

    /**
     * Restores the unchecked look of the tab for the current mCurrentType; every child must be a
     * TextView for the cast.
     */
    private void initUnChcekedLinear() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        switch (mCurrentType) {
            case 0:
                linearLayout = mWeekLayout;
                break;
            case 1:
                linearLayout = mMonthLayout;
                break;
        }
        linearLayout.setBackground(getDrawable(R.drawable.redius_item_unchecked));
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView)linearLayout.getChildAt(i);
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Gives the current tab the checked drawable and white text; this replaces the color set in
     * onClick.
     */
    private void initCheckedLinear() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        switch (mCurrentType) {
            case 0:
                linearLayout = mWeekLayout;
                break;
            case 1:
                linearLayout = mMonthLayout;
                break;
        }
        linearLayout.setBackground(getDrawable(R.drawable.redius_item_checked));
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView)linearLayout.getChildAt(i);
            textView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        // Unstyles the old tab before mCurrentType changes; the case then rebuilds the list from
        // that range's stored response.
        initUnChcekedLinear();
        switch (v.getId()){
            case R.id.rank_week_layout:
                mCurrentType = 0;
                mWeekLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
                initWeekData();
                break;
            case R.id.rank_month_layout:
                mCurrentType = 1;
                mMonthLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
                initMonthData();
                break;
        }
        initCheckedLinear();
    }

    /**
     * Only stores the date; it is used the next time requestData runs, which in this class happens
     * only from initData.
     */
    public void setSeletedTime(String seletedTime) {
        mSeletedTime = seletedTime;
    }

    //请求数据
    private void requestData () {
        // The tab labels show each range's first and last day as ToolsHelper returns them, below a
        // line break.
        mMonthText.setText("月排行\n" + ToolsHelper.getMonthFirstDay(mSeletedTime) + " ~ " + ToolsHelper.getMonthLastDay(mSeletedTime));
        mWeekText.setText("周排行\n" + ToolsHelper.getWeekFirstDay(mSeletedTime) + " ~ " + ToolsHelper.getWeekLastDay(mSeletedTime));

        // Month bounds are local dates with a fixed +08:00 offset; week bounds go through
        // ToolsHelper.DateTimeToUTCTimeString.
        String monthStartTime = ToolsHelper.getMonthFirstDay(mSeletedTime) + "T00:00:00.000000+08:00";
        String monthEndTime = ToolsHelper.getMonthLastDay(mSeletedTime) + "T23:59:59.655239+08:00";
        String weekStartTime = ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekFirstDay(mSeletedTime) + " 00:00:00");
        String weekEndTime = ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekLastDay(mSeletedTime) + " 23:59:59");
        GetAnalysisApi getAnalysisApi = new GetAnalysisApi();
        // Unlike the sales query, no time_bucket or tz value is sent; only the organization and
        // range are set.
        getAnalysisApi.setUrlKey("visits_rank_mysql")
                .setOrg(organization.id)
                .setTime_from(weekStartTime)
                .setTime_to(weekEndTime)
        ;
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            requestWeekJson = new JSONObject(result);
                            // Drawn on arrival only while the week tab is the one selected.
                            if (mCurrentType == 0) {
                                initWeekData();
                            }
                        }
                        catch (Exception e){
                            Log.e("sss",e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

        // The same request object is reused for the month, with only its time range changed.
        getAnalysisApi.setTime_from(monthStartTime).setTime_to(monthEndTime);
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Drawn on arrival only while the month tab is the one selected;
                            // otherwise it is built when the month tab is clicked.
                            requestMonthJson = new JSONObject(result);
                            if (mCurrentType == 1) {
                                initMonthData();
                            }
                        }
                        catch (Exception e){
                            Log.e("sss",e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

}
