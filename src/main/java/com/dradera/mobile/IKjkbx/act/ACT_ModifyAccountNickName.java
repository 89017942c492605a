/*
 * Lets the user change their nickname, and closes the screen once the server has accepted it and
 * the refreshed profile has been broadcast. The confirm button sends the text to changeNickname.
 * On success, getUserInfo reloads the profile, broadcasts it under the update-user-info action and
 * then sends "modify_nickname_success". This activity's own receiver turns that broadcast into
 * RESULT_OK and finish; the receiver is registered in onResume and removed in onDestroy.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_ModifyAccountNickName extends BaseActivity  {

	@ViewInject(R.id.etd_new_nickname)
	EditTextWithDel etd_new_nickname;
	@ViewInject(R.id.btn_confirm_modify)
	Button btn_confirm_modify;
	String NewNickName;
	
	
	/**
	 * Handles the rename request; success only triggers the profile reload, so the screen stays
	 * open until that reload succeeds too.
	 */
	ApiCallback ModifyNickNameNetListener = new ApiCallback() {
		
		@Override
		public void onAsyncParse(ResponseBean response) {}
		
		@Override
		public void onPreExecute(String msgStr) {	}
		
		@Override
		public void onSuccess(ResponseBean response) {
			showToast(response.getMsg());
    		getUserInfo();
		}
		
		@Override
		public void onFinished(ResponseBean response) {
			
		}
		
		@Override
		public void onFailed(ResponseBean response) {
			showToast(response.getMsg());
		}
	};
	
	/**
	 * Receives the broadcast sent at the end of getUserInfo and reports RESULT_OK to the caller
	 * before closing.
	 */
	BroadcastReceiver ChangeNickNameReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ACT_ModifyAccountNickName.this.setResult(RESULT_OK);
    		finish();
		}
	};

	
	@Override
	protected int getLayoutId() {
		return R.layout.act_modify_account_nickname;
	}

	public void getUserInfo() {
		UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {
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
				toShowProgressMsg();
			}

			@Override
			public void onSuccess(ResponseBean response) {
				// If the data cannot be parsed into UserInfoRps, nothing is broadcast, the screen
				// stays open and no message is shown.
				UserInfoRps info = JsonUtil.fromJson3(response.getData(), UserInfoRps.class);
				if (info != null) {
					// The profile update is queued before the success broadcast, so listeners get
					// the new data ahead of the signal that closes this screen.
					Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
					intent.putExtra("intent_data", info);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					intent = new Intent("modify_nickname_success");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			}
		});
	}

	@Override
	public void init() {
		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.modify_account_nickname, null);
		
		// The length pattern is built from the reg_exp_length string, with 4 and 20 as its format
		// arguments.
		etd_new_nickname.setRule(getString(R.string.reg_exp_length, 4, 20), getString(R.string.error_member_nickname));
		etd_new_nickname.addSilentRule(getString(R.string.reg_exp_member_name_2), getString(R.string.error_member_nickname_2));
		etd_new_nickname.addRule(getString(R.string.reg_exp_member_nickName), getString(R.string.error_member_nickName));
		
		btn_confirm_modify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewNickName = etd_new_nickname.getText();
				// A null from getText sends nothing and shows no message.
				if(NewNickName!=null){
					UserApi2.getInstance(mContext).changeNickname(ModifyNickNameNetListener, NewNickName);
				}
			}
		});
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeNickNameReceiver);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(ChangeNickNameReceiver, new IntentFilter("modify_nickname_success"));
	}

	
	
}
