/*
 * Shows server notifications as a paged list inside a SmartRefreshLayout. Each successful page
 * appends one NotificationItemLayout per notification to a LinearLayout. currentPage counts the
 * pages loaded, so each request asks for page currentPage + 1, and hasNext records whether the
 * server reported a further page. Pull to refresh clears the views and counters before reloading
 * page 1. Load more requests the next page only when hasNext is set. The load argument tells the
 * callback which refresh animation, if any, to finish.
 */
package com.cynovio.qomo.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.http.request.base.GetBaseNotificationApi;
import com.cynovio.qomo.http.response.base.BaseNotificationBean;
import com.cynovio.qomo.models.Notification;
import com.cynovio.qomo.ui.activity.MainActivity;
import com.cynovio.qomo.ui.activity.notification.NotificationItemLayout;
import com.cynovio.qomo.widget.XCollapsingToolbarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class NotificationFragment extends QomoFragment<MainActivity> implements XCollapsingToolbarLayout.OnScrimsListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Pages loaded so far. After two successful loads it is 2, and the next request asks for page
     * 3.
     */
    private int currentPage = 0;

    private int PageCount = 20;

    /**
     * Set from whether the response's next field is non-null; onLoadMore reads it to decide
     * whether to fetch.
     */
    private boolean hasNext = false;

    private boolean hasPrevious = false;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    private RelativeLayout mListNoData;
    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.notification_layout_refresh);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mListNoData = findViewById(R.id.list_no_data);
        mNotificationList = findViewById(R.id.notification_list);
    }


    private LinearLayout mNotificationList;


    @Override
    protected void initData() {
        this.setRightTitle("");
        this.initNotification(0);

    }

    // load: 0 = initial load, 1 = pull to refresh, 2 = load more
    private void initNotification(int load) {

        GetBaseNotificationApi getBaseNotificationApi = new GetBaseNotificationApi();
        // Server pages are 1-based, so the initial load with currentPage 0 requests page 1.
        getBaseNotificationApi.setPage(currentPage + 1);

        EasyHttp.get(this).api(getBaseNotificationApi ).request(new HttpCallback<BaseNotificationBean>(this) {
            @Override
            public void onSucceed(BaseNotificationBean bean) {
                hasNext = bean.next!=null;
                hasPrevious = bean.previous!=null;

                // The empty placeholder appears only when the first page reports a count of zero;
                // any other response hides it.
                if (currentPage == 0 && bean.count == 0){
                    mListNoData.setVisibility(View.VISIBLE);
                }else
                    mListNoData.setVisibility(View.GONE);

                for (Notification notification: bean.results
                ) {
                    NotificationItemLayout notificationItemLayout = new NotificationItemLayout(getContext(),notification);
                    mNotificationList.addView(notificationItemLayout);
                }

                // Advanced only on success, so a failed load more asks for the same page again
                // next time.
                currentPage++;

                // The initial load started no refresh or load-more animation, so nothing needs
                // finishing.
                if(load==0) return;

                if (load == 1)
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadMore();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Mirrors the success path: load 1 finishes the refresh, load 2 finishes load
                // more, and load 0 finishes nothing.
                if (load == 1)
                    mRefreshLayout.finishRefresh();
                else if (load == 2)
                    mRefreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no further page, the load-more spinner is stopped and a "no more data" toast is
        // shown without sending a request.
        if (!hasNext) {
            mRefreshLayout.finishLoadMore();
            toast("无更多数据");
        } else
            initNotification(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Views and counters are reset before the request so that the reloaded page 1 replaces the
        // list instead of being appended to old items.
        mNotificationList.removeAllViews();
        currentPage = 0;
        hasNext = false;
        hasPrevious = false;
        initNotification(1);
    }

}
