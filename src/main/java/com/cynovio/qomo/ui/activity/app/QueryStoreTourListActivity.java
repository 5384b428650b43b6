/*
 * Shows inspection reports for the application's default shop organization over a chosen date
 * range, as one of three tables plus summary figures. A tab picks a preset week or month range,
 * the custom-time area opens a date range dialog, and the three summary cards pick which table is
 * drawn. Each choice updates the shared state fields (mIsCustomTime, mCurrnetTimeType,
 * mCurrentDataType, beginDate, endDate) and then calls initData. initData restyles the active
 * card, works out the range and requests the reports. The response fills mReportList, and
 * initTableData rebuilds the table and the figures from it.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.material.tabs.TabLayout;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.inspection.GetReportListApi;
import com.cynovio.qomo.http.response.inspection.ReportBean;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.dialog.DateRangeDialog;
import com.cynovio.qomo.ui.fragment.SublimePickerFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QueryStoreTourListActivity extends QomoActivity {
    private LinearLayout mCustomTimeLinear;

    private TabLayout mTabLayout;
    /**
     * True once a range comes from the date dialog or the picker callback; while true, initData
     * keeps beginDate and endDate as set instead of recomputing them from the tab type.
     */
    private boolean mIsCustomTime = false;
    /**
     * 0 is this week, 1 last week, 2 this month, 3 last month; only read while mIsCustomTime is
     * false.
     */
    private int mCurrnetTimeType = 0;
    /**
     * Also 2 for the tour-count table; the value picks which card is highlighted and which table
     * initTableData builds.
     */
    private int mCurrentDataType = 0;//0表示门店总分，1表示质检问题

    private LinearLayout mTableLinear;
    private LinearLayout mAvgLinear;
    private LinearLayout mProblemLinear;
    private LinearLayout mTourLinear;

    private Organization mCurrentOrg;
    /**
     * Holds the reports of the last request; initData replaces it with an empty list at the start
     * of each load, so a failed request leaves it empty.
     */
    private List<Report<Template<String>, User<String, String>, String>> mReportList;

    /**
     * Range bounds as yyyy-MM-dd local date strings, shown in the date label and used to prefill
     * the date range dialog.
     */
    private String beginDate;
    private String endDate;
    /**
     * Whole-day bounds of that range, converted by ToolsHelper and sent as the created-time
     * filters.
     */
    private String mSearchBeginDate;
    private String mSearchEndDate;

    private TextView mCurrentQueryTime;
    private TextView mAvgScoreTextView;
    private TextView mProblemCountTextView;
    private TextView mTourCountTextView;

    private TabLayout mTabCustomLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_store_tour_list;
    }

    @Override
    protected void initView() {

        mCustomTimeLinear = findViewById(R.id.custom_time_layout);
        mTabLayout = findViewById(R.id.tab_query_time);
        mCurrentQueryTime = findViewById(R.id.textview_query_time);
        mAvgScoreTextView = findViewById(R.id.textview_avg_acore);
        mProblemCountTextView = findViewById(R.id.textview_problem_count);
        mTourCountTextView = findViewById(R.id.textview_store_count);

        // Tabs are added unselected, so no preset is highlighted until one is tapped; the labels
        // must match the strings compared in onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab()
                .setText("本周"), false);
        mTabLayout.addTab(mTabLayout.newTab()
                .setText("上周"), false);
        mTabLayout.addTab(mTabLayout.newTab()
                .setText("本月"), false);
        mTabLayout.addTab(mTabLayout.newTab()
                .setText("上月"), false);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Leaving custom mode makes initData recompute the range from mCurrnetTimeType,
                // and the custom area and tab indicator return to their normal colors.
                mIsCustomTime = false;
                mCustomTimeLinear.setBackgroundColor(getColor(R.color.white));
                mTabLayout.setSelectedTabIndicatorColor(getColor(R.color.colorTitleBar));
                // The type is chosen by comparing the tab label, so renaming a tab without
                // changing these strings leaves the previous type in place.
                if(tab.getText().equals("本周")) {
                    mCurrnetTimeType = 0;
                }
                if(tab.getText().equals("上周")) {
                    mCurrnetTimeType = 1;
                }
                if(tab.getText().equals("本月")) {
                    mCurrnetTimeType = 2;
                }
                if(tab.getText().equals("上月")) {
                    mCurrnetTimeType = 3;
                }
                // initData works out the range for the new type and reloads.
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mTabLayout.setSelected(false);
        mTableLinear = findViewById(R.id.linear_table);
        mAvgLinear = findViewById(R.id.avg_linear);
        mProblemLinear = findViewById(R.id.problem_linear);
        mTourLinear = findViewById(R.id.tour_linear);
        // The three cards and the custom-time area are all handled by onClick.
        setOnClickListener(R.id.avg_linear, R.id.problem_linear, R.id.tour_linear, R.id.custom_time_layout);
    }

    @Override
    public void onClick(View view) {
        // Clears the highlight of the card for the old type before the type changes; initData
        // later highlights the card for the new type through initCheckedLinear.
        initUnChcekedLinear();
        switch (view.getId()) {
            case R.id.avg_linear:
                mCurrentDataType = 0;
                break;
            case R.id.problem_linear:
                mCurrentDataType = 1;
                break;
            case  R.id.tour_linear:
                mCurrentDataType = 2;
                break;
            case  R.id.custom_time_layout:
                // Marks the custom area as active, hides the tab indicator with a fully
                // transparent color and clears the tab selection.
                mCustomTimeLinear.setBackgroundColor(getColor(R.color.colorTitleBar));
                mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00FFFFFF"));
                mTabLayout.selectTab(null);
                // The dialog opens on the current range; choosing a range sets custom mode, stores
                // both days as yyyy-MM-dd and reloads.
                new DateRangeDialog.Builder(this)
                        .setDate(beginDate, endDate)
                        .setListener(new DateRangeDialog.OnListener() {
                            @Override
                            public void OnSeleted(Date begin, Date end) {
                                hideDialog();
                                mIsCustomTime = true;
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                beginDate = formatter.format(begin.getTime());
                                endDate = formatter.format(end.getTime());
                                initData();
                            }

                            @Override
                            public void onCancel() {
                                hideDialog();
                            }
                        })
                        .show();
                break;
        }
        // Runs after every click, including the custom-time click while its dialog is still open,
        // so data reloads for the current range at once.
        initData();
    }
    /**
     * Resets the card of mCurrentDataType to the unchecked background with black text; a type
     * outside 0 to 2 would style only the fresh empty layout. Every child of a card is cast to
     * TextView.
     */
    private void initUnChcekedLinear() {
        LinearLayout layout = new LinearLayout(getContext());
        switch (mCurrentDataType) {
            case 0:
                layout = mAvgLinear;
                break;
            case 1:
                layout = mProblemLinear;
                break;
            case 2:
                layout = mTourLinear;
                break;
        }
        layout.setBackground(getDrawable(R.drawable.redius_item_unchecked));
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView cellTextView = (TextView) layout.getChildAt(i);
            cellTextView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Mirror of initUnChcekedLinear that applies the checked background and white text.
     */
    private void initCheckedLinear() {
        LinearLayout layout = new LinearLayout(getContext());
        switch (mCurrentDataType) {
            case 0:
                layout = mAvgLinear;
                break;
            case 1:
                layout = mProblemLinear;
                break;
            case 2:
                layout = mTourLinear;
                break;
        }
        layout.setBackground(getDrawable(R.drawable.redius_item_checked));
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView cellTextView = (TextView) layout.getChildAt(i);
            cellTextView.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initData() {
        initCheckedLinear();
        // Emptied before each request; the failure callback then draws this empty list.
        mReportList = new ArrayList<Report<Template<String>, User<String, String>, String>>();
        // The organization is re-read on every load, so a change of the application's default shop
        // shows up on the next load, and its name goes into the right title.
        mCurrentOrg = ((QomoApplication) this.getApplication()).getDefaultOrganizationShop();
        setRightTitle(mCurrentOrg.name);
        // Preset ranges start from this week's bounds around today's date and are then shifted for
        // the other types.
        if (!mIsCustomTime) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateTime = dateFormat.format(new Date());
            beginDate = ToolsHelper.getWeekFirstDay(dateTime);
            endDate = ToolsHelper.getWeekLastDay(dateTime);
            if (mCurrnetTimeType == 1) {
                // Stepping two days back from this week's first day lands inside the previous week
                // whether weeks start on Sunday or Monday; from a Monday start it reaches the
                // Saturday before, and that day's week bounds become the range.
                Calendar lastWeekCalendar = Calendar.getInstance();
                lastWeekCalendar.setTime(ToolsHelper.ConvertStringTimeToDate(beginDate));
                lastWeekCalendar.add(Calendar.DAY_OF_YEAR, -2);
                dateTime = dateFormat.format(lastWeekCalendar.getTime());
                beginDate = ToolsHelper.getWeekFirstDay(dateTime);
                endDate = ToolsHelper.getWeekLastDay(dateTime);
            }
            if (mCurrnetTimeType == 2) {
                // dateTime still holds today here, so the range is the current month.
                beginDate = ToolsHelper.getMonthFirstDay(dateTime);
                endDate = ToolsHelper.getMonthLastDay(dateTime);
            }
            if (mCurrnetTimeType == 3) {
                beginDate = ToolsHelper.getMonthFirstDay(dateTime);
                // One day before the first of this month is the last day of the previous month,
                // and that day's month bounds become the range.
                Calendar lastMonthCalendar = Calendar.getInstance();
                lastMonthCalendar.setTime(ToolsHelper.ConvertStringTimeToDate(beginDate));
                lastMonthCalendar.add(Calendar.DAY_OF_MONTH, -1);
                dateTime = dateFormat.format(lastMonthCalendar.getTime());
                beginDate = ToolsHelper.getMonthFirstDay(dateTime);
                endDate = ToolsHelper.getMonthLastDay(dateTime);
            }
        }
        // The times are appended so the filter covers the whole first and last day.
        mSearchBeginDate = ToolsHelper.DateTimeToUTCTimeString(beginDate + " 00:00:00");
        mSearchEndDate = ToolsHelper.DateTimeToUTCTimeString(endDate + " 23:59:59");
        mCurrentQueryTime.setText("日期：" + beginDate + "至" + endDate);
        // Reports are filtered by creation time and organization, with handler and template
        // expanded, in a single page of up to 10000 so the table and figures come from one
        // response.
        EasyHttp.get(this)
                .api(new GetReportListApi()
                        .setCreated_time_after(mSearchBeginDate)
                        .setCreated_time_before(mSearchEndDate)
                        .setOrganization(mCurrentOrg.id)
                        .setExpand("handler,template")
                        .setPage_size(10000))
                .request(new HttpCallback<ReportBean>(this) {
                    @Override
                    public void onSucceed(ReportBean data) {
                        // The results replace the emptied list and the table is rebuilt for the
                        // current data type.
                        mReportList = data.results;
                        initTableData();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The emptied list is shown, so no figures of the previous range stay under the
                        // new dates.
                        initTableData();
                    }
                });
    }

    /**
     * Rebuilds the table for mCurrentDataType from mReportList, sums the scores in the same pass,
     * then sets the three summary figures.
     */
    private void initTableData() {
        float avgScore = 0f;
        // The old table is removed first so only one table is shown.
        mTableLinear.removeAllViews();
        if (mCurrentDataType == 0) {
            AvgScoreTable avgScoreTable = new AvgScoreTable(getContext());
            mTableLinear.addView(avgScoreTable);
            for (Report<Template<String>, User<String, String>, String> report : mReportList) {
                avgScore += report.score;
                TableRow tableRow = getAvgScoreTableRow(report);
                avgScoreTable.AddTableRow(tableRow);
            }
        }
        if (mCurrentDataType == 1) {
            ProblemCountTable problemCountTable = new ProblemCountTable(getContext());
            mTableLinear.addView(problemCountTable);
            for (Report<Template<String>, User<String, String>, String> report : mReportList) {
                avgScore += report.score;
                TableRow tableRow = getProblemCountTableRow(report);
                problemCountTable.AddTableRow(tableRow);
            }
        }
        if (mCurrentDataType == 2) {
            TourCountTable tourCountTable = new TourCountTable(getContext());
            mTableLinear.addView(tourCountTable);
            for (Report<Template<String>, User<String, String>, String> report : mReportList) {
                avgScore += report.score;
                // The raw cast fits the report into the differently parameterised signature of
                // getTourCountTableRow.
                TableRow tableRow = getTourCountTableRow((Report) report);
                tourCountTable.AddTableRow(tableRow);
            }
        }
        // An empty list shows 0 instead of dividing by zero; scores 80 and 90 give 170 / 2 = 85.0.
        if (mReportList.size() <= 0) {
            avgScore = 0;
        } else {
            avgScore = avgScore / mReportList.size();
        }
        mAvgScoreTextView.setText("" + avgScore);
        // Both counts show the number of reports in the range.
        mProblemCountTextView.setText("" + mReportList.size());
        mTourCountTextView.setText("" + mReportList.size());
    }

    /**
     * Builds a row of creation day, that day's week number and score; the first ten characters of
     * created_time are taken as the yyyy-MM-dd day.
     */
    private TableRow getAvgScoreTableRow(Report report) {
        TableRow tableRow = new TableRow(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        // 1dp converted to pixels for the current screen density.
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        tableRow.setLayoutParams(params);
        String dateWeek = report.created_time.substring(0, 10);
        tableRow.addView(new CellTextView(getContext(), report.created_time.substring(0, 10)));
        tableRow.addView(new CellTextView(getContext(),
                "" + ToolsHelper.getWeekNum( dateWeek)));
        tableRow.addView(new CellTextView(getContext(),
                "" + report.score));
        return tableRow;
    }

    /**
     * Same layout as the score row, with the problem text in the last cell.
     */
    private TableRow getProblemCountTableRow(Report report) {
        TableRow tableRow = new TableRow(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        tableRow.setLayoutParams(params);
        String dateWeek = report.created_time.substring(0, 10);
        tableRow.addView(new CellTextView(getContext(), report.created_time.substring(0, 10)));
        tableRow.addView(new CellTextView(getContext(),
                "" + ToolsHelper.getWeekNum( dateWeek)));
        tableRow.addView(new CellTextView(getContext(),
                report.problem));
        return tableRow;
    }

    /**
     * Adds the handler name as a fourth cell; a null problem or a null handler becomes empty text.
     */
    private TableRow getTourCountTableRow(Report<String, User, String> report) {
        TableRow tableRow = new TableRow(getContext());
        // Any exception while filling the row is swallowed and the row is returned with the cells
        // added so far, none if created_time is shorter than ten characters.
        try
        {
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            tableRow.setLayoutParams(params);
            String dateWeek = report.created_time.substring(0, 10);
            tableRow.addView(new CellTextView(getContext(), report.created_time.substring(0, 10)));
            tableRow.addView(new CellTextView(getContext(),
                    "" + ToolsHelper.getWeekNum( dateWeek)));
            tableRow.addView(new CellTextView(getContext(),
                    report.problem==null?"":report.problem));
            String name = "";
            if(report.handler != null)
            {
                name = report.handler.name;
            }
            tableRow.addView(new CellTextView(getContext(),
                    name));
        }
        catch (Exception e)
        {

        }

        return tableRow;
    }

    @Override
    public void OnTitleBarRightClickCallback(Organization org) {
        // initData reloads with the organization re-read from the application rather than taken
        // from org.
        initData();
    }


    /**
     * Wraps one inflated cell layout holding the given text; inflating with attachToRoot false and
     * then adding the view by hand keeps the layout parameters from its XML.
     */
    class CellTextView extends LinearLayout {
        private ViewGroup mMainLayout;
        private TextView mCellTextView;

        public CellTextView(Context context, String text) {
            super(context);
            mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.query_store_tour_list_cell_layout, this, false);
            addView(mMainLayout);
            mCellTextView = mMainLayout.findViewById(R.id.cell_textView);
            mCellTextView.setText(text);
        }
    }

    //table
    class AvgScoreTable extends LinearLayout {
        private TableLayout mTable;
        private ScrollView mScrollView;
        /**
         * Inflates the score table layout and keeps its table body, to which AddTableRow appends
         * rows in report order.
         */
        public AvgScoreTable(Context context) {
            super(context);
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.query_store_ture_list_avg_score_table_layout, this, false);
            addView(rootView);
            mTable = rootView.findViewById(R.id.table_body_avg_score);
        }
        public void AddTableRow(TableRow tableRow) {
            mTable.addView(tableRow);
        }
    }

    class ProblemCountTable extends LinearLayout {
        private TableLayout mTable;
        /**
         * Same pattern as AvgScoreTable, using the problem table layout.
         */
        public ProblemCountTable(Context context) {
            super(context);
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.query_store_ture_list_problem_table_layout, this, false);
            addView(rootView);
            mTable = rootView.findViewById(R.id.table_body_problem_count);
        }
        public void AddTableRow(TableRow tableRow) {
            mTable.addView(tableRow);
        }
    }

    class TourCountTable extends LinearLayout {
        private TableLayout mTable;
        /**
         * Same pattern as AvgScoreTable, using the tour-count table layout.
         */
        public TourCountTable(Context context) {
            super(context);
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.query_store_ture_list_tour_count_table_layout, this, false);
            addView(rootView);
            mTable = rootView.findViewById(R.id.table_body_tour_count);
        }
        public void AddTableRow(TableRow tableRow) {
            mTable.addView(tableRow);
        }
    }


    /**
     * Picker callback with the same effect as the date range dialog: the picked start and end days
     * become a custom range and the data reloads.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {

        }

        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {

            mIsCustomTime = true;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            beginDate = formatter.format(selectedDate.getStartDate().getTime());
            endDate = formatter.format(selectedDate.getEndDate().getTime());
            initData();
        }
    };
}
