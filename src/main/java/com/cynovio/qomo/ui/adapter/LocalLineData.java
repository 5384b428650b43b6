/*
 * Public, mutable value holder filled by its constructor; any float and any label, including null,
 * are kept as given.
 */
package com.cynovio.qomo.ui.adapter;

/**
 *    desc   : 图表的一个点：x、y 值和 x 轴上显示的文字
 */
public class LocalLineData {

    public float xValue;
    public float yValue;
    public String xAxisValue;

    public LocalLineData(float xValue, float yValue, String xAxisValue) {
        this.xValue = xValue;
        this.yValue = yValue;
        this.xAxisValue = xAxisValue;
    }
}
