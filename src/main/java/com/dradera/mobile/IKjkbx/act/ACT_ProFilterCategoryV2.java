/*
 * Lists the insurance companies returned by the server and opens the product list for the company
 * the user taps. init builds the row adapter and the click handler before it calls refresh, so the
 * adapter already exists when onSuccess fills it. refresh keeps a progress dialog up for the whole
 * request and shows or hides the empty view depending on the result.
 */
package com.dradera.mobile.IKjkbx.act;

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
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 全部保险品牌：按保险公司选产品。列出保险公司（logo、简称、简介），点一家打开它的产品列表
 * ACT_ProListV2。由产品首页品牌区的"更多"进入，不回传结果。
 */
public class ACT_ProFilterCategoryV2 extends BaseActivity {

    @ViewInject(R.id.lv_pro_filter)
    ListView lv_pro_filter;
    @ViewInject(R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    CommonAdapter<InsuranceCompanyRps> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_filter_v2;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.pro_filter_category_title, null);
        // Each row binds the short name, the summary text and the logo, and passes ins_non2x as
        // both fallback drawables so a row always has an icon.
        mAdapter = new CommonAdapter<InsuranceCompanyRps>(mContext, R.layout.item_pro_filter_v2) {
            @Override
            protected void convert(ViewHolder holder, InsuranceCompanyRps item) {
                holder.setText(R.id.tv_pro_filter_name, item.simpleName);
                holder.setText(R.id.tv_pro_filter_summary, item.text);
                holder.setImageUrl(R.id.iv_pro_filter_icon, item.logo, R.drawable.ins_non2x, R.drawable.ins_non2x);
            }
        };
        lv_pro_filter.setAdapter(mAdapter);
        lv_pro_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole company object goes under "intent_data". ACT_ProFilterTypeV2 puts a
                // category node under the same key, so the list screen can receive either type
                // there.
                putExtra("intent_data", mAdapter.getItem(position));
                startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
            }
        });
        // Loads the company list as soon as the screen is created.
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        UserApi.getInstance(mContext).getCompanyList(new ApiCallback() {
            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {
            }

            @Override
            public void onSuccess(ResponseBean resp) {
                List<InsuranceCompanyRps> list = JsonUtil.fromJson2(resp.getData(), new TypeToken<List<InsuranceCompanyRps>>() {
                });
                // Only a null parse result shows the empty view. An empty but non-null list hides
                // it and sets the adapter to zero rows.
                llayout_no_data.setVisibility(list == null ? View.VISIBLE : View.GONE);
                if (list != null) {
                    mAdapter.set(list);
                }
            }

            @Override
            public void onFailed(ResponseBean resp) {
                showToast(resp.getMsg());
                // On failure, rows from an earlier successful load stay in the adapter even though
                // the empty view is shown.
                llayout_no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished(ResponseBean resp) {
                // Closes the dialog that onPreExecute opened.
                toCloseProgressMsg();
            }
        });
    }
}
