/*
 * Base activity that inflates the subclass layout, finds the first TitleBar in it and wires its
 * clicks, then sets up the status bar before handing over to initView and initData. The right
 * title shows the application's default shop; clicking it opens a MenuDialog of shops, stores the
 * pick as the new default and passes it to OnTitleBarRightClickCallback. changeOrgZoneCamera
 * builds a two-level shop and zone picker whose pick goes to changeOrgZoneCameraCallback; both
 * callbacks are meant to be overridden and by default only change the right title. Request
 * callbacks do nothing on success and toast the exception message on failure.
 */
package com.cynovio.qomo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cynovio.qomo.R;
import com.cynovio.qomo.action.SwipeAction;
import com.cynovio.qomo.action.ToastAction;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Zone;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 项目中的 Activity 基类：布局、标题栏（返回、标题、右标题选门店）、门店/区域选择、吐司、
 *             加载框，以及请求回调的默认处理（失败时吐司提示原因）
 */
public abstract class QomoActivity extends BaseActivity implements OnHttpListener<Object>,
        TitleBar.OnTitleBarListener, SwipeAction, ToastAction, View.OnClickListener {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 加载对话框 */
    private BaseDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title bar search, which walks the content view; with
        // no TitleBar in the layout, the listener and right title are skipped and setRightTitle
        // does nothing.
        setContentView(getLayoutId());
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
            // 右标题默认显示当前门店，点击可切换门店
            Organization shop = ((QomoApplication) getApplication()).getDefaultOrganizationShop();
            // A null default shop leaves whatever right title the layout defined.
            if (shop != null) {
                mTitleBar.setRightTitle(shop.name);
            }
        }
        // Runs after mTitleBar is set so createStatusBarConfig can hand the title bar to
        // ImmersionBar, and before initView so subclasses start with the bar already configured.
        createStatusBarConfig().init();
        initView();
        initData();
    }

    /**
     * 获取布局 ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 状态栏沉浸的配置，子类可在此基础上修改
     */
    protected ImmersionBar createStatusBarConfig() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        if (mTitleBar != null) {
            statusBar.titleBar(mTitleBar);
        }
        return statusBar;
    }

    /**
     * 找到布局里的第一个标题栏
     */
    static TitleBar findTitleBar(View view) {
        // Depth-first in child order, so the first TitleBar met wins: one nested inside an earlier
        // sibling's subtree beats a later top-level one.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setRightTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setRightTitle(title);
        }
    }

    public void setRightTitle(@StringRes int id) {
        setRightTitle(getText(id));
    }

    /**
     * 标题栏左边：返回
     */
    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {}

    /**
     * 标题栏右边：列出门店，选中的门店设为默认门店，再交给 OnTitleBarRightClickCallback
     */
    @Override
    public void onRightClick(View v) {
        QomoApplication application = (QomoApplication) getApplication();
        List<Organization> shops = application.getShopOrganizationList();
        List<String> names = new ArrayList<>();
        // names is built in the same order as shops, so the dialog position indexes straight back
        // into shops.
        for (Organization shop : shops) {
            names.add(shop.name);
        }
        new MenuDialog.Builder(this)
                .setList(names)
                .setListener((dialog, position, name) -> {
                    Organization shop = shops.get(position);
                    // The default is changed before the callback runs, so an override already sees
                    // the new shop through the application.
                    application.setDefaultOrganizationShop(shop);
                    OnTitleBarRightClickCallback(shop);
                })
                .show();
    }

    /**
     * 右标题选了门店之后：默认显示门店名
     */
    public void OnTitleBarRightClickCallback(Organization organization) {
        setRightTitle(organization.name);
    }

    /**
     * 两级选择：门店，再选“全部”或有 cameraFunction 功能摄像机的区域；option1、option2 是预选位置。
     * 选中后交给 changeOrgZoneCameraCallback（不改默认门店）
     */
    public void changeOrgZoneCamera(String cameraFunction, int option1, int option2) {
        List<Organization> shops = ((QomoApplication) getApplication()).getShopOrganizationList();
        List<String> shopNames = new ArrayList<>();
        List<List<String>> zoneNames = new ArrayList<>();
        for (Organization shop : shops) {
            shopNames.add(shop.name);
            List<String> zones = new ArrayList<>();
            // Position 0 of every shop's zone list is this "all" label, so zone position 0 means
            // all zones.
            zones.add(getString(R.string.frame_zone_all));
            if (shop.zoneSet != null) {
                for (Zone zone : shop.zoneSet) {
                    // Zones without a camera of the requested function are left out, so picker
                    // positions do not match positions in zoneSet; the callback therefore receives
                    // the zone name rather than a Zone.
                    if (hasCamera(zone, cameraFunction)) {
                        zones.add(zone.name);
                    }
                }
            }
            zoneNames.add(zones);
        }
        // With no shops the picker is never shown and no callback runs.
        if (shops.isEmpty()) {
            return;
        }
        // An index at or past the end falls back to 0; e.g. option1 5 with three shops opens on
        // the first shop, and option2 is then checked against that shop's zone list.
        int shopIndex = option1 < shops.size() ? option1 : 0;
        int zoneIndex = option2 < zoneNames.get(shopIndex).size() ? option2 : 0;
        OptionsPickerView<String> picker = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                changeOrgZoneCameraCallback(shops.get(options1), zoneNames.get(options1).get(options2), options1, options2))
                .setSelectOptions(shopIndex, zoneIndex)
                .build();
        picker.setPicker(shopNames, zoneNames);
        picker.show();
    }

    private static boolean hasCamera(Zone zone, String function) {
        if (zone.camera_set != null) {
            for (Camera camera : zone.camera_set) {
                // function is the receiver, so it must not be null; a camera whose function is
                // null simply does not match.
                if (function.equals(camera.function)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 门店/区域选中之后：默认显示门店名
     */
    public void changeOrgZoneCameraCallback(Organization organization, String zoneName, int option1, int option2) {
        setRightTitle(organization.name);
    }

    /**
     * 取启动意图里的字符串参数
     */
    public String getString(String key) {
        // Overloads Context.getString(int); this one reads an extra from the launch intent and
        // gives null when the key is absent.
        return getIntent().getStringExtra(key);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id must exist in the content view, since a missing view makes findViewById
            // return null and this call throw.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {}

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 延迟执行
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Posted to the decor view, so the runnable runs on the main thread; false means it could
        // not be queued.
        return getWindow().getDecorView().postDelayed(runnable, delayMillis);
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // Created once and reused afterwards; the isShowing check keeps repeated calls from
        // showing it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.loading_dialog)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏加载对话框，没显示时什么也不做
     */
    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        hideDialog();
        super.onDestroy();
    }

    @Override
    public void onSucceed(Object result) {}

    /**
     * 请求失败：吐司提示原因
     */
    @Override
    public void onFail(Exception e) {
        // For failures from RequestHandler the message is the user-readable text it built.
        toast(e.getMessage());
    }
}
