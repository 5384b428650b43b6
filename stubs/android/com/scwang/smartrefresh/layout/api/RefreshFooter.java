// Stand-in (small working replacement) for the pull-to-refresh library, written for this app: the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
