/*
 * Shows a bar chart of how long customers stayed in a shop over a chosen date range, split into
 * five duration buckets. initData sets both dates to today, takes the application's default shop
 * and seeds the buckets at zero. It then calls initDataChange, which checks the range and calls
 * initLineData to query the analysis API; on success the bucket counts are filled in and DrawChart
 * redraws. Date picks and zone changes update the shared state (mCurrentOrg, mCurrentCameraList
 * and the two date TextViews) and then run initDataChange again. dataList is shared by the
 * response parser, the chart drawing and the x-axis label formatter.
 */
package com.cynovio.qomo.ui.activity.app;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.query.GetAnalysisApi;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.adapter.LocalLineData;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerStayTimeActivity extends QomoActivity {
    private String TAG = "CustomerStayTimeActivity====";
    private String org_id = "";
    private Organization mCurrentOrg;
    private QomoApplication application;
    private List<Organization> mShopOrganizationList = new ArrayList<>();
    private List<Camera> mCurrentCameraList = new ArrayList<>();
    private TextView mStaySelectZoneName;
    private LinearLayout mStaySelectZone;
    private BarChart mStayTimeBar;
    /**
     * Holds one bucket per bar, at x positions 0 to 4. Each bucket's xAxisValue is matched against
     * the bucket names in the server's rows, and its yValue holds the count from the latest
     * successful answer.
     */
    private List<LocalLineData> dataList;
    TextView mBeginTime;
    TextView mEndTime;
    /**
     * Holds the indices of the chosen shop and zone, passed to changeOrgZoneCamera so the picker
     * opens on the current choice.
     */
    private int mOption1 = 0, mOption2 = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_stay_time;
    }

    @Override
    protected void initView() {
        mStaySelectZoneName = findViewById(R.id.stay_select_zone_name);
        mStaySelectZone = findViewById(R.id.stay_select_zone);

        mStayTimeBar = findViewById(R.id.stay_time_bar);
        mBeginTime = findViewById(R.id.stay_begin_time_text);
        mEndTime = findViewById(R.id.stay_end_time_text);
        setOnClickListener(R.id.stay_select_end_date_layout, R.id.stay_select_begin_date_layout, R.id.stay_select_zone);
    }

    @Override
    protected void initData() {
        // Uses the same yyyy-MM-dd shape that the date dialogs write, so the text can later get a
        // time suffix and be compared by ToolsHelper.CompareDate.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String today = formatter.format(curDate);

        mBeginTime.setText(today);
        mEndTime.setText(today);
        application = (QomoApplication) getActivity().getApplication();

        mCurrentOrg = application.getDefaultOrganizationShop();

        dataList = new ArrayList<LocalLineData>();
        // These label strings must equal the names in column 1 of the response rows exactly; a
        // bucket whose name never appears keeps 0.
        dataList.add(new LocalLineData(0f,0f,"5m"));
        dataList.add(new LocalLineData(1f,0f,"10m"));
        dataList.add(new LocalLineData(2f,0f,"30m"));
        dataList.add(new LocalLineData(3f,0f,"60m"));
        dataList.add(new LocalLineData(4f,0f,">60m"));

        initDataChange();
    }

    final void initDataChange(){
        // A negative result means the end date is before the begin date. The method then returns
        // before initLineData clears the chart, so the previous bars stay on screen.
        if(ToolsHelper.CompareDate(mEndTime.getText().toString(),mBeginTime.getText().toString(),null)<0){
            toast(R.string.heatmap_select_time_error);
            return;
        }
        initLineData();
        // Reconfigures the axes on every accepted change, while the request sent by initLineData
        // completes asynchronously.
        initLine(mStayTimeBar);
    }

    private void initLine(BarChart mChart){
        mChart.getDescription().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        // Granularity 1 puts labels only at whole x values, which matches the bucket positions 0
        // to 4; any other value gets an empty label from the formatter below.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X axis labels: bucket names with "m" shown as minutes
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String data="";
                for (LocalLineData d:dataList){
                    // replaceAll swaps every "m" in the label, so ">60m" becomes ">60分钟".
                    if(d.xValue==value) data = d.xAxisValue.replaceAll("m","分钟");
                }
                return data;
            }
        });

        mChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setSpaceBottom(0f);
        // Pins the bars to start at zero instead of letting the axis begin at the smallest count.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates toward zero, so an axis value of 3.5 is labelled "3".
                return ((int)value)+"";
            }
        });

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }


    private void initLineData()
    {
        // Clears the chart before the request is sent. If the answer has no rows, fails or cannot
        // be parsed, the chart is left empty.
        mStayTimeBar.clear();

        GetAnalysisApi api = new GetAnalysisApi();
        api.setUrlKey("visit_instore_duration_mysql");
        // Extends the end date to its last second and the begin date to its first second, so both
        // whole days fall inside the range before ToolsHelper converts them to UTC strings.
        api.setTime_to(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString()+" 23:59:59"));
        api.setTime_from(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString()+" 00:00:00"));
        api.setKeyValue("groups", "5m,10m,30m,60m");

        // mCurrentOrg must not be null here; it comes from the default shop or from the zone
        // callback.
        api.setOrg(mCurrentOrg.id);
        // An empty camera list sends no sensor filter. Otherwise the labels are joined with a
        // trailing comma, so cameras "a" and "b" give "a,b,".
        if(mCurrentCameraList.size()>0){
            String sensorNames = "";
            for (Camera camera : mCurrentCameraList) {
                sensorNames += camera.label + ",";
            }
            api.setCreatorSensorName(sensorNames);
            Log.d(TAG, "_url: " + sensorNames);
        }

        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String response) {
                        Log.d(TAG, "result: "+response);
                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                            JSONArray rows = jsonResponse.getJSONArray("rows");

                            // With zero rows the reset and redraw are both skipped, so the chart
                            // stays cleared.
                            if(rows.length()>0) {
                                // Buckets missing from this answer show 0, not the last query's count
                                for (LocalLineData data : dataList) data.yValue = 0;
                                // Each row: column 1 is the bucket name, column 2 the count
                                for(int i=0;i<rows.length();i++){
                                    String bucketName = rows.getJSONArray(i).getString(1);
                                    for(LocalLineData data:dataList){
                                        if(data.xAxisValue.equals(bucketName)){
                                            // This assigns rather than adds, so if two rows share
                                            // a bucket name the later row's count wins.
                                            data.yValue = rows.getJSONArray(i).getInt(2);
                                        }
                                    }
                                }
                                DrawChart();
                            }
                        } catch (JSONException e) {
                            // A malformed answer only prints the stack trace; the buckets may be
                            // partly updated but no chart is drawn.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void DrawChart(){
        mStayTimeBar.clear();
        List<BarEntry> values = new ArrayList<>();
        for(LocalLineData data:dataList){
            // Builds one entry per bucket, using the same x values that the axis formatter looks
            // up.
            values.add(new BarEntry(data.xValue,data.yValue));
        }
        BarDataSet barDataSet = new BarDataSet(values,"DataSet 1");
        barDataSet.setColors(new int[]{
                Color.rgb(245,34,87)
        });
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return ((int)value)+"";
            }
        });

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(10f);
        // A bar width of 0.8 of the one-unit spacing leaves a gap between neighbouring bars.
        barData.setBarWidth(0.8f);
        mStayTimeBar.setData(barData);
        mStayTimeBar.invalidate();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.stay_select_end_date_layout:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mEndTime.getText().toString())
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Pads month and day to two digits, so 3 becomes "03", keeping the
                                // yyyy-MM-dd shape that the query and date comparison rely on.
                                // Every pick triggers a new query at once.
                                mEndTime.setText(year + "-" + (month < 10 ? "0" + month : month ) + "-" + (day < 10 ? "0" + day : day));
                                initDataChange();
                            }
                        }).show();
                break;
            case R.id.stay_select_begin_date_layout:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mBeginTime.getText().toString())
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Builds the begin date the same way as the end date. If the new
                                // begin date falls after the end date, initDataChange only shows
                                // the error toast.
                                mBeginTime.setText(year + "-" + (month < 10 ? "0" + month : month ) + "-" + (day < 10 ? "0" + day : day));
                                initDataChange();
                            }
                        }).show();
                break;
            case R.id.stay_select_zone: changeZone(); break;
            default:break;
        }
    }

    @Override
    public void onRightClick(View view) {
        changeZone();
    }

    private void changeZone(){
        // Re-reads the shop list on each call and looks for the current shop's index. If it is not
        // found, mOption1 keeps its previous value.
        mShopOrganizationList = application.getShopOrganizationList();
        for (int i=0; i< mShopOrganizationList.size(); i++) {
            if(mShopOrganizationList.get(i).id.equals(mCurrentOrg.id)){
                mOption1 = i;
                break;
            }
        }
        // Passes the stored indices and the camera function "face" to the inherited
        // changeOrgZoneCamera.
        changeOrgZoneCamera("face",mOption1,mOption2);
    }

    @Override
    public void changeOrgZoneCameraCallback(Organization mCurrentOrg,String zoneName,int mOption1,int mOption2) {
        this.mCurrentOrg = mCurrentOrg;
        setRightTitle(mCurrentOrg.name);
        this.mOption1 = mOption1;
        this.mOption2 = mOption2;
        Log.d(TAG, "mOption1: "+this.mOption1);
        Log.d(TAG, "mOption2: "+this.mOption2);
        // Rebuilds the list with only the "face" cameras of the zone whose name equals zoneName.
        // If no zone matches, the list stays empty and the next query has no sensor filter.
        mCurrentCameraList.clear();
        for (Zone zone : this.mCurrentOrg.zoneSet){
            if(zone.name.equals(zoneName)){
                for (Camera camera:zone.camera_set) {
                    if(camera.function.equals("face")){
                        mCurrentCameraList.add(camera);
                    }
                }
            }
        }
        mStaySelectZoneName.setText(zoneName);

        // Re-runs the query for the new shop and zone, keeping the current date range.
        initDataChange();
    }
}
