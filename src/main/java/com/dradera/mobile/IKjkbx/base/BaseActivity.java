/*
 * Screens that extend this class share one lifecycle. onPause and onResume track visibility, and
 * that flag decides whether the session-loss dialogs appear. onResume also sends screens marked
 * PermissionCheck and LoginRequired to the login screen. Password, third-party and web logins
 * first store the login type and credentials in UserSession, then send the request with
 * nLoginListener as the callback. That callback saves the session, closes any open session dialog
 * and forwards events to the caller's callback. The dialogs' retry button replays the stored login
 * type. The title helpers depend on initTitle having created mTitleView; while it is null they
 * change nothing and return null.
 */
package com.dradera.mobile.IKjkbx.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_Perfect_Information;
import com.dradera.mobile.IKjkbx.act.ACT_UnionLogin;
import com.dradera.mobile.IKjkbx.dialog.ClearSessionDialog;
import com.dradera.mobile.IKjkbx.dialog.LogoutDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.permission.LoginRequired;
import com.dradera.mobile.IKjkbx.permission.PermissionCheck;
import com.dradera.mobile.IKjkbx.response.LoginRps;
import com.dradera.mobile.IKjkbx.services.HzService;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.net.HttpManager;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.statistics.HzStatistics;

/**
 * Base for app screens: registers itself with DraderaApplication, listens for logout and
 * session-cleared local broadcasts, builds the custom title bar and routes all login calls through
 * one shared callback.
 */
public abstract class BaseActivity extends com.dradera.mobile.core.animation.BaseActivity {

	/**
	 * Tag of the requests that a back press cancels. It defaults to "BaseActivity" and is replaced
	 * whenever toShowNetProgressMsg gets a non-empty call name.
	 */
	protected String methodName = BaseActivity.class.getSimpleName();

	public final static int REQUEST_LOGIN_CODE = 999;

	public DraderaTitleView mTitleView;

	/**
	 * The login check in onResume runs only while this is true, so a subclass can turn the check
	 * off by clearing it.
	 */
	protected boolean isInitData = true;
	/**
	 * Set to true once onResume finds that no login is needed. It stays false on a PermissionCheck
	 * screen that is not LoginRequired, and on a LoginRequired screen whose session still needs a
	 * login.
	 */
	protected boolean isPass;
	private boolean isVisible;
	private boolean isPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with the application before the base onCreate runs, and
		// removed only after the base onDestroy, so it stays in the list for the whole lifecycle.
		DraderaApplication.addActivity(this);
		super.onCreate(savedInstanceState);
		//返回点击
		setOnBackPressedListener(new BackPressListener() {
			@Override
			public void onBackPressedListener() {
				// Cancels only the requests tagged with the current methodName, which is the last
				// name given to toShowNetProgressMsg.
				HttpManager.getInstance().cancelRequest(methodName);
			}
		});

