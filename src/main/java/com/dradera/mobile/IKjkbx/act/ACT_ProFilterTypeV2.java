/*
 * Flattens the server's category tree into one list, where each top-level category is followed
 * directly by its children. A tapped row opens either a web page or the product list. The only
 * thing convert uses to decide whether a row gets an icon is mParents, which is rebuilt while
 * flattening. For that reason onSuccess rebuilds mParents before it hands the rows to the adapter.
 * Only two levels are flattened, so grandchildren never appear.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部险种：按保险分类选产品。列出分类树（大类及其下的小类），点一个分类打开该分类的产品列表
 * ACT_ProListV2，带外链的分类打开网页。由产品首页"全部"和红包页"去使用"进入，不回传结果。
 */
public class ACT_ProFilterTypeV2 extends BaseActivity {

    @ViewInject(R.id.lv_pro_filter)
    ListView lv_pro_filter;
    @ViewInject(R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    CommonAdapter<TreeNodeRps> mAdapter;
    /** 大类，用来区分行的样式 */
    List<TreeNodeRps> mParents = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_filter_v2;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.pro_filter_type_title, null);
        mAdapter = new CommonAdapter<TreeNodeRps>(mContext, R.layout.item_pro_filter_v2) {
            @Override
            protected void convert(ViewHolder holder, TreeNodeRps item) {
                // List.contains compares with equals, running a linear scan of mParents on each
                // bind.
                boolean parent = mParents.contains(item);
                holder.setText(R.id.tv_pro_filter_name, item.text);
                // Visibility is set for every row, not only for parents, so child rows always have
                // the icon hidden whatever state the row view was in before.
                holder.setVisible(R.id.iv_pro_filter_icon, parent);
                if (parent) {
                    holder.setImageUrl(R.id.iv_pro_filter_icon, item.icon);
                }
            }
        };
        lv_pro_filter.setAdapter(mAdapter);
        lv_pro_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeNodeRps node = mAdapter.getItem(position);
                // A non-empty otherLink takes precedence: the row opens the web page titled with
                // node.text and never reaches the product list, even when it is a parent with
                // children.
                if (!TextUtils.isEmpty(node.otherLink)) {
                    ACT_WebView.startHere(ACT_ProFilterTypeV2.this, node.text, node.otherLink, true);
                } else {
                    // A parent or a child node is passed the same way under "intent_data".
                    putExtra("intent_data", node);
                    startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
                }
            }
        });
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        UserApi.getInstance(mContext).getCategoryTree(new ApiCallback() {
            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {
            }

            @Override
            public void onSuccess(ResponseBean resp) {
                List<TreeNodeRps> tree = JsonUtil.fromJson2(resp.getData(), new TypeToken<List<TreeNodeRps>>() {
                });
                // A null tree leaves both mParents and the adapter unchanged, because of the early
                // return.
                if (tree == null) {
                    llayout_no_data.setVisibility(View.VISIBLE);
                    return;
                }
                // 大类后面紧跟它的小类
                mParents.clear();
                List<TreeNodeRps> rows = new ArrayList<>();
                for (TreeNodeRps node : tree) {
                    // For example, the tree [A{a1, a2}, B{no children}] gives rows A, a1, a2, B
                    // and mParents A, B.
                    mParents.add(node);
                    rows.add(node);
                    if (node.children != null) {
                        rows.addAll(node.children);
                    }
                }
                // An empty tree hides the empty view and leaves the list with no rows.
                llayout_no_data.setVisibility(View.GONE);
                mAdapter.set(rows);
            }

            @Override
            public void onFailed(ResponseBean resp) {
                showToast(resp.getMsg());
                // As on the company screen, rows from an earlier load remain after a failure.
                llayout_no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished(ResponseBean resp) {
                toCloseProgressMsg();
            }
        });
    }
}
