/*
 * Shows a product's customer comments in a pull-to-refresh list, under a header with the comment
 * total, the praise rate and a wrapped set of impression labels. initView reads the product id,
 * adds the header, installs the row adapter and starts a refresh. requestNetData then asks UserApi
 * for one page, using the page size and page number kept by the base class. Each successful page
 * is parsed into commentDtoBean, which is shared: the list gets its commentList and count, the
 * header is refilled from it, and the row adapter reads its recommendCount to mark one row.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.bean.CommentBean;
import com.dradera.mobile.IKjkbx.bean.CommentDtoBean;
import com.dradera.mobile.IKjkbx.bean.ImpressionBean;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 客户评论详情页
 */
public class ACT_Customer_EvaluationList extends StatusListFragment<CommentBean> {
    /**
     * Empty-state view, shown by showNoDataView and hidden by hideNoDataView.
     */
    @ViewInject(id = R.id.layout_no_data)
    Custom_View layout_no_data;

    /**
     * Product whose comments are loaded; it stays -1 when the intent has no ProductID extra.
     */
    int productId = -1;

    LinearLayout ll_evalution_title;
    TextView tv_comment_total;
    TextView tv_praise;

    LinearLayout ll_user_impression;
    LinearLayout llayout_hot_lable_v;
    public CommonAdapter<CommentBean> mQuickAdapter;
    /**
     * Latest parsed page response. It is read by updateHeaderData and by every row bind in the
     * adapter, and replaced on each successful request.
     */
    CommentDtoBean commentDtoBean;

    /**
     * Lays out the impression labels as "title(num)" chips in rows that wrap at realW, the screen
     * width minus the horizontal margin on both sides. Both loops share i: the inner loop advances
     * it while labels fit, and a break leaves it on the label that did not fit, so that label
     * starts the next row.
     */
    public void CreatHotLabelV(List<ImpressionBean> list) {
        int  largin_hor = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        int width_space = getResources().getDimensionPixelSize(R.dimen.space_20_px);
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int realW = screenW - 2 * largin_hor;
        getResources().getDimensionPixelSize(R.dimen.space_100_px);

        //标签的布局参数
        LinearLayout.LayoutParams label_params;
        //第i个标签
        int i = 0;
        int paramH;
        // Clears earlier rows, because this runs again each time a page refreshes the header.
        llayout_hot_lable_v.removeAllViews();

        //区域顶部部顶间距
        paramH = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        // Each pass builds one row, and the loop ends once every label has been placed.
        while (true) {
            if (i >= list.size()) {
                break;
            }
            //新建一行
            LinearLayout line = new LinearLayout(mContext);
            //设置每行中标签的排列方式
            line.setOrientation(LinearLayout.HORIZONTAL);
            //设置每行的布局参数
            LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(-1, -2);
            //判断如果当前不是第一行，就设置行顶间距
            if (llayout_hot_lable_v.getChildCount() != 0) {
                // Rows after the first are separated by width_space.
                line_params.topMargin = width_space;
            }
            //添加到区域下面
            llayout_hot_lable_v.addView(line, line_params);

            // Starting at minus one gap makes totlaw the label widths plus the gaps between them.
            // With realW 1000, width_space 20 and labels 300 wide it reads 300, 620, 940, then
            // 1260 for the fourth label, which moves that label to a new row.
            int totlaw = 0 - width_space;
            //TextView标签view的高度
            int viewH = 0;

            for (; i < list.size(); i++) {
                String labelname = list.get(i).title.trim();

                TextView tv = (TextView) mInflater.inflate(R.layout.evalution_label_textview, null);
                tv.setTag(labelname);
                tv.setText(labelname + "(" + list.get(i).num + ")");
                viewH = ViewUtils.getViewHeight(tv);
                //TextView标签view的宽度
                int viewW = ViewUtils.getViewWidth(tv);
                totlaw = totlaw + viewW + width_space;

                // An empty row still takes its first label even when it is wider than realW. So
                // each row places at least one label and the outer loop always moves on.
                if (totlaw >= realW && line.getChildCount() != 0) {//超过一行屏幕的宽度，空行至少放一个标签
                    break;
                }

                label_params = new LinearLayout.LayoutParams(-2, -1);

                // Only labels after the first in a row get a left gap, matching the gap counted in
                // totlaw.
                if (line.getChildCount() == 0) {
                    label_params.leftMargin = 0;
                } else {
                    label_params.leftMargin = width_space;
                }
                line.addView(tv, label_params);
            }

            //累计区域高度
            if (llayout_hot_lable_v.getChildCount() != 0) {
                paramH = viewH + line_params.topMargin + paramH;
            } else {
                paramH = viewH + width_space + paramH;
            }
        }
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_customer_evaluation_list;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_comment_list;
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
    }

