/*
 * Shows one report with the rectification replies filed against it. The report arrives as JSON in
 * the "report" extra, is parsed with Gson and drawn at the top as a ReportItem. initData then
 * fetches that report's replies, newest first with pictures expanded, and lists them below. The
 * right title button opens AddRectificationActivity with the report serialized again by fastjson,
 * and a matching result runs initData again to refresh the replies.
 */
package com.cynovio.qomo.ui.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.inspection.GetReplyListApi;
import com.cynovio.qomo.http.response.inspection.ReplyBean;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Reply;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.custom.ReplyItem;
import com.cynovio.qomo.ui.custom.ReportItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

public class RectificationListActivity extends QomoActivity {

	/**
	 * 添加表单
	 */

	public static final int REQUEST_CODE = 1;
	/**
	 * initData reads mReport.id, so it relies on initView having parsed the report first.
	 */
	private ReportConstType mReport;

	private Organization mCurrentOrg;
	private LinearLayout mReportArea;
	private LinearLayout mReplyArea;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rectification_list;
	}

	@Override
	protected void initView() {
		String reportStr = getString("report");
		mReport = new Gson().fromJson(reportStr, ReportConstType.class);

		mReportArea = findViewById(R.id.report_workitem_area);
		mReplyArea = findViewById(R.id.reply_list);

		setRightTitle("添加整改");
		mCurrentOrg = ((QomoApplication) getActivity().getApplication()).getDefaultOrganizationShop();
		ReportItem reportItem = new ReportItem(this, mReport, mCurrentOrg.name, false);
		mReportArea.addView(reportItem);

	}

	@Override
	protected void initData() {
		EasyHttp.get(this).api(new GetReplyListApi().setExpand("pics")

				.setReport(mReport.id)
				.setOrdering("-created_time")
		).request(new HttpCallback<ReplyBean>(this) {
			@Override
			public void onSucceed(ReplyBean result) {
				// Old rows are cleared only when new ones arrived; an empty response leaves the
				// earlier list on screen.
				if (result.results.size() > 0) {
					mReplyArea.removeAllViews();
				}
				for (Reply reply : result.results) {
					ReplyItem item = new ReplyItem(getContext(), reply, false, null);
					mReplyArea.addView(item);
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});

	}

	@Override
	public void onRightClick(View view) {
		Intent intent = new Intent(getContext(), AddRectificationActivity.class);
		intent.putExtra("report", JSON.toJSONString(mReport));
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen returns its RESULT_CODE, 1.
		// Any other result, including a cancel, keeps the list as is.
		if (requestCode == REQUEST_CODE && resultCode == AddRectificationActivity.RESULT_CODE) {
			initData();
		}
	}

	/**
	 * Fixes Report's type arguments in a concrete class, so Gson gets a plain class token to
	 * deserialize into.
	 */
	public class ReportConstType extends Report<Template<String>, User<String, String>, String> {}
}
