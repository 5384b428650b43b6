// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

/** Pie chart view (used from XML): slices, the values in them, and an optional hole in the middle. */
public class PieChart extends Chart<PieData> {
    private final RectF mExtraOffsets = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are handed to the formatter as percentages of the total. */
    public void setUsePercentValues(boolean percent) {
        mUsePercentValues = percent;
    }

    /** Room (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets.set(left, top, right, bottom);
    }

    public void setDrawHoleEnabled(boolean draw) {
        mDrawHole = draw;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setDrawEntryLabels(boolean draw) {
        mDrawEntryLabels = draw;
    }

    // The app sets no centre text, and the stand-in takes no touch gestures and highlights
    // nothing, so these change nothing.
    public void setDrawCenterText(boolean draw) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    /** Not animated: the pie is drawn whole at once. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        area.set(area.left + mExtraOffsets.left * mDp, area.top + mExtraOffsets.top * mDp,
                area.right - mExtraOffsets.right * mDp, area.bottom - mExtraOffsets.bottom * mDp);
        float radius = Math.max(0f, Math.min(area.width(), area.height()) / 2);
        float cx = area.centerX();
        float cy = area.centerY();
        float hole = mDrawHole ? mHoleRadius / 100 : 0f;
        mData.getDataSetByIndex(0).draw(canvas, mPaint, new RectF(cx - radius, cy - radius, cx + radius, cy + radius),
                mRotationAngle, hole, mUsePercentValues, mDrawEntryLabels, mDp);
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * hole, mPaint);
        }
    }
}
