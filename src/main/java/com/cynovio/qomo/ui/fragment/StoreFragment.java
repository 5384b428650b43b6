/*
 * Shows today's visitor and repeat-visitor totals for the shop the application holds as default,
 * optionally narrowed to one zone. initView wires clicks and pull-to-refresh and builds the shop
 * and zone picker lists once. initData then runs on every resume, refresh and picker selection. It
 * reads the shop's traffic_source setting and either sums flow-analysis counts or queries the
 * visit list twice, once for all visits and once for returning ones. The selected shop, zone and
 * per-zone camera lists live on QomoApplication, so this fragment, the picker and the organization
 * chooser share them.
 */
package com.cynovio.qomo.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.query.GetAnalysisApi;
import com.cynovio.qomo.http.request.sense.GetVisitListApi;
import com.cynovio.qomo.http.response.sense.VisitListBean;
import com.cynovio.qomo.interfaces.IOrganizationChoiceListener;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.activity.MainActivity;
import com.cynovio.qomo.ui.activity.OrganizationChoiceActivity;
import com.cynovio.qomo.ui.activity.VisitorListActivity;
import com.cynovio.qomo.ui.activity.app.RemoteStoreTourListActivity;
import com.cynovio.qomo.widget.XCollapsingToolbarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and organization-choice listener, and keeps the picker's row
 * indexes between openings so the picker reopens on the last pick.
 */
public class StoreFragment extends QomoFragment<MainActivity> implements XCollapsingToolbarLayout.OnScrimsListener, IOrganizationChoiceListener, OnRefreshLoadMoreListener {

    /**
     * Rebuilt on each click of the current-organization row, so its preselection starts from the
     * shop and zone stored on the application at that moment.
     */
    private OptionsPickerView pvOptions;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mCurrentZoneNameText;
    private TextView mCurrentStoreNameText;
    private TextView mTextView;
    private AppCompatTextView mVisitorTotal;
    private AppCompatTextView mRepeatVisitorTotal;
    private QomoApplication application;
    private String TAG = "StoreFragment======";

