// Stand-in (small working replacement) for the heat-map view library, written for this app: a view
// that keeps the points and colour stops it is given and draws their heat over its background. Each
// point counts for the places within its radius, less with distance, and a place takes the most that
// any point gives it, so hot spots stay where they are; each place is then coloured through the colour
// stops by its share of that heat between the coolest and the hottest place.
package ca.hss.heatmaplib;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HeatMap extends View {

    /** Places across the longer side of the view; the picture is scaled up from this coarse grid. */
    private static final int GRID = 64;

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
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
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

    /** Radius of each point's reach, in pixels. */
    public void setRadius(double radius) {
        mRadius = radius;
    }

    /** Alpha (0..255) of the hottest place. */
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
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || mRadius <= 0) {
            return;
        }
        float cell = Math.max(width, height) / (float) GRID;
        int columns = (int) Math.ceil(width / cell);
        int rows = (int) Math.ceil(height / cell);
        // each point's value as its share between the minimum and the maximum, the highest per place
        double[] weight = new double[columns * rows];
        for (DataPoint point : getDataPoints()) {
            double share = Math.max(0, Math.min(1, (point.value - mMinimum) / (mMaximum - mMinimum)));
            int column = Math.min(columns - 1, Math.max(0, (int) (point.x * width / cell)));
            int row = Math.min(rows - 1, Math.max(0, (int) (point.y * height / cell)));
            if (share > weight[row * columns + column]) {
                weight[row * columns + column] = share;
            }
        }
        // each place's heat: the most that a weight within the radius gives it, falling off with distance
        double reach = mRadius / cell;
        int span = (int) Math.ceil(reach);
        double[] heat = new double[columns * rows];
        for (int source = 0; source < weight.length; source++) {
            if (weight[source] <= 0) {
                continue;
            }
            int sourceColumn = source % columns;
            int sourceRow = source / columns;
            for (int row = Math.max(0, sourceRow - span); row <= Math.min(rows - 1, sourceRow + span); row++) {
                for (int column = Math.max(0, sourceColumn - span); column <= Math.min(columns - 1, sourceColumn + span); column++) {
                    double near = Math.max(0, 1 - Math.hypot(column - sourceColumn, row - sourceRow) / reach);
                    heat[row * columns + column] = Math.max(heat[row * columns + column], weight[source] * near * near);
                }
            }
        }
        double low = Double.MAX_VALUE;
        double high = 0;
        for (double value : heat) {
            low = Math.min(low, value);
            high = Math.max(high, value);
        }
        if (high <= 0) {
            return;
        }
        int[] pixels = new int[heat.length];
        for (int i = 0; i < heat.length; i++) {
            float share = high > low ? (float) ((heat[i] - low) / (high - low)) : 1;
            pixels[i] = colorAt(share) & 0xFFFFFF | Math.round(mMaximumOpacity * share) << 24;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, columns, rows, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(picture, null, new Rect(0, 0, Math.round(columns * cell), Math.round(rows * cell)), mPaint);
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
