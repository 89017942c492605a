/*
 * Loads a product's comment summary through UserApi and renders a short preview of it. initTitle
 * reads the ProductID argument and requests the first page. onSuccess stores the parsed
 * CommentDtoBean in a field that all later rendering methods read, then either shows the data
 * block and calls initView or shows the empty-state text. initView builds the header (count,
 * praise rate, impression tags) and inflates up to MAXSHOWCOMMENT comment rows. It shows a link to
 * the full list activity only when there are more comments than that.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Customer_EvaluationList;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.CommentBean;
import com.dradera.mobile.IKjkbx.bean.CommentDtoBean;
import com.dradera.mobile.IKjkbx.bean.ImpressionBean;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.IKjkbx.widget.RoundImageView;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class FMT_Customer_Evaluation extends BaseFragment {

    /**
     * Cap on the comment rows rendered here. It is also the count above which the more link
     * appears, and the reference point for the divider rules in setEvaluationItem.
     */
    private static final int MAXSHOWCOMMENT = 3;
    @ViewInject(id = R.id.ll_comment_data)
    LinearLayout ll_comment_data;
    @ViewInject(id = R.id.tv_no_comment_data)
    TextView tv_no_comment_data;
    /**
     * Stays -1 until initTitle reads the ProductID argument; it is passed on again when the more
     * link is tapped.
     */
    int productId = -1;
    int pageSize = 10;
    int pageNum = 1;
    @ViewInject(id = R.id.ll_customer_evaluation)
    LinearLayout ll_customer_evaluation;
    @ViewInject(id = R.id.ll_head_view)
    LinearLayout ll_head_view;
    @ViewInject(id = R.id.tv_more_evaluation)
    TextView tv_more_evaluation;
    /**
     * Set only by the request callback; a null bean or a zero count hides the preview block. The
     * rendering methods below read it directly, so they must run after a successful response.
     */
    CommentDtoBean commentDtoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_customer_evaluation;
    }

    @Override
    public void initTitle() {
        // The fragment must be created with arguments; a missing ProductID key reads as 0 and that
        // id is requested.
        productId = this.getArguments().getInt("ProductID");
        requestEvaluationData(productId, pageSize, pageNum);
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    /**
     * 获取评论信息
     */
    public void requestEvaluationData(int productId, int pageSize, int pageNumber) {
        UserApi userApi = UserApi.getInstance(mContext);
        userApi.getProductComments(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Parses the data payload into the summary bean; a parse that yields null falls to
                // the empty-state branch below.
                commentDtoBean = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<CommentDtoBean>() {
                });
                //获取数数据只有当有值才填充也页面
                if (commentDtoBean != null && commentDtoBean.count > 0) {
                    ll_comment_data.setVisibility(View.VISIBLE);
                    tv_no_comment_data.setVisibility(View.GONE);
                    // Runs only here, after the count check, which is why CreatEvaluationView can
                    // dereference the bean without its own null test.
                    initView();
                } else {
                    ll_comment_data.setVisibility(View.GONE);
                    tv_no_comment_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // On failure the data and empty-state views keep their current visibility; only a
                // toast with the server message is shown.
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {

            }

            @Override
            public void onPreExecute(String msg) {

            }
        }, productId, pageSize, pageNumber);
    }


    /**
     * 初始化头布局
     *
     */
    public void initHeaderView() {
        // Clears any earlier header so that a repeated call replaces the inflated header rather
        // than stacking a second one.
        ll_head_view.removeAllViews();
        View headerView = View.inflate(mContext, R.layout.head_customer_layout, null);
        ll_head_view.addView(headerView);
        //第一行数据
        LinearLayout ll_infromation_title = (LinearLayout) headerView.findViewById(R.id.ll_evalution_title);
        TextView tv_comment_total = (TextView) headerView.findViewById(R.id.tv_comment_total);
        TextView tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
        //评论数据
        if (commentDtoBean != null && commentDtoBean.count > 0 && commentDtoBean.praise != null) {
            ll_infromation_title.setVisibility(View.VISIBLE);
            tv_comment_total.setText("用户评论(" + commentDtoBean.count + ")");
            tv_praise.setText("好评率:" + commentDtoBean.praise);
        } else {
            ll_infromation_title.setVisibility(View.GONE);
        }
        //第二行数据
        LinearLayout ll_user_impression = (LinearLayout) headerView.findViewById(R.id.ll_user_impression);
        LinearLayout llayout_hot_lable_v = (LinearLayout) headerView.findViewById(R.id.llayout_hot_lable_v);
        // The impressions row is hidden when the list is null or empty, so CreatHotLabelV never
        // gets an empty list from here.
        if (commentDtoBean != null && commentDtoBean.impressionList != null && commentDtoBean.impressionList.size() != 0) {
            ll_user_impression.setVisibility(View.VISIBLE);
            CreatHotLabelV(llayout_hot_lable_v, commentDtoBean.impressionList);
        } else {
            ll_user_impression.setVisibility(View.GONE);
        }
    }

    /**
     * 创建热评标签
     */
    public void CreatHotLabelV(LinearLayout llayout,
                               List<ImpressionBean> impressionList) {
        // space_20_px (view_vertical) is used both as the gap between tags in a row and as the gap
        // between rows; act_space_hor only sets the side margin and the starting height.
        int view_horizontal = (int) getResources().getDimensionPixelSize(R.dimen.act_space_hor);// 左右隔开距离
        int view_vertical = (int) getResources().getDimensionPixelSize(R.dimen.space_20_px);// 垂直隔开距离
        int lLayout_L_bound = view_horizontal;// 目标线性分布
        // Usable row width is the screen width minus the side margin on both sides. With a 1080 px
        // screen and a 30 px margin, a row takes tags until their running width reaches 1020.
        int lLayout_R_bound = getResources().getDisplayMetrics().widthPixels
                - lLayout_L_bound * 2;// 目标线性分布
        int totalHeight = getResources().getDimensionPixelSize(R.dimen.space_100_px);// 高度限制

        llayout.removeAllViews();

        // Running height of the rows placed so far, starting at one side margin. The outer loop
        // stops adding rows once this passes totalHeight, which caps how many tag rows the header
        // shows.
        int rLayout_B_bound = getResources().getDimensionPixelSize(
                R.dimen.act_space_hor);// +增量

        // index is advanced only by the inner loop, so a tag that did not fit on one row is
        // retried as the first tag of the next row.
        for (int index = 0; index < impressionList.size()
                && rLayout_B_bound <= totalHeight; ) {
            LinearLayout.LayoutParams params_llayout;
            LinearLayout.LayoutParams params_tView;

            LinearLayout lLayout = new LinearLayout(mContext);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            params_llayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top gap.
            if (llayout.getChildCount() != 0)
                params_llayout.topMargin = view_vertical;
            llayout.addView(lLayout, params_llayout);

            // Starts at minus one gap so that the first tag adds no leading space. With a 20 px
            // gap and tags 100 and 150 px wide: -20+20+100 = 100, then 100+20+150 = 270.
            int lLayout_adder = -view_vertical;// 字串累加

            int real_height = 0;
            for (; index < impressionList.size(); index++) {
                String tag = impressionList.get(index).title.trim();
                // Each tag is inflated and measured before it is attached, so its width is known
                // when deciding whether it fits.
                TextView textview = (TextView) mInflater.inflate(
                        R.layout.evalution_label_textview, null);
                // The view tag keeps the bare trimmed title, while the shown text adds the count
                // in brackets. For example, a title Good with num 12 shows Good(12).
                textview.setTag(tag);
                textview.setText(tag + "(" + impressionList.get(index).num + ")");
                real_height = ViewUtils.getViewHeight(textview);
                lLayout_adder = lLayout_adder
                        + view_vertical
                        + ViewUtils.getViewWidth(textview);
                // At or beyond the row width the loop breaks before adding the view, which leaves
                // index on this tag for the next row.
                if (lLayout_adder >= lLayout_R_bound) {// 当长度超出过时 换行
                    break;
                }
                params_tView = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The first tag in a row sits flush left; later tags get the gap.
                if (lLayout.getChildCount() == 0)
                    params_tView.leftMargin = 0;
                else
                    params_tView.leftMargin = view_vertical;
                lLayout.addView(textview, params_tView);
            }
            // Adds the height of the last measured tag plus the gap above this row to the running
            // height.
            rLayout_B_bound = llayout.getChildCount() != 0 ? rLayout_B_bound
                    + real_height + params_llayout.topMargin : rLayout_B_bound
                    + real_height + view_vertical;
        }
    }

    /**
     * 初始化页面数据
     */
    public void initView() {
        initHeaderView();
        CreatEvaluationView();
        // The link is shown only when the total exceeds the preview cap, as with a count of 5 and
        // a cap of 3. At 3 or fewer, all comments are already on screen.
        if (commentDtoBean == null || commentDtoBean.count <= MAXSHOWCOMMENT) {
            tv_more_evaluation.setVisibility(View.GONE);
        } else {
            tv_more_evaluation.setVisibility(View.VISIBLE);
            tv_more_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看更多评论
                    putExtra("ProductID", productId);
                    startActivity(ACT_Customer_EvaluationList.class, BaseActivity.SlideAnim.RIGHT_IN);
                }
            });
        }
    }

    /**
     * 生产评论布局
     */
    public void CreatEvaluationView() {
        //判断展示的评论的个数
        int count = MAXSHOWCOMMENT;
        // Rows shown are min(count, 3): a count of 2 gives two rows and a count of 7 gives three.
        // commentList must hold at least that many entries, because setEvaluationData indexes into
        // it directly.
        if (commentDtoBean.count < MAXSHOWCOMMENT) {
            count = commentDtoBean.count;
        }
        ll_customer_evaluation.removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = View.inflate(mContext, R.layout.item_customer_comment, null);
            // Each row is attached before it is filled, then gets its data and its divider choice
            // from its index.
            ll_customer_evaluation.addView(view, i);
            setEvaluationData(view, i);
            setEvaluationItem(view, i, count);
        }
    }

    /**
     * 设置评论的细节
     */
    public void setEvaluationItem(View layout, int index, int count) {
        // Chooses, per row, between the plain divider, the hot divider, or none. In the matched
        // cases the hot divider goes on row recommendCount - 1, and the last row gets no divider.
        View line_div_line = layout.findViewById(R.id.div_line);
        View ll_hot_div_line = layout.findViewById(R.id.ll_hot_div_line);
        // Default for each row: plain divider shown, hot divider hidden. Combinations not matched
        // below, such as fewer than 3 comments with 3 or more hot ones, keep this default.
        line_div_line.setVisibility(View.VISIBLE);
        ll_hot_div_line.setVisibility(View.GONE);

        int max = MAXSHOWCOMMENT;
        int commentCount = commentDtoBean.count;//总评论个数
        int commentHotCount = commentDtoBean.recommendCount;//热评个数
        // With at least 3 comments and at least 3 hot ones, only the last preview row (index 2)
        // drops its divider.
        if (commentCount >= max && commentHotCount >= max) {//都大于等于3
            if (index == max - 1) {
                line_div_line.setVisibility(View.GONE);
                ll_hot_div_line.setVisibility(View.GONE);
            } else {
                line_div_line.setVisibility(View.VISIBLE);
                ll_hot_div_line.setVisibility(View.GONE);
            }
        } else if (commentCount >= max && commentHotCount < max) {//commentCount >= max  commentHotCount < max
            // Example: 5 comments with 1 hot. Row 0 gets the hot divider, row 1 the plain one and
            // row 2 none.
            switch (commentHotCount) {
                case 0:
                    if (index == max - 1) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    } else {
                        line_div_line.setVisibility(View.VISIBLE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (index == 0) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.VISIBLE);
                    } else if (index == max - 1) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    } else {
                        line_div_line.setVisibility(View.VISIBLE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    }

                    break;
                case 2:
                    if (index == 1) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.VISIBLE);
                    } else if (index == max - 1) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    } else {
                        line_div_line.setVisibility(View.VISIBLE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (commentCount < max) {
            // With fewer than 3 comments, count equals commentCount, so count - 1 is the last row.
            // With no hot comments, every row keeps the plain divider, including the last.
            switch (commentHotCount) {
                case 0:
                    line_div_line.setVisibility(View.VISIBLE);
                    ll_hot_div_line.setVisibility(View.GONE);
                    break;
                case 1:
                    // Example: 2 comments with 1 hot gives the hot divider on row 0 and none on
                    // row 1. With 1 comment and 1 hot, that single row gets the hot divider.
                    if (commentCount == 1) {
                        if (index == count - 1) {
                            line_div_line.setVisibility(View.GONE);
                            ll_hot_div_line.setVisibility(View.VISIBLE);
                        }
                    } else if (commentCount == 2) {
                        if (index == count - 1) {
                            line_div_line.setVisibility(View.GONE);
                            ll_hot_div_line.setVisibility(View.GONE);
                        } else {
                            line_div_line.setVisibility(View.GONE);
                            ll_hot_div_line.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // With 2 hot among fewer than 3 comments, the last row carries the hot divider
                    // and the others the plain one.
                    if (index == count - 1) {
                        line_div_line.setVisibility(View.GONE);
                        ll_hot_div_line.setVisibility(View.VISIBLE);
                    } else {
                        line_div_line.setVisibility(View.VISIBLE);
                        ll_hot_div_line.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * 设置评论数据
     */
    public void setEvaluationData(View layout, int index) {
        //评论显示数据
        RoundImageView riv_user_avatar = (RoundImageView) layout.findViewById(R.id.riv_user_avatar);
        TextView tv_customer_name = (TextView) layout.findViewById(R.id.tv_customer_name);
        TextView tv_comment_date = (TextView) layout.findViewById(R.id.tv_comment_date);
        TextView tv_customer_comment = (TextView) layout.findViewById(R.id.tv_customer_comment);
        LinearLayout ll_hz_reply = (LinearLayout) layout.findViewById(R.id.ll_hz_reply);
        TextView tv_Hz_reply = (TextView) layout.findViewById(R.id.tv_Hz_reply);
        //评论的具体信息
        CommentBean commentBean = commentDtoBean.commentList.get(index);
        //用户头像；
        String userImg = commentBean.userImg;
        // No image request is made for an empty URL, so the avatar keeps what the layout supplies.
        if (!TextUtils.isEmpty(userImg)) {
            ImageLoader.getInstance().display(riv_user_avatar, userImg, R.drawable.user, R.drawable.user);
        }
        //用户名
        String name = commentBean.name;
        if (!TextUtils.isEmpty(name)) {
            tv_customer_name.setText(name);
        } else {
            tv_customer_name.setVisibility(View.GONE);
        }

        //用户评论时间
        boolean isRecommend = commentBean.recommend;//判断是否是热评论，如果是就不显示时间，如果不是就显示时间
        // Hot comments hide the date; others show createtime as received.
        if (isRecommend) {
            tv_comment_date.setVisibility(View.GONE);
        } else {
            tv_comment_date.setText(commentBean.createtime);
        }
        //评论内容
        String content = commentBean.content;
        if (!TextUtils.isEmpty(content)) {
            // Content is rendered as HTML and limited to three lines; the reply below follows the
            // same rule.
            tv_customer_comment.setText(Html.fromHtml(content));
            tv_customer_comment.setMaxLines(3);
        } else {
            tv_customer_comment.setVisibility(View.GONE);
        }
        //回复数据
        String answer = commentBean.answer;//如果没有回复内容，就隐藏回复view
        if (!TextUtils.isEmpty(answer)) {
            ll_hz_reply.setVisibility(View.VISIBLE);
            tv_Hz_reply.setText(Html.fromHtml(answer));
            tv_Hz_reply.setMaxLines(3);
        } else {
            ll_hz_reply.setVisibility(View.GONE);
            tv_Hz_reply.setVisibility(View.GONE);
        }
        //星级显示
        int startLevel = commentBean.averageLevel;
        // Marks the first averageLevel star images as selected; a level of 0 selects none. This
        // relies on the star ids being consecutive integers starting at iv_evalution_start1.
        for (int i = 0; i < startLevel; i++) {
            ((ImageView) layout.findViewById(R.id.iv_evalution_start1 + i)).setSelected(true);
        }
    }

}
