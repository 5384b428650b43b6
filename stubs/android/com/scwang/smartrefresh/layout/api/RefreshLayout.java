// Stand-in (small working replacement) for the pull-to-refresh library, written for this app: the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
