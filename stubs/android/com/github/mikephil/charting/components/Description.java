// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.components;

/** The chart's description label. The app gives it no text and switches it off, so nothing is drawn for it. */
public class Description extends ComponentBase {
}
