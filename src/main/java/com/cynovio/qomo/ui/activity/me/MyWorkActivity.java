/*
 * Shows a paged list of the reports handled by the logged-in user in the default organization
 * shop, newest first. Each report becomes a ReportItem row inside a pull-to-refresh container.
 * initData builds one request at page 1, and every successful load appends its rows, advances
 * currentPage and writes it back into that request, so the next call fetches the following page.
 * Pull-to-refresh clears the rows and restarts at page 1. Load-more is refused when the last
 * response had no next link. The load_type argument only decides which refresh indicator to stop.
 */
package com.cynovio.qomo.ui.activity.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.inspection.GetReportListApi;
import com.cynovio.qomo.http.response.inspection.ReportBean;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.custom.ReportItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MyWorkActivity extends QomoActivity implements OnRefreshLoadMoreListener {

	private LinearLayout mReportLayout;
	private SmartRefreshLayout mRefreshLayout;
	private QomoApplication application;
	private GetReportListApi reportListApi;
	/**
	 * Holds the page the next request will fetch, not the last one loaded; it starts at 1 and only
	 * grows after a successful response.
	 */
	private int currentPage = 1;
	private int PageCount = 20;
	/**
	 * Set from whether the last response carried a next link; onLoadMore reads it to decide
	 * whether another page exists.
	 */
	private boolean hasNext = false;
	private boolean hasPrevious = false;

	private RelativeLayout mListNoData;
	private String mSearchBeginDate;
	private String mSearchEndDate;

	public MyWorkActivity() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_work;
	}

	@Override
	protected void initView() {
		application = (QomoApplication) getApplication();
		mReportLayout = findViewById(R.id.report_layout);
		mRefreshLayout = findViewById(R.id.report_layout_refresh);
		mRefreshLayout.setOnRefreshLoadMoreListener(this);
		mListNoData = findViewById(R.id.list_no_data);

	}

	@Override
	protected void initData() {
		// The request is built once and reused; later code only changes its page number.
		reportListApi = new GetReportListApi()
				.setOrganization(application.getDefaultOrganizationShop().id)
				.setHandler(application.getLoginUser().id)
				.setExpand("pics,handler,template")
				.setOrdering("-created_time")
				.setPage(currentPage);

		initData(0);

	}

	/**
	 * load_type 0 is the first load, 1 is pull-to-refresh, and any other value is load-more.
	 */
	private void initData(int load_type) {
		//运行init
		EasyHttp.get(this).api(reportListApi).request(new HttpCallback<ReportBean>(this) {
			@Override
			public void onSucceed(ReportBean result) {
				hasNext = result.next != null;
				hasPrevious = result.previous != null;

				// The empty placeholder shows only when page 1 reports a count of 0; any other
				// response hides it.
				if (currentPage == 1 && result.count == 0) {
					mListNoData.setVisibility(View.VISIBLE);
				} else {
					mListNoData.setVisibility(View.GONE);
				}
				List<Report<Template<String>, User<String, String>, String>> results = result.results;
				for (Report<Template<String>, User<String, String>, String> r : results) {
					ReportItem reportItem = new ReportItem(getContext(), r, application.getDefaultOrganizationShop().name, true);
					mReportLayout.addView(reportItem);
				}
				// For example, after page 1 succeeds, currentPage becomes 2 and the shared request
				// now asks for page 2.
				currentPage++;
				reportListApi.setPage(currentPage);
				
				switch (load_type) {
					case 0:
						//初始化加载数据
						break;
					case 1:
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
				if (load_type == 1) {
					mRefreshLayout.finishRefresh();
				} else if (load_type != 0) {
					mRefreshLayout.finishLoadMore();
				}
			}
		});
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		if (!hasNext) {
			toast("没有更多了");
			mRefreshLayout.finishLoadMore();
			return;
		}
		initData(2);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// Rows are cleared and the page reset before requesting, so the fresh page 1 does not land
		// after the old rows.
		mReportLayout.removeAllViews();
		currentPage = 1;
		reportListApi.setPage(currentPage);
		hasNext = false;
		hasPrevious = false;
		initData(1);
	}
}
