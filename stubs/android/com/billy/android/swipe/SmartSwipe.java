// Stand-in (small working replacement) for the swipe library's entry point, written for this app.
package com.billy.android.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SmartSwipe {

    private SmartSwipe() {}

    /** Puts a wrapper in the view's place (same index and layout params) with the view inside it. */
    public static SmartSwipeWrapper wrap(View view) {
        SmartSwipeWrapper wrapper = new SmartSwipeWrapper(view.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
