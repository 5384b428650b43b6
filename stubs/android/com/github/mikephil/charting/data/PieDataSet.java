// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** Slices, each in its colour, with the values written inside them. */
public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    // Values are written inside the slices, entries carry no icons and nothing is highlighted in
    // this stand-in, so these settings change nothing.
    public void setValueLinePart1OffsetPercentage(float percent) {
    }

    public void setValueLineColor(int color) {
    }

    public void setDrawIcons(boolean draw) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setSelectionShift(float shift) {
    }

    /**
     * Draws the slices in oval from the angle rotation on, clockwise; values sit half-way between
     * the hole (share hole of the radius) and the rim, as percentages when percent is set.
     */
    public void draw(Canvas canvas, Paint paint, RectF oval, float rotation, float hole, boolean percent,
                     boolean entryLabels, float dp) {
        float total = 0;
        for (PieEntry entry : mValues) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }
        float radius = oval.width() / 2;
        float angle = rotation;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mValues.size(); i++) {
            float sweep = mValues.get(i).getValue() / total * 360;
            paint.setColor(getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        angle = rotation;
        for (PieEntry entry : mValues) {
            if (mSliceSpace > 0) {
                double edge = Math.toRadians(angle);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(mSliceSpace * dp);
                canvas.drawLine(oval.centerX(), oval.centerY(), oval.centerX() + radius * (float) Math.cos(edge),
                        oval.centerY() + radius * (float) Math.sin(edge), paint);
            }
            float sweep = entry.getValue() / total * 360;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = oval.centerX() + radius * (1 + hole) / 2 * (float) Math.cos(middle);
            float y = oval.centerY() + radius * (1 + hole) / 2 * (float) Math.sin(middle);
            drawValue(canvas, paint, dp, percent ? entry.getValue() * 100 / total : entry.getValue(), x, y);
            if (entryLabels && entry.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(10 * dp);
                canvas.drawText(entry.getLabel(), x, y + 12 * dp, paint);
            }
            angle += sweep;
        }
    }
}
