// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/** The bars of a bar chart, all of one width. */
public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /** Width in x units. */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
