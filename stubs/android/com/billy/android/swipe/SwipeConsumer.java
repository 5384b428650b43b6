// Stand-in (small working replacement) for the swipe library's consumer, written for this app: it owns a
// drawer view inside its wrapper; open() shows the drawer, close() hides it, and both tell the listeners.
// Touch swipes are not tracked here, so drawers open and close only through these calls.
package com.billy.android.swipe;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.billy.android.swipe.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

public class SwipeConsumer {

    /** The drawer comes in from the right edge. */
    public static final int DIRECTION_RIGHT = 2;

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private SmartSwipeWrapper mWrapper;
    private View mDrawerView;
    private boolean mOpened;

    void attachToWrapper(SmartSwipeWrapper wrapper) {
        mWrapper = wrapper;
        attachDrawer();
    }

    protected void setDrawerView(View drawer) {
        mDrawerView = drawer;
        attachDrawer();
    }

    private void attachDrawer() {
        if (mWrapper == null || mDrawerView == null) {
            return;
        }
        if (mDrawerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDrawerView.getParent()).removeView(mDrawerView);
        }
        mDrawerView.setVisibility(View.GONE);
        mWrapper.addView(mDrawerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** Returns the wrapper this consumer is attached to, so a setup chain ends with the wrapper. */
    public SmartSwipeWrapper addListener(SwipeListener listener) {
        mListeners.add(listener);
        return mWrapper;
    }

    /** Shows the drawer; there is no animation, so smooth changes nothing. */
    public void open(boolean smooth) {
        if (mOpened || mDrawerView == null) {
            return;
        }
        mOpened = true;
        mDrawerView.setVisibility(View.VISIBLE);
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onSwipeOpened(mWrapper, this, DIRECTION_RIGHT);
        }
    }

    /** Hides the drawer; there is no animation, so smooth changes nothing. */
    public void close(boolean smooth) {
        if (!mOpened) {
            return;
        }
        mOpened = false;
        mDrawerView.setVisibility(View.GONE);
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onSwipeClosed(mWrapper, this, DIRECTION_RIGHT);
        }
    }
}
