/*
 * Shows the privacy statement by loading a bundled HTML asset into a WebView; there is nothing to
 * fetch, so initData stays empty.
 */
package com.cynovio.qomo.ui.activity.me;

import android.webkit.WebView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;

/**
 * 隐私声明
 */

public class PrivacyStatementActivity extends QomoActivity {
	private WebView mWebView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_privacy_statement;
	}

	@Override
	protected void initView() {
		mWebView = findViewById(R.id.privacy_html);
		mWebView.loadUrl("file:///android_asset/privacy.html");
	}

	@Override
	protected void initData() {

	}
}
