// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.components;

import java.util.Arrays;

/** A vertical axis (left or right), with its labels outside or inside the data area. */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    /** Room added above the data, in percent of its range. */
    private static final float SPACE_TOP = 10f;

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceBottom = 10f;
    private boolean mDrawTopLabel = true;

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public boolean isInside() {
        return mPosition == YAxisLabelPosition.INSIDE_CHART;
    }

    /** Room added below the data, in percent of its range. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    /** Whether the highest label is drawn. */
    public void setDrawTopYLabelEntry(boolean draw) {
        mDrawTopLabel = draw;
    }

    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        }
    }

    @Override
    public float[] range(float dataMin, float dataMax) {
        float span = dataMax > dataMin ? dataMax - dataMin : Math.max(1f, Math.abs(dataMax));
        return super.range(dataMin - span * mSpaceBottom / 100, dataMax + span * SPACE_TOP / 100);
    }

    @Override
    public float[] labelPositions(float min, float max) {
        float[] positions = super.labelPositions(min, max);
        return mDrawTopLabel || positions.length == 0 ? positions : Arrays.copyOf(positions, positions.length - 1);
    }
}
