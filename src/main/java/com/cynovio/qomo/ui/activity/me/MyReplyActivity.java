/*
 * Lists the current organization's replies with status NEW, newest first, as ReplyItem views
 * inside a pull-to-refresh layout. initData builds the list query from the paging fields and
 * requests one page. Each successful response appends its items, advances currentPage and writes
 * it back into the query. Pull-to-refresh clears the views, resets the paging fields and calls
 * initData again, and a reply item's success callback triggers the same refresh. Load-more is
 * turned off, so each load shows at most one page of PageCount replies.
 */
package com.cynovio.qomo.ui.activity.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.inspection.GetReplyListApi;
import com.cynovio.qomo.http.response.inspection.ReplyBean;
import com.cynovio.qomo.interfaces.IReplyHandleListener;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Reply;
import com.cynovio.qomo.ui.custom.ReplyItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MyReplyActivity extends QomoActivity implements OnRefreshLoadMoreListener, IReplyHandleListener {

    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mReplyListLayout;
    private RelativeLayout mListNoData;

    /**
     * Page number for the next request, starting at 1; it goes up only after a successful load.
     */
    private int currentPage = 1;
    /**
     * Page size sent as page_size.
     */
    private int PageCount = 20;
    /**
     * Set from whether the last response had next and previous links; both are reset on refresh.
     */
    private boolean hasNext = false;
    private boolean hasPrevious = false;
    private Organization mCurrentOrg;

    /**
     * Query kept as a field so its page can be changed after each load.
     */
    private GetReplyListApi replyListApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_reply;
    }

    @Override
    protected void initView() {
        // Organization read once here; refreshes reuse it for report__organization.
        mCurrentOrg = ((QomoApplication)getApplication()).getDefaultOrganizationShop();


        mRefreshLayout = findViewById(R.id.reply_layout_refresh);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more is off, so only pull-to-refresh reaches onRefresh.
        mRefreshLayout.setEnableLoadMore(false);

        mReplyListLayout = findViewById(R.id.reply_list);
        mListNoData = findViewById(R.id.list_no_data);
    }

    @Override
    protected void initData() {
        setRightTitle("");
        // Built again on every initData, so after a refresh it picks up currentPage reset to 1.
        replyListApi = new GetReplyListApi()
                .setExpand("pics")
                .setStatus("NEW")
                .setReport__organization(mCurrentOrg.id)
                .setPage(currentPage)
                .setPage_size(PageCount)
                .setOrdering("-created_time");

        //首次请求数据
        requestReplyList(1);
    }

    /**
     * load_type chooses which indicator to close: 0 none, 1 refresh, any other value load-more;
     * both callers pass 1.
     */
    private void requestReplyList(int load_type) {
        MyReplyActivity replyActivity = this;

        EasyHttp.get(this).api(replyListApi).request(new HttpCallback<ReplyBean>(this) {
            @Override
            public void onSucceed(ReplyBean result) {

                hasNext = result.next!=null?true:false;
                hasPrevious = result.previous!=null?true:false;
                // The empty placeholder shows only when the first page reports a count of 0.
                if (currentPage == 1 && result.count==0) {
                    mListNoData.setVisibility(View.VISIBLE);
                }else{
                    mListNoData.setVisibility(View.GONE);
                }

                List<Reply> results = result.results;
                for (Reply reply: results) {
                    ReplyItem replyItem = new ReplyItem(getContext(),reply, true,replyActivity);
                    mReplyListLayout.addView(replyItem);
                }

                // After the first page succeeds, currentPage becomes 2 and the stored query is set
                // to page 2.
                currentPage++;
                replyListApi.setPage(currentPage);

                switch (load_type) {
                    case 0:
                        break;
                    case 1: //刷新
                        mRefreshLayout.finishRefresh();
                        break;
                    default:
                        mRefreshLayout.finishLoadMore();
                        break;
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Failure closes the same indicator as success but leaves the page unchanged.
                if (load_type == 1) {
                    mRefreshLayout.finishRefresh();
                } else if (load_type != 0) {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Views are cleared first because a successful load appends to the list rather than
        // replacing it.
        mReplyListLayout.removeAllViews();
        currentPage = 1;
        hasNext = false;
        hasPrevious = false;
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //目前暂不设计更多竖向滚动加载
    }

    @Override
    public void success(Reply reply) {
        // Any handled reply reloads the whole list from page 1; the reply passed in is not used.
        onRefresh(null);
    }

    @Override
    public void faild(Reply reply) {

    }


}