    public void initEvaluationView() {
        // Binds one comment row: name, HTML content, an optional HTML reply, the avatar with the
        // user drawable as placeholder and fallback, the star rating and the date.
        mQuickAdapter = new CommonAdapter<CommentBean>(mContext, R.layout.item_customer_comment) {
            @Override
            protected void convert(ViewHolder holder, CommentBean data) {
                holder.setText(R.id.tv_customer_name, data.name);
                holder.setText(R.id.tv_customer_comment, Html.fromHtml(data.content));

                // The reply block is hidden when answer is null or empty and shown otherwise, so a
                // reused row never keeps another comment's reply.
                if (TextUtils.isEmpty(data.answer)) {
                    holder.setVisible(R.id.ll_hz_reply, false);
                } else {
                    holder.setVisible(R.id.ll_hz_reply, true);
                    holder.setText(R.id.tv_Hz_reply, Html.fromHtml(data.answer));
                }
                holder.setImage(R.id.riv_user_avatar,data.userImg, R.drawable.user, R.drawable.user);
                //如果是recommendCount条给个推荐标识
                if (holder.getPosition() + 1 == commentDtoBean.recommendCount) {
                    holder.setVisible(R.id.ll_hot_div_line, true);
                    holder.setVisible(R.id.div_line, false);
                } else {
                    holder.setVisible(R.id.ll_hot_div_line, false);
                    holder.setVisible(R.id.div_line, true);
                }

                ImageView iv_star1 = (ImageView) holder.getView(R.id.iv_star1);
                ImageView iv_star2 = (ImageView) holder.getView(R.id.iv_star2);
                ImageView iv_star3 = (ImageView) holder.getView(R.id.iv_star3);
                ImageView iv_star4 = (ImageView) holder.getView(R.id.iv_star4);
                ImageView iv_star5 = (ImageView) holder.getView(R.id.iv_star5);
                // Selects the first averageLevel stars and clears the rest, so 3 selects star1 to
                // star3. A value outside 0 to 5 matches no case and leaves the stars as they were.
                switch (data.averageLevel) {
                    case 0:
                        iv_star1.setSelected(false);
                        iv_star2.setSelected(false);
                        iv_star3.setSelected(false);
                        iv_star4.setSelected(false);
                        iv_star5.setSelected(false);
                        break;
                    case 1:
                        iv_star1.setSelected(true);
                        iv_star2.setSelected(false);
                        iv_star3.setSelected(false);
                        iv_star4.setSelected(false);
                        iv_star5.setSelected(false);
                        break;
                    case 2:
                        iv_star1.setSelected(true);
                        iv_star2.setSelected(true);
                        iv_star3.setSelected(false);
                        iv_star4.setSelected(false);
                        iv_star5.setSelected(false);
                        break;
                    case 3:
                        iv_star1.setSelected(true);
                        iv_star2.setSelected(true);
                        iv_star3.setSelected(true);
                        iv_star4.setSelected(false);
                        iv_star5.setSelected(false);
                        break;
                    case 4:
                        iv_star1.setSelected(true);
                        iv_star2.setSelected(true);
                        iv_star3.setSelected(true);
                        iv_star4.setSelected(true);
                        iv_star5.setSelected(false);
                        break;
                    case 5:
                        iv_star1.setSelected(true);
                        iv_star2.setSelected(true);
                        iv_star3.setSelected(true);
                        iv_star4.setSelected(true);
                        iv_star5.setSelected(true);
                        break;
                }
                // Recommended comments show no date; all others show createtime.
                if (data.recommend) {
                    holder.setVisible(R.id.tv_comment_date, false);
                } else {
                    holder.setVisible(R.id.tv_comment_date, true);
                    holder.setText(R.id.tv_comment_date, data.createtime);
                }
            }
        };

        setAdapter(mQuickAdapter);

    }


