/*
 * Shows a pull-to-refresh list of projects, filtered by a row of type buttons that the server
 * supplies. initView sets the row adapter, requests the type list and reads the starting type from
 * the Intent. When the types arrive, addHeadFilterView wraps the buttons into rows, adds them as a
 * list header and clicks the button whose type matches. That click stores the type, marks the
 * button as selected and calls autoRefresh. The type field is the state shared between the filter
 * buttons and getProjectList, which sends it with each list request.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.ProjectListBean;
import com.dradera.mobile.IKjkbx.response.ProjectTypeListBean;
import com.dradera.mobile.IKjkbx.utils.ProjectNavigator;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表
 */
public class ACT_ProjectList extends StatusListFragment<ProjectListBean> {
    /**
     * Current filter type: it comes from the "type" extra (default 0), is replaced by each filter
     * click and is passed to getProjectList.
     */
    private int type = 0;
    @ViewInject(id = R.id.layout_no_data)
    View layout_no_data;

    /**
     * Holds only the buttons that were placed, in mTypeList order, so an index into mTypeList is
     * also an index into this list.
     */
    List<TextView> mTextViewList;
    List<ProjectTypeListBean> mTypeList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_project_list;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.head_pro_tab_title_2, null);

        setAdapter(new CommonAdapter<ProjectListBean>(mContext, R.layout.item_project_list) {
            @Override
            protected void convert(ViewHolder helper, ProjectListBean item) {
                // Backgrounds cycle by row: positions 0, 3, 6 use drawable 0, positions 1, 4 use
                // drawable 1, and positions 2, 5 use drawable 2.
                switch (helper.getPosition() % 3) {
                    case 0:
                        helper.setBackgroundRes(R.id.llayout_project_list, R.drawable.bg_project_list_0);
                        break;
                    case 1:
                        helper.setBackgroundRes(R.id.llayout_project_list, R.drawable.bg_project_list_1);
                        break;
                    case 2:
                        helper.setBackgroundRes(R.id.llayout_project_list, R.drawable.bg_project_list_2);
                        break;
                }
                helper.setText(R.id.tv_project_list_title, item.ProjectName);
                helper.setImage(R.id.iv_project_list_icon, item.ProjectImage);
                helper.setText(R.id.tv_project_list_age, "适用人群：" + item.CoverageArea);
                helper.setText(R.id.tv_project_list_reason, "推荐理由：" + item.RecommendReason);

                // The price is split at the dot: for formatted text such as "128.50", price_1 gets
                // "128" and price_2 gets ".50", keeping the dot. The split assumes the formatted
                // text contains a dot.
                String mPriceStr = StringUtil.formatTwoDecimals(item.ProjectPrice);
                if (!TextUtils.isEmpty(mPriceStr)) {
                    int mIndex = mPriceStr.indexOf(".");
                    helper.setText(R.id.tv_project_list_price_1, getString(R.string.pro_list_price_1, mPriceStr.substring(0, mIndex)));
                    helper.setText(R.id.tv_project_list_price_2, getString(R.string.pro_list_price_2, mPriceStr.substring(mIndex)));
                }
            }
        });

        getProjectTypeList();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a header is attached, position 0 is the filter header, so taps on it are
                // ignored.
                if ((parent.getAdapter() instanceof HeaderViewListAdapter)) {
                    if (position == 0) {
                        return;
                    }
                }
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof ProjectListBean) {
                    // The switch has only a default branch, so every project type both starts
                    // ACT_ProjectDetail with the ProjectId and calls ProjectNavigator.navigate.
                    switch (((ProjectListBean) obj).Type) {
                        default:
                            putExtra("intent_data", ((ProjectListBean) obj).ProjectId);
                            startActivity(ACT_ProjectDetail.class);
                            ProjectNavigator.navigate(getActivity(), (ProjectListBean) obj);
                            break;
                    }
                }
            }
        });

        // Read here so that addHeadFilterView can choose the matching default button when the type
        // list arrives.
        type = getIntent().getIntExtra("type", 0);


    }

    /**
     * Lays out one button per type in wrapping horizontal rows. It returns early when there are no
     * types, and then no header is added and no button is auto-clicked.
     */
    private void addHeadFilterView() {
        if (mTypeList == null || mTypeList.size() <= 0) {
            return;
        }
        mTextViewList = new ArrayList<>();
        LinearLayout mRoot = new LinearLayout(mContext);
        mRoot.setBackgroundResource(R.color.app_gray_bg);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int mSpace2 = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        int mSpace1 = getResources().getDimensionPixelSize(R.dimen.space_16_px);
        // The usable row width is the screen width minus mRoot's left and right padding, both of
        // which are set to mSpace2 below.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - (mSpace2 * 2);
        int mDefIndex = 0;
        int i = 0;
        while (i < mTypeList.size()) {
            // 每行一个横向布局
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (mRoot.getChildCount() != 0) {
                rowParams.topMargin = mSpace1;
            }
            mRoot.addView(layout, rowParams);
            // Starting at -mSpace1 cancels the spacing added with the first button: with widths
            // 100 and 120 and a spacing of 16, the width goes -16, 100, 236, which equals
            // 100+16+120 and matches the left margins.
            int lineWidth = -mSpace1;//控件所占宽度
            // The inner loop continues with the outer i, so each row starts where the previous row
            // stopped. The button that broke out of a row is built again as the first button of
            // the next row.
            for (; i < mTypeList.size(); i++) {
                ProjectTypeListBean mBean = mTypeList.get(i);
                TextView mTextView = (TextView) mInflater.inflate(R.layout.textview_white_2_red, null);
                mTextView.setTag(mBean);
                mTextView.setText(mBean.Value);
                mTextView.setOnClickListener(mFilterListener);
                lineWidth += ViewUtils.measureWidth(mTextView) + mSpace1;//textview文本所占宽度
                // A button wider than maxWidth on its own is still placed on an empty row, so the
                // outer loop always advances i.
                if (lineWidth >= maxWidth && layout.getChildCount() > 0) {
                    break;//大于一行的宽度，此textview放到下一行
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (layout.getChildCount() == 0)
                    layoutParams.leftMargin = 0;
                else
                    layoutParams.leftMargin = mSpace1;
                layout.addView(mTextView, layoutParams);
                mTextViewList.add(mTextView);
                // If several types match, the last one wins; if none match, the first button is
                // the default.
                if (mBean.Type == type) {
                    mDefIndex = i;
                }
            }
        }

        mRoot.setPadding(mSpace2, mSpace2, mSpace2, 0);
        getListView().addHeaderView(mRoot);//添加到头布局
        // The programmatic click runs mFilterListener, which triggers the load for the default
        // type.
        mTextViewList.get(mDefIndex).performClick();
    }

    /**
     * Clears every button's selected state so that only the clicked button stays highlighted.
     */
    private void initTextView(){
        if(mTextViewList != null){
            for(TextView textView : mTextViewList){
                textView.setSelected(false);
            }
        }
    }

    View.OnClickListener mFilterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProjectTypeListBean mBean = (ProjectTypeListBean) v.getTag();
            // The type is stored before autoRefresh because getProjectList reads this field when
            // the request is built.
            ACT_ProjectList.this.type = mBean.Type;
            switch (ACT_ProjectList.this.type) {
                default:
                    initTextView();
                    v.setSelected(true);
                    autoRefresh();
                    break;
            }
        }
    };

    /**
     * 获取项目列表
     */
    private void getProjectList() {
        HomeApi.getInstance(mContext).getProjectList(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                List<ProjectListBean> mList = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<List<ProjectListBean>>() {
                });
                // A null parse result leaves the adapter untouched; setPullOver still runs in
                // onFinished.
                if (mList != null) {
                    notifyDataSetChanged(mList, mList.size());
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onPreExecute(String requestTag) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                setPullOver();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                // Besides the toast, the failure is handed to the base class's pull-state
                // handling.
                setPullFailed(responseBean);
            }
        }, type);
    }

    /**
     * On every success, the parsed types are kept in mTypeList and the filter header is built from
     * them.
     */
    private void getProjectTypeList() {
        HomeApi.getInstance(mContext).getProjectTypeList(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                mTypeList = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<List<ProjectTypeListBean>>() {
                });
                addHeadFilterView();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }
        });
    }

    @Override
    public void requestNetData() {
        getProjectList();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // The type list is requested again after the base refresh, which rebuilds the filter
        // header through addHeadFilterView.
        getProjectTypeList();
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
    }

    /**
     * 打开项目列表
     *
     * @param type 项目类型
     */
    public static void start(BaseActivity activity, final int type) {
        activity.putExtra("type", type);
        activity.startActivity(ACT_ProjectList.class, SlideAnim.RIGHT_IN);
    }
}
