/*
 * Sets up app-wide libraries when the process starts and holds the in-memory session state that
 * screens share: the login user, default shop organization, zone, per-zone face-camera labels and
 * membership-level labels. The token, base URL, last account and privacy flag are kept in
 * SharedPreferences instead. onCreate runs initSdk first, which sets up toasts, the title bar,
 * crash reporting, refresh widgets, the HTTP client and swipe-back. It then seeds the fixed level
 * labels and builds the menu item lists. Choosing a default organization feeds
 * setCurrentMembership. clearToken and initHttp reset the session and drop the Authorization
 * header.
 */
package com.cynovio.qomo.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.JSONObject;
import com.billy.android.swipe.SmartSwipeBack;
import com.cynovio.qomo.R;
import com.cynovio.qomo.action.SwipeAction;
import com.cynovio.qomo.helper.ActivityStackManager;
import com.cynovio.qomo.http.model.RequestHandler;
import com.cynovio.qomo.http.server.ReleaseServer;
import com.cynovio.qomo.interfaces.IOrganizationChoiceListener;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.other.AppConfig;
import com.cynovio.qomo.other.ApplicationItemModel;
import com.cynovio.qomo.other.ApplicationItemType;
import com.cynovio.qomo.other.CrashHandler;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.TitleBarLightStyle;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.hjq.umeng.UmengClient;
import com.lib.funsdk.support.FunSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class QomoApplication extends Application implements LifecycleOwner {
    /**
     * Every SharedPreferences read and write below uses this file name, so changing it hides all
     * previously stored values.
     */
    private String preferencesName="Qomo-Data";
    /**
     * Only ON_CREATE is ever dispatched on this registry, from onCreate.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private FlutterEngine flutterEngine;
    private Zone mZone;
    /**
     * Maps a zone id to the labels of that zone's cameras whose function is "face". Each id is
     * filled once by setZoneCameraFace and emptied only by clearmZoneFace.
     */
    private Map<String, List> mZoneCameraFace = new HashMap<String, List>();
    private Camera mDefaultCamera;
    /** 用户登陆信息 */
    private User<Organization, Organization> mLoginUser;
    /**
     * Starts true, and clearToken sets it back to true.
     */
    private boolean mSingleShopAssistant=true;
    private IOrganizationChoiceListener mOrganizationChoiceListeners;
    private List<Organization> mShopOrganizationList;
    private List<ApplicationItemModel> mAppStoreTourItemModelList;
    private List<ApplicationItemModel> mAppStatisticsItemModelList;
    private List<ApplicationItemModel> mAppOtherItemModelList;
    private Organization mDefaultOrganization;
    /**
     * Maps a level code to its display label. It is seeded by initfixedData, extended by
     * setCurrentMembership and restored to the fixed entries by clearMemberShipLevel.
     */
    private Map<String,String> mMembershipLevelMap = new HashMap<>();
    /**
     * Holds the levels of the current default organization; it is rebuilt from scratch on each
     * setCurrentMembership call.
     */
    private Map<String,String> mMembershipLevelCurrent = new HashMap<>();
    /**
     * Holds the base URL in use, loaded from preferences in initSdk and initHttp.
     */
    private String mHttpUrl ="";

    @Override
    public void onCreate() {
        super.onCreate();
        // Dispatches creation to any lifecycle observers attached to the application.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        initSdk(QomoApplication.this);
        initfixedData();
        // The device SDK is initialised after the HTTP stack and the fixed labels are ready.
        FunSupport.getInstance().init(this);

        mShopOrganizationList = new ArrayList<Organization>();
        mAppStoreTourItemModelList = new ArrayList<ApplicationItemModel>();
        // The first argument is the item's position, 0 to 3 for the store-tour menu.
        mAppStoreTourItemModelList.add(new ApplicationItemModel(0,R.drawable.app_item_icon_yc,R.string.app_store_tour_remote, ApplicationItemType.STORETOUR_REMOTE));
        mAppStoreTourItemModelList.add(new ApplicationItemModel(1,R.drawable.app_item_icon_bd,R.string.app_store_tour_local,ApplicationItemType.STORETOUR_LOCAL));
        mAppStoreTourItemModelList.add(new ApplicationItemModel(2,R.drawable.app_item_icon_sj,R.string.app_store_tour_random,ApplicationItemType.STORETOUR_RANDOM));
        mAppStoreTourItemModelList.add(new ApplicationItemModel(3,R.drawable.app_item_icon_xd,R.string.app_store_tour_query,ApplicationItemType.STORETOUR_QUERY));

        mAppStatisticsItemModelList = new ArrayList<ApplicationItemModel>();
        mAppStatisticsItemModelList.add(new ApplicationItemModel(0,R.drawable.app_item_icon_kq,R.string.app_statistics_customer,ApplicationItemType.STATISTICS_Customer));
        mAppStatisticsItemModelList.add(new ApplicationItemModel(1,R.drawable.app_item_icon_rl,R.string.app_statistics_heatmap,ApplicationItemType.STATISTICS_HeatMap));
        mAppStatisticsItemModelList.add(new ApplicationItemModel(2,R.drawable.app_item_icon_yuny,R.string.app_statistics_operationanalysis,ApplicationItemType.STATISTICS_OperationAnalysis));
        mAppStatisticsItemModelList.add(new ApplicationItemModel(3,R.drawable.app_online_time,R.string.app_customer_stay_time,ApplicationItemType.STATISTICS_CustomerStayTime));
        // The first argument restarts here, so across this list it runs 0, 1, 2, 3, 0, 1.
        mAppStatisticsItemModelList.add(new ApplicationItemModel(0,R.drawable.app_item_icon_sort,R.string.app_statistics_store_customer,ApplicationItemType.STATISTICS_StoreCustomerRanking));
        mAppStatisticsItemModelList.add(new ApplicationItemModel(1,R.drawable.app_item_icon_mixing_line,R.string.app_statistics_mixing_line,ApplicationItemType.STATISTICS_MIXINGLINESTATISTICS));

        // Nothing is added here, so getAppOtherModels returns an empty list unless a caller fills
        // it.
        mAppOtherItemModelList = new ArrayList<ApplicationItemModel>();

    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * Configures the shared libraries once per process; the HTTP setup reads and may write
     * preferences, so it needs a usable application context.
     */
    public void initSdk(Application application) {
        // 吐司工具类
        ToastUtils.init(application);
        ToastUtils.setToastInterceptor(new ToastInterceptor() {
            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                // The library's default decides whether the toast is empty; this override only
                // logs and returns that decision unchanged.
                boolean intercept = super.intercept(toast, text);
                if (intercept) {
                    Log.e("Toast", "空 Toast");
                } else {
                    Log.i("Toast", text.toString());
                }
                return intercept;
            }
        });

        // 标题栏工具类
        TitleBar.initStyle(new TitleBarLightStyle(application) {

            @Override
            public Drawable getBackground() {
                // Title bars use colorPrimary as their background instead of the light style's
                // default.
                return new ColorDrawable(ContextCompat.getColor(application, R.color.colorPrimary));
            }

            @Override
            public Drawable getBackIcon() {
                return getDrawable(R.drawable.arrows_left_ic);
            }
        });

        // 本地异常捕捉
        CrashHandler.register(application);

        // 友盟初始化
        UmengClient.init(application);

        // bugly 初始化
        CrashReport.initCrashReport(application, AppConfig.getBuglyId(), AppConfig.isDebug());

        // 设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                new ClassicsHeader(context).setEnableLastTime(false));
        // 设置全局的 Footer 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context).setDrawableSize(20));

        ActivityStackManager.getInstance().init(application);

        // A stored URL always wins. The empty string is getHttpUrl's default when nothing is
        // saved, so on first run the built-in base URL is used and stored, and later reads then
        // agree.
        mHttpUrl = getHttpUrl();
        if (mHttpUrl.equals("")) {
            mHttpUrl = "https://api.vendor.example/api/";
            setHttpUrl(mHttpUrl);
        }

        ReleaseServer server = new ReleaseServer(mHttpUrl);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connect and write time out after 20 seconds and reads after 30 seconds.
        builder
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);

        // Installs the client globally with logging off and one retry per failed request.
        EasyConfig.with(builder.build())
                // 是否打印日志
                .setLogEnabled(false)
                // 设置服务器配置
                .setServer(server)
                // 设置请求处理策略
                .setHandler(new RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                // 启用配置
                .into();

        // 侧滑返回
        SmartSwipeBack.activitySlidingBack(application, activity -> {
            // Activities implementing SwipeAction choose for themselves; all others get
            // swipe-back.
            if (activity instanceof SwipeAction) {
                return ((SwipeAction) activity).isSwipeEnable();
            }
            return true;
        });
    }

    /**
     * With true, adds an Authorization header built by getAuthToken. With false, removes it from
     * the global header map and writes the map back.
     */
    public void AddHttpHeader(boolean bEnableProtection){
        EasyConfig config = EasyConfig.getInstance();

        if(bEnableProtection){
            config.addHeader("Authorization", getAuthToken());
        }else{
            HashMap<String,String> map = config.getHeaders();
            map.remove("Authorization");
            EasyConfig.getInstance().setHeaders(map);
        }
    }

    /**
     * Uses put, so re-running it overwrites these six keys and leaves other keys in place. "NONE"
     * and "0" both map to the same label.
     */
    public void initfixedData(){
        mMembershipLevelMap.put("OTHER", getString(R.string.personal_data_type_OTHER));
        mMembershipLevelMap.put("HELPER",getString(R.string.personal_data_type_HELPER));
        mMembershipLevelMap.put("STAFF",getString(R.string.personal_data_type_STAFF));
        mMembershipLevelMap.put("VIP",getString(R.string.personal_data_type_VIP));
        mMembershipLevelMap.put("NONE",getString(R.string.personal_data_type_NONE));
        mMembershipLevelMap.put("0",getString(R.string.personal_data_type_NONE));
    }

    /**
     * Rebuilds the current levels from two defaults plus every entry of the given object, and
     * copies each entry into the shared label map too. For example, {"GOLD":"Gold"} gives three
     * current entries and adds GOLD to mMembershipLevelMap. A null argument leaves only the two
     * defaults.
     */
    public void setCurrentMembership(JSONObject membershipLevels){
        mMembershipLevelCurrent.clear();
        // The key is the literal string "NONE,0", not two separate keys.
        mMembershipLevelCurrent.put("NONE,0",getString(R.string.personal_data_type_NONE));
        mMembershipLevelCurrent.put("VIP",getString(R.string.personal_data_type_VIP));
        if(membershipLevels == null){
            return;
        }
        int nLength = membershipLevels.size();
        for(int i=0;i<nLength;i++){
            // Pairs the i-th key with the i-th value by position, which relies on keySet and
            // values of the same map iterating in the same order. Both arrays are rebuilt on every
            // pass.
            String strkey = membershipLevels.keySet().toArray()[i].toString();
            String strValue = membershipLevels.values().toArray()[i].toString();
            mMembershipLevelCurrent.put(strkey,strValue);
            this.AddMemberShipLevel(strkey,strValue);
        }
    }

    /**
     * Returns the field itself, so callers see later rebuilds and any change they make.
     */
    public Map<String,String> getCurrentMembership(){
        return  mMembershipLevelCurrent;
    }

    public List<ApplicationItemModel> getStoreTourModels(){
        return mAppStoreTourItemModelList;
    }

    public List<ApplicationItemModel> getStatisticsModels(){
        return mAppStatisticsItemModelList;
    }

    public List<ApplicationItemModel> getAppOtherModels(){
        return mAppOtherItemModelList;
    }

    public Organization getDefaultOrganizationShop(){
        return mDefaultOrganization;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void setFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }


    public Zone getmZone() {
        return mZone;
    }

    public void setmZone(Zone mZone) {
        this.mZone = mZone;
    }

    /**
     * Returns null for a null or empty id and for an id never cached. Otherwise it returns the
     * list of face-camera label strings.
     */
    public List getZoneCameraFace(String strZoneId) {
		if(strZoneId == null || strZoneId.length() == 0){
            return  null;
        }

        if(mZoneCameraFace.containsKey(strZoneId)){
            return  mZoneCameraFace.get(strZoneId);
        }
        return  null;
    }

    /**
     * The first call per zone wins and later calls for the same id are ignored, so clearmZoneFace
     * must run before labels can be replaced. For cameras [A face, B other, C face] it stores [A,
     * C].
     */
    public void setZoneCameraFace(String strZoneId,List<Camera> cameras){

        if(strZoneId == null || strZoneId.length() == 0){
            return  ;
        }

        if(mZoneCameraFace.containsKey(strZoneId)){
            return ;
        }

        List<String> labels = new ArrayList<>();
        for(Camera camera : cameras ){
            if(camera.function.equals("face")){
                labels.add(camera.label);
            }
        }

        mZoneCameraFace.put(strZoneId,labels);
    }

    /**
     * Drops the current zone together with every cached label list; clearToken relies on this
     * during logout.
     */
    public void clearmZoneFace(){
        mZone = null;
        mZoneCameraFace.clear();
    }

    public Camera getDefaultCamera() {
        return mDefaultCamera;
    }

    /**
     * The organization is dereferenced, so it must not be null. When its config is null the method
     * returns early, and the previously set current levels stay in place.
     */
    public void setDefaultOrganizationShop(Organization organization){
        mDefaultOrganization = organization;
        if(mDefaultOrganization.config == null){
            return;
        }
        // The levels are read from config → crowd → membership_levels inside the organization
        // config. A missing section gives null, which keeps only the two default levels.
        JSONObject config = mDefaultOrganization.config.getJSONObject("config");
        JSONObject crowd = config == null ? null : config.getJSONObject("crowd");
        JSONObject membershipLevels = crowd == null ? null : crowd.getJSONObject("membership_levels");
        this.setCurrentMembership(membershipLevels);
    }

    public void setDefaultCamera(Camera camera){
        mDefaultCamera = camera;
    }

    public void setOrganizationChoiceListener(IOrganizationChoiceListener listener){
        mOrganizationChoiceListeners = listener;
    }

    public void clearOrganizationChoiceListener(){
        mOrganizationChoiceListeners = null;
    }

    public IOrganizationChoiceListener getOrganizationChoiceListeners(){
        return mOrganizationChoiceListeners;
    }

    public void setShopOrganizationList(List<Organization> shopOrganizationList){
        mShopOrganizationList = shopOrganizationList;
    }

    public List<Organization> getShopOrganizationList(){
        return mShopOrganizationList;
    }

    public void setSingleShopAssistant(boolean singleShopAssistant){
        mSingleShopAssistant = singleShopAssistant;
    }

    public boolean getSingleShopAssistant(){
        return mSingleShopAssistant;
    }

    public void setLoginUser(User<Organization, Organization> user){
        mLoginUser = user;
    }

    public User<Organization, Organization> getLoginUser(){
        return  mLoginUser;
    }

    /**
     * commit writes synchronously and returns only after the value is stored.
     */
    public void setFinalAccount(String strAccount){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("finalAccount", strAccount);
        editor.commit();
    }

    /**
     * Returns null when no account has been saved.
     */
    public String getFinalAccount(){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return  preferences.getString("finalAccount", null);
    }

    public void setToken(String token){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken(){
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return  sharedPreferences.getString("token", null);
    }

    /**
     * Resets the session: it removes the stored token, default organization, zone and face-camera
     * cache, Authorization header and any added level labels, and sets the single-shop flag back
     * to true. The login user and current levels are not touched.
     */
    public void clearToken(){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("token");
        editor.commit();
        mDefaultOrganization = null;
        clearmZoneFace();
        mSingleShopAssistant=true;
        HashMap<String,String> map = EasyConfig.getInstance().getHeaders();
        map.remove("Authorization");
        EasyConfig.getInstance().setHeaders(map);
        clearMemberShipLevel();
    }

    /**
     * Prefixes the stored token, so "abc" becomes "Token mobile:abc". Returns null when no token
     * is stored.
     */
    public String getAuthToken(){
        String strToken = this.getToken();
        return strToken == null? null:"Token mobile:" + strToken;
    }

    public Map<String,String> getmMembershipLevelMap(){
        return mMembershipLevelMap;
    }

    public void AddMemberShipLevel(String strKey,String strValue){
        mMembershipLevelMap.put(strKey,strValue);
    }

    /**
     * Clearing before re-seeding drops every label added by setCurrentMembership while keeping the
     * six fixed ones.
     */
    public void clearMemberShipLevel(){
        mMembershipLevelMap.clear();
        this.initfixedData();
    }

    public void setHttpUrl(String strUrl){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("url", strUrl);
        editor.commit();
    }

    /**
     * Defaults to the empty string, which initSdk treats as unset.
     */
    public String getHttpUrl(){
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return  sharedPreferences.getString("url", "");
    }

    /**
     * Points the global HTTP config at the stored URL without the empty check done in initSdk. It
     * then calls clearToken so no token or header from the previous server carries over.
     */
    public void initHttp(){
        mHttpUrl = getHttpUrl();
        ReleaseServer server = new ReleaseServer(mHttpUrl);
        EasyConfig.getInstance().setServer(server);
        clearToken();
    }

    /**
     * Returns false until setPrivacyStatus has stored a value.
     */
    public boolean getPrivacyStatus(){
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("privacy", false);
    }

    public void setPrivacyStatus(boolean bStatus){
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("privacy", bStatus);
        editor.commit();
    }
}
