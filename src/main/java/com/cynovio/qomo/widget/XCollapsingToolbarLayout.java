package com.cynovio.qomo.widget;

/**
 *    desc   : 可折叠标题栏的渐变状态监听接口
 */
public final class XCollapsingToolbarLayout {

    /**
     * 渐变状态监听
     */
    public interface OnScrimsListener {

        /**
         * 渐变状态变化
         *
         * @param shown 渐变开关
         */
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
