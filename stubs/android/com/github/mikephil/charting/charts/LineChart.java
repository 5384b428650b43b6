// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Line chart view (used from XML). */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas, float base, boolean values) {
        for (LineDataSet set : mData.getDataSets()) {
            float[][] points = positions(set);
            set.draw(canvas, mPaint, points[0], points[1], base, mDp, values);
        }
    }
}
