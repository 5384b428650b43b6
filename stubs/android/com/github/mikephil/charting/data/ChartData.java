// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart shows. */
public class ChartData<S extends DataSet<? extends Entry>> {
    private final List<S> mDataSets = new ArrayList<>();

    protected ChartData(List<S> dataSets) {
        mDataSets.addAll(dataSets);
    }

    public void addDataSet(S dataSet) {
        mDataSets.add(dataSet);
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public S getDataSetByIndex(int index) {
        // An index outside the list throws IndexOutOfBoundsException here, whereas
        // MPAndroidChart's ChartData returns null for it.
        return mDataSets.get(index);
    }

    /** Entries of all data sets together. */
    public int getEntryCount() {
        int count = 0;
        for (S set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        return bound(true, false);
    }

    public float getXMax() {
        return bound(true, true);
    }

    public float getYMin() {
        return bound(false, false);
    }

    public float getYMax() {
        return bound(false, true);
    }

    private float bound(boolean x, boolean max) {
        float bound = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (S set : mDataSets) {
            for (Entry entry : set.getValues()) {
                float value = x ? entry.getX() : entry.getY();
                bound = max ? Math.max(bound, value) : Math.min(bound, value);
            }
        }
        return bound;
    }

    /** These three apply to the data sets held now. */
    public void setValueTextSize(float size) {
        for (S set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (S set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (S set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }
}
