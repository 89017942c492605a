/*
 * Lets a user sign in with a phone number and an SMS code, first asking the server whether an
 * image captcha must also be shown. Opening the screen or tapping the captcha image calls
 * getImageCode, whose response stores VerifyCodeKey and shows or hides the captcha row. getMsgCode
 * then sends that key with the typed captcha and, on success, starts a 60-second countdown that
 * locks the send button. The login button passes the phone number and SMS code to smsLogin with
 * mNetListener, and either a successful login or a local "action_login_is_success" broadcast
 * closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_LoginQuick extends BaseActivity implements OnClickListener{
	
	@ViewInject(R.id.etwd_login_member)
	EditTextWithDel mPhoneEdt;
	@ViewInject(R.id.etwd_msg_code)
	EditTextWithDel mMsgCodeEdt;

	@ViewInject(R.id.btn_get_auth_code)
	Button mGetAuthCodeBtn;
	@ViewInject(R.id.btn_login)
	Button mLoginBtn;
	@ViewInject(R.id.etwd_image_code)
	EditTextWithDel mImageCodeEdt;
	@ViewInject(R.id.rlayout_image_code)
	RelativeLayout rlayout_image_code;
	@ViewInject(R.id.iv_image_code)
	ImageView iv_image_code;
	//验证码的关键KEY
	String VerifyCodeKey;
	
	private TimeCount timeCount;
	/**
	 * Countdown length in milliseconds (60 s); with the 100 ms interval below, onTick fires about
	 * ten times a second.
	 */
	private long millisInFuture = 60 * 1000;
	private long countDownInterval = 100;
	
	/**
	 * Drives the send-code button while a new SMS cannot be requested: each tick keeps the button
	 * disabled and shows the seconds left, and onFinish restores the label and enables the button
	 * again.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 超时的时间，和 间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetAuthCodeBtn.setText(R.string.get_auth_code);
			mGetAuthCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetAuthCodeBtn.setEnabled(false);
			// Turns the remaining milliseconds into whole seconds by dividing by the 100 ms
			// interval and then by 10, using integer division: 45300 becomes 453 and then 45, so
			// the label reads 45 until the value drops below 45000.
			mGetAuthCodeBtn.setText("重新获取(" + millisUntilFinished / countDownInterval/10 + "秒)");
		}
	}

	private String mLoginCode;

	/**
	 * Closes this screen when a login success broadcast arrives; it is registered in onResume and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	
	 /**
	  * Asks the server whether an image captcha is required, then shows or hides the captcha row
	  * to match the answer.
	  */
	 private void getImageCode() {
	    	//判断是否需要获取验证码
	        UserApi2.getInstance(mContext).checkLoginVerifyCodeNeeded(new ApiCallback() {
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
					JSONObject jobj;
                    try {
                        jobj = new JSONObject(response.getData());
                        boolean IsNeedVerifyCode = jobj.optBoolean("IsNeedVerifyCode");
                        // Stored even when no captcha is needed, so the key from the latest
                        // successful response is the one getMsgCode sends next.
                        VerifyCodeKey             = jobj.optString("VerifyCodeKey");
                        String VerifyCodeData    = jobj.optString("VerifyCodeData");

                        if(IsNeedVerifyCode){//需要验证码
                            rlayout_image_code.setVisibility(View.VISIBLE);
                            // The image arrives as Base64 text; if BitmapFactory cannot decode the
                            // bytes it returns null, and the previous image stays in place.
                            byte[] decode = Base64Utils.decode(VerifyCodeData);
                            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            if(decodeByteArray != null){
                                iv_image_code.setImageBitmap(decodeByteArray);
                            }
                        }else {
                            rlayout_image_code.setVisibility(View.GONE);
                        }

                    } catch (JSONException e1) {
                        // A malformed response leaves the captcha row and VerifyCodeKey as they
                        // were.
                        e1.printStackTrace();
                    }
				}
			});
	    }

	/**
	 * 获取短信验证码
	 */
	private void getMsgCode(String mobile){
		// Requests an SMS login code for the number, passing the captcha key and whatever is in
		// the captcha box; VerifyCodeKey stays null until getImageCode has succeeded once.
		UserApi2.getInstance(this).sendLoginSms(new ApiCallback() {
			@Override
			public void onAsyncParse(ResponseBean response) {

			}

			@Override
			public void onFailed(ResponseBean response) {
				toCloseProgressMsg();
				if(response!=null){
					showToast(response.getMsg());
					// 6000: 需要图形验证码
					if (response.getState()==6000) {
	                    getImageCode();
	                }
					Log.i("error:", response.getData().toString());
				}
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
				// Only a successful send locks the button, so a failed request can be retried at
				// once.
				startTimeCount();

			}


		}, mobile,VerifyCodeKey, mImageCodeEdt.getText());

	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_login_quick;
	}

	@Override
	public void init() {
		initView();
		setListeners();
	}

	private void initView() {
		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.login_quick, null);
		//设置用户输入框验证
		mPhoneEdt.addRule(getString(R.string.reg_exp_mobile), getString(R.string.error_mobile));
        mMsgCodeEdt.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.sms_error));

        iv_image_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getImageCode();
			}
		});
        
		getImageCode();
	}

	private void setListeners() {
		mGetAuthCodeBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch because both buttons use the phone number.
		String phoneNum = mPhoneEdt.getText();
		switch (v.getId()) {
		case R.id.btn_get_auth_code:
			getMsgCode(phoneNum);
			break;
		case R.id.btn_login:
			// smsLogin is inherited; mNetListener decides what happens with its result.
			smsLogin(phoneNum, mMsgCodeEdt.getText(), mNetListener);
			break;
		}
	}

	ApiCallback mNetListener = new ApiCallback() {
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
			// A successful login shows the server message and closes this screen.
			showToast(response.getMsg());
			finish();
		}

	};

	private void startTimeCount() {
		// The timer is created once and reused; calling start again restarts the full 60 seconds.
		if (timeCount == null) {
			timeCount = new TimeCount(millisInFuture, countDownInterval);
		}

		timeCount.start();
	}

	private void stopTimeCount() {
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and removed only in onDestroy, so the receiver can still close
		// this screen while another activity is on top.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
	}
}
