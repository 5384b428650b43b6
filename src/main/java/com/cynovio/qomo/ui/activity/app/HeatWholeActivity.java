/*
 * Draws a heat map of one zone's cell values over that zone's floor picture, for a chosen date
 * range. initData resets the screen, sets both dates to today, loads the default organization's
 * zones into a name-keyed map and draws the first one. Picking either date, or another zone from
 * the popup, calls initHeatmapData again. That method checks the date order, loads the zone photo,
 * requests the heat map string and parses it into rows of cell strings; initHeatmapView then adds
 * the points on a worker thread and redraws on the UI thread. The zone map and current label are
 * shared state read by all of these paths.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.cynovio.qomo.http.request.sense.GetHeatmapZoneApi;
import com.cynovio.qomo.http.response.base.ZoneBean;
import com.cynovio.qomo.models.Heatmap;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.popup.ListPopup;
import com.hjq.base.BaseDialog;
import com.hjq.base.BasePopupWindow;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeatWholeActivity extends QomoActivity {

    private HeatMap mHeatMap;

    private LinearLayout mHeatmapTableLayout;

    /**
     * Zone name to Zone, filled by initData. If two zones share a name, the later one replaces the
     * earlier.
     */
    Map<String, Zone> mHeatmapDiTu = new HashMap<>();

    /**
     * Empty means no zone is loaded yet; the zone picker checks this before opening.
     */
    String mCurrentLabel = "";

    private AppCompatImageView mHeatmapDt;
    private HeatMapTable mHeatMapTable;

    private Organization mCurrentOrg;

    private String mSelectedHeatmap;

    private LinearLayout mCurrentHeatmapLinear;
    private TextView mCurrentHeatmapTextView;

    /**
     * Rows of raw cell strings from the latest successful heat map response.
     */
    private List<List<String>> mHmDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heat_whole;
    }

    @Override
    protected void initView() {
        mHeatMap = findViewById(R.id.heatmap);
        mCurrentHeatmapLinear = findViewById(R.id.current_heat_map_layout);
        mCurrentHeatmapTextView = findViewById(R.id.current_heat_map_textview);
        mHeatmapTableLayout = findViewById(R.id.heatmap_table_layout);

        // Builds 21 colour stops at positions 0, 0.05 … 1. Stop i uses the doGradient colour for
        // i*5 on a 0–100 scale between green and red, so i = 10 gives position 0.5 with the colour
        // for 50.
        final Map<Float, Integer> colorStops = new ArrayMap<>();
        for (int i = 0; i <= 20; i++) {
            final int color = HeatMapActivity.doGradient(i * 5, 0, 100, Color.GREEN, Color.RED);
            colorStops.put(i / 20f, color);
        }

        mHeatMap.setColorStops(colorStops);
        // Values are scaled against 0–200; initHeatmapView also drops any cell below 10.
        mHeatMap.setMinimum(0);
        mHeatMap.setMaximum(200);

        mBeginTime = findViewById(R.id.begin_time_text);
        mEndTime = findViewById(R.id.end_time_text);

        mHeatmapDt = findViewById(R.id.heatmap_dt);

        setOnClickListener(R.id.select_end_date_img, R.id.select_begin_date_img, R.id.current_heat_map_textview);
    }

    @Override
    protected void initData() {
        // Clear the label, zones, title, floor image and old points before reloading, so nothing
        // from the previous organization stays on screen or in the zone picker.
        mCurrentLabel = "";
        mHeatmapDiTu.clear();
        getTitleBar().setRightTitle("");

        mHeatmapDt.setImageBitmap(null);

        mHeatMap.clearData();
        mHeatMap.forceRefresh();

        // This yyyy-MM-dd format matches the text the date dialogs write and the time suffixes
        // that initHeatmapData appends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        mBeginTime.setText(sdf.format(date));
        mEndTime.setText(sdf.format(date));

        //获取组织信息
        mCurrentOrg = ((QomoApplication) getActivity().getApplication()).getDefaultOrganizationShop();

        //初始化热力图数据
        EasyHttp.get(this).api(new GetZoneListApi().setOrganization(mCurrentOrg.id).setPage_size(9999)).request(new HttpCallback<ZoneBean>(this) {

            @Override
            public void onSucceed(ZoneBean result) {
                // mCurrentLabel was emptied above, so the first zone in result order becomes the
                // current one. With duplicate names the label still matches a map key.
                for (Zone zone : result.results) {
                    mHeatmapDiTu.put(zone.name, zone);
                    if (mCurrentLabel.equals("")) {
                        mCurrentLabel = zone.name;
                    }
                }

                // With no zones the label stays empty, nothing is drawn, and tapping the zone
                // picker only shows a toast.
                if (mHeatmapDiTu.size() > 0) {
                    mCurrentHeatmapTextView.setText(mCurrentLabel);
                    initHeatmapData(mHeatmapDiTu.get(mCurrentLabel));
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * A null zone returns before anything changes. This happens when a date is picked before any
     * zone has loaded.
     */
    final void initHeatmapData(Zone zone) {
        if (zone == null) {
            return;
        }

        //section body
        mHeatmapTableLayout.removeAllViews();
        mHeatMapTable = new HeatMapTable(getContext());
        mHeatmapTableLayout.addView(mHeatMapTable);

        //检查时间
        if (ToolsHelper.CompareDate(mEndTime.getText().toString(), mBeginTime.getText().toString(), null) < 0) {
            toast(R.string.heatmap_select_time_error);
            return;
        }

        GlideApp.with(getContext()).load(zone.photo).into(mHeatmapDt);

        //httprequest
        GetHeatmapZoneApi heatmapApi = new GetHeatmapZoneApi()
                .setZone(zone.id)
                .setTimeAfter(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mBeginTime.getText().toString() + " 00:00:00")))
                .setTimeBefore(URLEncoder.encode(ToolsHelper.DateTimeToUTCTimeString(mEndTime.getText().toString() + " 23:59:59")));
        EasyHttp.get(this).api(heatmapApi).request(new HttpCallback<Heatmap>(this) {
            @Override
            public void onSucceed(Heatmap hm) {
                try {
                    String hmData = hm.heatmap;
                    // Example: "[[1,2],[3,4]]" becomes "[1,2],[3,4]". Splitting on "]," gives
                    // "[1,2" and "[3,4]", and stripping the brackets leaves rows ["1","2"] and
                    // ["3","4"].
                    hmData = hmData.replace("[[", "[").replace("]]", "]");

                    List<String> rowList = new ArrayList<>(Arrays.asList(hmData.split("],")));
                    mHmDataList = new ArrayList<>();
                    for (String row : rowList) {
                        mHmDataList.add(Arrays.asList(row.replace("[", "").replace("]", "").split(",")));
                    }

                    initHeatmapView(mHmDataList);

                } catch (Exception e) {
                    e.printStackTrace();
                    // No map for this zone: the previous zone's points are not left over its picture
                    mHeatMap.clearData();
                    mHeatMap.forceRefresh();
                    toast(R.string.http_data_error);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }
        });
    }


    /**
     * Shows the wait dialog and clears the old points on the UI thread before the worker thread
     * starts adding new ones.
     */
    private void initHeatmapView(final List<List<String>> datalist) {
        showDialog();
        mHeatMap.clearData();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Float> floatList = new ArrayList<>();
                for (int i = 0; i < datalist.size(); i++) {
                    for (int j = 0; j < datalist.get(i).size(); j++) {
                        String cellText = datalist.get(i).get(j);
                        // An empty row such as "[]" yields a single "" cell, which is skipped
                        // here.
                        if (cellText.equals("")) {
                            continue;
                        }
                        float cellValue = Float.parseFloat(cellText);
                        // Cells under 10 are not drawn, so low values leave the floor picture
                        // uncovered.
                        if (cellValue < 10) {
                            continue;
                        }
                        floatList.add(cellValue);

                        // Column j becomes x = j/100 and row i becomes y = i/100. For example, row
                        // 3, column 50 maps to (0.5, 0.03).
                        HeatMap.DataPoint point = new HeatMap.DataPoint((float) j / 100, (float) i / 100, cellValue);
                        mHeatMap.addData(point);
                    }
                }

                // The heat map image is rebuilt off the UI thread. invalidate and hideDialog must
                // then run on the UI thread, hence runOnUiThread.
                mHeatMap.forceRefreshOnWorkerThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHeatMap.invalidate();
                        hideDialog();
                    }
                });
            }
        });

    }

    TextView mBeginTime, mEndTime;

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_begin_date_img:
                new DateDialog.Builder(HeatWholeActivity.this)
                        // 标题
                        .setTitle(getString(R.string.date_title))
                        // 确定按钮文本
                        .setConfirm(getString(R.string.common_confirm))
                        // 取消按钮文本
                        .setCancel(getString(R.string.common_cancel))
                        // 设置默认日期
                        .setDate(mBeginTime.getText().toString())
                        // 确定事件监听
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Month and day are zero-padded to match yyyy-MM-dd. For example,
                                // month 3 and day 7 give "-03-07", which the date check and the
                                // time suffixes rely on.
                                mBeginTime.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));

                                // Reloads the current zone with the new begin date; the zone is
                                // null if none has loaded.
                                initHeatmapData(mHeatmapDiTu.get(mCurrentLabel));
                            }
                        })
                        .show();
                break;
            case R.id.select_end_date_img:

                new DateDialog.Builder(HeatWholeActivity.this)
                        // 标题
                        .setTitle(getString(R.string.date_title))
                        // 确定按钮文本
                        .setConfirm(getString(R.string.common_confirm))
                        // 取消按钮文本
                        .setCancel(getString(R.string.common_cancel))
                        // 设置默认日期
                        .setDate(mEndTime.getText().toString())
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Same padding as the begin date, then the current zone is
                                // reloaded with the new end date.
                                mEndTime.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));

                                initHeatmapData(mHeatmapDiTu.get(mCurrentLabel));
                            }
                        })
                        .show();
                break;
            case R.id.current_heat_map_textview:
                // An empty label means the zone list came back empty or has not arrived yet.
                if (mCurrentLabel.equals("")) {
                    Toast.makeText(getContext(), R.string.app_statistics_heatmap_exit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The choices come from the HashMap's key set, so their order is not the server's
                // order.
                new ListPopup.Builder(HeatWholeActivity.this).setList(new ArrayList<String>(mHeatmapDiTu.keySet()))
                        .setListener(new ListPopup.OnListener<String>() {
                            @Override
                            public void onSelected(BasePopupWindow popupWindow, int position, String text) {
                                // The label is updated before the reload so that later date
                                // changes reload this zone.
                                mCurrentLabel = text;
                                mCurrentHeatmapTextView.setText(text);
                                initHeatmapData(mHeatmapDiTu.get(text));
                            }
                        })
                        .showAsDropDown(view);
            default:
                break;
        }
    }


    /**
     * Container for the area table. The constructor inflates the table layout and hides its detail
     * template row; AddRow appends rows to the table body.
     */
    class HeatMapTable extends LinearLayout {
        private TableLayout mTableLayout;//表格主体部分
        private TableRow mTableRow;//行(每一层)

        public HeatMapTable(Context context) {
            super(context);

            // Inflated without attaching to this view, then added explicitly, so the inflated root
            // becomes this layout's only child.
            addView(LayoutInflater.from(getContext()).inflate(R.layout.heat_map_area_table_layout, this, false));

            mTableLayout = findViewById(R.id.table_body_heatmap);

            mTableRow = findViewById(R.id.table_body_heatmap_detail);
            mTableRow.setVisibility(View.GONE);
        }

        public void AddRow(TableRow row) {
            mTableLayout.addView(row);
        }
    }
}
