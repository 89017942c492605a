/*
 * Shows a pull-to-refresh list of recommended articles below an inflated header that lets the user
 * pick a counselor. initView attaches the header, installs the adapter and starts a refresh.
 * requestNetData then builds the page request and fires two calls: one for the article page and
 * one for the user's details. The user-details response fills the authMobile flag. The header's
 * click listener reads that flag to choose between login, a phone-verification prompt and the
 * counselor picker. Each article row opens its H5 link in a web view.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_ChoseCounselorNew;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobile;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.dialog.InviteBindCounselorDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.RecommendArticleRqs;
import com.dradera.mobile.IKjkbx.response.CounselorArticleBean;
import com.dradera.mobile.IKjkbx.response.CounselorArticleList;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.observable.ObservablePullToRefreshListView;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class FMT_NewTabCounselor extends RefreshListFragment<CounselorArticleBean> {

    InviteBindCounselorDialog mInviteBindCounselorDialog = null;
    public CommonAdapter<CounselorArticleBean> mAdapter = null;

    ImageView iv_add_counselor_icon;
    RelativeLayout rl_select_counselor;

    View HeadView;

    private ObservableScrollViewCallbacks mOnScrollListener;

    /**
     * Rebuilt on every request so its PageIndex matches the base class's mCurrentPage at that
     * moment; getArticleList reads it, so it must be assigned before that call.
     */
    private RecommendArticleRqs recommendArticleRqs;
    private boolean authMobile;//是否认证过手机号

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_new_counselor;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public int getPullListViewId() {
        return R.id.counselor_pull_listview;
    }

    @Override
    public void initView() {

        // The header is added here, before updateArticleView sets the adapter, because on older
        // platform versions a ListView only accepts header views before its adapter is set.
        initUnbindCounselorView();
        updateArticleView();

        // The refresh comes last so the header and adapter already exist when data arrives.
        autoRefresh();
    }

    public void initUnbindCounselorView() {

        HeadView = View.inflate(getActivity(), R.layout.unbind_counselor_head, null);
        getListView().addHeaderView(HeadView);

        iv_add_counselor_icon = (ImageView) HeadView.findViewById(R.id.iv_add_counselor_icon);
        rl_select_counselor = (RelativeLayout) HeadView.findViewById(R.id.rl_select_counselor);

        iv_add_counselor_icon.setOnClickListener(selectCounselorListener);
        rl_select_counselor.setOnClickListener(selectCounselorListener);


        // Scroll callbacks are wired only here, so setScrollViewCallbacks must be called before
        // initView runs; a later call just stores them. The instanceof check skips wiring when the
        // pull list is another kind of view.
        if (mOnScrollListener != null && getPullListView() instanceof ObservablePullToRefreshListView) {
            ((ObservablePullToRefreshListView) getPullListView()).getObservableListView().setScrollViewCallbacks(mOnScrollListener);
        }

    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    // 选择顾问按钮逻辑
    View.OnClickListener selectCounselorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Logged-out users go to login first; for logged-in users authMobile decides. The flag
            // is false until getUserInfo succeeds, so a tap before that response arrives shows the
            // verification prompt even for a verified user.
            if (UserSession.getInstance(mContext).needLogin()) {
                startActivity(ACT_Login.class, BaseActivity.SlideAnim.RIGHT_IN);
            } else {

                if (!authMobile) {
                    showCheckDialog();
                } else {
                    startActivity(ACT_ChoseCounselorNew.class, BaseActivity.SlideAnim.RIGHT_IN);
                }

            }
        }
    };


    @Override
    public void requestNetData() {
        recommendArticleRqs = new RecommendArticleRqs(mContext);
        recommendArticleRqs.PageIndex = mCurrentPage;
        getArticleList();

        // The user-details call runs on every refresh, so authMobile is read again after the user
        // verifies a phone and pulls to refresh.
        getUserInfo();

    }

    private void getUserInfo() {
        UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {

            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                UserInfoRps entity = JsonUtil.fromJson3(response.getData(), UserInfoRps.class);
                // A response that does not parse leaves authMobile at its previous value instead
                // of resetting it.
                if (entity != null) {
                    authMobile = entity.AuthMobile;
                }
            }

            @Override
            public void onFailed(ResponseBean response) {

            }

            @Override
            public void onFinished(ResponseBean response) {

            }
        });
    }

    private void showCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("请先验证手机再申请专属顾问哦!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The verification screen is opened first and the dialog is dismissed afterwards;
                // the other button only closes it.
                startActivity(ACT_MyBindMobile.class, BaseActivity.SlideAnim.RIGHT_IN);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public void getArticleList() {
        UserApi2.getInstance(mContext).getRecommendArticles(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                final CounselorArticleList entity = JsonUtil.fromJson2(response.getData(), new TypeToken<CounselorArticleList>() {
                });

                // An empty page is not passed on, so the list keeps its current rows; for example,
                // Rows of size 0 with Total 12 changes nothing.
                if (entity != null && entity.Rows.size() > 0) {
                    notifyDataSetChanged(entity.Rows, entity.Total);
                }
            }


            @Override
            public void onFailed(ResponseBean response) {
            }

            @Override
            public void onFinished(ResponseBean response) {
                // Ending the pull state here rather than in onSuccess ties it to the request
                // finishing, not to the page holding rows.
                setPullOver();
            }
        }, recommendArticleRqs);
    }

    public void updateArticleView() {
        mAdapter = new CommonAdapter<CounselorArticleBean>(mContext, R.layout.item_counselor_article) {
            @Override
            protected void convert(final ViewHolder helper, CounselorArticleBean item) {
                helper.loadImage(R.id.iv_counselor_photo, item.ImageUrl, R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);
                helper.setText(R.id.tv_counselor_name, item.Name);
                helper.setImage(R.id.iv_bg_article, item.Cover);
                helper.setText(R.id.tv_category_article, item.RecommendTagName);
                helper.setText(R.id.tv_title_article, item.Title);
                helper.setOnClickListener(R.id.rl_article, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder when tapped rather than captured
                        // with item, so the article is looked up through the adapter at click
                        // time.
                        int position = helper.getPosition();
                        CounselorArticleBean entity = getItem(position);

                        // The H5 link goes through UrlUtils.buildUrl with the context before it is
                        // loaded.
                        ACT_WebView.startHere(FMT_NewTabCounselor.this, null, UrlUtils.buildUrl(mContext, entity.H5Link), true);
                    }
                });
            }
        };
        setAdapter(mAdapter);
    }


    @Override
    public void showNoDataView() {

    }

    @Override
    public void hideNoDataView() {

    }

    /**
     * This only stores the callbacks; they take effect only if this runs before
     * initUnbindCounselorView.
     */
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mOnScrollListener = callbacks;
    }


}
