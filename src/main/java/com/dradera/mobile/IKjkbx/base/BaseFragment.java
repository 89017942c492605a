/*
 * Fragment base that draws its title into the host BaseActivity's title view. In onActivityCreated
 * the host is kept only if it is a BaseActivity. When isCopyParentTitle returns false, the shared
 * title is cleared and initTitle rebuilds it. Each title helper forwards to the host and returns
 * null when no BaseActivity host was found. A host that implements Callback receives results
 * passed to onCallback.
 */
package com.dradera.mobile.IKjkbx.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.fragment.ActivityLauncher;
import com.dradera.mobile.core.utils.LogUtil;

public abstract class BaseFragment extends ActivityLauncher {
	/**
	 * 当前Activity
	 */
	protected BaseActivity mActivity;

	/**
	 * 是否拷贝Activity Title
	 */
	public abstract boolean isCopyParentTitle();

	/***
	 * 在isCopyParentTitle()返回false时调用
	 *
	 */
	public abstract void initTitle();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity localFragmentActivity = getActivity();
		// If the host is not a BaseActivity, mActivity stays null, and every title helper here
		// returns null or does nothing.
		if ((localFragmentActivity instanceof BaseActivity))
			this.mActivity = ((BaseActivity) localFragmentActivity);
		if (!isCopyParentTitle()) {
			cleanTitleAllView();
			initTitle();
		}
	}

	/**
	 * 清理Title所有view
	 */
	public void cleanTitleAllView() {
		if (mActivity != null) {
			LogUtil.logInfo(this, "清理Title成功");
			// This checks the framework action bar from getActionBar, not the support one; when
			// that is null, nothing is cleared or shown.
			if (mActivity.getActionBar() != null) {
				mActivity.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.app_white));
				mActivity.getTitleView().setVisibility(View.VISIBLE);
				mActivity.cleanTitleAllView();
			}
		} else {
			LogUtil.logInfo(this, "清理Title失败");
		}
	}

	public ImageView showBackBtn(View.OnClickListener clickListener) {
		// The button always runs the host's back handling with the RIGHT_OUT animation, whatever
		// listener is passed in.
		return mActivity != null ? mActivity.showBackBtn(BaseActivity.SlideAnim.RIGHT_OUT) : null;
	}

	public Intent getIntent() {
		// Reads the host activity's intent; returns null when the fragment is not attached.
		Activity activity = getActivity();
		return activity != null ? activity.getIntent() : null;
	}

	public ImageView addLeftImageView(int resId, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.addLeftImageView(resId, clickListener) : null;
	}

	public TextView addLeftTextView(Object text, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.addLeftTextView(text, clickListener) : null;
	}

	public ImageView addRightImageView(int resId, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.addRightImageView(resId, clickListener) : null;
	}

	public TextView addRightTextView(Object text, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.addRightTextView(text, clickListener) : null;
	}

	/**
	 * 替换左，右图标
	 */
	public ImageView replaceRightImageView(int from, int to, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.replaceRightImageView(from, to, clickListener) : null;
	}

	public ImageView replaceLeftImageView(int from, int to, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.replaceLeftImageView(from, to, clickListener) : null;
	}

	public TextView addMiddleTextView(Object text, View.OnClickListener clickListener) {
		return mActivity != null ? mActivity.addMiddleTextView(text, clickListener) : null;
	}

	public void addMiddleView(View view) {
		if (mActivity != null) {
			mActivity.addMiddleView(view);
		}
	}

	public void setTitleView(DraderaTitleView titleView) {
		if (mActivity != null) {
			// This writes the host's field directly, so later host title helpers act on the given
			// view.
			mActivity.mTitleView = titleView;
		}
	}

	/**
	 * 显示ProgressDialog，内容为<i>"加载中,请稍后"</i>
	 */
	protected void toShowProgressMsg() {
		super.toShowProgressMsg(getString(R.string.loading));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public BaseActivity getJumiActivity() {
		return mActivity;
	}

	private Callback mCallback;

	public interface Callback {
		void onCallbackResult(BaseFragment sender, int result, Object data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The callback is taken from the host only when the host implements Callback. Otherwise
		// onCallback does nothing.
		if (activity instanceof Callback) {
			mCallback = (Callback) activity;
		}
	}

	protected final void onCallback(int result, Object data) {
		if (mCallback != null) {
			mCallback.onCallbackResult(this, result, data);
		}
	}
}
