/*
 * Hosts the counselor tab: a title bar plus a container that holds one of two child fragments,
 * either a bound-counselor page or an invite page, chosen by login state and the server's answer.
 * refreshView is the entry point. It runs on the first resume and on any of four local broadcasts,
 * and it either commits the invite child directly for a guest or calls requestCounselorData, whose
 * callback picks the child from IsBind or shows the retry row. Separately, each time the fragment
 * is unhidden it asks for a pending inviting adviser and shows or dismisses one reused invite
 * dialog. mCurFragment tracks the committed child so that visibility hints reach it.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.dialog.InviteBindCounselorDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

public class FMT_TabCounselor extends BaseFragment implements OnClickListener,
        ObservableScrollViewCallbacks {


    /**
     * Result of the last counselor request, written in onAsyncParse and read in onSuccess; if it
     * is null or its Advisers is null, onSuccess shows the retry row instead of a child page.
     */
    CounselorBean counselorBean;
    String viewUrl;//分享的链接
    String photoUrl;//分享的头像
    int serviceDays;//服务天数

    @ViewInject(id = R.id.title_view)
    DraderaTitleView title_view;
    private TextView middleTitleTextView;

    /**
     * Retry row: shown when the counselor request fails or returns no advisers, and hidden while a
     * request runs; tapping it sends the request again.
     */
    @ViewInject(id = R.id.ll_refresh)
    LinearLayout ll_refresh;

    @ViewInject(id = R.id.progressBar)
    ProgressWheel progress;
    @ViewInject(id = R.id.fragment_root)
    FrameLayout fragment_root;
    ShareDialog shareDialog;

    /**
     * Created on the first inviter result and then reused; both the broadcast receiver and the
     * inviter callback can dismiss it.
     */
    InviteBindCounselorDialog mInviteBindCounselorDialog = null;
    /**
     * Inviter data from the latest successful GetMyInvitersAdviser call; the dialog only receives
     * the value held when the dialog is first built.
     */
    CounselorBean.AdvisersBean BindCounselorBean;

    /**
     * Child currently committed to fragment_root, assigned before the transaction commits;
     * setUserVisibleHint forwards to it, and it stays null until the first child is chosen.
     */
    private Fragment mCurFragment;

    /**
     * Builds a fresh invite child, registers this fragment as its scroll callbacks and records it
     * as the current child, so every invite-page commit goes through here.
     */
    private Fragment getNewTabCounselor() {
        FMT_NewTabCounselor tabCounselor = new FMT_NewTabCounselor();
        tabCounselor.setScrollViewCallbacks(this);
        mCurFragment = tabCounselor;
        return tabCounselor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_counselor;
    }

    @Override
    public void initTitle() {
        setTitleView(title_view);
        middleTitleTextView = addMiddleTextView(R.string.tab_counselor, null);

        // A retry tap calls the network request directly and skips the logged-out check that
        // refreshView makes.
        ll_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCounselorData();
            }
        });

        // Login, logout, adviser binding and user-info updates all rebuild the page through
        // loginSuccessReceiver; because it is registered with LocalBroadcastManager, only
        // broadcasts sent through that local manager arrive.
        IntentFilter intentFilter = new IntentFilter("action_login_is_success");
        intentFilter.addAction("action_logout");
        intentFilter.addAction("action_bind_adviser_success");
        intentFilter.addAction("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginSuccessReceiver, intentFilter);
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    public void onDetach() {
        // Stops listening for the account broadcasts once the fragment leaves its activity.
        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }
        super.onDetach();
    }


    /**
     * Each of the four registered actions triggers refreshView; for the bind-success action the
     * invite dialog is dismissed as well, even if it is not showing.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
            if ("action_bind_adviser_success".equals(intent.getAction())) {
                if (mInviteBindCounselorDialog != null) {
                    mInviteBindCounselorDialog.dismiss();//关闭邀请绑定顾问弹窗
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-visible change fetches inviter data; hiding the fragment does
        // nothing.
        if (!isHidden()) {
            //每次切换到这个页面，获取检查绑定邀请数据
            GetMyInvitersAdviser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isGetData starts true and is cleared here, so only the first resume reloads; later
        // reloads come from broadcasts, the retry row or other refreshView calls.
        if (isGetData) {
            LogUtil.logInfo(this, "onResume refreshView");
            isGetData = false;
            refreshView();
        }
    }

    private boolean isGetData = true;

    /**
     * 请求我的顾问接口
     */
    private void requestCounselorData() {
        UserApi2.getInstance(mContext).getMyAdviser(new ApiCallback() {
            @Override
            public void onPreExecute(String taskKey) {
                // The spinner takes the retry row's place while the request runs; onFinished hides
                // it again.
                progress.setVisibility(View.VISIBLE);
                ll_refresh.setVisibility(View.GONE);
                progress.startSpinning();
            }

            @Override
            public void onAsyncParse(ResponseBean entity) {
                counselorBean = JsonUtil.fromJson3(entity.getData(), CounselorBean.class);
            }

            @Override
            public void onSuccess(ResponseBean entity) {
                // A null bean or null Advisers empties the container and shows the retry row, the
                // same outcome as onFailed but without a toast.
                if (counselorBean == null || counselorBean.Advisers == null) {
                    fragment_root.removeAllViews();
                    ll_refresh.setVisibility(View.VISIBLE);
                    return;
                }
                // 已绑定时显示顾问页面，否则显示邀请绑定页面
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Bound: the whole bean goes to FMT_BindCounselorObservable as the serializable
                // "counselor" argument, the title text is cleared and its background set to color
                // value 0. Unbound: the title gets a white background and the tab name, and a new
                // invite child is built.
                if (counselorBean.IsBind) {
                    Bundle args = new Bundle();
                    args.putSerializable("counselor", counselorBean);

                    title_view.setTitleBackgroundColor(0);
                    middleTitleTextView.setText("");
                    FMT_BindCounselorObservable observabletabCounselor = new FMT_BindCounselorObservable();
                    observabletabCounselor.setArguments(args);
                    mCurFragment = observabletabCounselor;
                    ft.replace(R.id.fragment_root, observabletabCounselor);
                } else {
                    title_view.setTitleBackgroundColor(getResources().getColor(R.color.app_white));
                    middleTitleTextView.setText(R.string.tab_counselor);
                    ft.replace(R.id.fragment_root, getNewTabCounselor());
                }
                // commitAllowingStateLoss lets the swap go through even when this callback arrives
                // after the activity has saved its state; in that case the change can be lost if
                // that saved state is restored.
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onFailed(ResponseBean entity) {
                // On failure the server message is shown and any previous child is removed, so no
                // stale page stays beside the retry row.
                showToast(entity.getMsg());
                fragment_root.removeAllViews();
                ll_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished(ResponseBean entity) {
                progress.setVisibility(View.GONE);
                progress.stopSpinning();
            }
        });
    }

    /**
     * Each call sends a new request, and its result is handled by GetMyInvitersAdviserNetListener.
     */
    public void GetMyInvitersAdviser() {
        UserApi2.getInstance(mContext).getMyInvitersAdviser(GetMyInvitersAdviserNetListener);
    }

    ApiCallback GetMyInvitersAdviserNetListener = new ApiCallback() {
        @Override
        public void onPreExecute(String taskKey) {

        }

        @Override
        public void onAsyncParse(ResponseBean entity) {

        }

        @Override
        public void onSuccess(ResponseBean entity) {
            // Non-null data shows the dialog, and showBindCounselorDialog ignores repeat calls
            // while the dialog is visible.
            BindCounselorBean = JsonUtil.fromJson3(entity.getData(), CounselorBean.AdvisersBean.class);
            if (BindCounselorBean != null) {
                showBindCounselorDialog();
            } else {
                //因为此api存满足绑定条件就会弹窗，当接口不再返回，弹窗也关闭
                if (mInviteBindCounselorDialog != null && mInviteBindCounselorDialog.isShowing()) {
                    mInviteBindCounselorDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailed(ResponseBean entity) {

        }

        @Override
        public void onFinished(ResponseBean entity) {

        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    public void showBindCounselorDialog() {
        // Built at first need with the adviser held at that moment and with this fragment as its
        // click listener; later calls reuse this instance, so an adviser from a later response is
        // not passed to it.
        if (mInviteBindCounselorDialog == null) {
            mInviteBindCounselorDialog = new InviteBindCounselorDialog(this, mContext, BindCounselorBean);
            mInviteBindCounselorDialog.setClickListener(this);
        }

        if (mInviteBindCounselorDialog.isShowing()) {
            return;
        }
        mInviteBindCounselorDialog.show();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    /**
     * Puts a share icon in the title's right slot; tapping it opens the share dialog.
     */
    public void changeToCounselorPage() {
        replaceRightImageView(0, R.drawable.ic_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    public void showShareDialog() {
        // The share content is fixed on first use: with serviceDays at 30 the text ends "服务30天啦！",
        // and later changes to serviceDays, photoUrl or viewUrl do not reach the dialog already
        // built.
        if (shareDialog == null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle("推荐资深保险顾问");
            shareInfo.setContent("推荐一位专业又靠谱的保险顾问给你，他已经为我服务" + serviceDays + "天啦！");
            shareInfo.setImageUrl(photoUrl);
            shareInfo.setClickLink(viewUrl);
            shareDialog = new ShareDialog(mContext, shareInfo);
        }
        if (shareDialog.isShowing()) {
            return;
        }
        shareDialog.show();
    }

    public void changeToChoosePage() {
        // Puts a phone icon in the right slot; ACTION_DIAL opens the dialer with the service
        // number filled in and leaves placing the call to the user.
        replaceRightImageView(0, R.drawable.ic_tell, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.service_tel)));
                startActivity(intent);
            }
        });
    }

    /**
     * A guest gets the invite child at once without a request; a logged-in user's page comes from
     * the server.
     */
    public void refreshView() {
        if (UserSession.getInstance(mContext).isLoggedOut()) {
            // The guest path hides the retry row and resets the title text, but leaves the title
            // background color as it was.
            ll_refresh.setVisibility(View.GONE);
            middleTitleTextView.setText(R.string.tab_counselor);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_root, getNewTabCounselor());
            ft.commitAllowingStateLoss();
        } else {
            requestCounselorData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the hint to the committed child; before any child exists, the hint only applies
        // to this fragment.
        if (mCurFragment != null) {
            mCurFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

}
