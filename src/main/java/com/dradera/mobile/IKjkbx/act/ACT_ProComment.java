/*
 * Shows a paged list of comments for a product or a project, using StatusListFragment's
 * pull-to-refresh flow. initView reads an optional CommentStatInfo, the product id and a flag from
 * the intent. When the stats are present, it adds a grade header and a divider above the list, and
 * their SumCount becomes the total shown in the title. requestNetData picks one of two endpoints
 * by the flag and passes mCurrentPage and mRows. The shared mNetListener parses "CommentList" from
 * the reply and hands it, together with commentCount, to notifyDataSetChanged. showNoDataView and
 * hideNoDataView toggle layout_no_data.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentStatInfo;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.widget.CommentGradeView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：产品评论列表
 */
public class ACT_ProComment extends StatusListFragment {

    @ViewInject(value = R.id.layout_no_data)
    View layout_no_data;

    int proId = 0;
    /**
     * Total number of comments, taken from the stats extra. It stays 0 when no stats were passed,
     * and the title then reads "评论 （0）".
     */
    int commentCount = 0;
    /**
     * When true, requestNetData calls getProjectComment instead of getCommentList.
     */
    boolean isProjectComment = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_comment;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);

        CommentStatInfo model = (CommentStatInfo) getIntent().getSerializableExtra("intent_data");
        proId = getIntent().getIntExtra("pro_id", 0);
        isProjectComment = getIntent().getBooleanExtra("is_project_comment", false);
        if (model != null) {
            commentCount = model.SumCount;
            CommentGradeView gradeView = new CommentGradeView(this);
            gradeView.setData(model);
            // The headers are added before setAdapter is called, because older platform versions
            // of ListView only accept header views before an adapter is set.
            getListView().addHeaderView(gradeView);
            getListView().addHeaderView(mInflater.inflate(R.layout.line_main_hor, null));
        }
        addLeftTextView("评论 （" + commentCount + "）", null);

        setAdapter(new CommonAdapter<CommentInfo>(this, R.layout.item_comment) {
            @Override
            protected void convert(ViewHolder holder, CommentInfo item) {
                holder.setText(R.id.tv_comment_name, item.CreateBy);
                // Comment and reply text are rendered as HTML. The reply row is hidden when
                // ReplyContent is null or empty, so no blank label shows.
                holder.setText(R.id.tv_comment_content, Html.fromHtml(item.CommentContent));
                if (TextUtils.isEmpty(item.ReplyContent)) {
                    holder.setVisible(R.id.tv_comment_reply, false);
                } else {
                    holder.setVisible(R.id.tv_comment_reply, true);
                    holder.setText(R.id.tv_comment_reply,
                            Html.fromHtml(getString(R.string.comment_reply, item.ReplyContent)));
                }
                // UsefulCount sets the rating bar. A true CreateSex selects the man icon, and
                // false selects the woman icon.
                holder.setRating(R.id.rating_bar_comment, item.UsefulCount);
                holder.setText(R.id.tv_comment_time, DateUtils.formatDate(item.CreateTime));
                holder.setImageResource(R.id.iv_comment, item.CreateSex ? R.drawable.ic_comment_man : R.drawable.ic_comment_woman);
            }
        });
        // The first load starts only after the adapter and headers are in place.
        autoRefresh();
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
    }

    @Override
    public void requestNetData() {
        if (isProjectComment) {
            // Both endpoints take the same arguments, so paging works the same way for product and
            // project comments.
            HomeApi.getInstance(mContext).getProjectComment(mNetListener, proId, mCurrentPage, mRows);
        } else {
            HomeApi.getInstance(mContext).getCommentList(mNetListener, proId, mCurrentPage, mRows);
        }
    }

    private ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String taskName) {

        }

        @Override
        public void onFinished(ResponseBean resp) {
            setPullOver();
        }

        @Override
        public void onFailed(ResponseBean resp) {
            showToast(resp.getMsg());
            // The server message is shown first, and then the base class is told the pull failed.
            setPullFailed(resp);
        }

        @Override
        public void onAsyncParse(ResponseBean resp) {

        }

        @Override
        public void onSuccess(ResponseBean resp) {
            try {
                JSONObject json = new JSONObject(resp.getData());
                List<CommentInfo> list = JsonUtil.fromJson2(json.getString("CommentList"),
                        new TypeToken<List<CommentInfo>>() {
                        });
                // The total passed with each page comes from the stats extra, not from the reply.
                notifyDataSetChanged(list, commentCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
