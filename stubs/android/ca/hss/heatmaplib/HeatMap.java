// Stand-in (small working replacement) for the heat-map view library, written for this app: a view
// that keeps the points and colour stops it is given and draws each point over its background as a
// radial gradient, coloured by where its value lies between the minimum and the maximum.
package ca.hss.heatmaplib;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HeatMap extends View {

    /** A point at x, y (shares 0..1 of the view's width and height) with its value. */
    public static class DataPoint {
        public final float x;
        public final float y;
        public final double value;

        public DataPoint(float x, float y, double value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }
    }

    private final List<DataPoint> mData = new ArrayList<>();
    private final TreeMap<Float, Integer> mColorStops = new TreeMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private double mMinimum = 0;
    private double mMaximum = 100;
    private double mRadius = 200;
    private int mMaximumOpacity = 255;

    public HeatMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorStops.put(0f, Color.BLUE);
        mColorStops.put(1f, Color.RED);
    }

    /** Colours at positions 0..1 between the minimum and the maximum; colours between stops are blended. */
    public void setColorStops(Map<Float, Integer> stops) {
        mColorStops.clear();
        mColorStops.putAll(stops);
    }

    public void setMinimum(double minimum) {
        mMinimum = minimum;
    }

    public void setMaximum(double maximum) {
        mMaximum = maximum;
    }

    /** Radius of each point's gradient, in pixels. */
    public void setRadius(double radius) {
        mRadius = radius;
    }

    /** Alpha (0..255) at the centre of a point at the maximum. */
    public void setMaximumOpacity(int opacity) {
        mMaximumOpacity = opacity;
    }

    /** May be called from any thread. */
    public void addData(DataPoint point) {
        synchronized (mData) {
            mData.add(point);
        }
    }

    public void clearData() {
        synchronized (mData) {
            mData.clear();
        }
    }

    /** A copy of the points held. */
    public List<DataPoint> getDataPoints() {
        synchronized (mData) {
            return new ArrayList<>(mData);
        }
    }

    public void forceRefresh() {
        invalidate();
    }

    public void forceRefreshOnWorkerThread() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (float) mRadius;
        for (DataPoint point : getDataPoints()) {
            float share = (float) Math.max(0, Math.min(1, (point.value - mMinimum) / (mMaximum - mMinimum)));
            if (Float.isNaN(share) || radius <= 0) {
                continue;
            }
            int color = colorAt(share) & 0xFFFFFF;
            int centre = color | Math.round(mMaximumOpacity * share) << 24;
            float x = point.x * getWidth();
            float y = point.y * getHeight();
            mPaint.setShader(new RadialGradient(x, y, radius, centre, color, Shader.TileMode.CLAMP));
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }

    private int colorAt(float share) {
        Map.Entry<Float, Integer> low = mColorStops.floorEntry(share);
        Map.Entry<Float, Integer> high = mColorStops.ceilingEntry(share);
        if (low == null || high == null || low.getKey().equals(high.getKey())) {
            return low != null ? low.getValue() : high != null ? high.getValue() : Color.RED;
        }
        return (Integer) mEvaluator.evaluate((share - low.getKey()) / (high.getKey() - low.getKey()),
                low.getValue(), high.getValue());
    }
}
