// Stand-in (small working replacement) for the MPAndroidChart library, written for this app.
package com.github.mikephil.charting.highlight;

/** A highlighted entry. The app only clears highlights (passes null), so it carries nothing here. */
public class Highlight {
}
