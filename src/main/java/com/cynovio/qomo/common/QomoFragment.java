/*
 * Base fragment that caches its host activity on attach, inflates getLayoutId, and calls initView
 * then initData once the view exists. View lookups and the title bar helper search only the
 * fragment's own view, and the status bar is set up on each resume only when a subclass enables
 * it. Failed requests toast their message.
 */
package com.cynovio.qomo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynovio.qomo.action.ToastAction;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;

/**
 *    desc   : 项目中的 Fragment 基类：布局、查找控件、点击、吐司，以及请求回调的默认处理（失败时吐司提示原因）
 */
public abstract class QomoFragment<A extends QomoActivity> extends Fragment
        implements OnHttpListener<Object>, ToastAction, View.OnClickListener {

    /** 所在的 Activity */
    private A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked because of erasure: a host that is not an A fails only later,
        // where the result is used as an A.
        mActivity = (A) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView so findViewById, which goes through requireView,
        // works inside them.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            // Re-applied on every resume so a fragment shown again restores its own status bar
            // style.
            ImmersionBar.with(this).init();
        }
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
     * 是否由这个 Fragment 设置沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // Valid only between onCreateView and onDestroyView; requireView throws outside that span.
        return requireView().findViewById(id);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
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

    /**
     * 设置这个 Fragment 布局里标题栏的右标题
     */
    public void setRightTitle(CharSequence title) {
        // Searches this fragment's own view, not the activity's title bar that
        // QomoActivity.setRightTitle changes.
        TitleBar titleBar = QomoActivity.findTitleBar(requireView());
        if (titleBar != null) {
            titleBar.setRightTitle(title);
        }
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * Activity 转交的按键事件，返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default false lets the activity carry on with its own handling of the key.
        return false;
    }

    @Override
    public void onSucceed(Object result) {}

    /**
     * 请求失败：吐司提示原因
     */
    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }
}
