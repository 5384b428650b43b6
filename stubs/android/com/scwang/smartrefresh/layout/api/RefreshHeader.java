// Stand-in (small working replacement) for the pull-to-refresh library, written for this app: the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
