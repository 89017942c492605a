/*
 * Lists the comments left for one counselor as a paged pull-to-refresh list built on
 * StatusListFragment. initView reads the counselor number and name from the intent, titles the
 * screen with the name, and sets an adapter that binds avatar, comment, user name and formatted
 * date. Each page request passes counselorNo together with the base class's mCurrentPage and
 * mRows. A non-empty result goes to notifyDataSetChanged along with the server's TotalCount, and
 * an empty or unparsable one shows the no-data layout.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class ACT_CounselorComment extends StatusListFragment {


    String counselorNo;
    String counselorName;

    @ViewInject(id = R.id.layout_no_data)
    View layout_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.act_counselor_commentlist;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        counselorNo = getIntent().getStringExtra("counselor_NO");
        counselorName = getIntent().getStringExtra("counselor_name");
        addLeftTextView(counselorName + "的评论", null);
        setAdapter(new CommonAdapter<CounselorBean.CommentsBean>(ACT_CounselorComment.this, R.layout.item_comment_counselor) {
            @SuppressWarnings("deprecation")
            @Override
            protected void convert(ViewHolder holder, CounselorBean.CommentsBean item) {
                // The same default head image is used both as the placeholder and as the error
                // image for a missing or failed avatar.
                holder.setImage(R.id.iv_comment_avatar, item.Avatar, R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);
                holder.setText(R.id.tv_comment_content, item.Comment);
                holder.setText(R.id.tv_username, item.UserName);
                holder.setText(R.id.tv_comment_time, DateUtils.formatDate(item.CreateDate));
            }
        });
        autoRefresh();

    }

    @Override
    protected void refresh() {
        super.refresh();
        autoRefresh();
    }

    private void requestCommentList() {
        UserApi2.getInstance(mContext).getCommentList(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
                // setPullFailed hands the failed response to the base class's pull handling.
                setPullFailed(bean);
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                CounselorBean.AdvisersBean data = JsonUtil.fromJson3(bean.getData(), CounselorBean.AdvisersBean.class);
                // Null data, a null comment list and an empty list are all treated as no data.
                if (data != null && data.Comments != null && data.Comments.size() > 0) {
                    hideNoData();
                    List<CounselorBean.CommentsBean> list = data.Comments;
                    notifyDataSetChanged(list, data.TotalCount);
                    // onLoadMore is called when this page holds fewer items than TotalCount. For
                    // example, 10 rows returned with a TotalCount of 35 gives 10 < 35, so it is
                    // called.
                    if (list.size() < data.TotalCount) {
                        onLoadMore();
                    }
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onFinished(ResponseBean bean) {
                // The progress dialog and the pull indicator are closed here instead of in each
                // branch.
                toCloseProgressMsg();
                setPullOver();
            }
        }, counselorNo, mCurrentPage, mRows);
    }

    @Override
    public void requestNetData() {
        requestCommentList();
    }

    @Override
    public void showNoDataView() {
        // hideNoDataView uses GONE rather than INVISIBLE, so the hidden layout takes up no space.
        layout_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
       layout_no_data.setVisibility(View.GONE);
    }
}
