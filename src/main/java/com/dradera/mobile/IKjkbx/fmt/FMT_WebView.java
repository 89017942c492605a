/*
 * Hosts an HWebView that loads a URL taken from the fragment arguments and tears the view down on
 * detach. onActivityCreated reads the "intent_data" string as the URL and the "is_url" flag, then
 * passes both to the web view. onDetach removes, hides and destroys the view before the base
 * detach runs.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.core.annotation.ViewInject;

public class FMT_WebView extends BaseFragment {

	@ViewInject(value = R.id.tv_alert)
	TextView tv_alert;
	@ViewInject(value = R.id.dradera_web_view)
	HWebView dradera_web_view;
	@ViewInject(value = R.id.llayout_no_data)
	LinearLayout llayout_no_data;



	@Override
	protected int getLayoutId() {
		return R.layout.fmt_webview;
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments must be non-null here, or this line throws. A missing "is_url" flag
		// defaults to false.
		String url = getArguments().getString("intent_data");
		boolean isNeedHead = getArguments().getBoolean("is_url", false);

		dradera_web_view.setDraderaActicity(getJumiActivity());
		dradera_web_view.loadData(url, isNeedHead);
	}

	@Override
	public boolean isCopyParentTitle() {
		return true;
	}

	@Override
	public void onDetach() {

		// The null check plus clearing the field keep a repeated detach from destroying the view
		// twice.
		if (dradera_web_view != null){
			dradera_web_view. removeAllViews();
			dradera_web_view.setVisibility(View.GONE);

			dradera_web_view.destroy();
			dradera_web_view = null;
		}

		super.onDetach();
	}
}
