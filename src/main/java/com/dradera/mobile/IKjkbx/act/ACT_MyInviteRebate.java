/*
 * Shows the user's invite code and rebate links, reloading them from the server on every resume. A
 * successful load stores the code, registration link and rule link in fields, drops the cached
 * share dialog so the next share tap builds one with the new values, and shows the
 * replacement-package entry only when the response flags it. A failed load shows an error view
 * whose tap retries the request.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.callback.ActivityCallback;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_MyInviteRebate extends BaseActivity implements ActivityCallback,
																Custom_View.ButtonListener {

	@ViewInject(value = R.id.btn_share_code) Button btn_share_code;
	@ViewInject(value = R.id.tv_invite_code) TextView tv_invite_code;
	@ViewInject(value = R.id.tv_invite_more) TextView tv_invite_more;
	@ViewInject(value = R.id.ll_no_data) Custom_View ll_no_data;
	ShareDialog mShareDialog;
	/**
	 * Null until the first successful load; the rule link and the share dialog read them only when
	 * tapped.
	 */
	private String inviteCode, inviteMoreInfoUrl,
			RulesURL;
	TextView replacementTV;

	@Override protected int getLayoutId() {
		return R.layout.act_my_invite_rebate;
	}

	@Override public void init() {

		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.invite_rebate, null);

		// Hidden at start and again before each request, shown only when IsGetRedEnvelope is true.
		replacementTV = addRightTextView(R.string.replacement_package, new
				View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(ACT_ReplacementPackage.class,SlideAnim.RIGHT_IN);
			}
		});
		replacementTV.setVisibility(View.GONE);

		tv_invite_more.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Before any successful load RulesURL is still null here.
				ACT_WebView.startHere(ACT_MyInviteRebate.this, getString(R.string
																			 .rebate_rule), RulesURL, true);
			}
		});

		btn_share_code.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The share dialog is built on a tap with the code and link known at that moment
				// and is rebuilt after later data changes them.
				if (mShareDialog == null) {
                    ShareInfo shareInfo=new ShareInfo();
                    shareInfo.setClickLink(inviteMoreInfoUrl);
                    shareInfo.setContent(getString(R.string.invite_share_content,inviteCode));
                    shareInfo.setTitle(getString(R.string.invite_share_title));
                    shareInfo.setImageUrl("drawable://2130838044");

					mShareDialog = new ShareDialog(mContext,shareInfo);
				}
				if (!mShareDialog.isShowing()) {
					mShareDialog.show();
				}
				// Both tracking calls report the same event id.
				mobClickEvent("WD_YQFL-YQHYZC");
				DraderaClickEvent("WD_YQFL-YQHYZC");
			}
		});

	}

	private void getData(){
		UserApi2.getInstance(mContext).getMyInviteCode(new ApiCallback() {
			@Override
			public void onPreExecute(String s) {
				toShowProgressMsg();
				// Guards the call in case the request starts before the right text view exists.
				if (replacementTV != null) {
					replacementTV.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAsyncParse(ResponseBean responseBean) {

			}

			@Override
			public void onFinished(ResponseBean responseBean) {
				toCloseProgressMsg();
			}

			@Override
			public void onSuccess(ResponseBean responseBean) {
				try {
					// The error view is hidden before parsing, so it stays hidden even when the
					// JSON cannot be read.
					youData();
					JSONObject response = new JSONObject(responseBean.getData());
					// opt returns null for an absent key, so a missing value leaves the field
					// null.
					inviteCode = (String) response.opt("InviteCode");
					inviteMoreInfoUrl = (String) response.opt("RegisterUrl");
					RulesURL = (String)response.opt("RedEnvelopeRuleUrl");
					// Cleared so the next share tap rebuilds the dialog with the new code and
					// link.
					mShareDialog = null;
					// Read as an optional boolean, so a missing or non-boolean field counts as false.
					boolean isGetRedEnvelope = response.optBoolean("IsGetRedEnvelope");
					tv_invite_code.setText(inviteCode);
					if (isGetRedEnvelope == true){
						replacementTV.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(ResponseBean response) {
				// Values from an earlier successful load stay in place behind the error view.
				noData();
				showToast(response.getMsg());
			}
		});
	}

	@Override public void onClickButtonCallBack() {
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloads on every resume, including on return from the replacement-package or rule
		// screens.
		getData();
	}

	public void noData() {
		ll_no_data.setVisibility(View.VISIBLE);
		ll_no_data.setImageVisible(true);
		ll_no_data.setTextViewVisible(true);
		ll_no_data.setButtonVisible(false);
		ll_no_data.setImage(R.drawable.prompt_img_aberrant_normal_red_package2x);
		ll_no_data.setTextViewText(R.string.load_error_and_refresh);
		// Tapping the error view repeats the request, which hides the view again on success.
		ll_no_data.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getData();
			}
		});
	}

	public void youData() {
		ll_no_data.setVisibility(View.GONE);
	}
}
