// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Entries under one label, with their colours and how their values are written. */
public class DataSet<E extends Entry> {
    protected final List<E> mValues;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private ValueFormatter mFormatter = new ValueFormatter();
    private float mValueTextSize = 9f;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawValues = true;

    public DataSet(List<E> values, String label) {
        mValues = values;
        mLabel = label;
        mColors.add(Color.rgb(64, 150, 220));
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public E getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public List<E> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    /** Colour of entry i; the colours repeat when there are fewer than entries. */
    public int getColor(int i) {
        return mColors.get(i % mColors.size());
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setDrawValues(boolean draw) {
        mDrawValues = draw;
    }

    /** Writes value, as the formatter gives it, centred on x with its baseline at y. */
    protected void drawValue(Canvas canvas, Paint paint, float dp, float value, float x, float y) {
        if (!mDrawValues) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mValueTextColor);
        paint.setTextSize(mValueTextSize * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mFormatter.getFormattedValue(value), x, y, paint);
    }
}
