/*
 * Default hook: swipe-back stays enabled unless an implementer overrides isSwipeEnable.
 */
package com.cynovio.qomo.action;

/**
 *    desc   : 侧滑返回意图（QomoApplication 据此决定界面能否侧滑返回）
 */
public interface SwipeAction {

    /**
     * 是否开启侧滑返回
     */
    default boolean isSwipeEnable() {
        return true;
    }
}
