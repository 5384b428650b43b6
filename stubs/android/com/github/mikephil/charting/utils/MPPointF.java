// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.utils;

/** A point, e.g. the offset of entry icons. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
