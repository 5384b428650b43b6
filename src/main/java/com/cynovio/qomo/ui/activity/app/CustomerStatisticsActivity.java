/*
 * Shows customer analytics for one shop over a chosen day, week or month: a gender pie and a
 * membership pie, each with legend rows, an age-group bar chart, and a bottom line chart whose
 * breakdown the user switches. Every full reload goes through initDataChange. It turns
 * mCurrentTime and the time tab into a search range, then initUp3ChartData sends three grouped
 * visits_group_by_mysql queries, and setBottomChartData sends the one query chosen by the
 * statistics tab. Each callback parses a "rows" JSON array into a member list or map, and a draw
 * method turns that into MPAndroidChart data. The shop, camera list, date and both tab indexes are
 * shared fields read by every query, so they must be set before a reload starts.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.tabs.TabLayout;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾客分析
 */
public class CustomerStatisticsActivity extends QomoActivity implements DateDialog.OnListener {
    /**
     * Tag for the Log.d calls in changeOrgZoneCameraCallback.
     */
    private String TAG="CustomerStatisticsActivity=====";
    //选择日期
    private TextView mSelectedDateText;
    /**
     * Selected date as yyyy-MM-dd. initView sets it to today and onSelected replaces it.
     * initSearchTime widens it to a day, week or month range, and the week and month x-axis labels
     * are built from it.
     */
    private String mCurrentTime;
    /**
     * Shows the zone name passed to changeOrgZoneCameraCallback, not a camera label.
     */
    private TextView mSelectCameraText;
    private TabLayout mTabLayout;
    private TabLayout mTabTJLayout;
    /**
     * setBottomChartData branches on it: 0 is traffic over time, 1 is time by age group, 2 is time
     * by gender, 3 is age group by gender. Changing it resends only the bottom query.
     */
    private int mCurrentTabTj=0;//统计图表的类型 默认0为流量统计
    /**
     * Changing it reruns initDataChange, because the search range and every query depend on it.
     * Value 0 asks the bottom query for 1h buckets; 1 and 2 ask for daily ones.
     */
    private int mCurrentTimeTabTj=0;//底部图表的时间维度，分别从0，1，2 ，日，周，月
    /**
     * Text of the selected statistics tab; the tab listener derives mCurrentTabTj from it.
     */
    private String mCurrentTableTj;
    //当前门店
    private Organization mCurrentOrg;
    /**
     * Face cameras of the chosen zone. Their labels become the creator sensor filter; when the
     * list is empty, no filter is set and the queries carry only the org id.
     */
    private List<Camera> mCurrentCameraList=new ArrayList<>();
    //点击选择摄像机
    private LinearLayout mSelectCameraLayout;
    /**
     * Supplies the default shop, the shop list and the membership level names; set in initData
     * before anything reads it.
     */
    private QomoApplication application;
    private Camera mCurrentCamera;
     // 将选择器声明为成员变量
     private OptionsPickerView pvOptions;
     //选择组织，摄像头下标，默认第一个为当前值
    private int mOption1=0;
    /**
     * Stored from changeOrgZoneCameraCallback and passed back unchanged to changeOrgZoneCamera the
     * next time the picker is opened.
     */
    private int mOption2=0;
    /**
     * Reread from the application on each picker open; used only to find the position of the
     * current shop.
     */
    private List<Organization> mShopOrganizationList=new ArrayList<>();

    private Map mCameras=new HashMap<>();
    /**
     * Range bounds written by initSearchTime and sent as time_from and time_to by every query.
     * They only match the current date and time tab if initSearchTime runs before the queries.
     */
    private String mSearchBeginTime;
    private String mSearchEndTime;

    //年龄段
    private final List<LocalLineData> mAgeGroupLocalLineData=new ArrayList<>();
    /**
     * Bars sit at x 0, 10, ..., 50, one per bucket in mAgeGroupLocalLineData; that list holds six
     * ten-year buckets rebuilt on each age-group response.
     */
    private BarChart mAgeGroupBarChart;
    //性别饼图
    private PieChart mGenderChart;
    /**
     * Wraps the gender legend rows; collapsed to 0×0 when there is no gender data.
     */
    private ScrollView mGenderChartScrollView;
    //性别3列布局
    private LinearLayout mGenderChartLayout;
    /**
     * Membership legend rows, removed and rebuilt on each membership response.
     */
    private LinearLayout mMembershipLayout;
    //会员类型筒状图
    private ScrollView mMembershipScrollView;
    //会员类型筒状图
    private PieChart mMemberShipChart;
    //底部曲线图
    private LineChart mBottomLineChart;
    /**
     * Traffic tab data: x value (hour, weekday index or day of month) to visitor count. In week
     * and month views, gaps are filled with 0.
     */
    private final Map<Integer,Integer> mBottomLocalLineData=new HashMap<>();
    /**
     * x value to axis label. Day view puts "N点" into it. Week and month views replace the whole
     * map with the one ToolsHelper returns for mCurrentTime, and its size then sets the x-axis
     * maximum in the age and gender charts.
     */
    private Map<Integer,String> mXAsixTimeVisitorMap =new HashMap<>();
    /**
     * Age group (0, 10, 20, ...) to a map of x value to summed visitors. Each inner map is created
     * together with its first entry, so none of them is ever empty.
     */
    private final Map<Integer,Map<Integer,Integer>> mBottomTimeAgeDate =new HashMap<>();
    private final Map<Integer,Integer> fullSingleRowData=new HashMap<>();
    /**
     * Keyed "F" and "M", each mapping x value to summed visitors. Both inner maps are created
     * before parsing, so either may stay empty.
     */
    private final Map<String,Map<Integer,Integer>> mBottomTimeGenderDate =new HashMap<>();
    /**
     * Keyed "F" and "M", each mapping age group to summed visitors, for the age-gender tab.
     */
    private final Map<String,Map<Integer,Integer>> mBottomGenderAgeDate =new HashMap<>();
    //颜色
    private final int MAN_COLOR = Color.rgb(46,217,117);//绿色
    /**
     * The three gender colors are chosen by key in the time-gender and age-gender line charts;
     * FEMALE_COLOR also fills every age-group bar.
     */
    private final int FEMALE_COLOR = Color.rgb(255,75,31);//橙色
    private final int UNKNOW_COLOR = Color.rgb(46,91,217);//蓝色
    /**
     * An age-group series color is TIME_AGE_COLORS[ageGroup / 10 % 7]: group 20 gets index 2, and
     * group 70 wraps to index 0.
     */
    public static final int[] TIME_AGE_COLORS = {Color.rgb(200, 210, 212),
             Color.rgb(128, 255, 240),
            Color.rgb(253, 129, 146),
            Color.rgb(255, 114, 66),
            Color.rgb(48, 135 , 255),
            Color.rgb(255, 223 , 41),
            Color.rgb(115, 81 , 246)
    };
    /**
     * Indexed through getIndexVal by slice position in the gender pie, for slices and legend rows.
     */
    public static final int[] TIME_GENDER_COLORS={0xFFF52257,
                                                 0xFF2ED975,
                                                 0xFF2E5BD9
    };
    /**
     * Colors for membership slices and legend swatches. Slot 0 is reached only for the merged 普客
     * entry, because getIndexVal returns 0 only for index 0. Named levels use slots 1 to 11 and
     * then wrap back to 1.
     */
    public static final int[] AGE_GENDER_COLORS={0xFF8367E0,
                                                 0xFF2CDBC7,
                                                 0xFFEB2842,
                                                 0xFF2E5BD9,
                                                 0xFFFEBF06,
                                                 0xFFC8D2D4,
                                                 0xFF80FFF0,
                                                 0xFFFD8192,
                                                 0xFFFF7242,
                                                 0xFF3087FF,
                                                 0xFFFFDF29,
                                                 0xFF7351F6
    };
    private final int[] colors={Color.RED,
                    Color.BLACK,Color.GRAY,Color.GREEN,Color.YELLOW,ColorTemplate.VORDIPLOM_COLORS[0],
            ColorTemplate.VORDIPLOM_COLORS[1],ColorTemplate.VORDIPLOM_COLORS[2],ColorTemplate.VORDIPLOM_COLORS[3],ColorTemplate.VORDIPLOM_COLORS[4]};

