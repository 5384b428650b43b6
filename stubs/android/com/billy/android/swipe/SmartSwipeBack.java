// Stand-in (small working replacement) for the swipe library's swipe-back, written for this app: every
// activity gets a thin strip on its left edge; dragging from it slides the page right, and letting go past a
// third of the width finishes the activity. The filter decides, at each touch, whether the activity allows it.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SmartSwipeBack {

    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }

    private SmartSwipeBack() {}

    public static void activitySlidingBack(Application application, ActivitySwipeBackFilter filter) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                addEdge(activity, filter);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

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

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private static void addEdge(Activity activity, ActivitySwipeBackFilter filter) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View page = content.getChildAt(0);
        float[] downX = new float[1];
        View edge = new View(activity);
        edge.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX[0] = event.getRawX();
                    return filter.onFilter(activity);
                case MotionEvent.ACTION_MOVE:
                    // The page follows the finger with no animation. On release it jumps back, or
                    // the activity finishes at once, where the library animates both the settle
                    // and the exit.
                    page.setTranslationX(Math.max(0, event.getRawX() - downX[0]));
                    return true;
                default:
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && page.getTranslationX() > content.getWidth() / 3f) {
                        activity.finish();
                    } else {
                        page.setTranslationX(0);
                    }
                    return true;
            }
        });
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        content.addView(edge, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START));
    }
}
