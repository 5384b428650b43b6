// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** A chart on X and Y axes: labels from the axis formatters, grid lines, axis lines, then the data. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final RectF mPlot = new RectF();
    private boolean mDrawGridBackground;
    private int mMaxVisibleValueCount = 100;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        mDrawGridBackground = draw;
    }

    /** Values are written beside the entries only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    // The stand-in always shows the whole range and takes no touch gestures, so these change nothing.
    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void zoom(float scaleX, float scaleY, float x, float y) {
    }

    /** Room, in x units, kept beside the first and last entry when the axis has no limits. */
    protected float xPadding() {
        return 0f;
    }

    /** Draws the data sets; base is the pixel y of value 0 (within the data area). */
    protected abstract void drawSets(Canvas canvas, float base, boolean values);

    protected float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    protected float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    /** Pixel positions {xs, ys} of the entries of set. */
    protected float[][] positions(DataSet<?> set) {
        float[][] points = new float[2][set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            points[0][i] = px(entry.getX());
            points[1][i] = py(entry.getY());
        }
        return points;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float[] x = mXAxis.range(mData.getXMin() - xPadding(), mData.getXMax() + xPadding());
        // Both Y axes share this one range taken from the left axis, and every set is plotted
        // against it. The library gives each axis its own range, built from the sets that depend
        // on that axis.
        float[] y = mAxisLeft.range(Math.min(0f, mData.getYMin()), Math.max(0f, mData.getYMax()));
        mXMin = x[0];
        mXMax = x[1];
        mYMin = y[0];
        mYMax = y[1];
        mPaint.setTextSize(10 * mDp);
        mPlot.set(area);
        mPlot.left += labelWidth(mAxisLeft);
        mPlot.right -= labelWidth(mAxisRight);
        if (mXAxis.isEnabled()) {
            if (mXAxis.isBottom()) {
                mPlot.bottom -= 16 * mDp;
            } else {
                mPlot.top += 16 * mDp;
            }
        }
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mPlot, mPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        canvas.save();
        canvas.clipRect(mPlot);
        drawSets(canvas, Math.max(mPlot.top, Math.min(mPlot.bottom, py(0f))),
                mData.getEntryCount() < mMaxVisibleValueCount);
        canvas.restore();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || axis.isInside()) {
            return 0f;
        }
        float width = 0f;
        for (float value : axis.labelPositions(mYMin, mYMax)) {
            width = Math.max(width, mPaint.measureText(axis.getLabel(value)));
        }
        return width + 6 * mDp;
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float y = mXAxis.isBottom() ? mPlot.bottom : mPlot.top;
        for (float value : mXAxis.labelPositions(mXMin, mXMax)) {
            float x = px(value);
            if (mXAxis.isDrawGridLines()) {
                line(canvas, Color.LTGRAY, 1f, x, mPlot.top, x, mPlot.bottom);
            }
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mXAxis.getLabel(value), x, mXAxis.isBottom() ? y + 13 * mDp : y - 4 * mDp, mPaint);
        }
        axisLine(canvas, mXAxis, mPlot.left, y, mPlot.right, y);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? mPlot.left : mPlot.right;
        // Outside labels stand beyond the axis line, inside ones within the data area.
        boolean toLeft = left != axis.isInside();
        for (float value : axis.labelPositions(mYMin, mYMax)) {
            float y = py(value);
            if (axis.isDrawGridLines()) {
                line(canvas, Color.LTGRAY, 1f, mPlot.left, y, mPlot.right, y);
            }
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(toLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getLabel(value), x + (toLeft ? -3 : 3) * mDp, y + 4 * mDp, mPaint);
        }
        axisLine(canvas, axis, x, mPlot.top, x, mPlot.bottom);
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        line(canvas, axis.getAxisLineColor(), axis.getAxisLineWidth() * mDp, x0, y0, x1, y1);
    }

    private void line(Canvas canvas, int color, float width, float x0, float y0, float x1, float y1) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
    }
}