    /**
     * Inflates the header, adds it to the list and keeps the title and impression views that
     * updateHeaderData fills later.
     */
    public void initHeader() {

        //添加头部
        View view = View.inflate(mContext, R.layout.head_customer_layout, null);
        getListView().addHeaderView(view);

        //评论标题
        ll_evalution_title = (LinearLayout) view.findViewById(R.id.ll_evalution_title);
        tv_comment_total = (TextView) view.findViewById(R.id.tv_comment_total);
        tv_praise = (TextView) view.findViewById(R.id.tv_praise);

        //评论标签
        ll_user_impression = (LinearLayout) view.findViewById(R.id.ll_user_impression);
        llayout_hot_lable_v = (LinearLayout) view.findViewById(R.id.llayout_hot_lable_v);

    }


    @Override
    public void initView() {
        showBackBtn(BaseActivity.SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.product_comment, null);

        // productId is read before the closing autoRefresh, because requestNetData sends it. The
        // header is added before the adapter is set, as ListView requires on older Android
        // versions.
        productId = getIntent().getIntExtra("ProductID", -1);

        //初始化头部
        initHeader();
        //初始化评论区域
        initEvaluationView();
        // 自动刷新
        autoRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    /**
     * A pull-down refresh runs the base refresh and then autoRefresh.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        autoRefresh();
    }

    /**
     * Sends one page request for productID, with pageSize and pageNum taken from requestNetData.
     * The callback shows progress before the request and shows the server message on failure. When
     * finished it shows the message, hides the progress and ends the list's pull state.
     */
    public void requestEvaluationData(int productID, int pageSize, int pageNum) {

        ApiCallback loginCallback = new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onFinished(ResponseBean response) {
                showToast(response.getMsg());
                toCloseProgressMsg();
                setPullOver();
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                //------------------获取评论数据------------------------------


                commentDtoBean = JsonUtil.fromJson2(response.getData(), new TypeToken<CommentDtoBean>() {
                });
                // The list and header change only when the data parses and has a commentList. The
                // parsed value still replaces commentDtoBean either way.
                if (commentDtoBean != null && commentDtoBean.commentList != null) {
                    // Hands the page and the total count to the base list.
                    notifyDataSetChanged(commentDtoBean.commentList, commentDtoBean.count);
                    updateHeaderData();

                }
            }
        };
        UserApi.getInstance(mContext).getProductComments(loginCallback, productID, pageSize, pageNum);

    }

    @Override
    public void requestNetData() {
        // mRows and mCurrentPage are kept by the base list class and serve as the page size and
        // page number.
        requestEvaluationData(productId, mRows, mCurrentPage);
    }

    @Override
    public void showNoDataView() {

        layout_no_data.setVisibility(View.VISIBLE);

    }

    /**
     * The title, with "全部评论(count)" and the praise rate, appears only when count is above zero.
     * The impression area appears only when impressionList has entries. Otherwise each area is
     * hidden, including when commentDtoBean is null.
     */
    public void updateHeaderData() {
        if (commentDtoBean != null && commentDtoBean.count > 0) {
            ll_evalution_title.setVisibility(View.VISIBLE);
            tv_comment_total.setText("全部评论(" + commentDtoBean.count + ")");
            tv_praise.setText("好评率:" + commentDtoBean.praise);
        } else {
            ll_evalution_title.setVisibility(View.GONE);
        }
        if (commentDtoBean != null && commentDtoBean.impressionList != null && commentDtoBean.impressionList.size() != 0) {
            //设置印象区域
            ll_user_impression.setVisibility(View.VISIBLE);
            CreatHotLabelV(commentDtoBean.impressionList);
        } else {
            //设置印象区域
            ll_user_impression.setVisibility(View.GONE);
        }
    }
}
