/*
 * Tracks whether the soft keyboard is showing by measuring the activity content view's visible
 * window frame on each global layout. with() builds the watcher and registers it on the view tree
 * straight away. setListener attaches the callback. onGlobalLayout compares the covered height
 * with the root view's height and calls the listener only when the computed open or closed state
 * flips.
 */
package com.cynovio.qomo.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 *    desc   : 软键盘弹出/收起监听（根据可见区域高度的变化判断）
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mSoftKeyboardOpened;

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give a keyboard height of
        // 800. That is above 2000 / 4 = 500, so the keyboard counts as open.
        int keyboardHeight = screenHeight - visible.bottom;
        // 被遮住超过屏幕四分之一，认为软键盘已弹出
        boolean opened = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        // While no listener is set, the stored state is not updated either, so the first report
        // after setListener is compared against whatever state was recorded before.
        if (opened == mSoftKeyboardOpened || mListener == null) {
            return;
        }
        mSoftKeyboardOpened = opened;
        if (opened) {
            mListener.onSoftKeyboardOpened(keyboardHeight);
        } else {
            mListener.onSoftKeyboardClosed();
        }
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