    /**
     * Level code to display name, taken from the application; a code with no entry is shown as
     * sent.
     */
    private Map<String,String> mMembershipLevelMap=new HashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_statistics;
    }

    /**
     * Binds the views, sets mCurrentTime to today and builds both tab rows. The listeners are
     * attached after the tabs are added, so selecting the first tab does not trigger them. The
     * defaults (day, traffic) hold until the user picks another tab, and the first load comes from
     * initData.
     */
    @Override
    protected void initView() {
        mMembershipScrollView=findViewById(R.id.chart_membership_scroll);
        mMembershipLayout=findViewById(R.id.chart_membership_layout);
        mSelectedDateText=findViewById(R.id.select_datetime_text);
        mSelectCameraText=findViewById(R.id.select_camera_text);
        mSelectCameraLayout=findViewById(R.id.select_camera_layout);
        // Today in the device's default time zone, formatted yyyy-MM-dd, is the starting date.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mCurrentTime=simpleDateFormat.format(date);
        mBottomLineChart=findViewById(R.id.line_chart_tab);
        mMemberShipChart = findViewById(R.id.chart_membership);
        mGenderChart=findViewById(R.id.chart_gender);
        mGenderChartScrollView=findViewById(R.id.chart_gender_scroll);
        mGenderChartLayout=findViewById(R.id.chart_gender_layout);
        mAgeGroupBarChart=findViewById(R.id.age_group_bar_char);
        //日，周，月
        mTabLayout = findViewById(R.id.tl_home_tab);
        mTabLayout.addTab(mTabLayout.newTab().setText("日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("周"));
        mTabLayout.addTab(mTabLayout.newTab().setText("月"));

        // Time dimension tab: sets mCurrentTimeTabTj and then does a full reload through
        // initDataChange, since the search range changes with it.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText()=="日"){
                    mCurrentTimeTabTj=0;
                }
                if (tab.getText()=="周"){
                    mCurrentTimeTabTj=1;
                }
                if (tab.getText()=="月"){
                    mCurrentTimeTabTj=2;
                }
                initDataChange();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mTabTJLayout=findViewById(R.id.tl_tj_tab);
        TabLayout.Tab PCTab=mTabTJLayout.newTab().setText("客流统计");
        mCurrentTableTj="客流统计";
        mTabTJLayout.addTab(PCTab);
        mTabTJLayout.addTab(mTabTJLayout.newTab().setText("时间-年龄"));
        mTabTJLayout.addTab(mTabTJLayout.newTab().setText("时间-性别"));
        mTabTJLayout.addTab(mTabTJLayout.newTab().setText("年龄段-性别"));
        // Statistics type tab: only the bottom chart is reloaded, because the range and the three
        // upper charts do not depend on this choice.
        TabLayout.OnTabSelectedListener onTabSelectedListenerType = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               mCurrentTableTj=tab.getText().toString();
                if ("客流统计"==mCurrentTableTj){
                    mCurrentTabTj=0;
                }
                if ("时间-年龄"==mCurrentTableTj){
                    mCurrentTabTj=1;
                }
                if ("时间-性别"==mCurrentTableTj){
                    mCurrentTabTj=2;
                }
                if ("年龄段-性别"==mCurrentTableTj){
                    mCurrentTabTj=3;
                }
                setBottomChartData();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        mTabTJLayout.addOnTabSelectedListener(onTabSelectedListenerType);
        // Both rows are handled in onClick below: the date row opens the date dialog, and the
        // camera row opens the shop and camera picker.
        setOnClickListener(R.id.select_datetime_layout,R.id.select_camera_layout);
    }

    /**
     * Runs after initView. It reads the default shop and the membership names from the
     * application, shows the shop name in the title, then loads every chart once. mCurrentOrg must
     * not be null here, because each query reads its id.
     */
    @Override
    protected void initData() {
        application =(QomoApplication)getActivity().getApplication();
        mCurrentOrg=application.getDefaultOrganizationShop();
        mMembershipLevelMap= application.getmMembershipLevelMap();
        setRightTitle(mCurrentOrg.name);
        initDataChange();
    }
    /**
     * Full reload. initSearchTime must run first, because initUp3ChartData and setBottomChartData
     * both read mSearchBeginTime and mSearchEndTime. The init* calls after it only set styling and
     * empty-state text; the request callbacks fill in the data.
     */
    private void initDataChange(){
        mSelectedDateText.setText(mCurrentTime);
        initSearchTime(mCurrentTime);
        initUp3ChartData();
        initAgeGroupLine(mAgeGroupBarChart);
        initPie(mGenderChart);
        initPie(mMemberShipChart);
        initBottomLine(mBottomLineChart);
    }

    //初始化上面3个图表数据
    private void initUp3ChartData(){
        // Sends three queries over the same range, grouped by gender, membership_level and
        // age_group, then starts the bottom chart query. Camera labels are joined with a trailing
        // comma, so cameras A and B give "A,B,".
        GetAnalysisApi getAnalysisApi=new GetAnalysisApi().setTime_from(mSearchBeginTime).setTime_to(mSearchEndTime)
                .setOrg(mCurrentOrg.id).setUrlKey("visits_group_by_mysql").setGroup_by("gender");
        if (mCurrentCameraList.size()>0){
            String creatorNames="";
            for(Camera mCamera:mCurrentCameraList){
                creatorNames=creatorNames+mCamera.label+",";
            }
            getAnalysisApi.setCreatorSensorName(creatorNames);
        }
        // Both pies and the line chart are emptied before any response arrives. The bar chart is
        // cleared only when setAgeGroupLineChart runs.
        mGenderChart.clear();
        mMemberShipChart.clear();
        mBottomLineChart.clear();
        //性别数据
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            // Old legend rows are removed first, so a reload does not append a
                            // second set.
                            mGenderChartLayout.removeAllViews();
                            JSONObject jsonObject=new JSONObject(data);
                            JSONArray dataArray=jsonObject.getJSONArray("rows");
                            ArrayList<PieEntry> datas=new ArrayList<>();
                            for (int i=0;i<dataArray.length();i++){
                                String gender ="";
                                // Each row is [gender code, visitor count]. A row with a count of
                                // 0 gets neither a slice nor a legend row.
                                String genderStr =dataArray.getJSONArray(i).getString(0);
                                Integer value=dataArray.getJSONArray(i).getInt(1);
                                if (value==0){
                                    continue;
                                }
                                // F maps to 女, M maps to 男, and any other code is shown as 未知.
                                if (genderStr.equals("F")){
                                    gender ="女";
                                }else if (genderStr.equals("M")){
                                    gender ="男";
                                }else {
                                    gender ="未知";
                                }
                                    //把数据放入饼图
                                    datas.add(new PieEntry(value,gender));
                                    //生成下面的颜色表示
                                    mGenderChartLayout.addView(new MembershipTypeLayout(getContext(), gender, String.valueOf(value),TIME_GENDER_COLORS[getIndexVal(datas.size()-1,TIME_GENDER_COLORS.length)]));
                            }

                            // Each legend swatch used getIndexVal(datas.size()-1, 3), the index of
                            // its own slice. setGenderPieData colors slice i with getIndexVal(i,
                            // 3), so legend and pie colors agree.
                            setGenderPieData(datas);
                        }catch (JSONException e){
                            toast("获取访客性别数据异常");
                            initPie(mGenderChart);
                        }
                    }

                    // Failures go to HttpCallback's default handling; the pie keeps the cleared
                    // state from before the request.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
        // The same query object is regrouped for the membership request; the range, org and camera
        // filter carry over.
        getAnalysisApi.resetGroup_by().setGroup_by("membership_level");
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String data) {
                        // totals sums every row that has no membership level; membershipcolor
                        // counts the named levels to pick their legend color.
                        int totals=0;
                        int membershipcolor=0;
                        try {
                            mMembershipLayout.removeAllViews();
                            JSONObject jsonObject=new JSONObject(data);
                            JSONArray dataArray=jsonObject.getJSONArray("rows");
                            ArrayList<PieEntry> datas=new ArrayList<>();
                            for (int i=0;i<dataArray.length();i++){
                                String membershipType =dataArray.getJSONArray(i).getString(0);
                                Integer value=dataArray.getJSONArray(i).getInt(1);
                                // Levels "0" and "NONE" both mean no membership and are summed
                                // into one 普客 entry. For example, rows [0,5] and [NONE,3] give a
                                // single 普客 slice of 8.
                                if (membershipType.equals("0") || membershipType.equals("NONE")){
                                    //没有会员信息，合并为普客
                                    totals=totals+value;
                                    continue;
                                }else {
                                    // The counter is raised before it is used, so the first named
                                    // level gets color slot 1. Slot 0 of AGE_GENDER_COLORS is kept
                                    // for the 普客 row added after the loop. setMemberShipPieData
                                    // relies on this when it colors slices from 1 and gives slot 0
                                    // to a last 普客 slice.
                                    membershipcolor++;
                                    // A code that has no entry in mMembershipLevelMap keeps the
                                    // raw code as its label.
                                    String membershipName=mMembershipLevelMap.get(membershipType);
                                    if (membershipName!=null){
                                        membershipType=membershipName;
                                    }
                                    //把数据放入饼图
                                    datas.add(new PieEntry(value,membershipType));
                                    //生成下面的颜色表示
                                    mMembershipLayout.addView(new MembershipTypeLayout(getContext(), membershipType, String.valueOf(value),AGE_GENDER_COLORS[getIndexVal(membershipcolor,AGE_GENDER_COLORS.length)]));
                                }
                            }
                            // 普客 is appended last and only when its total is non-zero.
                            // setMemberShipPieData checks the label of the final entry to decide
                            // that slice's color.
                            if (totals!=0){
                                    //把数据放入饼图
                                    datas.add(new PieEntry(totals,"普客"));
                                    //生成下面的颜色表示
                                    mMembershipLayout.addView(new MembershipTypeLayout(getContext(), "普客",String.valueOf(totals),AGE_GENDER_COLORS[0]));
                            }

                            setMemberShipPieData(datas);
                        }catch (JSONException e){
                            toast("获取会员数据异常");
                            initPie(mMemberShipChart);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
        // Third request: the same range grouped by age group, for the bar chart.
        getAnalysisApi.resetGroup_by().setGroup_by("age_group");
        EasyHttp.get(this)
                .api(getAnalysisApi)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            // The list is rebuilt on every response as six zero-count buckets
                            // keyed 0 to 50 in steps of 10, so bands without visitors still get a
                            // bar position.
                            mAgeGroupLocalLineData.clear();
                            JSONObject jsonObject=new JSONObject(data);
                            JSONArray dataArray=jsonObject.getJSONArray("rows");
                            mAgeGroupLocalLineData.add(new LocalLineData(0,0,"0~9"));
                            mAgeGroupLocalLineData.add(new LocalLineData(10,0,"10~19"));
                            mAgeGroupLocalLineData.add(new LocalLineData(20,0,"20~29"));
                            mAgeGroupLocalLineData.add(new LocalLineData(30,0,"30~39"));
                            mAgeGroupLocalLineData.add(new LocalLineData(40,0,"40~49"));
                            mAgeGroupLocalLineData.add(new LocalLineData(50,0,"50~59"));

                            for (int i=0;i<dataArray.length();i++){
                                String age_group =dataArray.getJSONArray(i).getString(0);
                                // A row whose age group reads as "null" is skipped before getInt
                                // is called on it.
                                if (age_group.equals("null"))
                                    continue;
                                // The count replaces the bucket whose x equals the group. A group
                                // outside 0 to 50, such as 60, matches no bucket and is not shown.
                                int xValue =dataArray.getJSONArray(i).getInt(0);
                                Integer yValue=dataArray.getJSONArray(i).getInt(1);
                                //把现有的数据循环加入集合
                                for (int j = 0; j <=5 ; j++) {
                                    if (mAgeGroupLocalLineData.get(j).xValue==xValue){
                                        mAgeGroupLocalLineData.get(j).yValue=yValue;
                                    }
                                }
                            }
                            setAgeGroupLineChart(mAgeGroupLocalLineData);
                        }catch (JSONException e){
                            toast("获取会员数据异常");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
        //底部的曲线图
        setBottomChartData();
    }
    //顶部弹出框选择组织和摄像机
    @Override
    public void onRightClick(View view) {
        // Title-bar action. It finds the current shop's position in the shop list and passes it to
        // the picker; if the shop is not in the list, mOption1 keeps its previous value.
        mShopOrganizationList= application.getShopOrganizationList();
        for(int i=0;i<mShopOrganizationList.size();i++){
            if(mShopOrganizationList.get(i).id.equals(mCurrentOrg.id)){
                mOption1=i;
                break;
            }
        }
        changeOrgZoneCamera("face",mOption1,mOption2);
    }

    // 重写OnClickListener接口中的onClick方法
    @SingleClick
    @Override
    public void onClick(View v) {
        // The camera row repeats the title-bar lookup and opens the same picker. The date row
        // opens a DateDialog preset to mCurrentTime, and its result arrives in onSelected because
        // this activity is its listener.
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        int id = v.getId();
        if (id == R.id.select_camera_layout) {
            //弹出摄像机选择框
            mShopOrganizationList= application.getShopOrganizationList();
            for(int i=0;i<mShopOrganizationList.size();i++){
                if(mShopOrganizationList.get(i).id.equals(mCurrentOrg.id)){
                    mOption1=i;
                    break;
                }
            }
            changeOrgZoneCamera("face",mOption1,mOption2);

        }
        if (id == R.id.select_datetime_layout) {
            new DateDialog.Builder(this)
                    .setTitle(getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    // 默认显示日期
                    .setDate(mCurrentTime)
                    .setListener(this)
                    .show();
        }
    }
    /**
     * Dismissing the date dialog leaves the date and all charts as they are.
     */
    @Override
    public void onCancel(BaseDialog dialog) {
    }
    /**
     * Receives the picker's choice. It replaces the shop, keeps both picker indexes for the next
     * opening, rebuilds mCurrentCameraList and reloads every chart. Clearing the list first means
     * the cameras of the previous shop never stay in the filter.
     */
    @Override
    public void changeOrgZoneCameraCallback(Organization mCurrentOrg,String sensor,int mOption1,int mOption2) {
        //选择了新组织
        this.mCurrentOrg=mCurrentOrg;
        setRightTitle(this.mCurrentOrg.name);
        //赋值下标位置为成员变量，给下次选取设置当前项
        this.mOption1=mOption1;
        this.mOption2=mOption2;
        Log.d(TAG, "mOption1: "+mOption1);
        Log.d(TAG, "mOption2: "+mOption2);
        // 由于新的组织会有变化，只能刷新所有需要的数据
        //获取到的是带有人脸功能的摄像机
        mCurrentCameraList.clear();
        // A camera is kept only when its zone's name equals sensor and its own function is "face".
        // If no zone matches, the list stays empty and the queries carry only the org id.
        Iterator zoneiterator = mCurrentOrg.zoneSet.iterator();
        while (zoneiterator.hasNext()) {
            Zone thisZone = (Zone) zoneiterator.next();
            if (thisZone.name.equals(sensor)) {
                Iterator cameraiterator = thisZone.camera_set.iterator();
                while (cameraiterator.hasNext()) {
                    Camera camera = (Camera) cameraiterator.next();
                    if (camera.function.equals("face")) {
                        mCurrentCameraList.add(camera);
                    }
                }
            }
        }
        // The camera row shows the zone name passed in; initDataChange then reloads every chart
        // with the new shop and filter.
        mSelectCameraText.setText(sensor);
        initDataChange();
    }
    /**
     * Builds the date with zero-padded month and day, so month 3 and day 7 give "-03-07". It then
     * does a full reload, which also recomputes the week or month range around the new date.
     */
    @Override
    public void onSelected(BaseDialog dialog, int year, int month, int day) {
        mCurrentTime=year +
                "-" + (month < 10 ? "0" + month : month) +
                "-" + (day < 10 ? "0" + day : day);
        mSelectedDateText.setText(mCurrentTime);
        initDataChange();
    }

    /**
     * One legend row: a color swatch, a name and a count. The count string must parse as an int.
     * Counts of 10000 or more are shown in 万 with two decimals, for example 12345 becomes 1.2345
     * and then "1.23" 万; smaller counts are shown as given.
     */
    class MembershipTypeLayout extends LinearLayout {
        private LinearLayout mMembershipColor;
        private TextView mMembershipName;
        private TextView mMembershipCount;
        private TextView mMembershipUnit;
        public MembershipTypeLayout(Context context, String membershipName, String membershipCount,int colors ) {
            super(context);
            // Inflated with attachToRoot false and added once at the end, so this LinearLayout
            // wraps exactly one child.
            View layoutView = LayoutInflater.from(this.getContext()).inflate(R.layout.chart_membership_type_layout, this, false);
            mMembershipColor = layoutView.findViewById(R.id.chart_membership_color);
            mMembershipName= layoutView.findViewById(R.id.chart_membership_name);
            mMembershipCount= layoutView.findViewById(R.id.chart_membership_count);
            mMembershipUnit= layoutView.findViewById(R.id.chart_membership_unit);
            mMembershipName.setText(membershipName);
            //判断人数大于1万之后，要缩小
            if (Integer.parseInt(membershipCount)>=10000){
                // The ".00" pattern always prints two decimals; counts here are at least 10000, so
                // the integer part is at least 1.
                DecimalFormat df1 = new DecimalFormat(".00");
                float total=1f*Integer.parseInt(membershipCount)/10000;
                membershipCount=df1.format(total);
                mMembershipUnit.setText(" 万");
                mMembershipUnit.setVisibility(View.VISIBLE);
            }
            mMembershipCount.setText(membershipCount);
            //设置背景色
            GradientDrawable gd = (GradientDrawable)mMembershipColor.getBackground();
            // Tints the swatch with the row color. The cast just above requires the swatch
            // background in chart_membership_type_layout to be a GradientDrawable.
            gd.setColor(colors);
            addView(layoutView);
        }
    }

    /**
     * 初始化年龄段柱状图
     */
    private void initAgeGroupLine(BarChart barChart) {
        //设置图表的描述文字
        Description description = barChart.getDescription();
        // Styling only; the data comes from setAgeGroupLineChart. The x formatter searches
        // mAgeGroupLocalLineData when the chart draws, so x 20 gives "20~29" and an x value with
        // no bucket gives an empty label.
        description.setEnabled(false);
        //设置表格内数据为空时的提示文字
        barChart.setNoDataText("暂无数据");
        //设置表格内数据为空时，提示文字的颜色
        barChart.setNoDataTextColor(Color.BLACK);
       // 设置x轴
        final XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f); // 当有多层数据时，使得X轴的单位为1
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String xValue="";
                for (LocalLineData mTimeGroup:mAgeGroupLocalLineData){
                    if (mTimeGroup.xValue ==value)
                        xValue =mTimeGroup.xAxisValue;
                }
                return xValue;
            }
        });
        // Bars are 5 units wide and centered on 0 to 50, so starting the axis at -5 shows the
        // first bar whole. setAgeGroupLineChart ends the axis at xMax+5, which is 55.
        xAxis.setAxisMinimum(-5f); // 设置x轴的最小值
        /** 设置Y轴，右侧又有一条Y轴，需要将右侧的Y轴设置为false,表示右侧Y轴不显示数据，
         不设置的话右侧Y轴有数据，是左侧Y轴的数据，并且与左侧Y轴的文字有重合**/
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setEnabled(false);
        //获取左侧Y轴
        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setDrawGridLines(true);
        //设置Y轴底部留白
        yAxisLeft.setSpaceBottom(0);
        //设置Y轴最小值为0，不设置的话Y轴最小值为负的数据值
        yAxisLeft.setAxisMinimum(0f);
        //获取标示
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Resets the line chart to its base look, with a formatter that prints raw x values. Each Draw
     * method later installs its own label formatter and axis maximum. An empty result calls this
     * to put back the default formatter left by the previous tab.
     */
    private void initBottomLine(LineChart lineChart) {
        //设置图表的描述文字

        Description description = lineChart.getDescription();
        description.setEnabled(false);
        //设置表格内数据为空时的提示文字
        lineChart.setNoDataText("暂无数据");
        //设置表格内数据为空时，提示文字的颜色
        lineChart.setNoDataTextColor(Color.BLACK);
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        //设置最多显示数值的点数
        lineChart.setMaxVisibleValueCount(10000);
        // 设置x轴相关属性
        XAxis xAxis = lineChart.getXAxis();
        //开启绘制网格
        xAxis.setDrawGridLines(true);
        //设置轴线颜色
        xAxis.setAxisLineColor(Color.LTGRAY);
        //将X轴放在了图表的底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f); // 设置x轴的最小值
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return super.getAxisLabel(value, axis);
            }
        });
        // 设置Y轴
        // 隐藏Y轴的右轴
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAxisLeft = lineChart.getAxisLeft();
        // 将Y轴的标注显示在图表的外部
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setDrawGridLines(true);
        // 设置轴线颜色
        yAxisLeft.setAxisLineColor(Color.LTGRAY);
        yAxisLeft.setDrawTopYLabelEntry(true);
        yAxisLeft.setStartAtZero(true);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGranularityEnabled(true);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        lineChart.setScaleYEnabled(false);//是否可以缩放 y轴
        lineChart.setScaleXEnabled(true);//是否可以缩放 x轴
        lineChart.setDragEnabled(true);//是否可以拖动
    }

    /**
     * 用年龄段数据填充柱状图
     */
    private void setAgeGroupLineChart(List<LocalLineData> localLineData) {
        // Turns the buckets into one bar each. An empty list leaves the chart cleared, so its
        // no-data text shows; when called from the age-group callback, the list holds six buckets.
        mAgeGroupBarChart.clear();
        if (localLineData.size() == 0) { //没有数据显示图表
            return;
        }
        List<BarEntry> values = new ArrayList<>();
        for (LocalLineData data : localLineData) {
            values.add(new BarEntry(data.xValue, data.yValue));

        }
        //设置颜色
        int[] colors={FEMALE_COLOR};
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(values, "客流统计");
        barDataSet.setColors(colors);
        //隐藏高亮事件
        barDataSet.setHighlightEnabled(false);
        //设置顶上的数字
        barDataSet.setValueFormatter(new ValueFormatter() {
            // Counts are printed as whole numbers above each bar.
            @Override
            public String getFormattedValue(float value) {
                return (int)value+"";
            }
        });
        BarData barData = new BarData(barDataSet);
        // 设置字体大小
        barData.setValueTextSize(10f);
        // 设置宽度
        barData.setBarWidth(5f);
        mAgeGroupBarChart.setData(barData);
        mAgeGroupBarChart.getXAxis().setAxisMaximum(barData.getXMax()+5);
        mAgeGroupBarChart.invalidate();
    }

    /**
     * Shared pie styling. Percent values are on, so the set*PieData formatters receive each
     * slice's share in percent rather than its count. Entry labels and legends are off because
     * MembershipTypeLayout rows act as the legend.
     */
    private void initPie(PieChart pieChart) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 15, 10, 15);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setNoDataText("暂无数据");
        pieChart.setNoDataTextColor(Color.BLACK);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(45f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // 触摸旋转
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.getLegend().setEnabled(false);
        //开启饼图动画
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        pieChart.setDrawEntryLabels(false);
    }

    //性别数据
    private void setGenderPieData(ArrayList<PieEntry> values ) {
        // Empty input collapses the legend scroll view to 0×0 and leaves the pie cleared with its
        // no-data text. Otherwise the scroll view gets width MATCH_PARENT and weight 2.
        mGenderChart.clear();
        if (values.size()==0) {
            initPie(mGenderChart);
            LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(0, 0);
            mGenderChartScrollView.setLayoutParams(layoutParams);
            return;
        }
        LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2);
        mGenderChartScrollView.setLayoutParams(layoutParams);
        //不设置柱的名
        PieDataSet pieDataSet = new PieDataSet(values, "Election Results");
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // A slice of 3% or less gets no text, so thin slices stay unlabeled. Larger shares
                // are rounded half up to one decimal, so 42.857 gives "42.9%".
                if (value>3){
                    BigDecimal bigDecimal=new BigDecimal(value);
                    return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"%";
                }else{
                    return "";
                }
            }
        });
        ArrayList<Integer> colors = new ArrayList<>();

            //设置各扇形颜色
        for (int i = 0; i < values.size(); i++) {
            // Slice i gets the same color as its legend row. With 3 colors, a fourth slice (i = 3)
            // wraps to index 1.
            colors.add(TIME_GENDER_COLORS[getIndexVal(i,TIME_GENDER_COLORS.length) ]);
        }

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE );
        mGenderChart.setData(pieData);
      // Drops any highlight left from earlier data before the redraw.
      mGenderChart.highlightValues(null);
      mGenderChart.invalidate();
    }

    //会员类型数据
    private void setMemberShipPieData(ArrayList<PieEntry> values ) {
        // Same empty handling as the gender pie, but with data the legend scroll view is
        // MATCH_PARENT in both directions with weight 2.
        mMemberShipChart.clear();
        if (values.size()==0) {
            initPie(mMemberShipChart);
            LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(0, 0);
            mMembershipScrollView.setLayoutParams(layoutParams);
            return;
        }
        LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT	, LinearLayout.LayoutParams.MATCH_PARENT,2);
        mMembershipScrollView.setLayoutParams(layoutParams);
        //不设置柱的名
        PieDataSet pieDataSet = new PieDataSet(values, "Election Results");
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setValueLineColor(Color.LTGRAY );
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        //设置各扇形颜色
        for (int i = 1; i < values.size(); i++) {
            // The loop adds size-1 colors: slice k (counting from 0) gets slot k+1, the slot its
            // legend row got from membershipcolor. With three named levels plus 普客, slices 0 to 2
            // get slots 1 to 3, and the next line adds slot 0.
            colors.add(AGE_GENDER_COLORS[ getIndexVal(i,AGE_GENDER_COLORS.length)]);
        }
        //索引0位置为普客的颜色; with no 普客 slice the last named level keeps its own color
        colors.add("普客".equals(values.get(values.size()-1).getLabel())?AGE_GENDER_COLORS[0]:AGE_GENDER_COLORS[getIndexVal(values.size(),AGE_GENDER_COLORS.length)]);

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        // The percent formatter sits on the PieData here, but the rule is the same as for the
        // gender pie: 3% or less prints nothing.
        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value>3){
                    BigDecimal bigDecimal=new BigDecimal(value);
                    return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"%";
                }else{
                    return "";
                }
            }
        });
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE );
        mMemberShipChart.setData(pieData);
        mMemberShipChart.highlightValues(null);
        mMemberShipChart.invalidate();
    }

    /**
     * Sends the query for the chosen statistics tab and hands the parsed maps to the matching draw
     * method: tab 0 to DrawBottomChart, 1 to DrawBottomChartTimeAge, 2 to
     * DrawBottomChartTimeGender and 3 to DrawBottomChartGenderAge. Only the branch for the current
     * mCurrentTabTj runs.
     */
    private void setBottomChartData(){
        // The previous tab's curves go first, so a tab whose answer has no rows shows no data
        mBottomLineChart.clear();
        // Built fresh each time with the current range and, when cameras are selected, the same
        // comma-joined label list as the upper charts.
        GetAnalysisApi getAnalysisApi=new GetAnalysisApi().setTime_from(mSearchBeginTime).setTime_to(mSearchEndTime)
                .setOrg(mCurrentOrg.id);
        if (mCurrentCameraList.size()>0){
            String creatorNames="";
            for(Camera mCamera:mCurrentCameraList){
                creatorNames=creatorNames+mCamera.label+",";
            }
            getAnalysisApi.setCreatorSensorName(creatorNames);
        }
        if (mCurrentTabTj==0){
            // Day view asks for hourly buckets, and week and month views ask for daily ones. Rows
            // come back as [epoch seconds, count].
            getAnalysisApi.setUrlKey("visits_group_by_mysql").setInterval(mCurrentTimeTabTj==0?"1h":"1d");
            EasyHttp.get(this)
                    .api(getAnalysisApi)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String data) {
                            // Points and labels from the previous response are dropped before
                            // parsing, so an empty or failed response does not mix with older
                            // data.
                            mBottomLocalLineData.clear();
                            mXAsixTimeVisitorMap.clear();
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                JSONArray dataArray=jsonObject.getJSONArray("rows");
                                // An empty row set returns before any drawing, so the chart stays
                                // in the cleared state set when the request was built.
                                if (dataArray.length()<=0) {
                                    return;
                                }else {
                                    //初始化x轴日期
                                    if (mCurrentTimeTabTj == 1) {
                                        // Week and month labels come from ToolsHelper for
                                        // mCurrentTime; the map object is replaced, not filled.
                                        mXAsixTimeVisitorMap = ToolsHelper.getWeekDays(mCurrentTime);
                                    }
                                    if (mCurrentTimeTabTj == 2) {
                                        mXAsixTimeVisitorMap = ToolsHelper.getMonthDays(mCurrentTime);
                                    }
                                }
                                for (int i=0;i<dataArray.length();i++){
                                    // Timestamps arrive in seconds and are multiplied by 1000 for
                                    // Date and Calendar.
                                    Long createTimes=dataArray.getJSONArray(i).getLong(0);
                                    Date date = new Date(createTimes*1000);
                                    int visitorNum=dataArray.getJSONArray(i).getInt(1);
                                    //日视图下，x轴是小时；周视图下，x轴是周第几天；月视图下，x轴是第几号；
                                    if (mCurrentTimeTabTj == 0) { //小时视图
                                        // Hour of day in the device's time zone; hour 9 gets the
                                        // label "9点". A later row for the same x overwrites an
                                        // earlier one.
                                        int xValue=date.getHours();
                                        mBottomLocalLineData.put(xValue,visitorNum);
                                        mXAsixTimeVisitorMap.put(xValue,xValue+"点");
                                    }
                                    if (mCurrentTimeTabTj == 1) { //周视图
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            date = new Date(createTimes * 1000);
                                            // x is the index from ToolsHelper.getWeekNum. It must
                                            // match the keys of the getWeekDays map for labels and
                                            // zero filling to line up.
                                            int xValue = ToolsHelper.getWeekNum(createTimes*1000);
                                            mBottomLocalLineData.put(xValue, visitorNum);
                                    }
                                    if (mCurrentTimeTabTj == 2) { //月视图
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            date = new Date(createTimes * 1000);
                                            String dateText = simpleDateFormat.format(date);
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTimeInMillis(createTimes*1000);
                                            // Day of the month, 1 to 31, is the x value in month
                                            // view.
                                            int xValue = Integer.parseInt(calendar.get(Calendar.DAY_OF_MONTH)+"");
                                            mBottomLocalLineData.put(xValue, visitorNum);
                                    }
                                }
                                //周和月视图下，没有数据的日期补为0
                               if (mCurrentTimeTabTj == 1 || mCurrentTimeTabTj == 2) {
                                    // Every label key that has no count gets 0, so a week with
                                    // data on only two days still draws every labeled day.
                                    Iterator it = mXAsixTimeVisitorMap.entrySet().iterator();
                                    while (it.hasNext()) {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    //不存在当前返回的日期值
                                    if (!mBottomLocalLineData.containsKey(entry.getKey()))
                                            mBottomLocalLineData.put((Integer) entry.getKey(), 0);
                                        }
                                    }
                                DrawBottomChart();

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
        // Rows are [epoch seconds, age group, count]; day view uses hourly buckets, and week and
        // month views use 24h ones.
        if (mCurrentTabTj==1){
            getAnalysisApi.setUrlKey("visits_group_by_mysql").setInterval(mCurrentTimeTabTj==0?"1h":"24h").setGroup_by("age_group");
            EasyHttp.get(this)
                    .api(getAnalysisApi)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String data) {
                            mBottomTimeAgeDate.clear();
                            mXAsixTimeVisitorMap.clear();
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                JSONArray dataArray=jsonObject.getJSONArray("rows");
                                if (dataArray.length()<=0) {
                                    return;
                                }else {
                                    //初始化x轴日期
                                    if (mCurrentTimeTabTj == 1) {
                                        mXAsixTimeVisitorMap = ToolsHelper.getWeekDays(mCurrentTime);
                                    }
                                    if (mCurrentTimeTabTj == 2) {
                                        mXAsixTimeVisitorMap = ToolsHelper.getMonthDays(mCurrentTime);
                                    }
                                }
                                for (int i=0;i<dataArray.length();i++){
                                    Long createTimes=dataArray.getJSONArray(i).getLong(0);
                                    Date date = new Date(createTimes*1000);
                                    int ageGroup=dataArray.getJSONArray(i).getInt(1);
                                    int visitorNum=dataArray.getJSONArray(i).getInt(2);
                                    //日视图下，x轴是小时；周视图下，x轴是周第几天；月视图下，x轴是第几号；
                                    if (mCurrentTimeTabTj == 0) { //小时视图
                                        // Counts are summed per age group and x value. Two rows
                                        // for group 20 at hour 9, with 3 and 4 visitors, give {20:
                                        // {9: 7}}.
                                        int xValue=date.getHours();
                                        //如果存在就叠加，不存在就添加
                                        if (mBottomTimeAgeDate.containsKey(ageGroup)){
                                            Map<Integer,Integer> xValueMap=mBottomTimeAgeDate.get(ageGroup);
                                            int agesum=xValueMap.containsKey(xValue)?xValueMap.get(xValue):0;
                                            xValueMap.put(xValue,agesum+visitorNum);
                                        }else {
                                            mBottomTimeAgeDate.put(ageGroup,new HashMap<Integer,Integer>());
                                            mBottomTimeAgeDate.get(ageGroup).put(xValue,visitorNum);
                                        }
                                    }
                                    if (mCurrentTimeTabTj == 1) { //周视图
                                        Calendar aCalendar = Calendar.getInstance();
                                        aCalendar.setTimeInMillis(createTimes*1000);
                                        // Same weekday index as the traffic tab, taken from
                                        // getWeekNum.
                                        int xValue = ToolsHelper.getWeekNum(createTimes*1000);
                                        //如果存在就叠加，不存在就添加
                                        if (mBottomTimeAgeDate.containsKey(ageGroup)){
                                            Map<Integer,Integer> xValueMap=mBottomTimeAgeDate.get(ageGroup);
                                            int agesum=xValueMap.containsKey(xValue)?xValueMap.get(xValue):0;
                                            xValueMap.put(xValue,agesum+visitorNum);
                                        }else {
                                            mBottomTimeAgeDate.put(ageGroup,new HashMap<Integer,Integer>());
                                            mBottomTimeAgeDate.get(ageGroup).put(xValue,visitorNum);
                                        }
                                    }
                                    if (mCurrentTimeTabTj == 2) { //月视图
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(createTimes * 1000);
                                        int xValue=Integer.parseInt(calendar.get(Calendar.DAY_OF_MONTH)+"");
                                        //如果存在就叠加，不存在就添加
                                        if (mBottomTimeAgeDate.containsKey(ageGroup)){
                                            Map<Integer,Integer> xValueMap=mBottomTimeAgeDate.get(ageGroup);
                                            int agesum=xValueMap.containsKey(xValue)?xValueMap.get(xValue):0;
                                            xValueMap.put(xValue,agesum+visitorNum);
                                        }else {
                                            mBottomTimeAgeDate.put(ageGroup,new HashMap<Integer,Integer>());
                                            mBottomTimeAgeDate.get(ageGroup).put(xValue,visitorNum);
                                        }
                                    }
                                }
                                DrawBottomChartTimeAge();

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
        if (mCurrentTabTj==2){
            // Rows are [epoch seconds, gender code, count], summed per gender and x value the same
            // way as the age rows.
            getAnalysisApi.setUrlKey("visits_group_by_mysql").setInterval(mCurrentTimeTabTj==0?"1h":"24h").setGroup_by("gender");
            EasyHttp.get(this)
                    .api(getAnalysisApi)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String data) {
                            try {
                                // Only F and M get maps. A row with any other gender code finds
                                // null below and is skipped, so this chart has exactly two series.
                                mBottomTimeGenderDate.clear();
                                mBottomTimeGenderDate.put("F",new HashMap<Integer,Integer>());
                                mBottomTimeGenderDate.put("M",new HashMap<Integer,Integer>());
                                JSONObject jsonObject=new JSONObject(data);
                                JSONArray dataArray=jsonObject.getJSONArray("rows");
                                if (dataArray.length()<=0) {
                                    return;
                                }else {
                                    //初始化x轴日期
                                    if (mCurrentTimeTabTj == 1) {
                                        mXAsixTimeVisitorMap = ToolsHelper.getWeekDays(mCurrentTime);
                                    }
                                    if (mCurrentTimeTabTj == 2) {
                                        mXAsixTimeVisitorMap = ToolsHelper.getMonthDays(mCurrentTime);
                                    }
                                }
                                Map mXYMap=new HashMap();
                                for (int i=0;i<dataArray.length();i++){
                                    Long createTimes=dataArray.getJSONArray(i).getLong(0);
                                    String genderStr=dataArray.getJSONArray(i).getString(1);
                                    int visitorNum=dataArray.getJSONArray(i).getInt(2);
                                    Date date = new Date(createTimes*1000);
                                    //日视图下，x轴是小时；周视图下，x轴是周第几天；月视图下，x轴是第几号；
                                    if (mCurrentTimeTabTj == 0) { //小时视图
                                         int xValue=date.getHours();
                                        //如果mBottomTimeGenderDate存在当前点，就加载，否则就是0；
                                        Map mXValueMap=mBottomTimeGenderDate.get(genderStr);
                                        if (mXValueMap==null){
                                            continue;
                                        }
                                        int gendersum=mBottomTimeGenderDate.get(genderStr).containsKey(xValue)?mBottomTimeGenderDate.get(genderStr).get(xValue):0;
                                        //已经存在，就直接叠加

                                        mBottomTimeGenderDate.get(genderStr).put(xValue,gendersum+visitorNum);
                                        mXYMap.put(xValue,xValue+"点");
                                    }
                                    if (mCurrentTimeTabTj == 1) { //周视图
                                            int xValue = ToolsHelper.getWeekNum(createTimes * 1000);
                                            //如果mBottomTimeGenderDate存在当前点，就加载，否则就是0；
                                            Map mXValueMap=mBottomTimeGenderDate.get(genderStr);
                                            if (mXValueMap==null){
                                                continue;
                                            }
                                            int gendersum=mBottomTimeGenderDate.get(genderStr).containsKey(xValue)?mBottomTimeGenderDate.get(genderStr).get(xValue):0;
                                            mBottomTimeGenderDate.get(genderStr).put(xValue,gendersum+visitorNum);
                                    }
                                    if (mCurrentTimeTabTj == 2) { //月视图
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(createTimes * 1000);
                                        int xValue=Integer.parseInt(calendar.get(Calendar.DAY_OF_MONTH)+"");
                                        //如果mBottomTimeGenderDate存在当前点，就加载，否则就是0；
                                        Map mXValueMap=mBottomTimeGenderDate.get(genderStr);
                                        if (mXValueMap==null){
                                            continue;
                                        }
                                        int gendersum=mBottomTimeGenderDate.get(genderStr).containsKey(xValue)?mBottomTimeGenderDate.get(genderStr).get(xValue):0;
                                        mBottomTimeGenderDate.get(genderStr).put(xValue,gendersum+visitorNum);
                                    }
                                }
                                DrawBottomChartTimeGender();

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
        // Rows are [age group, gender code, count], with no time column. No interval is set, and
        // only the range depends on the time tab.
        if (mCurrentTabTj==3){
            //年龄段- 性别

            getAnalysisApi.setUrlKey("visits_group_by_mysql").setGroup_by("gender").setGroup_by("age_group");
            EasyHttp.get(this)
                    .api(getAnalysisApi)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String data) {
                            try {
                                mBottomGenderAgeDate.clear();
                                JSONObject jsonObject=new JSONObject(data);
                                JSONArray dataArray=jsonObject.getJSONArray("rows");
                                  // The F and M maps are created only after the non-empty check,
                                  // so an empty response returns with the map empty and the chart
                                  // cleared.
                                  if (dataArray.length()<=0) {
                                    return;
                                }
                                mBottomGenderAgeDate.put("F",new HashMap<Integer,Integer>());
                                mBottomGenderAgeDate.put("M",new HashMap<Integer,Integer>());
                                for (int i=0;i<dataArray.length();i++){
                                    //各年龄组的人数
                                    int ageGroup=dataArray.getJSONArray(i).getInt(0);
                                    String genderStr=dataArray.getJSONArray(i).getString(1);
                                    int visitorNum=dataArray.getJSONArray(i).getInt(2);
                                    Map mXValueMap=mBottomGenderAgeDate.get(genderStr);
                                    if (mXValueMap==null){
                                        continue;
                                    }
                                    // Rows for the same gender and age group are added together;
                                    // the first row starts from 0.
                                    int gendersum=mBottomGenderAgeDate.get(genderStr).containsKey(ageGroup)?mBottomGenderAgeDate.get(genderStr).get(ageGroup):0;
                                    //已经存在就直接加，不存在就只等于，
                                    mBottomGenderAgeDate.get(genderStr).put(ageGroup,gendersum+visitorNum);
                                }
                                DrawBottomChartGenderAge();

                            }catch (JSONException e){
                                e.printStackTrace();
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
     * Draws the traffic tab as one filled curve. x runs from the smallest to the largest key,
     * except in day view, which always covers 0 to 23, and missing x values become 0 points. For
     * example, day data at hours 9 and 11 gives 24 points, with hour 10 at 0.
     */
    private void DrawBottomChart(){
        //客流统计
        mBottomLineChart.clear();
        // initBottomLine puts back the default formatter when nothing was parsed.
        if (mBottomLocalLineData.keySet().size()==0) { //没有数据显示图表
            initBottomLine(mBottomLineChart);
            return;
        }
        int maxValue=Collections.max(mBottomLocalLineData.keySet());
        int minValue=Collections.min(mBottomLocalLineData.keySet());
        XAxis xAxis = mBottomLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String xLabel="";
                // Day labels are built from x directly. Week and month labels are looked up in
                // mXAsixTimeVisitorMap when drawing, so that map must belong to the same response.
                if (mCurrentTimeTabTj==0){
                    xLabel= (int)value+"点";
                }else if(mCurrentTimeTabTj==1||mCurrentTimeTabTj==2){
                    xLabel= mXAsixTimeVisitorMap.get((int) value);
                    //如果不等于null，就只显示月和日，去掉年份
                    xLabel=xLabel!=null?xLabel.substring(5,xLabel.length()):"";
                }else{
                    xLabel="";
                }
                return xLabel;
            }
        });
        // Day view ignores the data's own range, so the axis always spans the whole day.
        if (mCurrentTimeTabTj==0){
            maxValue=23;
            minValue=0;
        }
        List<Entry> values = new ArrayList<>();
        for (int i=minValue;i<=maxValue;i++) {
            if (mBottomLocalLineData.containsKey(i)) {
                values.add(new Entry(i, mBottomLocalLineData.get(i)));
            }else{
                values.add(new Entry(i, 0));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(values, "客流统计");
			/*
			 * 点线显示样式
			 * LINEAR 折线
			 * STEPPED 折线对应的点要小一点，不醒目
			 * CUBIC_BEZIER 平滑曲线
			 * HORIZONTAL_BEZIER 阶梯平滑曲线
			 */
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // 设置折点数值文字的格式
        lineDataSet.setValueFormatter(new ValueFormatter() {
         @Override
         public String getFormattedValue(float value) {
             // Zero points are unlabeled, so the filled-in gaps do not crowd the curve with zeros.
             if ((int)value == 0) {
                 return "";
             } else {
                 return (int) value + "";
             }

         }
         });

        //只设置点的数字
        lineDataSet.setValueTextSize(10);
        //设置线的弧度
        lineDataSet.setCubicIntensity(0.2f);
        // 设置曲线颜色
        lineDataSet.setColor(Color.rgb(115, 81 , 246));
        // 设置点的颜色
        lineDataSet.setCircleColor(Color.rgb(115, 81 , 246));
        // 设置填充颜色
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(Color.rgb(115, 81 , 246));
        //x轴的刻度需要跟着数据走
       if (mCurrentTimeTabTj==0){
            // Day view ends the axis at 24. Week and month views end at the point count, so if the
            // keys run from 1 to 31, there are 31 points and the axis ends at 31.
            xAxis.setAxisMaximum(24);
        }else{
            xAxis.setAxisMaximum(values.size());
        }
        LineData data = new LineData(lineDataSet);
        mBottomLineChart.setData(data);
        mBottomLineChart.getLegend().setEnabled(true);
    }
    /**
     * Draws one filled curve per age group, in ascending group order. Each curve is padded with 0
     * over a shared x range so all series line up point for point.
     */
    private void DrawBottomChartTimeAge(){
        mBottomLineChart.clear();
        //客流统计
        if (mBottomTimeAgeDate.size()==0) { //没有数据显示图表
            initBottomLine(mBottomLineChart);
            return;
        }
        XAxis xAxis = mBottomLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String xLabel="";
                if (mCurrentTimeTabTj==0){
                    xLabel= (int)value+"点";
                }
                if(mCurrentTimeTabTj==1||mCurrentTimeTabTj==2){
                    xLabel= mXAsixTimeVisitorMap.get((int)value);
                    xLabel=xLabel!=null?xLabel.substring(5,xLabel.length()):"";
                }
                return xLabel!=null?xLabel:"";
            }
        });
        LineData lineDatas = new LineData();
        //先将 map集合的Key/Value 转成 list：
        List<Map.Entry<Integer, Map<Integer,Integer>>> list = new ArrayList<Map.Entry<Integer, Map<Integer,Integer>>>(mBottomTimeAgeDate.entrySet());
        //然后通过比较器来实现排序：
        Collections.sort(list,new Comparator<Map.Entry<Integer, Map<Integer,Integer>>>() {
            //升序排序
            public int compare(Map.Entry<Integer,Map<Integer,Integer>> o1,
                               Map.Entry<Integer,Map<Integer,Integer>> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        //应该先查出最大值和最小值，再遍历各年龄段数据，如果不存在基础数据，就置为0
        int maxxYAsixNum = 0;
        int startTimes=0;
        int endTimes=0;
        if (mCurrentTimeTabTj == 1 || mCurrentTimeTabTj == 2) {//周视图和月视图按实际数据范围，日视图以24小时为单位
                        // The end starts at 0 and the start at 40, so the first group's smallest
                        // and largest keys replace them whenever they fall below 40 or above 0,
                        // and later groups can only widen the range. Groups with keys {3,5} and
                        // {2,4} give 2 to 5.
                        endTimes=0;
            startTimes=40;
                    for(Map.Entry<Integer,Map<Integer,Integer>> mapen : list){
                        List<Integer> listKey = new ArrayList<Integer>(mapen.getValue().keySet());
                       // Every inner map holds at least one key, so Collections.min and
                       // Collections.max have a value to return here.
                       int itemstartTimes = Collections.min(listKey);
                       if (itemstartTimes<startTimes){
                           startTimes=itemstartTimes;
                       }
                       int itemendTimes = Collections.max(listKey);
                       if (itemendTimes>endTimes){
                           endTimes=itemendTimes;
                       }
                    }
            // Month view starts at 0 whatever the data holds; week view keeps the data's own
            // start.
            if (mCurrentTimeTabTj == 2){
                startTimes=0;
            }
        }else{
            startTimes=0;
            endTimes=23;
        }
        //遍历年龄段数据，日期不存在的，补为0
        for(Map.Entry<Integer, Map<Integer,Integer>> mapen : list){
            List<Map.Entry<Integer, Integer>> xYValueListSort = new ArrayList<Map.Entry<Integer, Integer>>(mapen.getValue().entrySet());
            //然后通过比较器来实现排序：
            Collections.sort(xYValueListSort,new Comparator<Map.Entry<Integer, Integer>>() {
                //升序排序
                public int compare(Map.Entry<Integer,Integer> o1,
                                   Map.Entry<Integer,Integer> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            List<Entry> dataSetValues = new ArrayList<>();
            if(xYValueListSort.size()>maxxYAsixNum){
                maxxYAsixNum=xYValueListSort.size();
            }
            for (int xValue=startTimes;xValue<=endTimes;xValue++) {
                if (mapen.getValue()!=null) {
                    if (mapen.getValue().containsKey(xValue)) {
                        //曲线上的名字
                        dataSetValues.add(new Entry(xValue,mapen.getValue().get(xValue)));
                         }else{
                        dataSetValues.add(new Entry(xValue,0));
                    }
                }
            }
            // The series name covers the group's ten years: key 20 gives "20~29岁".
            LineDataSet lineDataSet = new LineDataSet(dataSetValues, mapen.getKey()+"~"
                    +(mapen.getKey()+9)+"岁");
            int color = TIME_AGE_COLORS[ (mapen.getKey()/10 % TIME_AGE_COLORS.length) ];
			/*
			 * 点线显示样式
			 * LINEAR 折线
			 * STEPPED 折线对应的点要小一点，不醒目
			 * CUBIC_BEZIER 平滑曲线
			 * HORIZONTAL_BEZIER 阶梯平滑曲线
			 */
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            //设置线的弧度
            lineDataSet.setCubicIntensity(0.2f);
            // 设置曲线颜色
            lineDataSet.setColor(color);
            // 设置点的颜色
            lineDataSet.setCircleColor(color);
            // 设置曲线上值的字体颜色 color
            lineDataSet.setValueTextColor(color);
            // 设置曲线上值的字体大小
            lineDataSet.setValueTextSize(10);
            // 设置折点数值文字的格式
            lineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if ((int)value == 0) {
                        return "";
                    } else {
                        return (int) value + "";
                    }

                }
            });
            // 设置填充颜色
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(color);
            lineDatas.addDataSet(lineDataSet);
        }
        //x轴的刻度需要跟着数据走
        if (mCurrentTimeTabTj==0){
            xAxis.setAxisMaximum(24);
        }else{
            // Week and month axes end at the number of labels in mXAsixTimeVisitorMap, not at the
            // data's last x value.
            xAxis.setAxisMaximum(mXAsixTimeVisitorMap.size());
        }

        mBottomLineChart.setData(lineDatas);
        mBottomLineChart.getLegend().setEnabled(true);
    }

    /**
     * Draws the F and M series over a shared x range padded with 0. It is called only after both
     * keys were put in, so the empty check passes. A gender with no rows becomes a data set with
     * no points.
     */
    private void DrawBottomChartTimeGender(){
        mBottomLineChart.clear();
        if (mBottomTimeGenderDate.size()==0) { //没有数据显示图表
            initBottomLine(mBottomLineChart);
            return;
        }
        XAxis xAxis = mBottomLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String xLabel="";
                if (mCurrentTimeTabTj==0){
                    xLabel= (int)value+"点";
                }
                if(mCurrentTimeTabTj==1||mCurrentTimeTabTj==2){
                    xLabel= mXAsixTimeVisitorMap.get((int)value);
                    xLabel=xLabel!=null?xLabel.substring(5,xLabel.length()):"";
                }
                return xLabel!=null?xLabel:"";
            }
        });
        LineData lineDatas = new LineData();
        //应该先查出最大值和最小值，再遍历genderlinedatas，如果不存在基础数据，就置为0
        int startTimes=0;
        int endTimes=0;
        // Same range rule as the time-age chart: smallest to largest key over both genders, month
        // view starting at 0, and day view 0 to 23. A gender with no keys is left out of the
        // range.
        if (mCurrentTimeTabTj == 1 || mCurrentTimeTabTj == 2) {
            endTimes=0;
            startTimes=40;
            for(Map.Entry<String, Map<Integer, Integer>> mapen : mBottomTimeGenderDate.entrySet()){
                List<Integer> listKey = new ArrayList<Integer>(mapen.getValue().keySet());
                //没有数据的性别不参与范围计算
                if (listKey.isEmpty()){
                    continue;
                }
                int itemstartTimes = Collections.min(listKey);
                if (itemstartTimes<startTimes){
                    startTimes=itemstartTimes;
                }
                int itemendTimes = Collections.max(listKey);
                if (itemendTimes>endTimes){
                    endTimes=itemendTimes;
                }
            }
            if (mCurrentTimeTabTj == 2){
                startTimes=0;
            }
        }else{
            startTimes=0;
            endTimes=23;
        }

        //遍历性别数据，日期不存在的，补为0
        int maxxYAsixNum = 0;
        for(Map.Entry<String, Map<Integer,Integer>> mapen : mBottomTimeGenderDate.entrySet()){

            List<Map.Entry<Integer, Integer>> xYValueListSort = new ArrayList<Map.Entry<Integer, Integer>>(mapen.getValue().entrySet());
            //然后通过比较器来实现排序：
            Collections.sort(xYValueListSort,new Comparator<Map.Entry<Integer, Integer>>() {
                //升序排序
                public int compare(Map.Entry<Integer,Integer> o1,
                                   Map.Entry<Integer,Integer> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            if(xYValueListSort.size()>maxxYAsixNum){
                maxxYAsixNum=xYValueListSort.size();
            }
            List<Integer> listKey = new ArrayList<Integer>(mapen.getValue().keySet());
            List<Entry> dataSetValues = new ArrayList<>();
            //不是从0~23开始，从实有的最小值到最大值循环，同时如果缺了对应一个日期就补为0
            if(listKey.size()>0){
                // Non-day views use the shared range; day view always fills hours 0 to 23.
                if (mCurrentTimeTabTj != 0){
                    for (int xValue=startTimes;xValue<=endTimes;xValue++) {
                        if (mapen.getValue()!=null){
                            if (mapen.getValue().containsKey(xValue)){
                                //曲线上的名字
                                dataSetValues.add(new Entry(
                                        xValue,
                                        mapen.getValue().get(xValue)));

                            }else {
                            dataSetValues.add(new Entry(
                                    xValue,
                                    0));
                            }
                        }
                    }
                }else{
                    for (int xValue=0;xValue<=23;xValue++) {
                        if (mapen.getValue()!=null){
                            if (mapen.getValue().containsKey(xValue)){
                                //曲线上的名字
                                dataSetValues.add(new Entry(
                                        xValue,
                                        mapen.getValue().get(xValue)));

                            }else {
                                dataSetValues.add(new Entry(
                                        xValue,
                                        0));
                            }
                        }
                    }
                }
            }
            LineDataSet lineDataSet = new LineDataSet(dataSetValues, mapen.getKey()=="M"?"男":mapen.getKey()=="F"?"女":"未知");
            int color = mapen.getKey()=="M"?MAN_COLOR:mapen.getKey()=="F"?FEMALE_COLOR:UNKNOW_COLOR;
			/*
			 * 点线显示样式
			 * LINEAR 折线
			 * STEPPED 折线对应的点要小一点，不醒目
			 * CUBIC_BEZIER 平滑曲线
			 * HORIZONTAL_BEZIER 阶梯平滑曲线
			 */
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            // 设置曲线颜色
            lineDataSet.setColor(color);
            // 设置点的颜色
            lineDataSet.setCircleColor(color);
            // 设置曲线上值的字体颜色 color
            lineDataSet.setValueTextColor(color);
            // 设置曲线上值的字体大小
            lineDataSet.setValueTextSize(10);
            //设置线的弧度
            lineDataSet.setCubicIntensity(0.2f);
            // 设置折点数值文字的格式
            lineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if ((int)value == 0) {
                        return "";
                    } else {
                        return (int) value + "";
                    }

                }
            });
            // 设置填充颜色
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(color);
            lineDatas.addDataSet(lineDataSet);
        }
        lineDatas.setValueTextSize(10);
        //x轴的刻度需要跟着数据走
        if (mCurrentTimeTabTj==0){
            xAxis.setAxisMaximum(24);
        }else{
            xAxis.setAxisMaximum(mXAsixTimeVisitorMap.size());
        }
        mBottomLineChart.setData(lineDatas);
        mBottomLineChart.getLegend().setEnabled(true);
    }
    /**
     * Draws F and M with x set to age group divided by 10, so group 30 sits at x 3. Unlike the
     * time charts, missing groups are not padded with 0, so each curve joins only the groups
     * present for that gender.
     */
    private void DrawBottomChartGenderAge(){
        mBottomLineChart.clear();
        if (mBottomGenderAgeDate.size()==0) { //没有数据显示图表
            initBottomLine(mBottomLineChart);
            return;
        }
        //X轴显示10的倍数
        XAxis xAxis = mBottomLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String xLabel="";
                //value是第几个
                int startAge=(int)(value*10);
                // The label turns x back into a ten-year band: x 3 gives "30~39".
                int endAge=startAge+9;
                xLabel=startAge+"~"+endAge;

                return xLabel!=null?xLabel:"";
            }
        });
        LineData lineDatas = new LineData();
        int maxxYAsixNum = 0;
        //性别
        for(Map.Entry<String, Map<Integer,Integer>> mapen : mBottomGenderAgeDate.entrySet()){
            List<Map.Entry<Integer, Integer>> xYValueListSort = new ArrayList<Map.Entry<Integer, Integer>>(mapen.getValue().entrySet());
            //然后通过比较器来实现排序：
            Collections.sort(xYValueListSort,new Comparator<Map.Entry<Integer, Integer>>() {
                //升序排序
                public int compare(Map.Entry<Integer,Integer> o1,
                                   Map.Entry<Integer,Integer> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            // The axis reaches the largest x (age group / 10) of either gender, the last of the
            // sorted list, not the number of points
            if(!xYValueListSort.isEmpty()&&xYValueListSort.get(xYValueListSort.size()-1).getKey()/10>maxxYAsixNum){
                maxxYAsixNum=xYValueListSort.get(xYValueListSort.size()-1).getKey()/10;
            }
            List<Entry> dataSetValues = new ArrayList<>();
            for (Map.Entry<Integer,Integer>  entry: xYValueListSort){
                //曲线上的名字
                dataSetValues.add(new Entry(entry.getKey()/10,entry.getValue()));
            }
            LineDataSet lineDataSet = new LineDataSet(dataSetValues, mapen.getKey()=="M"?"男":mapen.getKey()=="F"?"女":"未知");
            int color = mapen.getKey()=="M"?MAN_COLOR:mapen.getKey()=="F"?FEMALE_COLOR:UNKNOW_COLOR;
			/*
			 * 点线显示样式
			 * LINEAR 折线
			 * STEPPED 折线对应的点要小一点，不醒目
			 * CUBIC_BEZIER 平滑曲线
			 * HORIZONTAL_BEZIER 阶梯平滑曲线
			 */
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            // 设置曲线上值的字体大小
            lineDataSet.setValueTextSize(10);
            //设置线的弧度
            lineDataSet.setCubicIntensity(0.2f);
            // 设置曲线颜色
            lineDataSet.setColor(color);
            // 设置点的颜色
            lineDataSet.setCircleColor(color);
            // 设置曲线上值的字体颜色 color
            lineDataSet.setValueTextColor(color);
            lineDataSet.setDrawValues(true);
            // 设置填充颜色
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(color);
            // 设置折点数值文字的格式
            lineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if ((int)value == 0) {
                        return "";
                    } else {
                        return (int) value + "";
                    }

                }
            });
            lineDatas.addDataSet(lineDataSet);
        }
        //x轴的刻度需要跟着数据走
        xAxis.setAxisMaximum(maxxYAsixNum);
        // Zoom factors of 1 on both axes leave the current scale as it is.
        mBottomLineChart.zoom(1.0f, 1.0f, 0.0f, 0.0f);

        // One label per band up to the largest x. Largest group 50 gives an axis maximum of 5 and
        // a label count of 5; force is false, so the chart may still adjust the count.
        xAxis.setLabelCount(maxxYAsixNum, false);

        lineDatas.setValueTextSize(10);
        mBottomLineChart.setData(lineDatas);
        mBottomLineChart.getLegend().setEnabled(true);
    }
    /**
     * Turns a yyyy-MM-dd date and the time tab into the query range: the day itself, its week from
     * getWeekFirstDay to getWeekLastDay, or its month from getMonthFirstDay to getMonthLastDay.
     * Each runs from 00:00:00 to 23:59:59, converted by ToolsHelper.DateTimeToUTCTimeString. A tab
     * value outside 0 to 2 leaves the previous range.
     */
    private void initSearchTime(String date){
        if (mCurrentTimeTabTj==0){
            //如果是天，那么时间段就是开始到结束
            mSearchBeginTime= ToolsHelper.DateTimeToUTCTimeString(date+" 00:00:00");
            mSearchEndTime= ToolsHelper.DateTimeToUTCTimeString(date+" 23:59:59");
        }
        if (mCurrentTimeTabTj==1){
            //如果是周，那么时间段就是周头到周尾
            mSearchBeginTime= ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekFirstDay(date)+" 00:00:00");
            mSearchEndTime= ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getWeekLastDay(date)+" 23:59:59");
        }
        if (mCurrentTimeTabTj==2){
            //如果是月，那么时间段就是月头到月尾
            mSearchBeginTime= ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getMonthFirstDay(date)+" 00:00:00");
            mSearchEndTime= ToolsHelper.DateTimeToUTCTimeString(ToolsHelper.getMonthLastDay(date)+" 23:59:59");
        }
    }

    /**
     * Wraps an index for the color arrays into 1..sum-1: an index at or above sum becomes
     * index-sum+1, repeated until it is below sum. With sum 3, 3 gives 1, 4 gives 2, and 5 gives 3
     * and then 1. Only index 0 returns 0. sum must be at least 2; callers pass array lengths 3 and
     * 12.
     */
    private int getIndexVal(int index,int sum){
        if (index>=sum){
            return getIndexVal(index-sum+1,sum);
        }
        return index;
    }
}
