// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/** Points joined by a line, with dots, an optional fill below and the values above. */
public class LineDataSet extends DataSet<Entry> {

    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private float mCubicIntensity = 0.2f;
    private int mCircleColor = getColor(0);
    private boolean mDrawFilled;
    private int mFillColor = getColor(0);

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** How far (share of the gap to the next point) the curve leaves each point horizontally. */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public void setColor(int color) {
        setColors(color);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /** Draws the points at the pixel positions xs/ys; base is the pixel y of the fill's lower edge. */
    public void draw(Canvas canvas, Paint paint, float[] xs, float[] ys, float base, float dp, boolean values) {
        int n = xs.length;
        if (n == 0) {
            return;
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (mMode == Mode.HORIZONTAL_BEZIER) {
                float d = (xs[i] - xs[i - 1]) * mCubicIntensity;
                line.cubicTo(xs[i - 1] + d, ys[i - 1], xs[i] - d, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (mDrawFilled) {
            Path fill = new Path(line);
            fill.lineTo(xs[n - 1], base);
            fill.lineTo(xs[0], base);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mFillColor);
            paint.setAlpha(64);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(getColor(0));
        canvas.drawPath(line, paint);
        for (int i = 0; i < n; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mCircleColor);
            canvas.drawCircle(xs[i], ys[i], 3 * dp, paint);
            if (values) {
                drawValue(canvas, paint, dp, mValues.get(i).getY(), xs[i], ys[i] - 6 * dp);
            }
        }
    }
}
