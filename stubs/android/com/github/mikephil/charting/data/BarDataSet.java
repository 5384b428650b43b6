// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/** Bars, each in its colour, with the values on top. */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** The stand-in highlights nothing on touch, so this changes nothing. */
    public void setHighlightEnabled(boolean enabled) {
    }

    /** Draws bars of half width half (pixels) at xs, from the pixel y base up (or down) to ys. */
    public void draw(Canvas canvas, Paint paint, float[] xs, float[] ys, float half, float base, float dp, boolean values) {
        for (int i = 0; i < xs.length; i++) {
            float top = Math.min(ys[i], base);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getColor(i));
            canvas.drawRect(xs[i] - half, top, xs[i] + half, Math.max(ys[i], base), paint);
            if (values) {
                drawValue(canvas, paint, dp, mValues.get(i).getY(), xs[i], top - 3 * dp);
            }
        }
    }
}
