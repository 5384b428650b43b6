/*
 * Home screen with four fragment pages in a ViewPager, switched by the bottom navigation. The
 * navigation bar is hidden while the soft keyboard is open. Key events go to the visible fragment
 * first, and pressing back twice exits the app. It also keeps one Flutter engine, stored in
 * QomoApplication and registered in FlutterEngineCache as "my_engine_id". appClick pushes a route
 * carrying the shop id, token and host to that engine and opens a transparent FlutterActivity with
 * request code 100. The back channel's "goBackWithResult" call closes it again.
 */
package com.cynovio.qomo.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.helper.ActivityStackManager;
import com.cynovio.qomo.helper.DoubleClickHelper;
import com.cynovio.qomo.interfaces.IAppItemListener;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.other.ApplicationItemType;
import com.cynovio.qomo.other.KeyboardWatcher;
import com.cynovio.qomo.ui.fragment.AppFragment;
import com.cynovio.qomo.ui.fragment.MyFragment;
import com.cynovio.qomo.ui.fragment.NotificationFragment;
import com.cynovio.qomo.ui.fragment.StoreFragment;
import com.hjq.base.BaseFragmentAdapter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 *    desc   : 主界面
 */
public final class MainActivity extends QomoActivity
        implements KeyboardWatcher.SoftKeyboardStateListener, BottomNavigationView.OnNavigationItemSelectedListener, IAppItemListener {

    private String TAG = "MainActivity";
    private QomoApplication application;
    private ViewPager mViewPage;
    private BottomNavigationView mBottomNavigationView;

    private FlutterEngine flutterEngine;
    private static final String BACK_CHANNEL = "com.shangdi.qomo.flutter.back";
    MethodChannel methodChannelFlutter;

    private BaseFragmentAdapter<QomoFragment> mPagerAdapter;

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The handler is registered on the shared engine each time the Flutter screen is opened.
        // "goBackWithResult" finishes the activity started with request code 100, the
        // FlutterActivity from appClick. "loginTimeOut" is accepted with no action, and any other
        // method is reported as not implemented.
        new MethodChannel(flutterEngine.getDartExecutor(), BACK_CHANNEL)
                .setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                QomoApplication application = (QomoApplication) getActivity().getApplication();
                if (methodCall.method.equals("goBackWithResult")) {
                    getActivity().finishActivity(100);
                } else if(methodCall.method.equals("loginTimeOut")){
                    // 登录超时不做处理
                } else {
                    result.notImplemented();
                }
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mViewPage = findViewById(R.id.vp_home_pager);
        mBottomNavigationView = findViewById(R.id.bv_home_navigation);
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        KeyboardWatcher.with(this)
                .setListener(this);
        application = (QomoApplication) getActivity().getApplication();


        // The engine is created and its default Dart entrypoint started only when the application
        // holds none, so later MainActivity instances reuse the same running engine.
        flutterEngine = application.getFlutterEngine();
        if(null == flutterEngine){
            flutterEngine = new FlutterEngine(getContext());
            // Start executing Dart code to pre-warm the FlutterEngine.
            flutterEngine.getDartExecutor().executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
            );
            // Cache the FlutterEngine to be used by FlutterActivity.
            application.setFlutterEngine(flutterEngine);
        }

        // The cache entry is refreshed on every initView so FlutterActivity.withCachedEngine in
        // appClick always finds the current engine.
        FlutterEngineCache
                .getInstance()
                .put("my_engine_id", flutterEngine);
    }

    @Override
    protected void initData() {

        mPagerAdapter = new BaseFragmentAdapter<>(this);
        // Page order fixes the indices used in onNavigationItemSelected: 0 store, 1 apps, 2
        // notifications, 3 my page.
        mPagerAdapter.addFragment(StoreFragment.newInstance());
        mPagerAdapter.addFragment(AppFragment.newInstance());
        mPagerAdapter.addFragment(NotificationFragment.newInstance());
        mPagerAdapter.addFragment(MyFragment.newInstance());

        // 开启懒加载模式
        mPagerAdapter.setLazyMode(true);

        mViewPage.setAdapter(mPagerAdapter);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Returning true marks the tapped item as selected; unknown ids return false and leave the
        // selection unchanged.
        if (itemId == R.id.menu_home) {
            mViewPage.setCurrentItem(0);
            return true;
        } else if (itemId == R.id.home_found) {
            mViewPage.setCurrentItem(1);
            return true;
        } else if (itemId == R.id.home_message) {
            mViewPage.setCurrentItem(2);
            return true;
        } else if (itemId == R.id.home_me) {
            mViewPage.setCurrentItem(3);
            return true;
        }
        return false;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        mBottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 将按键事件派发给 Fragment
        if (mPagerAdapter.getShowFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (DoubleClickHelper.isOnDoubleClick()) {
            // 将任务栈移到后台
            moveTaskToBack(false);
            // The 300 ms delay runs the finishing of all activities after the task has already
            // moved to the background.
            postDelayed(() -> {
                // 销毁掉所有的界面
                ActivityStackManager.getInstance().finishAllActivities();
            }, 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    @Override
    protected void onDestroy() {

        // 解绑 ViewPager
        mViewPage.setAdapter(null);

        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        // The engine outlives this screen, so the back handler that holds it is dropped.
        new MethodChannel(flutterEngine.getDartExecutor(), BACK_CHANNEL).setMethodCallHandler(null);
        super.onDestroy();
    }

    @Override
    public void appClick(ApplicationItemType applicationItemType) {
        QomoApplication applicationContext = (QomoApplication) getContext().getApplicationContext();
        Organization defaultOrganizationShop = applicationContext.getDefaultOrganizationShop();
        // A default shop organization must exist, since its id is read without a null check.
        String id = defaultOrganizationShop.id;
        String token = applicationContext.getToken();
        String hostUrl = applicationContext.getHttpUrl();

        if(applicationItemType == ApplicationItemType.STATISTICS_MIXINGLINESTATISTICS){
            configureFlutterEngine(flutterEngine);
            // The route is pushed before the activity starts, so the engine shows that page when
            // displayed. Values are joined unencoded: id 12, token t and host h give
            // "mixingLine/?mOrganization=12&mToken=t&mHostUrl=h". Other item types do nothing
            // here.
            flutterEngine.getNavigationChannel().pushRoute("mixingLine/?mOrganization="+id+"&mToken="+token+"&mHostUrl="+hostUrl);

            Intent intent = FlutterActivity
                    .withCachedEngine("my_engine_id")
                    .build(getContext());
            intent.putExtra("background_mode", "transparent");
            // Request code 100 is the one goBackWithResult passes to finishActivity.
            startActivityForResult(intent, 100);
        }
    }
}
