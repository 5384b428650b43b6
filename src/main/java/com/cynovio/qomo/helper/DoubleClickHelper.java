/*
 * Reports a second call within 1500 ms of the previous unpaired call; one static timestamp is
 * shared by every caller.
 */
package com.cynovio.qomo.helper;

import android.os.SystemClock;

/**
 *    desc   : 双击判断（如：再按一次退出）
 */
public final class DoubleClickHelper {

    /** 两次点击的最大间隔 */
    private static final long INTERVAL = 1500;
    /** 上一次点击的时间，0 表示没有待配对的点击 */
    private static long sLastClickTime;

    /**
     * 在间隔内第二次调用时返回 true
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (sLastClickTime != 0 && now - sLastClickTime < INTERVAL) {
            // Resetting means a third quick call starts a new pair instead of counting again.
            sLastClickTime = 0;
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
