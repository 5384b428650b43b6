// Stand-in (small working replacement) for the pull-to-refresh library, written for this app.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
