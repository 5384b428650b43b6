/*
 * Shows a heat map drawn over a camera snapshot or a zone photo for the application's default
 * organization shop, with a table of area, count and average-duration rows for a chosen date
 * range. initData fills mHeatmapDiTu with cameras whose function is "leash" (camera mode) or with
 * zones holding such a camera (zone mode, when isWholeHeat is true), makes the first one current
 * and passes it to initHeatmapData. initHeatmapData sends two requests in parallel. The heat map
 * grid is parsed and handed to initHeatmapView, and the analysis rows are built by
 * getTourCountTableRow. Picking a date, camera or zone reloads through radioStatus, while
 * switching mode or organization reruns initData.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import ca.hss.heatmaplib.HeatMap;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.http.request.base.GetZoneListApi;
import com.cynovio.qomo.http.request.query.GetAnalysisApi;
import com.cynovio.qomo.http.request.sense.GetCameraListApi;
import com.cynovio.qomo.http.request.sense.GetHeatmapCombinApi;
import com.cynovio.qomo.http.request.sense.GetHeatmapZoneApi;
import com.cynovio.qomo.http.response.base.ZoneBean;
import com.cynovio.qomo.http.response.sense.CameraBean;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Heatmap;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.popup.ListPopup;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeatMapActivity extends QomoActivity {
    TextView mBeginTime;
    TextView mEndTime;
    private Organization mCurrentOrg;
    /**
     * Keys are camera labels in camera mode and zone names in zone mode, and values are the
     * matching Camera or Zone; initData swaps in an empty map before each load. A repeated key
     * keeps only the last value put.
     */
    private Map mHeatmapDiTu = new HashMap();
    /**
     * Key into mHeatmapDiTu of the camera or zone on screen; the empty string means nothing has
     * loaded yet, which the camera-name popup checks before opening and the load callbacks check
     * to pick their first entry.
     */
    private String mCurrentLabel = "";
    private RadioGroup mRadioGroup;
    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private TextView mHeatmapGamutMax;
    private TextView mHeatmapGamutMiddle;
    private TextView mHeatMapLocation;
    private AppCompatImageView mHeatmapDt;
    private List mHeatMapLocationData;
    /**
     * false loads cameras and true loads zones; the location popup flips it, which works as a
     * switch because that popup offers exactly the two entries added in initView.
     */
    private boolean isWholeHeat = false;
    private HeatMapTable mHeatMapTable;
    private TableRow mTableRow;

    private int mHeatMiddleValue = 0;
    /**
     * Largest integer cell of the last parsed grid; it is reset to 0 before each parse and drives
     * the map maximum and the legend labels in initHeatmapView.
     */
    private int mHeatMaxValue = 0;
    private TextView mCurrentHeatmapTextView;

    // HeatMap
    private HeatMap mHeatMap;
    /**
     * One list of cell strings per grid row; the cell index becomes a point's first coordinate and
     * the row index its second.
     */
    private List<List<String>> mHmDataList;
    private LinearLayout mHeatmapGamut;
    private LinearLayout mHeatmapTableLayout;
    private LinearLayout mCurrentHeatmapLinear;
    // Spinner选择值
    private String mSelectedHeatmap;

    private String TAG = "HeatMapActivity====";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heat_map;
    }

    @Override
    protected void initView() {
        // HeatMap
        mHeatMap = findViewById(R.id.heatmap);
        mHeatmapGamut = findViewById(R.id.heatmap_gamut);
        mCurrentHeatmapLinear = findViewById(R.id.current_heat_map_layout);
        mCurrentHeatmapTextView = findViewById(R.id.current_heat_map_textview);
        // 图表列表集合
        mHeatmapTableLayout = findViewById(R.id.heatmap_table_layout);

        mHeatMapLocation = findViewById(R.id.current_heat_map_location);
        mHeatmapGamutMax = findViewById(R.id.heatmap_gamut_max);
        mHeatmapGamutMiddle = findViewById(R.id.heatmap_gamut_middle);
        mHeatMapLocationData = new ArrayList<>();
        mHeatMapLocationData.add(getString(R.string.app_statistics_heatmap_radio1));
        mHeatMapLocationData.add(getString(R.string.app_statistics_heatmap_radio2));

        // 热点图颜色梯度配置
        Map<Float, Integer> colorstops = new ArrayMap<>();
        // Builds 21 colour stops at positions 0, 0.05, … 1.0, each coloured by doGradient at i * 5
        // on a 0 to 100 scale; for example, i = 10 gives position 0.5 and value 50, halfway
        // between magenta and red in HSV.
        for (int i = 0; i < 21; i++) {
            int color = doGradient(i * 5, 0, 100, Color.MAGENTA, Color.RED);
            colorstops.put(i / 20.0f, color);
        }

        // 设置颜色渐变
        mHeatMap.setColorStops(colorstops);

        // 热点图配置
        mHeatMap.setMinimum(0);

        mHeatMap.setRadius(450);
        mHeatMap.setMaximumOpacity(200);

        // 初始化时间
        mBeginTime = findViewById(R.id.begin_time_text);
        mEndTime = findViewById(R.id.end_time_text);
        mHeatmapDt = findViewById(R.id.heatmap_dt);

        // The views listed here send their clicks to onClick below.
        setOnClickListener(R.id.current_heat_map_location, R.id.select_end_date_layout, R.id.select_begin_date_layout, R.id.current_heat_map_textview);
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_heat_map_location:{
                new ListPopup.Builder(this)
                        .setList(mHeatMapLocationData)
                        .setListener((popupWindow, position, item) -> {
                            // 切换热点图数据
                            if (!mHeatMapLocation.getText().toString().equals(item)) {
                                // Choosing the entry already shown does nothing; any other choice
                                // flips the mode and reloads the whole list through initData.
                                mHeatMapLocation.setText(item);
                                isWholeHeat = !isWholeHeat;
                                initData();
                            }
                        })
                        .showAsDropDown(view);
                break;}
            case R.id.current_heat_map_textview: {
                // An empty label means no camera or zone list has arrived, so there is nothing to
                // choose; otherwise the popup lists the map keys in HashMap order, not the order
                // the server sent.
                if (mCurrentLabel.equals("")) {
                    Toast.makeText(this.getContext(), R.string.app_statistics_heatmap_no_equipment, Toast.LENGTH_SHORT).show();
                } else {
                    new ListPopup.Builder(this)
                            .setList(new ArrayList(mHeatmapDiTu.keySet()))
                            .setListener((popupWindow, position, item) -> {
                                // 切换热点图数据
                                mCurrentLabel = item;
                                // Only the label changes here; radioStatus looks it up in
                                // mHeatmapDiTu and reloads that camera's or zone's data with the
                                // current dates.
                                mCurrentHeatmapTextView.setText(item);
                                radioStatus();
                            })
                            .showAsDropDown(view);
                }
                break;
            }
            case R.id.select_begin_date_layout:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mBeginTime.getText().toString())
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Pads month and day to two digits, so month 3 and day 7 give text
                                // ending in "-03-07", the yyyy-MM-dd form that initData writes and
                                // that the request times are built from.
                                mBeginTime.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                                radioStatus();
                            }
                        })
                        .show();
                break;
            case R.id.select_end_date_layout:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mEndTime.getText().toString())
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // radioStatus reloads the current selection, and initHeatmapData
                                // refuses the range if the end now falls before the begin.
                                mEndTime.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                                radioStatus();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void initData() {

        // Each field defaults to today only while empty, so a range already picked survives a mode
        // or organization switch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());

        if (mBeginTime.getText().toString().equals("")) {
            mBeginTime.setText(formatter.format(curDate));
        }

        if (mEndTime.getText().toString().equals("")) {
            mEndTime.setText(formatter.format(curDate));
        }

        // CompareDate is given the end date, then the begin date; a negative result counts as an
        // end before the begin, and the load stops with a toast before anything is cleared.
        if (ToolsHelper.CompareDate(mEndTime.getText().toString(), mBeginTime.getText().toString(), null) < 0) {
            toast(R.string.heatmap_select_time_error);
            return;
        }

        // Clear data
        mCurrentLabel = "";
        // Clears the background image, the drawn points, the map of choices and the table before
        // the new list arrives, so nothing from the previous mode or organization stays on screen.
        mHeatmapDt.setImageBitmap(null);
        mHeatMap.clearData();
        mHeatMap.forceRefresh();

        mHeatmapDiTu = new HashMap();
        mCurrentHeatmapTextView.setText(R.string.app_statistics_heatmap_no_equipment);
        mHeatmapGamut.setVisibility(View.GONE);
        mHeatmapTableLayout.setVisibility(View.GONE);

        mCurrentOrg = ((QomoApplication)getActivity().getApplication()).getDefaultOrganizationShop();


        // 摄像头模式
        if (!isWholeHeat) {
            // Camera mode asks only for the first page of up to 100 "leash" cameras of the
            // organization; cameras past that page are never listed.
            EasyHttp.get(this)
                    .api(new GetCameraListApi()
                            .setGateway__organization(mCurrentOrg.id)
                            .setFunction("leash")
                            .setPage(1)
                            .setPage_size(100))
                    .request(new HttpCallback<CameraBean>(this) {
                        @Override
                        public void onSucceed(CameraBean result) {
                            // Every camera is keyed by its label, and the first one seen becomes
                            // current because mCurrentLabel was reset to empty above.
                            for (Camera camera : result.results) {
                                mHeatmapDiTu.put(camera.label, camera);
                                if (mCurrentLabel.equals("")) {
                                    mCurrentLabel = camera.label;
                                }
                            }

                            // With no cameras, the label stays at the no-equipment text and no
                            // heat map request is sent.
                            if (mHeatmapDiTu.size() > 0) {
                                mCurrentHeatmapTextView.setText(mCurrentLabel);
                                initHeatmapData((Camera) mHeatmapDiTu.get(mCurrentLabel), null, true);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
        // 商场模式
        else {

            // Zone mode asks for up to 9999 zones with camera_set expanded, so each zone's cameras
            // can be checked without further requests.
            EasyHttp.get(this)
                     .api(new GetZoneListApi()
                                        .setOrganization(mCurrentOrg.id)
                                        .setExpand("camera_set")
                                        .setPage_size(9999))
                     .request(new HttpCallback<ZoneBean>(this) {
                         @Override
                         public void onSucceed(ZoneBean result) {
                            // A zone is kept when any of its cameras has function "leash"; several
                            // such cameras put it under the same name again, so it appears once.
                            // Zones with a null or empty camera list are skipped.
                            for (Zone zone: result.results) {
                                List<Camera> cameraList =  zone.camera_set;
                                // 过滤含有Leash的Zone
                                if (cameraList != null) {
                                    if (cameraList.size() > 0) {
                                        for (Camera camera: cameraList) {
                                            if (camera.function.equals("leash")) {
                                                mHeatmapDiTu.put(zone.name, zone);
                                                // 初始值设置
                                                if (mCurrentLabel.equals("")) {
                                                    mCurrentLabel = zone.name;
                                                }
                                            }
                                        }
                                    }
                                }
                             }

                             if (mHeatmapDiTu.size() > 0) {
                                 mCurrentHeatmapTextView.setText(mCurrentLabel);
                                 initHeatmapData(null, (Zone) mHeatmapDiTu.get(mCurrentLabel), false);
                             }
                         }

                         @Override
                         public void onFail(Exception e) {
                             super.onFail(e);
                         }
                     });
        }
    }

    /**
     * 初始化底图
     */
    private void initHeatmapData(Camera camera, Zone zone, boolean isCamera) {

        // Called for the first load after a list arrives and for each reload from radioStatus; it
        // checks the range again because the date dialogs reach it without going through initData.
        if (ToolsHelper.CompareDate(mEndTime.getText().toString(), mBeginTime.getText().toString(), null) < 0) {
            toast(R.string.heatmap_select_time_error);
            return;
        }
        // No camera or zone is loaded (none found, the load failed or its answer is still on the
        // way), so a date change has nothing to reload; a list that arrives later uses the dates.
        if (camera == null && zone == null) {
            return;
        }

        // Clear data
        mHeatMap.clearData();
        mHeatMap.forceRefresh();
        // The table container is emptied and given a fresh HeatMapTable, whose body the analysis
        // callback fills.
        mHeatmapTableLayout.removeAllViews();

        mHeatMapTable = new HeatMapTable(getContext());
        mHeatmapTableLayout.setVisibility(View.VISIBLE);
        mHeatmapTableLayout.addView(mHeatMapTable);

        IRequestApi getHeatmapApi;
        GetAnalysisApi getAnalysisApi;
        // Both modes turn the begin date into 00:00:00 and the end date into 23:59:59 before
        // ToolsHelper.DateTimeToUTCTimeString, so a one-day range covers that whole day; only the
        // heat map requests URL-encode these values.
        if (isCamera) {
            // Camera mode uses the snapshot as background and filters both requests by the camera
            // label, passed to the analysis as creator_sensor_name.
            GlideApp.with(getContext()).load(camera.snapshot).into(mHeatmapDt);
            getHeatmapApi = new GetHeatmapCombinApi()
                                .setOrganization(mCurrentOrg.id)
                                .setCreatorSensorName(URLEncoder.encode(camera.label))
                                .setTime_after(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString() + " 00:00:00")))
                                .setTime_before(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString() + " 23:59:59")));
            getAnalysisApi = new GetAnalysisApi()
                                 .setUrlKey("track_area_duration_mysql")
                                 .setOrg(mCurrentOrg.id)
                                 .setTime_from(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString() + " 00:00:00"))
                                 .setTime_to(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString() + " 23:59:59"))
                                 .setKeyValue("creator_sensor_name", camera.label);
        } else {
            // Zone mode uses the zone photo and asks for the grid by zone id; its analysis request
            // carries only organization and times.
            GlideApp.with(getContext()).load(zone.photo).into(mHeatmapDt);
            getHeatmapApi = new GetHeatmapZoneApi()
                                .setZone(zone.id)
                                .setTimeAfter(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString() + " 00:00:00")))
                                .setTimeBefore(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString() + " 23:59:59")));
            getAnalysisApi = new GetAnalysisApi()
                                 .setUrlKey("track_area_duration_mysql")
                                 .setOrg(mCurrentOrg.id)
                                 .setTime_from(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString() + " 00:00:00"))
                                 .setTime_to(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString() + " 23:59:59"));
        }

        // 热点图
        EasyHttp.get(this)
                .api(getHeatmapApi)
                .request(new HttpCallback<Heatmap>(this) {
                    @Override
                    public void onSucceed(Heatmap result) {
                        try {
                            // A missing grid, or text shorter than 10 characters, leaves the map
                            // as cleared above and skips initHeatmapView.
                            if (result.heatmap == null || result.heatmap.length() < 10) {
                                return;
                            }

                            // Splits the nested-array text into rows: "[[1,2],[3,4]]" becomes
                            // "[1,2],[3,4]" after the replaces and splits into "[1,2" and "[3,4]",
                            // whose brackets are removed below.
                            String[] hmArray = result.heatmap.replace("[[", "[").replace("]]", "]").split("],");

                            List<String> hmArrayList = new ArrayList<>(Arrays.asList(hmArray));
                            mHmDataList = new ArrayList<>();
                            // Clear value
                            mHeatMiddleValue = 0;
                            mHeatMaxValue = 0;

                            for (String hm: hmArrayList) {
                                String row = hm.replace("[", "").replace("]", "");
                                List<String> list = Arrays.asList(row.split(","));
                                for (String x: list) {
                                    // Each cell is parsed as an integer to track the maximum; a
                                    // cell that does not parse, such as "1.5" or "", throws into
                                    // the catch below, so nothing is drawn for that response.
                                    mHeatMaxValue = (Integer.parseInt(x.trim()) >= mHeatMaxValue)? Integer.parseInt(x.trim()) : mHeatMaxValue;
                                }
                                mHmDataList.add(list);
                            }
                            initHeatmapView(mHmDataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

        // 热点图表数据列表
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            // The answer holds a columns array of names and a rows array of value
                            // arrays, matched by position.
                            JSONObject jsonObject = new JSONObject(data);

                            JSONArray jsonArrayRows = jsonObject.getJSONArray("rows");
                            JSONArray jsonArrayColumns = jsonObject.getJSONArray("columns");

                            int areaIndex = 0;
                            int durationIndex = 0;
                            int countIndex  = 0;

                            // Find index
                            for (int i = 0; i < jsonArrayColumns.length(); i++) {
                                if (jsonArrayColumns.getString(i).equals("area")) {
                                    areaIndex = i;
                                } else if(jsonArrayColumns.getString(i).equals("avg_duration")) {
                                    durationIndex = i;
                                } else if (jsonArrayColumns.getString(i).equals("count")) {
                                    countIndex = i;
                                }
                            }

                            List<String> tableRows = new ArrayList<>();
                            // Set data
                            for (int j = 0; j < jsonArrayRows.length(); j++) {
                                // Rows are added in response order as area, count, duration; if
                                // one fails to parse, the rows before it stay and a data-error
                                // toast appears.
                                mHeatMapTable.AddRow(getTourCountTableRow(jsonArrayRows.getJSONArray(j).getString(areaIndex), jsonArrayRows.getJSONArray(j).getString(countIndex), jsonArrayRows.getJSONArray(j).getString(durationIndex)));
                            }

                        } catch (Exception e) {
                            toast(R.string.http_data_error);
                        }

                    }
                });
    }

    /**
     * 初始化热点图
     */
    private void initHeatmapView(List<List<String>> datalist) {
        // The dialog shown here is hidden only in the UI-thread block at the end, after the points
        // are drawn.
        showDialog();
        // The map maximum is 95% of the largest cell, and the legend shows 90% and 45%: a largest
        // cell of 200 gives maximum 190 and labels 180 and 90.
        mHeatMap.setMaximum(Math.round(mHeatMaxValue * 0.95));
        mHeatmapGamutMax.setText(String.valueOf(Math.round(mHeatMaxValue * 0.90)));
        mHeatmapGamutMiddle.setText(String.valueOf(Math.round(mHeatMaxValue * 0.45)));
        // Points are added and rendered on AsyncTask's background executor so a large grid does
        // not block the UI thread; only invalidate and the visibility changes run back on it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Float> list = new ArrayList<>();
                // Add Data point
                for(int x = 0; x < datalist.size(); x++) {
                    for (int y = 0;  y < datalist.get(x).size(); y++) {
                        String cellText = datalist.get(x).get(y);
                        // Empty cells and values below 5 are skipped; each other cell becomes a
                        // point at (cell index / 100, row index / 100), so row 20, cell 50 lands
                        // at (0.5, 0.2).
                        if (!cellText.equals("")) {
                            float cellValue = Float.parseFloat(cellText);
                            if (!(cellValue < 5 )) {
                                list.add(cellValue);
                                HeatMap.DataPoint point = new HeatMap.DataPoint(y / (float) 100, x / (float) 100, cellValue);
                                mHeatMap.addData(point);
                            }
                        }
                    }
                }

                mHeatMap.forceRefreshOnWorkerThread();

                HeatMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHeatMap.invalidate();
                        hideDialog();

                        // An empty grid hides the map and legend; a non-empty one shows them even
                        // when every cell was skipped.
                        if (datalist.size() > 0) {
                            mHeatmapGamut.setVisibility(View.VISIBLE);
                            mHeatMap.setVisibility(View.VISIBLE);
                        } else {
                            mHeatMap.setVisibility(View.GONE);
                            mHeatmapGamut.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择器选中
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // 选择的选项值
            showDialog();
            mSelectedHeatmap = parent.getItemAtPosition(pos).toString();
            Camera camera = (Camera) mHeatmapDiTu.get(mSelectedHeatmap);

            hideDialog();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * 按当前选择重新加载热点图数据
     */
    final void radioStatus() {
        // Reloads the current selection with the present dates; a label missing from the map gives
        // null, which initHeatmapData ignores.
        if (!isWholeHeat) {
            initHeatmapData((Camera) mHeatmapDiTu.get(mCurrentLabel), null, true);
        } else {
            initHeatmapData(null, (Zone) mHeatmapDiTu.get(mCurrentLabel), false);
        }
    }

    /**
     * Analysis table view: it inflates the area table layout into itself and keeps the scroll body
     * that AddRow appends to; each load builds a new one.
     */
    class HeatMapTable extends LinearLayout {

        private TableLayout mTableLayout;
        private TableLayout mTableLayoutScrollBody;

        public HeatMapTable(Context context) {
            super(context);

            // Main view
            ViewGroup mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.heat_map_area_table_layout, this, false);
            this.addView(mMainLayout);

            mTableLayout = findViewById(R.id.table_body_heatmap);
            mTableLayoutScrollBody = findViewById(R.id.table_body_heatmap_body);

            mTableRow = findViewById(R.id.table_body_heatmap_detail);
        }


        public void AddRow(TableRow tableRow) {
            mTableLayoutScrollBody.addView(tableRow);
        }
    }

    // 创建动态TableRow
    private TableRow getTourCountTableRow(String area_name,  String camera_tour_count, String avg_time) {

        // 创建行数
        TableRow tableRow = new TableRow(getContext());

        // 设置行数
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        // Each row gets a 1 dp left margin.
        layoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        tableRow.setLayoutParams(layoutParams);

        // 添加数据列
        tableRow.addView(new CellTextView(getContext(), area_name, true));

        tableRow.addView(new CellTextView(getContext(), camera_tour_count, true));

        // 平均时长保留一位小数
        int dotIndex = avg_time.indexOf(".");
        // Keeps at most one digit after the dot by cutting, not rounding: "12.345" gives "12.3",
        // "2.99" gives "2.9", "12." stays "12.", and text without a dot is used as is.
        String avgText = dotIndex < 0 ? avg_time : avg_time.substring(0, Math.min(dotIndex + 2, avg_time.length()));
        tableRow.addView(new CellTextView(getContext(), avgText, true));

        return tableRow;

    }

    /**
     * One table cell: a single inflated TextView with a fixed text size and width, optionally kept
     * to one line with a trailing ellipsis.
     */
    class CellTextView extends LinearLayout {

        private ViewGroup mMainLayout;
        private TextView mCellTextView;

        public CellTextView(Context context, String text, boolean isTextSingleLine) {
            super(context);

            // Main view
            mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.query_store_tour_list_cell_layout, this, false);
            this.addView(mMainLayout);
            mCellTextView = mMainLayout.findViewById(R.id.cell_textView);
            mCellTextView.setText(text);
            mCellTextView.setTextSize(14);
            // setTextSize(14) is in scaled pixels, while setWidth(60) is in raw pixels.
            mCellTextView.setWidth(60);
            if (isTextSingleLine) {
                mCellTextView.setSingleLine(true);
                mCellTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
    }

    /**
     * 处理clampColor值
     */
    private double clamp(double t, double min, double max) {
        return t * (max - min) + min;
    }


    /**
     * 渐变实现
     */
    static int doGradient(double d, double min, double max, int minColor,
                          int maxColor) {
        // Blends two colours in HSV: d at or below min gives minColor, d at or above max gives
        // maxColor, and other values interpolate hue, saturation and value by (d - min) / (max -
        // min). From magenta (hue 300) to red (hue 0), the hue passes through blue, cyan, green
        // and yellow, so d = 50 of 100 gives hue 150.
        if (d >= max) {
            return maxColor;
        }
        if (d <= min) {
            return minColor;
        }

        final float[] minColorValues = new float[3];
        final float[] maxColorValues = new float[3];

        float offset = (float) ((d - min) / (max - min));

        Color.RGBToHSV(Color.red(minColor), Color.green(minColor),
                Color.blue(minColor), minColorValues);
        Color.RGBToHSV(Color.red(maxColor), Color.green(maxColor),
                Color.blue(maxColor), maxColorValues);


        final float[] result = new float[3];


        for (int i = 0; i < 3; i++) {
            result[i] = interpolate(minColorValues[i], maxColorValues[i], offset);
        }

        return Color.HSVToColor(result);
    }

    /**
     * 插值
     */
    private static float interpolate(float a, float b, float proportion) {
        // Linear blend: proportion 0 gives a, 1 gives b, and 300 to 0 at 0.5 gives 150.
        return (a + ((b - a) * proportion));
    }

    /**
     * 处理clampColor值
     */
    private float clamp(float val, float min, float max) {
        return val * (max - min) + min;
    }

    @Override
    public void OnTitleBarRightClickCallback(Organization org) {
        // Shows the chosen organization's name in the title and reruns the full load; initData
        // reads the organization from the application's default shop.
        setRightTitle(org.name);
        initData();
    }
}
