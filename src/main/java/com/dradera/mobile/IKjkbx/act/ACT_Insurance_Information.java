/*
 * Shows the insurance information screen: a back button with a slide-out animation, a title, and a
 * WebView that renders the fixed HTML held in html.
 */
package com.dradera.mobile.IKjkbx.act;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_Insurance_Information extends BaseActivity {
	@ViewInject(id=R.id.ll_item1)
	LinearLayout ll_item1;
	@ViewInject(id=R.id.ll_webview)
	LinearLayout ll_webview;
	@ViewInject(id = R.id.webView_mutiText)
	WebView webView_mutiText;
	/**
	 * Markup rendered as is by the WebView; the image loads from its absolute address because no
	 * base URL is given.
	 */
	String html = "<strong>我的测试</strong><img src=\"http://images.example/180/0\">";

	@Override
	protected int getLayoutId() {
		return R.layout.act_insurance_information;
	}

	@Override
	public void init() {
		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.pro_detail_insurance_information, null);
		// The HTML is passed as plain UTF-8 text, not as URL-encoded data.
		webView_mutiText.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
