/*
 * Singleton that listens to activity lifecycle callbacks and holds each activity from creation to
 * destruction, so finishAllActivities can close all but chosen types. init must run before any
 * activity is created for the list to be complete.
 */
package com.cynovio.qomo.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 栈管理：记录打开着的界面，可一次关闭全部
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    /** 打开着的界面，按打开顺序 */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // 每个 Application 只注册一次
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        // The list starts empty again whenever a different Application is passed in.
        mActivities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭所有界面，keep 里的界面类型除外
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> keepList = Arrays.asList(keep);
        // Iterates over a copy so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Matching uses the exact class, so a subclass of a kept type is still finished;
            // activities already finishing are skipped.
            if (!keepList.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove matches the same instance that onActivityCreated added.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
