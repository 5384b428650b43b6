// Stand-in (small working replacement) for the options-picker library, written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index of each level (a level the picker does not have gives 0) and the confirming view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
