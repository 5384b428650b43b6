/*
 * Shows one day's visitors for the default shop organization as a list that pages with
 * pull-to-refresh and load-more, and can be filtered by membership level, date and zone. One
 * shared request object, requestApi, holds the current filters; each filter change edits or
 * rebuilds it, clears the list, sets currentPage to 1 and sends page 1. Each result becomes a
 * VisitorItem added to a LinearLayout, and its taps and swipes come back through the
 * IVisitorItemListener methods. A detail or relation tap opens a Flutter route on the
 * application's engine, and a back channel reloads the list when Flutter reports an edit. initData
 * relies on mCurrentTime and the views that initView sets, so initView must run first.
 */
package com.cynovio.qomo.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.sense.GetCameraListApi;
import com.cynovio.qomo.http.request.sense.GetVisitListApi;
import com.cynovio.qomo.http.response.sense.CameraBean;
import com.cynovio.qomo.http.response.sense.VisitListBean;
import com.cynovio.qomo.interfaces.IVisitorItemListener;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Customer;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Visitor;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.custom.VisitorItem;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the SmartRefreshLayout listener and as the listener for every VisitorItem it creates.
 */
public class VisitorListActivity extends QomoActivity
        implements OnRefreshLoadMoreListener, IVisitorItemListener {
    //flutter

    private static final String BACK_CHANNEL = "com.shangdi.qomo.flutter.back";

    private String TAG = "VisitorListActivity=====";
    private SmartRefreshLayout mRefreshLayout;
    private Organization mCurrentOrganization;
    /**
     * Holds the list filters between calls: the date window, membership level, sensor names and
     * page number, all of which the filter menus change.
     */
    private GetVisitListApi requestApi;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout mVisitorList;
    private TextView mCurrentMembershipType;
    private TextView mCurrentQueryTime;
    private TextView mCurrentQueryCamera;
    private LinearLayout mCurrentDataLayout;
    private TextView mCurrentCustomerTotal;
    private TextView mCurrentCustomerReturn;
    private RelativeLayout mListNoData;
    private LinearLayout mCurrentQueryCameraLayout;
    /**
     * The page last requested; load-more raises it by one before sending and a failed load-more
     * lowers it again.
     */
    private int currentPage = 1;
    private int PageCount = 20;
    /**
     * Set from the response's next link and checked by onLoadMore before it asks for another page.
     */
    private boolean hasNext = false;
    private boolean hasPrevious = false;
    private String mCurrentTime = "";
    /**
     * Passed to every VisitorItem; it comes from the application, while the menu uses
     * mMembershipLevelCurrent instead.
     */
    private Map<String,String> mMembershipLevelMap;
    private Map<String,String> mMembershipLevelCurrent;
    private QomoApplication application;
    /**
     * Face-camera sensor names of the chosen zone, joined into the request's sensor filter when
     * not empty.
     */
    private List<String> mCurrentCameraList = new ArrayList<>();
    /**
     * Names of the organization's zones that have at least one face camera; the camera menu lists
     * these after its first entry.
     */
    private List<String> mCurrentZoneList = new ArrayList<>();
    /**
     * The VisitorItem whose swipe is open, so that only one stays open at a time.
     */
    private VisitorItem mCurrentActiveItem = null;
    private Camera mCurrentCamera;
    private Map mCameras = new HashMap();
    private FlutterEngine flutterEngine;

    MethodChannel methodChannelFlutter;
    MethodChannel methodChannelFlutterFace;
    BasicMessageChannel basicChannelFlutter;
    /**
     * Installs the handler on the back channel; VisitorChange calls it before every push, so each
     * push replaces the earlier handler on the same engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {

        new MethodChannel(flutterEngine.getDartExecutor(), BACK_CHANNEL)
                .setMethodCallHandler(
                        (call, result) -> {
                            // On goBackWithResult it closes the Flutter screen that was started
                            // with request code 100, and reloads only when the isEdit argument is
                            // true.
                            if (call.method.equals("goBackWithResult")){
                                finishActivity(100);
                                Boolean isEdit = call.argument("isEdit");
                                if (isEdit) {
                                    // The RefreshLayout argument is not used by onRefresh, so null
                                    // is passed; this clears the list and sends page 1 with the
                                    // current filters.
                                    onRefresh(null);

                                    getCustomerCount(mCurrentOrganization);
                                }
                            }else if (!call.method.equals("loginTimeOut")){
                                result.notImplemented();
                            }
                        }
                );

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor_list;
    }

    @Override
    protected void initView() {
        this.application = ((QomoApplication)getActivity().getApplication());
        mRefreshLayout = findViewById(R.id.visitor_layout_refresh);
        mListNoData = findViewById(R.id.list_no_data);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mVisitorList = findViewById(R.id.visitor_list);
        mLayoutManager = new LinearLayoutManager(this);
        mCurrentMembershipType = findViewById(R.id.current_membership_level_textView);
        mCurrentQueryTime = findViewById(R.id.current_date_textView);
        mCurrentQueryCamera = findViewById(R.id.current_camera_textView);
        mCurrentDataLayout = findViewById(R.id.current_data_layout);
        mCurrentCustomerTotal = findViewById(R.id.current_customer_total);
        mCurrentCustomerReturn = findViewById(R.id.current_customer_return);
        mMembershipLevelMap = this.application.getmMembershipLevelMap();
        this.mMembershipLevelCurrent = this.application.getCurrentMembership();
        // Adds an ALL entry so the membership menu offers a no-filter choice; onClick turns that
        // label back into DEFAULT.
        this.mMembershipLevelCurrent.put("ALL","全部");
        getTitleBar().setRightTitle("");

        setOnClickListener(R.id.current_membership_level_layout,R.id.current_date_layout,R.id.current_camera_layout);
        // Reuses the application's engine when one exists; otherwise it creates one, starts the
        // default Dart entrypoint and stores it for later screens.
        flutterEngine = application.getFlutterEngine();
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(getContext());
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            application.setFlutterEngine(flutterEngine);
        }
        Date curDate =  Calendar.getInstance().getTime();
        // The yyyy-MM-dd text is both shown and later joined with times of day to build the query
        // window.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeString = format.format(curDate);
        mCurrentTime = timeString;
        mCurrentQueryTime.setText(timeString);

    }

    @Override
    protected void initData() {
        mCurrentOrganization = this.application.getDefaultOrganizationShop();
        // Must run before the request is built because it fills mCurrentCameraList from the zone
        // stored in the application.
        getZoneCamera();
        //初始化请求
        requestApi = new GetVisitListApi()
                .setTime_after(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 00:00:00"))
                .setTime_before(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 23:59:59"))
                .setOrganization(mCurrentOrganization.id)
                .setExpand("customer")
                .setCount_only("false")
                .setCustomer__membership_level__in("DEFAULT")
                .setPage(currentPage);
        // The sensor filter is only set when a zone gives face cameras. For names A and B the loop
        // builds "A,B," with a trailing comma.
        if (mCurrentCameraList.size() >0) {
            String cameras = "";
            for (String camera:mCurrentCameraList) {
                cameras = cameras + camera + ",";
            }
            Log.d(TAG, "_url: " + cameras);
            requestApi.setCreator_sensor_name__in(cameras);
        }
        // Mode 0 sends page 1 without touching the refresh animations, since no pull started this
        // load.
        initData(0);
        getCustomerCount(mCurrentOrganization);

    }

    /**
     * method selects the paging mode: 0 (first load and filter changes) and 1 (pull-to-refresh)
     * send page 1, and any other value advances
     * currentPage by one for load-more. Only 1 and the load-more mode stop a SmartRefreshLayout
     * animation.
     */
    private void initData(int method) {
        if (method == 0||method == 1) {

        }else{
            currentPage = currentPage + 1;
            requestApi.setPage(currentPage);
        }
        if (method == 0 || method == 1) {
            requestApi.setPage(1);
        }
        // The callback reads the method argument when it runs, so each reply ends the same
        // animation that its request started.
        EasyHttp.get(this)
                .api(requestApi)
                .request(new HttpCallback<VisitListBean<Customer>>(this) {
                    @Override
                    public void onSucceed(VisitListBean<Customer> visitListBean) {
                        // A non-null next link means another page exists; onLoadMore checks this
                        // before requesting more.
                        hasNext = visitListBean.next == null ? false : true;
                        hasPrevious = visitListBean.previous == null ? false : true;
                        // The empty view appears only for a first page with a count of 0; a
                        // load-more page that returns nothing leaves it as it is.
                        if (currentPage == 1 && visitListBean.count == 0) {
                            mListNoData.setVisibility(View.VISIBLE);
                        }else {
                            mListNoData.setVisibility(View.GONE);
                        }
                        // Results are appended and never replace rows, so every page-1 load is
                        // preceded by removeAllViews in its caller.
                        for(Visitor<Customer,String> visitor:visitListBean.results) {
                            // The activity is passed as the item's listener, so detail taps and
                            // swipe events come back to VisitorChange and the SwipeWrapper
                            // methods.
                            VisitorItem visitorItem = new VisitorItem(getContext(),visitor,mMembershipLevelMap,VisitorListActivity.this);
                            mVisitorList.addView(visitorItem);
                        }
                        if (method == 0) {

                        } else if (method == 1) {
                            mRefreshLayout.finishRefresh();
                        }
                        else{
                            mRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (method == 1) {
                            mRefreshLayout.finishRefresh();
                        } else if (method != 0) {
                            // Page counting is undone only for load-more; modes 0 and 1 always
                            // send page 1 and keep no page count of their own.
                            currentPage = currentPage - 1;
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no next page the load-more animation is stopped at once and a short message is
        // shown, without sending a request.
        if (!hasNext) {
            mRefreshLayout.finishLoadMore();
            toast("无更多数据");
        }
        else{
            initData(2);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the rows and paging flags so that the page-1 reply starts a fresh list.
        mVisitorList.removeAllViews();
        currentPage = 1;
        hasNext = false;
        hasPrevious = false;
        initData(1);
    }

    @Override
    public void onClick(View view) {
        QomoApplication application = ((QomoApplication) getActivity().getApplication());
        switch (view.getId()) {
            case R.id.current_membership_level_layout:
                //选择会员列表
                new MenuDialog.Builder(getContext())
                        // 设置菜单列表（传入字符串数组也行）
                        .setList( new ArrayList<String>(mMembershipLevelCurrent.values()))
                        .setListener((dialog, position, string) ->  {
                            // Finds the key for the chosen label by matching values; if two keys
                            // share a label, the last one in iteration order wins.
                            String levelKey = null;
                            for (Object key : mMembershipLevelCurrent.keySet()) {
                                if(string.equals(mMembershipLevelCurrent.get(key))){
                                    levelKey = (String)key;
                                }
                            }
                            currentPage = 0;
                            // The added "全部" entry is sent as DEFAULT, not as its ALL key.
                            if (string.equals("全部")) {
                                requestApi.setCustomer__membership_level__in("DEFAULT");
                            }else{
                                requestApi.setCustomer__membership_level__in(levelKey);
                            }

                            mCurrentMembershipType.setText((String)string);
                            mVisitorList.removeAllViews();
                            currentPage = 1;
                            initData(0);
                            // The counters use their own request with a DEFAULT level, so they
                            // follow the date but not this membership choice.
                            getCustomerCount(mCurrentOrganization);
                        })
                        .show();
                break;
            case R.id.current_date_layout:
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(mCurrentTime)
                        .setListener(new DateDialog.OnListener() {

                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Pads month and day to two digits; for example, month 3 and day 7
                                // give "-03-07", which matches the yyyy-MM-dd form that initView
                                // writes.
                                mCurrentTime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                                mCurrentQueryTime.setText(mCurrentTime);
                                // Only the time window changes; the membership, sensor and other
                                // filters in requestApi stay as they were.
                                requestApi.setTime_after(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 00:00:00"))
                                    .setTime_before(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 23:59:59"));
                                mVisitorList.removeAllViews();
                                currentPage = 1;
                                initData(0);
                                getCustomerCount(mCurrentOrganization);
                            }
                        }).show();
                break;
            case R.id.current_camera_layout:

                List<String> cameraList = new ArrayList<>();
                // The first menu entry always means no zone, so the listener handles position 0
                // apart from the zone names that follow it.
                cameraList.add(0, "全部");
                cameraList.addAll(mCurrentZoneList);
                Log.d(TAG, "showMenuListCameras: " + cameraList);
                Log.d(TAG, "mCurrentZoneList: " + mCurrentZoneList);
                if (cameraList.size() > 0){
                    new MenuDialog.Builder(getContext())
                        // 设置菜单列表（传入字符串数组也行）
                        .setList(cameraList)
                        .setListener((dialog, position, string) ->  {
                            if (position == 0) {
                                // Clearing the stored zone and the camera list means the rebuilt
                                // request carries no sensor filter, because getZoneCamera finds no
                                // zone name to match.
                                application.setmZone(null);
                                mCurrentCameraList = new ArrayList<>();
                                mCurrentQueryCamera.setText(R.string.store_filters_camera_all);
                            }else{
                                // The menu label is matched to a zone by name. If no zone matches,
                                // the stored zone and mCurrentCameraList keep their earlier
                                // values, although the label still changes.
                                for (Zone zone : mCurrentOrganization.zoneSet) {
                                    if (zone.name.equals(string.toString())) {
                                        application.setmZone(zone);
                                        // Stores the zone's cameras in the application and reads
                                        // back the face-camera list, which getZoneCamera reads
                                        // again when initData rebuilds the request.
                                        application.setZoneCameraFace(zone.id,zone.camera_set);
                                        mCurrentCameraList = application.getZoneCameraFace(zone.id);
                                        break;
                                    }
                                }
                                mCurrentQueryCamera.setText(string.toString());
                            }

                            mVisitorList.removeAllViews();
                            currentPage = 1;
                            // The no-argument initData rebuilds the request from the default
                            // organization and the stored zone. This also resets the membership
                            // filter to "DEFAULT", shown as "全部", and reloads the counters.
                            mCurrentMembershipType.setText(R.string.store_filters_camera_all);
                            initData();
                        })
                        .show();

                }
                else{
                    Toast.makeText(getContext(), R.string.store_filters_no_camera, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void VisitorChange(Visitor<Customer, String> visitor,String type) {
        QomoApplication qomoApplication = (QomoApplication) getContext().getApplicationContext();
        String organizationId = qomoApplication.getDefaultOrganizationShop().id;
        String token = qomoApplication.getToken();
        String host  = qomoApplication.getHttpUrl();
        String id ="my_engine_id";
        Map addParams = new HashMap<>();
        if ("detail".equals(type)) {
            configureFlutterEngine(flutterEngine);
            // The route's query string carries the organization, customer id, token and host as
            // raw text joined with & separators.
            flutterEngine.getNavigationChannel().pushRoute("customerDetail/?" + "mOrganization=" + organizationId + "&mCustomer=" + visitor.customer.id + "&mToken=" + token + "&mHostUrl=" + host);
            // The activity is built from the engine cached under my_engine_id and started with
            // request code 100, the same code that goBackWithResult closes.
            Intent intent = FlutterActivity.withCachedEngine(id).build(getContext());
            intent.putExtra("background_mode", "transparent");
            startActivityForResult(intent,100);
        }else if ("relation".equals(type)) {
            addParams.put("faceID", visitor.face);
            configureFlutterEngine(flutterEngine);
            // This route takes the visitor's face id instead of a customer id and sends no
            // organization.
            flutterEngine.getNavigationChannel().pushRoute("faceSimilar/?" + "mFaceID=" + visitor.face + "&mToken=" + token + "&mHostUrl=" + host);
            Intent intent = FlutterActivity.withCachedEngine(id).build(getContext());
            intent.putExtra("background_mode", "transparent");
            startActivityForResult(intent,100);
        }

    }

    @Override
    public void SwipeWrapperBegin(VisitorItem visitorItem) {
        // A new swipe first closes the row that is open, so no more than one row shows its swipe
        // actions.
        if (mCurrentActiveItem != null) {
            mCurrentActiveItem.SwiperClose();
        }

    }

    @Override
    public void SwipeWrapperEnd(VisitorItem visitorItem) {
        mCurrentActiveItem = visitorItem;
    }

    @Override
    public void SwipeWrapperReturn(VisitorItem visitorItem) {
        // Clears the record only when the closing row is the one recorded, so a late close of an
        // older row does not forget the newer open row.
        if (mCurrentActiveItem == visitorItem) {
            mCurrentActiveItem = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The engine outlives this screen, so the back handler that holds it is dropped.
        new MethodChannel(flutterEngine.getDartExecutor(), BACK_CHANNEL).setMethodCallHandler(null);
        super.onDestroy();
    }

    /**
     * Fetches up to 100 face cameras from the first page for the organization, and sets the camera
     * label to the default camera's name when it appears in the results.
     */
    private void getCamera(String current_organization_id) {

        Camera defaultCamera = ((QomoApplication)this.getActivity().getApplication()).getDefaultCamera();
        EasyHttp.get(this)
                .api(new GetCameraListApi().setGateway__organization(current_organization_id).setFunction("face").setPage(1).setPage_size(100))
                .request(new HttpCallback<CameraBean>(this) {
                    @Override
                    public void onSucceed(CameraBean cameraBean) {
                        // The map is replaced on each reply and keyed by label, so cameras that
                        // share a label keep only the last one.
                        mCameras = new HashMap();
                        String defaultCameraName = "";
                        for (Camera camera:cameraBean.results) {
                            mCameras.put(camera.label,camera);
                            if (defaultCamera != null  && defaultCamera.id.equals(camera.id)) {
                                defaultCameraName = defaultCamera.label;
                            }
                        }
                        // An empty result shows the no-camera text; otherwise it shows the default
                        // camera's label when found, and "all" when not.
                        if (mCameras.size() > 0 ) {
                            if (defaultCameraName.length() > 0)
                                mCurrentQueryCamera.setText(defaultCameraName);
                            else
                                mCurrentQueryCamera.setText(R.string.store_filters_camera_all);
                        }else{
                            mCurrentQueryCamera.setText(R.string.store_filters_no_camera);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 筛选含人脸抓拍摄像头的区域
     */
    private void getZoneCamera(){
        //设置初始摄像头列表
        mCurrentZoneList.clear();
        // Rebuilds the zone menu from the current organization and picks up the face cameras of
        // the zone stored in the application; a null organization leaves the menu with only its
        // first entry.
        Zone storedZone = this.application.getmZone();
        String zoneName = "";
        if (storedZone != null) {
            zoneName = storedZone.name;
        }
        if (mCurrentOrganization != null){
            for (Zone zone: mCurrentOrganization.zoneSet) {
                List<Camera> cameraList = zone.camera_set;
                if (cameraList != null && cameraList.size() >0) {
                    for (Camera camera:cameraList) {
                        // The break adds each zone at most once, on its first face camera, however
                        // many it has.
                        if (camera.function.equals("face")) {
                            mCurrentZoneList.add(zone.name);
                            break;
                        }
                    }
                }
                // The stored zone is found by name, so zones that share a name each replace
                // mCurrentCameraList in turn and the last match wins.
                if (zoneName.length() > 0 && zone.name.equals(zoneName)) {
                    Log.d(TAG, "ZoneName: " + zoneName);
                    mCurrentCameraList = application.getZoneCameraFace(zone.id);
                    Log.d(TAG, "mCurrentCameraList11: " + mCurrentCameraList);

                }
            }
        }
        // The label shows the stored zone's name, or "全部" when no zone is stored.
        if (zoneName.length() > 0) {
            this.mCurrentQueryCamera.setText(zoneName);
        }else{
            this.mCurrentQueryCamera.setText("全部");
        }

    }

    /**
     * 获取会员总数和当前访问人数
     * @param organization
     */
    private void getCustomerCount(Organization organization) {
        // This local request hides the field, so the counters never change the list's paging or
        // filters.
        GetVisitListApi requestApi = new GetVisitListApi()
                .setTime_after(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 00:00:00"))
                .setTime_before(ToolsHelper.DateTimeToUTCTimeString(mCurrentTime + " 23:59:59"))
                .setOrganization(organization.id)
                .setCustomer__membership_level__in("DEFAULT")
                .setCount_only("false");
        // The label filter is added only when mCurrentCamera is set.
        Camera camera = mCurrentCamera;
        if (camera != null) {
            requestApi.setCreator_sensor_name__in(camera.label);
        }
        EasyHttp.get(this)
                .api(requestApi)
                .request(new HttpCallback<VisitListBean<String>>(this) {
                    @Override
                    public void onSucceed(VisitListBean visitListBean) {
                        // Shows the total visit count for the day, not the number of rows loaded
                        // into the list.
                        mCurrentCustomerTotal.setText(String.valueOf(visitListBean.count));

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

        // Reuses the same request object with returning set to true and shows that count as the
        // returning-visitor figure.
        EasyHttp.get(this)
                .api(requestApi.setReturning("true"))
                .request(new HttpCallback<VisitListBean<String>>(this) {
                    @Override
                    public void onSucceed(VisitListBean visitListBean) {
                        mCurrentCustomerReturn.setText(String.valueOf(visitListBean.count));

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
