// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings shared by the X and Y axes, and where their labels go. */
public class AxisBase extends ComponentBase {
    private ValueFormatter mFormatter = new ValueFormatter();
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private Float mMinimum;
    private Float mMaximum;
    private boolean mDrawGridLines = true;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels;

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    /** Smallest step between two labels; setting it switches it on. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mMaximum = max;
    }

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    /** Width in dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    /** About this many labels (2 to 25); with force exactly this many, evenly spread. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public String getLabel(float value) {
        return mFormatter.getAxisLabel(value, this);
    }

    /** {min, max} shown: the limits set, else the data's; never empty. */
    public float[] range(float dataMin, float dataMax) {
        float min = mMinimum != null ? mMinimum : dataMin;
        float max = mMaximum != null ? mMaximum : dataMax;
        return new float[]{min, max > min ? max : min + 1};
    }

    /** Values that get a label: multiples of a round step (at least the granularity) within min..max. */
    public float[] labelPositions(float min, float max) {
        int count = mLabelCount;
        float step = (max - min) / (count - 1);
        if (!mForceLabels) {
            double raw = (max - min) / count;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double n = raw / magnitude;
            step = (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude);
            if (mGranularityEnabled) {
                step = Math.max(step, mGranularity);
            }
            min = (float) Math.ceil(min / step) * step;
            count = (int) Math.floor((max - min) / step + 1e-4) + 1;
        }
        float[] positions = new float[Math.max(count, 0)];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = min + i * step;
        }
        return positions;
    }
}