		//登出
		DraderaApplication.registerLocalReceiver(mLogoutRec, new IntentFilter("com.dradera.InsertingReceive"));
		// Both receivers go through the application's local registration and must be unregistered
		// in onDestroy with the same objects.
		DraderaApplication.registerLocalReceiver(ClearSessionRec, new IntentFilter("com.dradera.SessionCleared"));
	}

	@Override
	protected void onDestroy() {
		//登出
		DraderaApplication.unregisterLocalReceiver(mLogoutRec);
		DraderaApplication.unregisterLocalReceiver(ClearSessionRec);

		super.onDestroy();
		DraderaApplication.removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and never reaches the base class; every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/***
	 * 初始化toolbar
	 */
	@Override
	public void initTitle() {
		// The custom title view replaces the default home icon and title and fills the whole
		// action bar, centered horizontally.
		try {
			ActionBar actionBar = getSupportActionBar();
			mTitleView = new DraderaTitleView(mContext);

			ActionBar.LayoutParams lpTitle = null ;
			lpTitle = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			lpTitle.gravity = Gravity.CENTER_HORIZONTAL;

			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowHomeEnabled(false);//不显示返回图标
			actionBar.setDisplayShowCustomEnabled(true);//是否自定义
			actionBar.setDisplayShowTitleEnabled(false);//不显示actionbar的标题
			actionBar.setCustomView(mTitleView, lpTitle);

			// The title view's parent is cast to Toolbar so that its left and right content insets
			// can be set to zero.
			Toolbar parent = (Toolbar) mTitleView.getParent();//移除toolbar边距
			parent.setContentInsetsAbsolute(0, 0);
		} catch (NullPointerException e) {
			// If there is no support action bar, the NullPointerException is caught and mTitleView
			// stays null. Every add, replace and clean helper below then does nothing and returns
			// null.
			mTitleView = null;
		}
	}

	public DraderaTitleView getTitleView() {
		return mTitleView;
	}

	public void setTitleView(DraderaTitleView mTitleView) {
		this.mTitleView = mTitleView;
	}

	public LinearLayout getMiddleLayout() {
		return mTitleView.getMiddletLayout();
	}

	/**
	 * The slide flag goes to the title view's addLeftImage. The two-argument overload uses
	 * addLeftIcon instead.
	 */
	public ImageView addLeftImageView(int resId, boolean slide, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.addLeftImage(resId, slide);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public ImageView addLeftImageView(int resId, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.addLeftIcon(resId);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public TextView addLeftTextView(Object text) {
		return addLeftTextView(text, null);
	}

	public TextView addLeftTextView(Object text, OnClickListener clickListener) {
		TextView view = null;
		if (mTitleView != null) {
			view = mTitleView.addLeftText(text);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public ImageView addRightImageView(int resId, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.addRightImage(resId);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public TextView addRightTextView(Object text, OnClickListener clickListener) {
		TextView view = null;
		if (mTitleView != null) {
			view = mTitleView.addRightText(text);
			// The right text is always colored app_blue_new; other text helpers leave the color to
			// the title view.
			view.setTextColor(mContext.getResources().getColor(R.color.app_blue_new));
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public TextView addMiddleTextView(Object text, OnClickListener clickListener) {
		TextView view = null;
		if (mTitleView != null) {
			view = mTitleView.addMiddleText(text);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public void addMiddleView(View view) {
		if (mTitleView != null) {
			mTitleView.addMiddleView(view);
		}
	}


	/**
	 * 替换左，右图标
	 */
	public ImageView replaceRightImageView(int from, int to, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.replaceRightImage(from, to);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	/**
	 * The title view's insertLeftImage handles replacing image `from` with `to`, and the same
	 * click listener rule applies as for the add helpers.
	 */
	public ImageView replaceLeftImageView(int from, int to, boolean slide, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.insertLeftImage(from, to, slide);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	public ImageView replaceLeftImageView(int from, int to, OnClickListener clickListener) {
		ImageView view = null;
		if (mTitleView != null) {
			view = mTitleView.insertLeftImage(from, to);
			if (clickListener != null)
				view.setOnClickListener(clickListener);
		}
		return view;
	}

	/**
	 * The back icon is added with slide enabled, and clicking it runs the animated onBackPressed
	 * with the given anim.
	 */
	public ImageView showBackBtn(final SlideAnim anim) {
		return addLeftImageView(R.drawable.ic_title_back, true, new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed(anim);
			}
		});
	}

	/**
	 * 清理Title所有view
	 */
	public void cleanTitleAllView() {
		if (mTitleView != null) {
			mTitleView.clearAll();
		}
	}

	/***
	 * 显示progress
	 *
	 * @param callName 调用接口的名称
	 */
	public void toShowNetProgressMsg(String callName) {
		// toShowProgressMsg makes the dialog non-cancelable, so it must run first; the line below
		// then makes the dialog cancelable again when a call name is given.
		toShowProgressMsg();
		if (!TextUtils.isEmpty(callName)) {
			setProgressDialogCancelable(true);
			this.methodName = callName;
		}
	}

	/**
	 * Holds only one callback. Each login call overwrites it, and the dialog retries pass null,
	 * which drops the previous caller's callback.
	 */
	private ApiCallback mChildNetListener = null;

	private LogoutDialog mLogoutDialog;

	/**
	 * 登陆
	 */
	protected final void login(String account, String pass, ApiCallback listener) {
		// If the account or the password is empty, nothing is stored or sent and no callback is
		// called.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass)) {
			return;
		}

		// Login type 0 and the credentials are stored before the request so that the session
		// dialogs can replay this login later.
		UserSession.getInstance(getActivity()).setLoginType(0);
		UserSession.getInstance(getActivity()).setAccount(account, pass);

		String deviceId = UserSession.getInstance(mContext).getDeviceId();
		mChildNetListener = listener;
		UserApi2.getInstance(mContext).login(nLoginListener, account, pass, deviceId);

	}

	/**
	 * 短信登录
	 */
	protected final void smsLogin(String phoneNumber, String verificationCode, ApiCallback listener) {
		// Unlike the other login paths, SMS login leaves the stored login type, account and
		// password unchanged.
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCode)) {
			return;
		}
		mChildNetListener = listener;
		UserApi2.getInstance(mContext).smsLogin(nLoginListener, phoneNumber, verificationCode);
	}

	/**
	 * 退出登录
	 */
	protected final void logout() {
		// The logout result goes to nLogoutListener, whose handlers are all empty.
		UserApi2.getInstance(mContext).logout(nLogoutListener);
	}

	/**
	 * 第三方登录
	 */
	protected final void otherLogin(int type, String account, String pass, String deviceId, ApiCallback listener) {
		// The device id is stored, but the dialog retry later passes getExtraId in the device id
		// position.
		UserSession.getInstance(getActivity()).setLoginType(type);
		UserSession.getInstance(getActivity()).setAccount(account, pass);
		UserSession.getInstance(getActivity()).setDeviceId(deviceId);
		mChildNetListener = listener;
		UserApi2.getInstance(mContext).otherLogin(nLoginListener, type, account, pass, deviceId);
	}

	public void h5Login(String account, ApiCallback listener) {
		mChildNetListener = listener;
		// Login type 100 marks a web-session login. The account is stored with an empty password.
		UserSession.getInstance(getActivity()).setLoginType(100);
		UserSession.getInstance(getActivity()).setAccount(account, "");
		UserApi2.getInstance(mContext).syncH5Session(nLoginListener, account);
	}

	private ClearSessionDialog mClearSessionDialog;

	/**
	 * 会话被清除时的提示框
	 */
	private void showClearSessonDialog() {
		// A new dialog is built only when none is on screen, so repeated broadcasts never stack
		// dialogs.
		if (mClearSessionDialog == null || !mClearSessionDialog.isShowing()) {
			mClearSessionDialog = ClearSessionDialog.create(this, new ClearSessionDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(ClearSessionDialog dialog, int which) {
					// Button 1 overwrites the stored session with a fixed value and restarts the
					// main tab screen in a cleared task. Any other button retries the login.
					if (which == 1) {
						UserSession.getInstance(mContext).setSession("12345");
						Intent intent = new Intent(getActivity(), ACT_DraderaMainTabNew.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						// The dialog shows loading until nLoginListener dismisses it on success or
						// resets it in onFailed or onFinished.
						dialog.setLoading(true);
						int loginType = UserSession.getInstance(getActivity()).getLoginType();
						if (loginType == 0) {
							login(
									UserSession.getInstance(getActivity()).getAccount(),
									UserSession.getInstance(getActivity()).getPassword(),
									null);
						} else if (loginType == 100) {
							h5Login(UserSession.getInstance(getActivity()).getAccount(), null);
						} else {
							// Any stored login type other than 0 and 100 is replayed as a
							// third-party login.
							otherLogin(
									loginType,
									UserSession.getInstance(getActivity()).getAccount(),
									UserSession.getInstance(getActivity()).getPassword(),
									UserSession.getInstance(getActivity()).getExtraId(),
									null);
						}
					}
				}
			});
			mClearSessionDialog.show();
		}
	}

	private void showLogoutDialog(String msg) {
		// Follows the same pattern as the clear-session dialog, but button 1 only restarts the
		// main tab screen and does not overwrite the session.
		if (mLogoutDialog == null || !mLogoutDialog.isShowing()) {
			mLogoutDialog = LogoutDialog.create(this, msg, new LogoutDialog.DialogCallback() {
				@Override
				public void onButtonClick(LogoutDialog dialog, int which) {
					if (which == 1) {
						Intent intent = new Intent(getActivity(), ACT_DraderaMainTabNew.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						dialog.setLoading(true);
						int loginType = UserSession.getInstance(getActivity()).getLoginType();
						if (loginType == 0) {
							login(
									UserSession.getInstance(getActivity()).getAccount(),
									UserSession.getInstance(getActivity()).getPassword(),
									null);
						} else if (loginType == 100) {
							h5Login(UserSession.getInstance(getActivity()).getAccount(), null);
						} else {
							otherLogin(
									loginType,
									UserSession.getInstance(getActivity()).getAccount(),
									UserSession.getInstance(getActivity()).getPassword(),
									UserSession.getInstance(getActivity()).getExtraId(),
									null);
						}
					}
				}
			});
			mLogoutDialog.show();
		}
	}

	/**
	 * The first time a login is needed, the login screen is opened and isPermission is set. If the
	 * session still needs a login on a later resume, the activity finishes instead.
	 */
	private void permissionLogin() {
		if (UserSession.getInstance(mContext).needLogin()) {
			if (isPermission) {
				finish();
			} else {
				isPermission = true;
				startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
			}
		} else {
			isPass = true;
		}
	}

	public boolean isVisible() {
		return isVisible;
	}

	@Override
	protected void onPause() {
		isVisible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isVisible = true;

		super.onResume();


		// A PermissionCheck screen that is not LoginRequired skips both branches, so isPass is not
		// set for it.
		if (this instanceof PermissionCheck && isInitData) {
			if (this instanceof LoginRequired)
				permissionLogin();

		} else {
			isPass = true;
		}
	}

	/**
	 * Hook called after every successful non-binding login; it does nothing by default.
	 */
	protected void refresh() {

	}

	public void toShowProgressMsg() {
		toShowProgressMsg(getResources().getString(R.string.loading));
		// Plain progress dialogs cannot be cancelled; toShowNetProgressMsg turns cancelling back
		// on.
		setProgressDialogCancelable(false);
	}

	@Override
	public void toCloseProgressMsg() {
		super.toCloseProgressMsg();
	}

	/**
	 * 清除WebView Cookie
	 */
	@SuppressWarnings("deprecation")
	public void clearWebViewCache_Cookie() {
		// The deprecated CookieSyncManager is created before the CookieManager removes every
		// WebView cookie.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public void clearNotification() {
		// Asks HzService to clear notifications through a custom intent action.
		Intent intent = new Intent(mContext, HzService.class);
		intent.setAction("com.dradera.mobile.ACTION_CLEAR_NOTIFY");
		mContext.startService(intent);
	}

	BroadcastReceiver mLogoutRec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing notifications, overwriting the session and deleting cookies happen on every
			// broadcast. Only the dialog depends on the action and on visibility.
			clearNotification();
			UserSession.getInstance(getActivity()).setSession("12345");
			clearWebViewCache_Cookie();
			if (intent != null && TextUtils.equals("com.dradera.InsertingReceive", intent.getAction())) {
				// Only a visible screen shows the dialog, so with several activities alive only
				// the foreground one prompts. Subclasses can opt out through isShowLogoutDialog.
				if (isVisible() && isShowLogoutDialog()) {
					showLogoutDialog(intent.getStringExtra("ErrMsg"));
				}
			}
		}
	};

	protected boolean isShowLogoutDialog() {
		return true;
	}

	BroadcastReceiver ClearSessionRec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the logout receiver, this one does not touch the session; it only prompts on
			// a visible screen.
			if (intent != null && TextUtils.equals("com.dradera.SessionCleared", intent.getAction())) {
				if (isVisible()) {
					showClearSessonDialog();
				}
			}
		}
	};

	/**
	 * The single callback for all login paths. It forwards every event to mChildNetListener when
	 * one is set, and on success it also updates the session and the dialogs.
	 */
	private ApiCallback nLoginListener = new ApiCallback() {
		@Override
		public void onAsyncParse(ResponseBean responseBean) {
			if (mChildNetListener != null) {
				mChildNetListener.onAsyncParse(responseBean);
			}
		}

		@Override
		public void onPreExecute(String id) {
			if (mChildNetListener != null) {
				mChildNetListener.onPreExecute(id);
			}
		}

		@Override
		public void onSuccess(ResponseBean responseBean) {
			Log.i("Login_success: ","onSucess");
			// If parsing yields null, the handler returns before the caller's onSuccess and before
			// refresh.
			LoginRps rps = JsonUtil.fromJson3(responseBean.getData(),LoginRps.class);
			if (rps == null) {
				return;
			}
			// With branch 1 no session is saved; the binding id is stored and passed to the union
			// login screen, and the caller's onSuccess is not called.
			if (rps.OtherLoginBranch == 1) {
				UserSession.getInstance(getActivity()).setBindingUserGuId(rps.BindingUserGuId);
				putExtra("BindingUserGuId", rps.BindingUserGuId);
				startActivity(ACT_UnionLogin.class, SlideAnim.RIGHT_IN);
			} else {
				// Session, user id and password flag are saved, and the binding id is cleared,
				// before the success broadcast, so receivers see the new session.
				UserSession.getInstance(getActivity()).setSession(rps.Session);
				UserSession.getInstance(getActivity()).setUserId(rps.UserInfo.Id);
				UserSession.getInstance(getActivity()).setHasPassword(rps.UserInfo.HasPassword);
				UserSession.getInstance(getActivity()).setBindingUserGuId(null);
				Intent intent = new Intent("action_login_is_success");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

				//设置用户为已经登录状态
				HzStatistics.setUser(Integer.toString(UserSession.getInstance(getApplicationContext()).getUserId())
						, UserSession.getInstance(getApplicationContext()).getAccount());

				//帐号成功登录之后,绑定个推的CID
				final Intent intentService = new Intent(getApplicationContext(), HzService.class);
				intentService.setAction("com.dradera.mobile.ACTION_BIND_GETUI_CID");
				startService(intentService);

				// Dismissing both dialogs here ends a retry started from either dialog.
				if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
					mLogoutDialog.dismiss();
				}

				if (mClearSessionDialog != null && mClearSessionDialog.isShowing()) {
					mClearSessionDialog.dismiss();
				}

				// The caller hears about success before refresh runs and before the branch 2
				// screen opens.
				if (mChildNetListener != null) {
					mChildNetListener.onSuccess(responseBean);
				}
				refresh();
				// Branch 2 is a full login that still opens the information screen after the
				// session is saved.
				if (rps.OtherLoginBranch == 2) {
					startActivity(ACT_Perfect_Information.class, SlideAnim.RIGHT_IN);
				}
			}
		}

		@Override
		public void onFailed(ResponseBean responseBean) {
			// The logout dialog shows the server message and leaves the loading state, so the user
			// can retry or leave.
			if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
				mLogoutDialog.setMessage(responseBean.getMsg());
				mLogoutDialog.setLoading(false);
			}

			if (mClearSessionDialog != null && mClearSessionDialog.isShowing()) {
				mClearSessionDialog.setLoading(false);
			}

			if (mChildNetListener != null) {
				mChildNetListener.onFailed(responseBean);
			}
		}

		@Override
		public void onFinished(ResponseBean responseBean) {
			// Only the clear-session dialog is reset here; the logout dialog's loading state is
			// changed only in onFailed and onSuccess.
			if (mClearSessionDialog != null && mClearSessionDialog.isShowing()) {
				mClearSessionDialog.setLoading(false);
			}

			if (mChildNetListener != null) {
				mChildNetListener.onFinished(responseBean);
			}
		}
	};

	/**
	 * Every logout callback is empty, so the outcome of the logout request has no effect on this
	 * screen.
	 */
	private ApiCallback nLogoutListener = new ApiCallback() {
		@Override
		public void onAsyncParse(ResponseBean responseBean) {
		}

		@Override
		public void onPreExecute(String id) {
		}

		@Override
		public void onSuccess(ResponseBean responseBean) {
		}

		@Override
		public void onFailed(ResponseBean responseBean) {
		}

		@Override
		public void onFinished(ResponseBean responseBean) {
		}
	};

}
