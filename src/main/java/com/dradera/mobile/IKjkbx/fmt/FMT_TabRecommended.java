/*
 * Shows a pull-to-refresh list of recommended subjects fetched through HomeApi and opens a tapped
 * subject's link in ACT_WebView. initView creates the request object and adapter, wires item
 * clicks, turns off load-more and starts an automatic refresh. requestNetData sends the request
 * for the current page. On success, mNetListener parses the JSON data into ChoiceSubjectBean items
 * and hands them to the base list. A local broadcast receiver, registered in initTitle and
 * unregistered in onDestroy, reloads the list after each login-success broadcast.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.request.SpecialSubjectListRqs;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.utils.IpUtils;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

import java.util.ArrayList;

public class FMT_TabRecommended extends RefreshListFragment<ChoiceSubjectBean> {

    /**
     * Replaced as a whole by each successful response rather than appended to, and may be left
     * null when parsing yields nothing.
     */
    ArrayList<ChoiceSubjectBean> mSpecialSubjectlist = new ArrayList<>();

    /**
     * Created in initView, and requestNetData dereferences it without a check, so a request sent
     * before initView would throw a NullPointerException.
     */
    SpecialSubjectListRqs mSpecialSubjectListRequest;

    public CommonAdapter<ChoiceSubjectBean> mAdapter = null;
    @ViewInject(value = R.id.recommended_title_view)
    DraderaTitleView recommended_title_view;
    @ViewInject(value = R.id.recommended_pull_listview)
    PullToRefreshListView recommended_pull_listview;
    @ViewInject(value = R.id.layout_no_NetWork)
    Custom_View layout_no_NetWork;

    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String method) {

        }

        @Override
        public void onFailed(ResponseBean responseBean) {

            // Failed responses go to the base class's pull-failure handling, and the list keeps
            // whatever it showed before.
            setPullFailed(responseBean);
        }

        @Override
        public void onAsyncParse(ResponseBean responseBean) {

        }

        @Override
        public void onSuccess(ResponseBean responseBean) {

            // The response data is parsed as a JSON array into a new ArrayList, and the result
            // overwrites the field even when it is null.
            mSpecialSubjectlist = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<ArrayList<ChoiceSubjectBean>>() {
            });
            if (mSpecialSubjectlist != null)
                notifyDataSetChanged(mSpecialSubjectlist, mSpecialSubjectlist.size());
        }

        @Override
        public void onFinished(ResponseBean responseBean) {
            // Ends the pull-to-refresh state once the request finishes.
            setPullOver();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_recommended;
    }

    @Override
    public void initTitle() {
        setTitleView(recommended_title_view);
        addMiddleTextView(R.string.tab_recommended, null);
        // The action string here must match the one the login code broadcasts, and the
        // registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
    }

    @Override
    public void initView() {
        mSpecialSubjectListRequest = new SpecialSubjectListRqs(mContext);
        mAdapter = new CommonAdapter<ChoiceSubjectBean>(mActivity, R.layout.item_choice_subject) {
            @Override
            protected void convert(ViewHolder holder, ChoiceSubjectBean item) {
                holder.setText(R.id.tv_title, (CharSequence) item.AdName);
                holder.setText(R.id.tv_summary, (CharSequence) item.Description);
                // The "newest" badge is shown only for items whose IsNew flag is set.
                holder.setVisible(R.id.tv_newest, item.IsNew);
                holder.setImageUrl(R.id.iv_image, item.ImgUrl);
            }
        };

        setAdapter(mAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is read back from the adapter attached to the clicked list, and the
                // instanceof check skips anything that is not a ChoiceSubjectBean, including null.
                Object itemObject = parent.getAdapter().getItem(position);
                if (itemObject instanceof ChoiceSubjectBean) {
                    ChoiceSubjectBean entity = (ChoiceSubjectBean) itemObject;
                    // Items without a LinkUrl do nothing when tapped.
                    if (entity.LinkUrl != null) {
                        String url = entity.LinkUrl;
                        // Only AdType 1 passes SpTitle as the page title; every other type opens
                        // the same URL with a null title.
                        if (entity.AdType == 1) {
                            ACT_WebView.startHere(FMT_TabRecommended.this, entity.SpTitle, url, true);
                        } else {

                            ACT_WebView.startHere(FMT_TabRecommended.this, null, url, true);
                        }

                    }

                }

            }
        });

        ((PullToRefreshListView) getPullListView()).setPullLoadEnabled(false);

        // Loads the first page as soon as the view is set up, without waiting for the user to
        // pull.
        autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void autoRefresh() {
        super.autoRefresh();
    }

    /**
     * 检测网络连接情况，决定显示内容
     */
    public void checkNet(Context context) {
        // With a network, the list is shown and the placeholder hidden. Without one, the list is
        // hidden and the placeholder shows the no-network image and text, with its button hidden.
        boolean isNet = IpUtils.isNetworkAvailable(context);
        if (isNet) {
            recommended_pull_listview.setVisibility(View.VISIBLE);
            layout_no_NetWork.setVisibility(View.GONE);
        } else {
            recommended_pull_listview.setVisibility(View.GONE);
            layout_no_NetWork.setVisibility(View.VISIBLE);
            layout_no_NetWork.setImageVisible(true);
            layout_no_NetWork.setImage(R.drawable.prompt_img_wf_normal2x);
            layout_no_NetWork.setTextViewVisible(true);
            layout_no_NetWork.setTextViewText(R.string.noNetWork);
            layout_no_NetWork.setButtonVisible(false);
        }

    }

    @Override
    public int getPullListViewId() {
        return R.id.recommended_pull_listview;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


    @Override
    public void requestNetData() {
        // The base class's current page is copied into the request before every call, so the
        // request always asks for the page the base list is tracking.
        mSpecialSubjectListRequest.PageIndex = mCurrentPage;
        HomeApi.getInstance(mActivity).getSpecialSubjectList(mNetListener, mSpecialSubjectListRequest);
    }

    @Override
    public void showNoDataView() {

    }

    @Override
    public void hideNoDataView() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }


    /**
     * Each login-success broadcast triggers the same automatic refresh used at startup, so the
     * list is fetched again after login.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on getActivity still returning the host activity
        // at this point.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }
}
