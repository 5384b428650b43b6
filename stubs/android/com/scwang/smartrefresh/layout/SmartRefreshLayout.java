// Stand-in (small working replacement) for the pull-to-refresh library's layout, written for this app: it
// holds one content view between a header and a footer. Pulling down at the top of the content (or calling
// autoRefresh) shows the header and calls onRefresh; pulling up at the bottom, scrolling to the end with auto
// load-more on (or calling autoLoadMore) shows the footer and calls onLoadMore. finishRefresh/finishLoadMore
// hide them again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private View mContent;
    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mHeader = (sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext())).getView();
        mFooter = (sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext())).getView();
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (mEnableAutoLoadMore && y != oldY && !v.canScrollVertically(1)) {
                autoLoadMore();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        mEnableAutoLoadMore = enable;
    }

    /** Starts a refresh as a pull-down would. */
    public void autoRefresh() {
        if (mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** Starts loading more as a pull-up would; nothing happens while load-more is off. */
    public void autoLoadMore() {
        if (!mEnableLoadMore || mRefreshing || mLoading) {
            return;
        }
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /**
     * The header is hidden at once, without the library's finished state and closing animation;
     * finishLoadMore treats the footer the same way.
     */
    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void finishLoadMore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The drag is taken from the content only where the content cannot scroll further.
            float dy = event.getY() - mDownY;
            return dy > mTouchSlop && !mContent.canScrollVertically(-1)
                    || dy < -mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - mDownY;
            // Unlike the library, the content does not move with the finger and no header shows
            // while dragging. Only the distance on release counts: a pull of more than 60 dp down
            // refreshes, and a pull of more than 60 dp up loads more.
            if (dy > mTriggerDistance) {
                autoRefresh();
            } else if (dy < -mTriggerDistance) {
                autoLoadMore();
            }
        }
        return true;
    }
}
