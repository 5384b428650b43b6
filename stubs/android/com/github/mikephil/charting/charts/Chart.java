// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
// Charts keep the data and settings they are given (getData() returns the data set last) and draw
// them plainly, without animation or touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

/** A chart view: the data, or the no-data text when there is none, and the legend below. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDp;
    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data: the no-data text shows. */
    public void clear() {
        mData = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(12 * mDp);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float gap = 6 * mDp;
        RectF area = new RectF(getPaddingLeft() + gap, getPaddingTop() + gap,
                getWidth() - getPaddingRight() - gap, getHeight() - getPaddingBottom() - gap);
        if (mLegend.isEnabled()) {
            float size = 10 * mDp;
            float x = area.left;
            mPaint.setTextSize(size);
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<?> set : mData.getDataSets()) {
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(set.getColor(0));
                canvas.drawRect(x, area.bottom - size, x + size, area.bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(label, x + size * 1.5f, area.bottom - size * 0.1f, mPaint);
                x += size * 3 + mPaint.measureText(label);
            }
            area.bottom -= size * 2;
        }
        drawData(canvas, area);
    }

    /** Draws the data (there is some) within area. */
    protected abstract void drawData(Canvas canvas, RectF area);
}
