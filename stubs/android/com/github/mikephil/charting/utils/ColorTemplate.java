// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour sets. */
public class ColorTemplate {
    /** Five light pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 150), Color.rgb(250, 240, 150), Color.rgb(250, 205, 150),
            Color.rgb(150, 225, 250), Color.rgb(250, 150, 165)};
}
