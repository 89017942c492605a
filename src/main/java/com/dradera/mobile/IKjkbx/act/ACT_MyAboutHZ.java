/*
 * Shows the app version and an About menu. One entry asks the server for a newer version; the
 * others open ACT_MyAboutHZLink with a title and a page address under the intent_title and
 * intent_data keys that the link screen reads. The VersionApi that check_upgrade uses is created
 * in init.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.VersionApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.VersionDetail;
import com.dradera.mobile.IKjkbx.utils.UpgradeChecker;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_MyAboutHZ extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.tv_version)
	TextView tv_version;
	
	@ViewInject(R.id.tv_check_upgrade)
	TextView tv_check_upgrade;
	
	@ViewInject(R.id.tv_gzhzgzh)
	TextView tv_gzhzgzh;
	
	@ViewInject(R.id.tv_hz_introduce)
	TextView tv_hz_introduce;
	
	@ViewInject(R.id.tv_contact_hz)
	TextView tv_contact_hz;
	
	@ViewInject(R.id.tv_server_clause)
	TextView tv_server_clause;
	private VersionApi mCommonApi;
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_my_about_hz;
	}

	@Override
	public void init() {
		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.about_hz, null);
		initListener();
		// The version name comes from the installed package and is filled into the app_version
		// format string.
		tv_version.setText(getString(R.string.app_version, AppUtil.getVersionName(this)));
		mCommonApi = new VersionApi(this);
	}
	
	private void check_upgrade() {
		mCommonApi.getLatestVersion(new ApiCallback() {
			@Override
			public void onAsyncParse(ResponseBean response) {

			}

			@Override
			public void onFailed(ResponseBean response) {
				showToast(response.getMsg());

			}

			@Override
			public void onFinished(ResponseBean response) {
				toCloseProgressMsg();
			}

			@Override
			public void onPreExecute(String msgStr) {
				// Shows the network progress dialog, which onFinished closes.
				toShowNetProgressMsg(null);
			}

			@Override
			public void onSuccess(ResponseBean response) {
				if (response != null) {
					VersionDetail info = JsonUtil.fromJson3(response.getData(), VersionDetail.class);
					// A missing or unparsable version, or one that UpgradeChecker does not count
					// as newer, only gets a toast; a newer one opens ACT_UpgradeEmpty with the
					// details.
					if (info == null || !UpgradeChecker.isUpgradeAvailable(info.VersionCode)) {
						//点击检查更新时，如果检测的是最新的版本，那么提示toast,非自动弹框
						showToast(R.string.new_version);
					} else {
						ACT_UpgradeEmpty.start(info);
					}
				}
			}
		});
	}

	private void initListener() {
		tv_check_upgrade.setOnClickListener(this);
		tv_gzhzgzh.setOnClickListener(this);
		tv_hz_introduce.setOnClickListener(this);
		tv_contact_hz.setOnClickListener(this);
		tv_server_clause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hz_introduce:
			// Each page entry sets the same two extras before starting ACT_MyAboutHZLink, which
			// uses intent_title for its header and intent_data as the page to load.
			putExtra("intent_title", getString(R.string.hz_introduce));
			putExtra("intent_data", "https://m.insurer.example/about/about-about.html");
			startActivity(ACT_MyAboutHZLink.class, SlideAnim.RIGHT_IN);
			break;
		case R.id.tv_contact_hz:
			putExtra("intent_title", getString(R.string.contact_hz));
			putExtra("intent_data", "https://m.insurer.example/about/contact.html");
			startActivity(ACT_MyAboutHZLink.class, SlideAnim.RIGHT_IN);
			break;
		case R.id.tv_server_clause:
			putExtra("intent_title", getString(R.string.server_clause));
			putExtra("intent_data", "https://m.insurer.example/Protocol");
			startActivity(ACT_MyAboutHZLink.class, SlideAnim.RIGHT_IN);
			break;
		case R.id.tv_check_upgrade:
			// Unlike the other entries, this one stays on this screen and runs a network check.
			check_upgrade();
			break;
		case R.id.tv_gzhzgzh:
			putExtra("intent_title", getString(R.string.gzhzgzh));
			putExtra("intent_data", "https://m.insurer.example/about/weixin.html");
			startActivity(ACT_MyAboutHZLink.class, SlideAnim.RIGHT_IN);
			break;
			
		default:
			break;
		}
		
	}

}
