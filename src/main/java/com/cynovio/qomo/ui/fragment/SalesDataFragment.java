/*
 * Shows one sales metric for the selected date as two line charts, one for its week and one for
 * its month, with three tabs choosing the metric. initView binds the views, marks the first tab
 * and sets up both charts; initData then reads the organization and date and calls requestData.
 * requestData sends one request per range and stores each raw JSON response. Each response is
 * converted into a map keyed by row index and drawn on its own chart. A tab click changes the
 * selected column, clears both maps and rebuilds both charts from the stored responses without a
 * new request.
 */
package com.cynovio.qomo.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.query.GetAnalysisApi;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.activity.app.OperationAnalysisActivity;
import com.cynovio.qomo.ui.adapter.LocalLineData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesDataFragment
        extends QomoFragment<OperationAnalysisActivity> {

    /**
     * Selected tab: 0 is order price, 1 conversion rate, 2 sales total; any other value leaves
     * both styling methods working on a throwaway layout.
     */
    private int mCurrentType = 0;
    /**
     * Name of the response column to chart; only initCheckedLinear sets it, so it must run before
     * either convert method.
     */
    private String column_name = "";
    /**
     * Row index to chart point for the week chart; rebuilt from requestWeekJson on every tab
     * change.
     */
    private Map<Integer, LocalLineData> mChartWeekDataList;
    private Map<Integer, LocalLineData> mChartMonthDataList;
    /**
     * Raw responses, null until their request succeeds; kept so a tab change can redraw without
     * asking the server again.
     */
    private JSONObject requestWeekJson;
    private JSONObject requestMonthJson;
    private LineChart mWeekChart;
    private LineChart mMonthChart;
    private Organization organization;
    /**
     * Read from the arguments newInstance gives each instance, which Android keeps when it
     * recreates the fragment. It decides both date ranges.
     */
    private String mSeletedTime;
    private TextView mWeekText;
    private TextView mMonthText;
    private LinearLayout mPriceLayout;
    private LinearLayout mConversionRateLayout;
    private LinearLayout mSalesAnalysisLayout;

    /**
     * The date string goes into the arguments under "time", where initData reads it back.
     */
    public static SalesDataFragment newInstance(String time) {
        SalesDataFragment salesDataFragment = new SalesDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        salesDataFragment.setArguments(bundle);
        return salesDataFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_data;
    }

    @Override
    protected void initView() {
        mWeekChart = findViewById(R.id.line_chart_week);
        mMonthChart = findViewById(R.id.line_chart_month);
        mWeekText = findViewById(R.id.week_text);
        mMonthText = findViewById(R.id.month_text);
        mPriceLayout = findViewById(R.id.price_layout);
        mConversionRateLayout = findViewById(R.id.conversion_rate_layout);
        mSalesAnalysisLayout = findViewById(R.id.sales_analysis_layout);

        // initCheckedLinear on the next line sets the checked drawable as the background, which
        // replaces this color.
        mPriceLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
        initCheckedLinear();
        setOnClickListener(R.id.price_layout,R.id.conversion_rate_layout,R.id.sales_analysis_layout);

        // Both charts get the five-times X zoom and empty-data text before any data arrives.
        initLineChart(mWeekChart);
        initLineChart(mMonthChart);
        // Created here and never replaced, so the convert and draw methods and their callbacks can
        // rely on them being non-null.
        mChartMonthDataList = new HashMap<>();
        mChartWeekDataList = new HashMap<>();
    }

    @Override
    protected void initData() {
        // Reads the application's default shop; requestData needs its id, so this must come before
        // the request.
        organization = ((QomoApplication)getActivity().getApplication()).getDefaultOrganizationShop();
        mSeletedTime = getArguments().getString("time");
        requestData();
    }

    /**
     * Also called on a chart that has no points, which puts back the empty-data text and the
     * five-times zoom that the week chart's reset removes.
     */
    private void initLineChart(LineChart mChart) {
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setMaxVisibleValueCount(7);
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(Color.BLACK);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);

        YAxis right = mChart.getAxisRight();
        right.setEnabled(false);

        YAxis left = mChart.getAxisLeft();
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        left.setDrawGridLines(true);
        xAxis.setAxisLineWidth(1f);

        xAxis.setGranularityEnabled(true);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(true);
        mChart.setDragEnabled(true);
        // Starts zoomed five times on X only, so a month shows about a fifth of its days and the
        // rest is reached by dragging. zoom multiplies the current scale, so the current scale is
        // divided out and a chart set up again stays at five times.
        mChart.zoom(5f / mChart.getScaleX(),1f,0f,0f);
    }

    /**
     * Restores the unchecked look of the tab for the current mCurrentType, so it must run before
     * onClick changes that value.
     */
    private void initUnChcekedLinear() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        switch (mCurrentType) {
            case 0:
                linearLayout = mPriceLayout;
                break;
            case 1:
                linearLayout = mConversionRateLayout;
                break;
            case 2:
                linearLayout = mSalesAnalysisLayout;
                break;
        }
        linearLayout.setBackground(getDrawable(R.drawable.redius_item_unchecked));
        // Every child of a tab layout is cast to TextView; any other child view would throw here.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView)linearLayout.getChildAt(i);
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Besides the checked look, sets column_name for the current tab: 0 gives per_order_price, 1
     * conversion_rate, 2 total_price.
     */
    private void initCheckedLinear() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        switch (mCurrentType) {
            case 0:
                linearLayout = mPriceLayout;
                column_name = "per_order_price";
                break;
            case 1:
                linearLayout = mConversionRateLayout;
                column_name = "conversion_rate";
                break;
            case 2:
                linearLayout = mSalesAnalysisLayout;
                column_name = "total_price";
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
        // Both maps are filled by row index without being emptied first, so they are cleared here;
        // otherwise rows from the previous column would stay if the new one is missing.
        mChartWeekDataList.clear();
        mChartMonthDataList.clear();
        // Unstyles the old tab while mCurrentType still names it; the switch below then picks the
        // new one.
        initUnChcekedLinear();
        switch (v.getId()){
            case R.id.price_layout:
                mCurrentType = 0;
                mPriceLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
                break;
            case R.id.conversion_rate_layout:
                mCurrentType = 1;
                mConversionRateLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
                break;
            case R.id.sales_analysis_layout:
                mCurrentType = 2;
                mSalesAnalysisLayout.setBackgroundColor(getColor(R.color.colorTitleBar));
                break;
        }
        // Sets the new column name, then rebuilds each chart from its stored response. If a
        // response has not arrived yet, its convert method fails quietly and that chart shows the
        // empty-data text.
        initCheckedLinear();
        JsonMonthDataConvert();
        initMonthChartData();
        JsonWeekDataConvert();
        initWeekChartData();
    }

    /**
     * Only stores the date; labels and requests pick it up the next time requestData runs, which
     * in this class happens only from initData.
     */
    public void setSeletedTime(String seletedTime) {
        mSeletedTime = seletedTime;
    }

    //请求数据
    private void requestData () {
        // The header labels show the first and last day of the month and of the week, as
        // ToolsHelper returns them.
        mMonthText.setText("月：" + ToolsHelper.getMonthFirstDay(mSeletedTime) + " ~ " + ToolsHelper.getMonthLastDay(mSeletedTime));
        mWeekText.setText("周：" + ToolsHelper.getWeekFirstDay(mSeletedTime) + " ~ " + ToolsHelper.getWeekLastDay(mSeletedTime));

        // Month bounds are the local dates with a fixed +08:00 offset appended; week bounds are
        // local times passed through ToolsHelper.DateTimeToUTCTimeString.
        String monthStartTime = ToolsHelper.getMonthFirstDay(mSeletedTime) + "T00:00:00.000000+08:00";
        String monthEndTime = ToolsHelper.getMonthLastDay(mSeletedTime) + "T23:59:59.655239+08:00";
        String weekStartTime = ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekFirstDay(mSeletedTime) + " 00:00:00");
        String weekEndTime = ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekLastDay(mSeletedTime) + " 23:59:59");
        GetAnalysisApi getAnalysisApi = new GetAnalysisApi();
        // Asks the operation_mysql query for one row per day; the tz value is the percent-encoded
        // form of +08:00, the offset used in the month bounds.
        getAnalysisApi.setUrlKey("operation_mysql")
                .setOrg(organization.id)
                .setTime_from(weekStartTime)
                .setTime_to(weekEndTime)
                .setKeyValue("time_bucket","day")
                .setKeyValue("tz","%2B08%3A00")
                ;
        // The week and month requests are independent; each callback updates only its own response
        // field and chart, so they may finish in either order.
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // A response that is not valid JSON is only logged, and the week chart
                            // keeps its earlier state.
                            requestWeekJson = new JSONObject(result);

                            JsonWeekDataConvert();
                            initWeekChartData();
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
                            requestMonthJson = new JSONObject(result);

                            JsonMonthDataConvert();
                            initMonthChartData();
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

    /**
     * Finds column_name among the response's "columns", then stores one LocalLineData per row with
     * that column's value and the row's first column as the label. Any exception is swallowed,
     * including a null requestMonthJson, so the map stays as filled so far.
     */
    private void JsonMonthDataConvert() {
        try {
            JSONArray columns = requestMonthJson.getJSONArray("columns");
            int columnIndex = -1;
            for (int i = 0; i < columns.length(); i++) {
                if (columns.getString(i).equals(column_name)) {
                    columnIndex = i;
                    break;
                }
            }
            // A column name that is not found leaves the map as it is, which after a tab click is
            // empty, so the chart shows no data.
            if (columnIndex == -1) {
                return;
            }
            JSONArray rows = requestMonthJson.getJSONArray("rows");
            List<Float> values = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // Keys are row indexes 0 to n-1, so the draw method can walk every key from the
                // minimum to the maximum without gaps.
                mChartMonthDataList.put(i,new LocalLineData(i,(float) rows.getJSONArray(i).getDouble(columnIndex),rows.getJSONArray(i).getString(0)));
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Draws the month map as one smooth blue line; the x-axis labels are read from the same map
     * through the formatter.
     */
    private void initMonthChartData() {
        mMonthChart.clear();
        // With no rows the chart is cleared and set up again, so the empty-data text shows.
        if (mChartMonthDataList.keySet().size() == 0) {
            initLineChart(mMonthChart);
            return;
        }
        // With keys from 0 to n-1 these are 0 and n-1; for 30 rows, 29 labels are requested below.
        int maxDay = Collections.max(mChartMonthDataList.keySet());
        int minDay = Collections.min(mChartMonthDataList.keySet());

        XAxis xAxis = mMonthChart.getXAxis();
        xAxis.setLabelCount(maxDay - minDay,false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    if (mChartMonthDataList.keySet().contains((int)value)) {
                        // Labels show characters 8 and 9 of the row's first column, which for a
                        // value laid out as yyyy-MM-dd is the day of month; a shorter string
                        // throws, and a blank label is drawn.
                        return mChartMonthDataList.get((int) value).xAxisValue.substring(8,10);
                    }
                    else {
                        return "";
                    }
                }
                catch (Exception e) {
                    return "";
                }
            }
        });

        List<Entry> values = new ArrayList<>();
        // Relies on the keys having no gaps; a missing key would give a null and throw here.
        for (int i = minDay; i <= maxDay; i++) {
            values.add(new Entry(mChartMonthDataList.get(i).xValue,mChartMonthDataList.get(i).yValue));
        }
        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Point labels keep at most two decimals, so 12.8 is drawn as 12.8 and 0.333 as 0.33.
                return new DecimalFormat("0.##").format(value);
            }
        });
        set1.setValueTextSize(8f);
        set1.setCubicIntensity(0.2f);
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);
        // For 30 points the axis runs from 0 to 30, one unit past the last index, leaving space
        // after the last point.
        xAxis.setAxisMaximum(values.size());
        LineData data = new LineData(set1);

        mMonthChart.setData(data);
        Legend l = mMonthChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Works the same way as JsonMonthDataConvert, on the week response and map.
     */
    private void JsonWeekDataConvert() {
        try {
            JSONArray columns = requestWeekJson.getJSONArray("columns");
            int columnIndex = -1;
            for (int i = 0; i < columns.length(); i++) {
                if (columns.getString(i).equals(column_name)) {
                    columnIndex = i;
                    break;
                }
            }
            if (columnIndex == -1) {
                return;
            }
            JSONArray rows = requestWeekJson.getJSONArray("rows");
            List<Float> values = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                mChartWeekDataList.put(i,new LocalLineData(i,(float) rows.getJSONArray(i).getDouble(columnIndex),rows.getJSONArray(i).getString(0)));
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Works the same way as initMonthChartData, for the week, except that the five-times zoom is
     * undone.
     */
    private void initWeekChartData() {
        mWeekChart.clear();
        if (mChartWeekDataList.keySet().size() == 0) {
            initLineChart(mWeekChart);
            return;
        }
        int maxDay = Collections.max(mChartWeekDataList.keySet());
        int minDay = Collections.min(mChartWeekDataList.keySet());

        XAxis xAxis = mWeekChart.getXAxis();
        xAxis.setLabelCount(maxDay - minDay,false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    if (mChartWeekDataList.keySet().contains((int)value)) {
                        return mChartWeekDataList.get((int) value).xAxisValue.substring(8,10);
                    }
                    else {
                        return "";
                    }
                }
                catch (Exception e) {
                    return "";
                }
            }
        });

        List<Entry> values = new ArrayList<>();
        for (int i = minDay; i <= maxDay; i++) {
            values.add(new Entry(mChartWeekDataList.get(i).xValue,mChartWeekDataList.get(i).yValue));
        }
        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return new DecimalFormat("0.##").format(value);
            }
        });
        set1.setValueTextSize(8f);
        set1.setCubicIntensity(0.2f);
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);
        xAxis.setAxisMaximum(values.size());
        // A zero X factor is raised to the chart's minimum scale, so the whole week is shown
        // without dragging.
        mWeekChart.zoom(0f,1f,0f,0f);
        LineData data = new LineData(set1);

        mWeekChart.setData(data);
        Legend l = mWeekChart.getLegend();
        l.setEnabled(false);
    }

}
