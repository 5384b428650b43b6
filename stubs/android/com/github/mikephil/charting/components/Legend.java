// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.components;

/** The legend: while enabled the chart draws one colour box and label per data set below the data. */
public class Legend extends ComponentBase {
}
