// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/** Bar chart view (used from XML). */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2;
    }

    @Override
    protected void drawSets(Canvas canvas, float base, boolean values) {
        float half = (px(mData.getBarWidth()) - px(0f)) / 2;
        for (BarDataSet set : mData.getDataSets()) {
            float[][] points = positions(set);
            set.draw(canvas, mPaint, points[0], points[1], half, base, mDp, values);
        }
    }
}