    private Zone mZone;
    /**
     * Camera entries of the selected zone as cached on the application, joined with commas to
     * filter visits by sensor; null when no zone is chosen.
     */
    private List mZoneCamera;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }


    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        toast("org");

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        switch (view.getId()) {
            case R.id.layout_current_org:
                // A user with no shops has no default shop and nothing to pick.
                if (mShopOrganizationList.isEmpty()) {
                    break;
                }
                // Built fresh here so its preselected indexes reflect the shop and zone stored on
                // the application now.
                initOptionPicker();
                pvOptions.show();
                break;
            case R.id.image_show_organization:
                // Registers this fragment as the application's choice listener before opening the
                // chooser, so a pick lands in onOrganizationChoice.
                application.setOrganizationChoiceListener(this);
                Intent intent = new Intent(getContext(), OrganizationChoiceActivity.class);
                intent.putExtra("type", "remoteShop");
                getContext().startActivity(intent);
                break;
            case R.id.view_detail_btn:
                startActivity(VisitorListActivity.class);
                break;

            default:

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a shop or zone chosen on another screen shows up on return.
        initData();

    }

    @Override
    protected void initView() {
        mCurrentZoneNameText = findViewById(R.id.current_zone_name_text);
        mCurrentStoreNameText = findViewById(R.id.current_org_name_text);
        mVisitorTotal = findViewById(R.id.customer_total_text);
        mRepeatVisitorTotal = findViewById(R.id.repeat_customer_total);

        setOnClickListener(R.id.layout_current_org, R.id.image_show_organization, R.id.view_detail_btn);

        mRefreshLayout = findViewById(R.id.store_refresh);
        // Only pull-to-refresh is used; loading more pages is switched off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);

        application = (QomoApplication) getActivity().getApplication();
        // Fills the picker lists only here, not on resume or refresh.
        getOptionData();

    }

    @Override
    protected void initData() {

        // With no default shop yet, the first listed shop becomes the default and is saved on the
        // application; with neither, the screen keeps its previous texts.
        Organization store = application.getDefaultOrganizationShop();
        List<Organization> shopOrganizationList = application.getShopOrganizationList();
        if (store == null && shopOrganizationList.size() == 0) {
            return;
        }
        if (store == null) {
            store = shopOrganizationList.get(0);
            application.setDefaultOrganizationShop(store);
        }
        mCurrentStoreNameText.setText(store.name);

        // Reads traffic_source from the nested config.sense object of the shop's config; only the
        // exact value FLOW selects the flow-analysis path, and any other value, or null, uses
        // visit records.
        String trafficSource = store.config.getJSONObject("config").getJSONObject("sense").getString("traffic_source");
        Log.d(TAG, "_traffic_source: " + trafficSource);
        if (trafficSource != null && trafficSource.equals("FLOW")) {
            initMixingData();
        } else {
            initVisitData();
        }


    }

    private void initMixingData() {
        // Counts are reset before the request so the previous shop's numbers are not shown while
        // it runs or if it fails.
        mVisitorTotal.setText("0");
        mRepeatVisitorTotal.setText("0");
        Organization store = application.getDefaultOrganizationShop();
        Calendar c = Calendar.getInstance();
        c.getTime();
        // The query window runs from 00:00:00 to 23:59:59 of the device's current date, each bound
        // passed through ToolsHelper before being sent.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String now_day = ft.format(c.getTime());
        GetAnalysisApi getAnalysisApi = new GetAnalysisApi()
                .setTime_from(ToolsHelper.DateTimeToUTCTimeString(now_day + " 00:00:00"))
                .setTime_to(ToolsHelper.DateTimeToUTCTimeString(now_day + " 23:59:59"))
                .setOrg(store.id)
                .setTimeBucket("day")
                .setUrlKey("flow_bucket_mysql");

        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        Log.d(TAG, "onSucceed: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray rows = jsonObject.getJSONArray("rows");
                            JSONArray columns = jsonObject.getJSONArray("columns");
                            // Falls back to index 3 when no column is named count; if several are,
                            // the last one wins. Example: columns [t, org, count] give index 2,
                            // and rows [[a, b, 4], [c, d, 6]] sum to 10.
                            int countIndex = 3;
                            for (int i = 0; i < columns.length(); i++) {
                                if (columns.getString(i).equals("count")) {
                                    countIndex = i;
                                }
                            }
                            int visitorCount = 0;
                            for (int i = 0; i < rows.length(); i++) {
                                visitorCount += rows.getJSONArray(i).getInt(countIndex);
                            }
                            mVisitorTotal.setText(String.valueOf(visitorCount));
                            // The flow data gives no repeat figure, so that total stays 0.
                            mRepeatVisitorTotal.setText("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    private void initVisitData() {
        mVisitorTotal.setText("0");
        mRepeatVisitorTotal.setText("0");

        Calendar c = Calendar.getInstance();
        c.getTime();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String now_day = ft.format(c.getTime());
        // The zone comes from the application, where the picker sets it; the zone name row is
        // hidden when all zones are selected.
        mZone = application.getmZone();
        Organization store = application.getDefaultOrganizationShop();

        if (mZone != null) {
            mZoneCamera = application.getZoneCameraFace(mZone.id);
            mCurrentZoneNameText.setVisibility(View.VISIBLE);
            mCurrentZoneNameText.setText(mZone.name);
        } else {
            mZoneCamera = null;
            mCurrentZoneNameText.setVisibility(View.GONE);
            mCurrentZoneNameText.setText("");
        }

        // Empty when there is no zone or no cached cameras; otherwise entries A and B become
        // "A,B", using each entry's string form.
        String sensorNames = "";
        if (mZoneCamera != null && mZoneCamera.size() > 0) {
            sensorNames = StringUtils.join(mZoneCamera.toArray(), ",");
        }
        // Same daily window as the flow path, limited to customers with DEFAULT membership.
        GetVisitListApi getVisitListApi = new GetVisitListApi()
                .setTime_after(ToolsHelper.DateTimeToUTCTimeString(now_day + " 00:00:00"))
                .setTime_before(ToolsHelper.DateTimeToUTCTimeString(now_day + " 23:59:59"))
                .setOrganization(store.id)
                .setCustomer__membership_level__in("DEFAULT")
                .setCreator_sensor_name__in(sensorNames)
                .setCount_only("false");

        // The two requests run independently, and each fills its own total only on success; on
        // failure that total stays 0.
        EasyHttp.get(this)
                .api(getVisitListApi)
                .request(new HttpCallback<VisitListBean<String>>(this) {
                    @Override
                    public void onSucceed(VisitListBean visitListBean) {
                        mVisitorTotal.setText(String.valueOf(visitListBean.count));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
        EasyHttp.get(this)
                .api(getVisitListApi.setReturning("true"))
                .request(new HttpCallback<VisitListBean<String>>(this) {
                    @Override
                    public void onSucceed(VisitListBean visitListBean) {
                        mRepeatVisitorTotal.setText(String.valueOf(visitListBean.count));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's status bar setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mRefreshLayout.finishLoadMore();
        toast("more");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The requests finish asynchronously, so the indicator closes before the new counts
        // arrive.
        initData();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Row indexes into options1Items and options2Items; they persist between openings and seed the
     * picker's initial selection.
     */
    private int options1Default = 0;
    private int options2Default = 0;

    private void initOptionPicker() {//条件选择器初始化
        // Looks up the stored zone among the zone names of the shop row options1Default points to
        // when this runs; if no zone is stored, options2Default keeps its last value.
        Zone storedZone = application.getmZone();
        if (storedZone != null) {
            String zoneName = application.getmZone().name;
            List zoneNames = options2Items.get(options1Default);
            for (int i = 0; i < zoneNames.size(); i++) {
                if (zoneNames.get(i).equals(zoneName)) {
                    options2Default = i;
                }
            }
        }
        String org_name = application.getDefaultOrganizationShop().name;
        // Matches the default shop by name. With duplicate names the last match wins; with no
        // match the previous index stays.
        for (int i = 0; i < options1Items.size(); i++) {
            if (org_name.equals(options1Items.get(i))) {
                options1Default = i;
            }
        }

        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                options1Default = options1;
                options2Default = options2;

                // Relies on mShopOrganizationList and options1Items sharing one order, as
                // getOptionData builds them.
                Organization organization = mShopOrganizationList.get(options1Default);

                application.setDefaultOrganizationShop(organization);

                // Entry 0 of every zone column is the all-zones entry, so picking it clears the
                // zone.
                if (options2Default == 0) {
                    application.setmZone(null);
                } else {
                    String optionName = options2Items.get(options1Default).get(options2Default);
                    // Matches by name, so zones sharing a name resolve to the last one; with no
                    // match the previously stored zone stays.
                    for (Zone zone : organization.zoneSet) {
                        if (zone.name.equals(optionName)) {
                            application.setmZone(zone);
                        }
                    }
                }

                Zone currentZone = application.getmZone();
                if (currentZone != null) {
                    List zoneCameraFace = application.getZoneCameraFace(currentZone.id);
                    // When nothing is cached for this zone yet, seeds the application's camera
                    // cache from its camera_set so initVisitData can filter by these sensors.
                    if (zoneCameraFace == null || zoneCameraFace.size() == 0) {
                        application.setZoneCameraFace(currentZone.id, currentZone.camera_set);
                    }
                }

                // Reloads the totals for the new shop and zone.
                initData();
            }
        })
                .setTitleText("")
                .setSubmitColor(getColor(R.color.defaule_red))
                .setCancelColor(getColor(R.color.defaule_red))
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(options1Default, options2Default)
                .setOutSideColor(0x80000000)
                .isRestoreItem(true)
                .setLineSpacingMultiplier(2.5f)// item 高度
                .build();

        // The second column depends on the first: options2Items.get(i) lists the zones of shop i.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器

    }


    /**
     * Parallel lists: shop i has its name at options1Items[i], its zone column at options2Items[i]
     * and its object at mShopOrganizationList[i].
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<Organization> mShopOrganizationList = new ArrayList<>();

    private void getOptionData() {//获取所有配置

        mShopOrganizationList = application.getShopOrganizationList();

        if (mShopOrganizationList.size() > 0) {
            for (Organization shop : mShopOrganizationList) {

                options1Items.add(shop.name);
                List<String> zoneNames = new ArrayList();
                // Every column starts with this all-zones entry at index 0, which the selection
                // handler treats as no zone.
                zoneNames.add("全部");
                if (shop.zoneSet.size() > 0) {
                    for (Zone sub_zone : shop.zoneSet) {
                        List<Camera> camera_set = sub_zone.camera_set;
                        if (camera_set != null && camera_set.size() > 0) {
                            for (Camera camera : camera_set) {
                                // A zone is offered only if at least one of its cameras has
                                // function face, and the break adds it once even with several such
                                // cameras; cameras [body, face, face] add the zone once.
                                if (camera.function.equals("face")) {
                                    zoneNames.add(sub_zone.name);
                                    break;
                                }
                            }

                        }
                    }
                }
                options2Items.add(zoneNames);
            }
        }
    }

    @Override
    public void onOrganizationChoice(Organization organization) {
        ((QomoApplication) getContext().getApplicationContext()).setDefaultOrganizationShop(organization);
        Intent intent = new Intent(getContext(), RemoteStoreTourListActivity.class);
        getContext().startActivity(intent);
    }
}
