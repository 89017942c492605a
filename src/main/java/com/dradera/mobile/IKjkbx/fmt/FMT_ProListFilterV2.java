/*
 * Drives a three-button filter bar above a product list: button 1 picks a sort order, button 2
 * picks an insurance category or company, and button 3 opens a multi-group filter panel. The host
 * first passes a listener and a shared ProductFilterParamRequest through setOnFilterEvent. It then
 * calls showSortItem or showSaleRankSortItem, showFilterOneByCategory or showFilterOneByCompany,
 * and showFilterTwo, which build the adapters and enable the buttons. Tapping a button toggles one
 * PopupWindow. A row pick or a confirm writes into the shared request and calls onFilterEvent so
 * the host can reload. mCurFilterResult keeps one selection per filter group, so a rebuilt panel
 * shows earlier choices.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.request.ProductFilterParamRequest;
import com.dradera.mobile.IKjkbx.response.CategoryBean;
import com.dradera.mobile.IKjkbx.response.FilterItemVoBean;
import com.dradera.mobile.IKjkbx.response.FilterTypeVoBean;
import com.dradera.mobile.IKjkbx.response.SimpleCompanyBean;
import com.dradera.mobile.IKjkbx.widget.CheckFilterText;
import com.dradera.mobile.IKjkbx.widget.FilterItemViewV2;
import com.dradera.mobile.IKjkbx.widget.FlexboxFilterItemView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FMT_ProListFilterV2 extends BaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.llayout_pro_list_filter_1)
    LinearLayout llayout_pro_list_filter_1;

    @ViewInject(id = R.id.llayout_pro_list_filter_2)
    LinearLayout llayout_pro_list_filter_2;

    @ViewInject(id = R.id.llayout_pro_list_filter_3)
    LinearLayout llayout_pro_list_filter_3;

    @ViewInject(id = R.id.tv_pro_list_filter_1)
    TextView tv_pro_list_filter_1;

    @ViewInject(id = R.id.tv_pro_list_filter_2)
    TextView tv_pro_list_filter_2;

    @ViewInject(id = R.id.tv_pro_list_filter_3)
    TextView tv_pro_list_filter_3;

    @ViewInject(id = R.id.llayout_pro_list_filter)
    LinearLayout llayout_pro_list_filter;

    /**
     * Null until showSortItem or showSaleRankSortItem builds it; button 1 hands it to showSortPop
     * as is.
     */
    CommonAdapter<String> mSortAdapter;


    /**
     * Raw type because it holds either a CategoryBean or a SimpleCompanyBean adapter, whichever of
     * the two showFilterOneBy methods last built it.
     */
    CommonAdapter mFilterOneAdapter;

    /**
     * Matches sortValueList by index: the name at position i is the label for the sort value at
     * position i. Both are filled in onActivityCreated.
     */
    List<String> sortNameList;

    ArrayList<Integer> sortValueList = new ArrayList<Integer>();


    List<CategoryBean> mFilterCategoryList;

    /**
     * The one popup shared by all three buttons. Each show method replaces it, and onClick uses
     * isShowing to toggle it closed instead of opening a second one.
     */
    PopupWindow popupWindow;

    OnFilterEvent mOnFilterEvent;

    List<SimpleCompanyBean> mFilterCompanyList;

    List<FilterTypeVoBean> mProFilterItem;

    /**
     * Last age entered in the filter panel; null means no age filter. This field and
     * mCurFilterdays also unlock button 3 when mCurFilterResult is null.
     */
    Integer mCurFilterages;

    Integer mCurFilterdays;

    ProductFilterParamRequest mProListFilterRequest;


    /**
     * One FilterItemVoBean per filter group, read and written by slot index. The list is allocated
     * by showFilterTwo and set to null when the category changes.
     */
    private List<FilterItemVoBean> mCurFilterResult;

    /**
     * categoryName is non-null only when the event comes from a category pick on button 2.
     */
    public interface OnFilterEvent {
        public void onFilterEvent(ProductFilterParamRequest paramRequest, String categoryName);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fmt_pro_list_filter;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llayout_pro_list_filter_1.setOnClickListener(this);
        llayout_pro_list_filter_2.setOnClickListener(this);
        llayout_pro_list_filter_3.setOnClickListener(this);

        // Arrays.asList gives a fixed-size list, which is fine because it is only read by index.
        sortNameList = (Arrays.asList(getResources().getStringArray(R.array.pro_list_sort_name)));
        int[] indexValues = getResources().getIntArray(R.array.pro_list_sort_value);
        // Boxing into an ArrayList lets the sort adapters call indexOf with the Integer sortType
        // from the request.
        for (int i = 0; i < indexValues.length; i++) {
            sortValueList.add(indexValues[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {

        // All three are cleared first, so only the tapped button ends up highlighted; the popup's
        // dismiss listener clears it again later.
        llayout_pro_list_filter_1.setSelected(false);
        llayout_pro_list_filter_2.setSelected(false);
        llayout_pro_list_filter_3.setSelected(false);

        switch (v.getId()) {

            case R.id.llayout_pro_list_filter_1:
                llayout_pro_list_filter_1.setSelected(true);

                // A tap while any popup is open only closes that popup, even when it belongs to
                // another button; a second tap is needed to open the new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showSortPop(mSortAdapter, v);
                }
                break;

            case R.id.llayout_pro_list_filter_2:
                llayout_pro_list_filter_2.setSelected(true);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showSortPop(mFilterOneAdapter, v);
                }
                break;

            case R.id.llayout_pro_list_filter_3:
                // Button 3 does nothing until showFilterTwo has allocated result slots, or
                // setInputDays or setInputAges has stored a value.
                if (mCurFilterResult != null || mCurFilterages != null || mCurFilterdays != null) {
                    llayout_pro_list_filter_3.setSelected(true);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showFilterPopV2(v);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called by showSortPop's row click with the anchor button, whose id decides whether pos
     * indexes the sort lists or mFilterCategoryList. It returns without effect until
     * setOnFilterEvent has supplied both the listener and the request.
     */
    public void onClickEvent(View mAnchorView, int pos) {

        if (mOnFilterEvent == null || mProListFilterRequest == null) {
            return;
        }

        switch (mAnchorView.getId()) {
            case R.id.llayout_pro_list_filter_1:
                tv_pro_list_filter_1.setText(sortNameList.get(pos));
                // For example, pos 1 copies sortValueList.get(1) into sortType, and ResortList
                // then sets the direction that value maps to.
                mProListFilterRequest.sortType = sortValueList.get(pos);

                ResortList(sortValueList.get(pos));

                mOnFilterEvent.onFilterEvent(mProListFilterRequest, null);
                break;

            case R.id.llayout_pro_list_filter_2:

                //保险分类名称
                String categoryName = mFilterCategoryList.get(pos).name;

                //清空筛选条件
                mCurFilterResult = null;
                mCurFilterdays = null;
                mCurFilterages = null;
                // The request's group, age and days filters are cleared together with the local
                // copies, so the reload uses only the new category. Button 3 stays inert until
                // showFilterTwo runs again.
                mProListFilterRequest.filterItemIdList = null;
                mProListFilterRequest.age = null;
                mProListFilterRequest.days = null;

                // cateList is created on first use and then always holds exactly one entry, the
                // chosen category id.
                mProListFilterRequest.insureCategoryId = mFilterCategoryList.get(pos).id;
                if (mProListFilterRequest.cateList == null) {
                    mProListFilterRequest.cateList = new ArrayList<>();
                }
                mProListFilterRequest.cateList.clear();
                mProListFilterRequest.cateList.add(mProListFilterRequest.insureCategoryId);
                tv_pro_list_filter_2.setText(mFilterCategoryList.get(pos).name);
                mOnFilterEvent.onFilterEvent(mProListFilterRequest, categoryName);
                break;

            default:
                break;
        }
    }

    /**
     * 显示筛选item1
     */
    private void showFilterOne(String str) {
        // Makes button 2 visible and tappable and sets its label; the two showFilterOneBy methods
        // call it.
        llayout_pro_list_filter_2.setVisibility(View.VISIBLE);
        llayout_pro_list_filter_2.setClickable(true);
        tv_pro_list_filter_2.setText(str);
    }

    /**
     * 显示筛选item2
     */
    public void showFilterTwo(List<FilterTypeVoBean> mFilterListVos, List<SimpleCompanyBean> mFilterCompanyList) {
        // Stores the groups and sizes mCurFilterResult to the number of groups plus one when a
        // company list is given, even an empty one. Three groups plus companies give four slots:
        // slots 0 to 2 are the groups and slot 3 is the company. Stored days and ages are reset.
        llayout_pro_list_filter_3.setVisibility(View.VISIBLE);
        llayout_pro_list_filter_3.setClickable(true);
        this.mProFilterItem = mFilterListVos;
        this.mFilterCompanyList = mFilterCompanyList;


        int filterCount = 0;

        if (this.mProFilterItem != null) {
            filterCount = this.mProFilterItem.size();
        }

        if (this.mFilterCompanyList != null) {
            filterCount++;
        }

        //clear

        mCurFilterResult = new ArrayList<>(filterCount);
        // Placeholder beans fill every slot, so the panel builders can call get(index) and
        // set(index) without going out of range.
        for (int i = 0; i < filterCount; i++) {
            mCurFilterResult.add(new FilterItemVoBean());
        }

        mCurFilterdays = null;
        mCurFilterages = null;
    }

    /**
     * 显示排序按钮
     */
    public void showSaleRankSortItem() {
        // Defaults to the second sort option, descending. It needs sortNameList from
        // onActivityCreated and a request from setOnFilterEvent.
        llayout_pro_list_filter_1.setClickable(true);
        tv_pro_list_filter_1.setText(sortNameList.get(1));
        mProListFilterRequest.sortType = (sortValueList.get(1));
        mProListFilterRequest.sortValue = "desc";

        // Each row is bound by finding the request's current sortType in sortValueList; if it is
        // not found, indexOf returns -1 and row 0 is highlighted. The match is done by label, so
        // rows with the same name would both light up.
        mSortAdapter = new CommonAdapter<String>(mContext, R.layout.item_filter_check, sortNameList) {
            @Override
            protected void convert(ViewHolder viewHolder, String item) {
                CheckFilterText ckv = (CheckFilterText) viewHolder.getView(R.id.cft_view);
                ckv.setText(item);
                Integer sortTypetTmp = mProListFilterRequest.sortType;
                int mSelectPos = sortValueList.indexOf(sortTypetTmp);
                if (mSelectPos < 0) {
                    mSelectPos = 0;
                }
                if (item.equals(sortNameList.get(mSelectPos))) {
                    ckv.setSelected(true);
                } else {
                    ckv.setSelected(false);
                }
            }
        };
    }

    /**
     * 显示排序按钮
     */
    public void showSortItem() {
        llayout_pro_list_filter_1.setClickable(true);
        // Same as showSaleRankSortItem, but defaults to the first sort option, ascending.
        tv_pro_list_filter_1.setText(sortNameList.get(0));
        mProListFilterRequest.sortType = (sortValueList.get(0));
        mProListFilterRequest.sortValue = "asc";

        // Same binding rule as the adapter in showSaleRankSortItem: the row whose label matches
        // the current sortType is selected, and row 0 is the fallback.
        mSortAdapter = new CommonAdapter<String>(mContext, R.layout.item_filter_check, sortNameList) {
            @Override
            protected void convert(ViewHolder viewHolder, String item) {
                CheckFilterText ckv = (CheckFilterText) viewHolder.getView(R.id.cft_view);
                ckv.setText(item);
                Integer sortTypetTmp = mProListFilterRequest.sortType;
                int mSelectPos = sortValueList.indexOf(sortTypetTmp);
                if (mSelectPos < 0) {
                    mSelectPos = 0;
                }
                if (item.equals(sortNameList.get(mSelectPos))) {
                    ckv.setSelected(true);
                } else {
                    ckv.setSelected(false);
                }
            }
        };

    }

    /**
     * 重新排序
     */
    public void ResortList(Integer resort) {
        // Maps a sort value to its direction: 2 gives ascending; 1, 3, 4 and 5 give descending;
        // any other value leaves sortValue as it was. The argument must be non-null because the
        // switch unboxes it.
        switch (resort) {
            case 1:
                mProListFilterRequest.sortValue = "desc";
                break;

            case 2:
                mProListFilterRequest.sortValue = "asc";
                break;

            case 3:
                mProListFilterRequest.sortValue = "desc";
                break;

            case 4:
                mProListFilterRequest.sortValue = "desc";
                break;

            case 5:
                mProListFilterRequest.sortValue = "desc";
                break;

        }


    }

    /**
     * 显示筛选item1
     */
    public void showFilterOneByCategory(final List<CategoryBean> mCategoryList) {
        // Only the first non-empty list is adopted; later calls do nothing while
        // mFilterCategoryList is set. The label starts generic and is replaced by the name of the
        // category whose id matches the request, stopping at the first match.
        if (mFilterCategoryList == null && mCategoryList != null && mCategoryList.size() > 0) {
            mFilterCategoryList = mCategoryList;

            showFilterOne("保险分类");

            for (final CategoryBean bean : mCategoryList) {
                if (mProListFilterRequest.insureCategoryId != null && bean.id == mProListFilterRequest.insureCategoryId) {
                    showFilterOne(bean.name);
                    break;
                }
            }

            // A row is highlighted when its id equals the request's insureCategoryId; when that id
            // is null, the row's selected state is not touched.
            mFilterOneAdapter = new CommonAdapter<CategoryBean>(mContext, R.layout.item_filter_check, mCategoryList) {
                @Override
                protected void convert(ViewHolder viewHolder, final CategoryBean item) {
                    CheckFilterText ckv = (CheckFilterText) viewHolder.getView(R.id.cft_view);
                    ckv.setText(item.name);
                    if (mProListFilterRequest.insureCategoryId != null) {
                        if (item.id == mProListFilterRequest.insureCategoryId) {
                            ckv.setSelected(true);
                        } else {
                            ckv.setSelected(false);
                        }

                    }
                }
            };
        }
    }


    /**
     * 显示筛选item1
     */
    public void showFilterOneByCompany(final List<SimpleCompanyBean> mCompanyList) {
        // Skipped when mFilterCompanyList is already set, which includes the case where
        // showFilterTwo ran earlier with a non-null company list.
        if (mFilterCompanyList == null && mCompanyList != null && mCompanyList.size() > 0) {
            this.mFilterCompanyList = mCompanyList;
            showFilterOne("保险公司");
            mFilterOneAdapter = new CommonAdapter<SimpleCompanyBean>(mContext, R.layout.item_filter_check, mCompanyList) {
                @Override
                protected void convert(ViewHolder viewHolder, final SimpleCompanyBean item) {
                    CheckFilterText ckv = (CheckFilterText) viewHolder.getView(R.id.cft_view);
                    ckv.setText(item.cnName);
                    // Highlights the company whose id equals the request's companyId and clears
                    // every other row.
                    if (mProListFilterRequest.companyId != null && item.companyId == mProListFilterRequest.companyId) {
                        ckv.setSelected(true);
                    } else {
                        ckv.setSelected(false);
                    }
                }
            };

        }
    }

    /**
     * 显示排序窗口
     */
    public void showSortPop(CommonAdapter adapter, final View parentView) {
        // Serves both the sort list and the category or company list. The anchor view is carried
        // into onClickEvent to tell them apart.
        final View popView = LayoutInflater.from(mContext).inflate(R.layout.filter_pop, null);
        ListView list = (ListView) popView.findViewById(R.id.listview);
        list.setAdapter(adapter);

        // A tap on the popup's own background, outside the list rows, closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pick is applied and reported first, then the popup is dismissed, and its
                // dismiss listener clears the anchor's highlight.
                onClickEvent(parentView, position);
                popupWindow.dismiss();
            }
        });

        // Focusable full-size popup, shown below the fragment's root view rather than below the
        // tapped button.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                parentView.setSelected(false);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_translucence)));
        popupWindow.showAsDropDown(getView());
    }

    /**
     * 显示筛选窗口
     */
    public void showFilterPop(final View parentView) {
        // Builds a right-hand side panel filter_width wide whose height is the screen minus the
        // status bar. For example, a 1920-pixel screen with a 72-pixel status bar gives 1848.
        View popView = createFilterView();

        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        int statusHeight = getStatusBarHeight();

        popupWindow = new PopupWindow(popView,
                getResources().getDimensionPixelSize(R.dimen.filter_width), heightPixels - statusHeight, true);
        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                restoreWindowAlpha();
                parentView.setSelected(false);
            }
        });

        // The alpha is set to 0.7 here, but setBackgroundAlpha then sets it to 0.5 and adds
        // FLAG_DIM_BEHIND, so the window ends at 0.5. The dismiss listener puts alpha back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_translucence)));
        setBackgroundAlpha(getJumiActivity(), 0.5f);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);

        // Shown in the top-right corner, offset down by the status bar height so it starts just
        // below the bar.
        popupWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, 0, getStatusBarHeight());
    }

    /**
     * 利用Flexbox创建筛选View
     */
    private View creatFilterViewV2() {
        // Builds one view per product group, in list order, bound to slots 0, 1, 2 and so on, then
        // a company view bound to the last slot. With three groups plus companies, the views use
        // slots 0 to 2 and slot 3. This relies on showFilterTwo having sized mCurFilterResult.
        View v = LayoutInflater.from(mContext).inflate(R.layout.filter_flexbox_pop, null);
        v.findViewById(R.id.btn_confirm).setOnClickListener(mFilterOnClick);
        LinearLayout mRootLayout = (LinearLayout) v.findViewById(R.id.ll_filter_content);

        if (mProFilterItem != null && mProFilterItem.size() > 0) {
            int index = 0;
            for (final FilterTypeVoBean item : mProFilterItem) {
                FlexboxFilterItemView iView = new FlexboxFilterItemView(mContext);
                iView.setCategoryId(mProListFilterRequest.insureCategoryId);
                iView.setData(item.filterTypeName, mCurFilterResult.get(index), item.filterItemList);
                // Groups that have a text box get the remembered days and age written back, so
                // values typed earlier reappear.
                if (iView.needsEditText()) {
                    iView.fillEditText(mCurFilterdays,mCurFilterages);
                }
                mRootLayout.addView(iView);
                index++;
            }
        }

        //显示公司筛选
        if (mFilterCompanyList != null && mFilterCompanyList.size() > 0) {
            // Each company becomes a FilterItemVoBean whose id is the companyId and whose name is
            // the simpleName, so the company view can use the same item view as the product
            // groups.
            FlexboxFilterItemView iView = new FlexboxFilterItemView(mContext);
            List<FilterItemVoBean> filterItemList = new ArrayList<FilterItemVoBean>();
            for (int i = 0; i < mFilterCompanyList.size(); i++) {
                FilterItemVoBean filterItemVoBean = new FilterItemVoBean();
                filterItemVoBean.id = mFilterCompanyList.get(i).companyId;
                filterItemVoBean.name = mFilterCompanyList.get(i).simpleName;
                filterItemList.add(filterItemVoBean);
            }
            iView.setData(getString(R.string.insurance_company), mCurFilterResult.get(mCurFilterResult.size() - 1), filterItemList);
            mRootLayout.addView(iView);
        }

        return v;
    }


    /**
     * 创建筛选View
     */
    private View createFilterView() {
        // Older panel layout with the opposite order: the company group is bound to slot 0 and the
        // product groups start at slot 1. getFilterResult reads it back in that same order.
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_filter_right, null);
        v.findViewById(R.id.iv_filter_close).setOnClickListener(mFilterOnClick);
        v.findViewById(R.id.btn_filter_sure).setOnClickListener(mFilterOnClick);
        LinearLayout mRootLayout = (LinearLayout) v.findViewById(R.id.llayout_filter_content);

        //显示公司筛选
        if (mFilterCompanyList != null && mFilterCompanyList.size() > 0) {
            FilterItemViewV2 iView = new FilterItemViewV2(mContext);
            List<FilterItemVoBean> filterItemList = new ArrayList<FilterItemVoBean>();
            for (int i = 0; i < mFilterCompanyList.size(); i++) {
                FilterItemVoBean filterItemVoBean = new FilterItemVoBean();
                filterItemVoBean.id = mFilterCompanyList.get(i).companyId;
                filterItemVoBean.name = mFilterCompanyList.get(i).simpleName;
                filterItemList.add(filterItemVoBean);
            }
            iView.setData(getString(R.string.insurance_company), mCurFilterResult.get(0), filterItemList);
            mRootLayout.addView(iView);
        }

        if (mProFilterItem != null && mProFilterItem.size() > 0) {
            int index = 1;
            for (final FilterTypeVoBean item : mProFilterItem) {
                FilterItemViewV2 iView = new FilterItemViewV2(mContext);
                iView.setData(item.filterTypeName, mCurFilterResult.get(index), item.filterItemList);
                mRootLayout.addView(iView);
                index++;
            }
        }
        return v;
    }

    /**
     * On confirm the popup is dismissed first; getFilterResultV2 still reads the popup's content
     * view afterwards, and then the listener is told to reload. Clicks from any other id are
     * ignored.
     */
    public View.OnClickListener mFilterOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View iv) {
            switch (iv.getId()) {
                //确定
                case R.id.btn_confirm:
                    popupWindow.dismiss();
                    getFilterResultV2();
                    mOnFilterEvent.onFilterEvent(mProListFilterRequest, null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置默认的筛选条件
     *
     * @param defaultFilterId
     * @param filterItemVoBean
     */
    public void setDefaultCurFilterResult(int defaultFilterId, FilterItemVoBean filterItemVoBean) {
        // Pre-selects one group's item before the panel is built. A null list or an index outside
        // the slots is swallowed by the catch and has no effect.
        try {
            mCurFilterResult.set(defaultFilterId, filterItemVoBean);
        } catch (Exception e) {

        }
    }


    /**
     * Stored value is written into the days box the next time the V2 panel is built, and it also
     * unlocks button 3.
     */
    public void setInputDays(int days) {
        mCurFilterdays = days;
    }

    /**
     * Stored value is written into the age box the next time the V2 panel is built, and it also
     * unlocks button 3.
     */
    public void setInputAges(int ages) {
        mCurFilterages = ages;
    }

    /**
     * 设置背景的透明度
     *
     * @param jumiActivity
     * @param v
     */
    public void setBackgroundAlpha(BaseActivity jumiActivity, float v) {
        // Exactly 1 turns the dim-behind flag off; any other value turns it on, in both cases
        // together with the new alpha.
        WindowManager.LayoutParams lp = jumiActivity.getWindow().getAttributes();
        lp.alpha = v;
        if (v == 1f) {
            jumiActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            jumiActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        jumiActivity.getWindow().setAttributes(lp);
    }

    /**
     * Must be called before the show and sort methods, which use the request without a null check.
     */
    public void setOnFilterEvent(OnFilterEvent onFilterEvent, ProductFilterParamRequest useRequest) {
        this.mOnFilterEvent = onFilterEvent;
        this.mProListFilterRequest = useRequest;
    }


    /**
     * 提交时取筛选条件
     */
    public void getFilterResult() {
        // Reads the older panel. When a company list exists, child 0 is the company and an id of 0
        // means any company, so companyId is set to null. The other children add each non-zero id.
        // For example, company 5, group id 0 and group id 12 give companyId 5 and filterItemIdList
        // [12].
        mProListFilterRequest.filterItemIdList = null;
        int mIndexFlag = 0;
        LinearLayout mRootLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.llayout_filter_content);
        int mFilterCount = mRootLayout.getChildCount();
        if (mFilterCompanyList != null) {
            FilterItemViewV2 fiv = (FilterItemViewV2) mRootLayout.getChildAt(0);
            mCurFilterResult.set(0, fiv.getFilterResult());
            mProListFilterRequest.companyId = fiv.getFilterResult().id;
            if (fiv.getFilterResult().id == 0) {
                mProListFilterRequest.companyId = null;
            }
            mIndexFlag = 1;
        }

        for (int i = mIndexFlag; i < mFilterCount; i++) {
            FilterItemViewV2 fiv = (FilterItemViewV2) mRootLayout.getChildAt(i);
            FilterItemVoBean tmpBean = fiv.getFilterResult();
            mCurFilterResult.set(i, tmpBean);
            // The list is created as soon as one group child is read, so it ends up empty rather
            // than null when every group is at id 0.
            if (mProListFilterRequest.filterItemIdList == null) {
                mProListFilterRequest.filterItemIdList = new ArrayList<>();
            }
            if (tmpBean.id != 0) {
                Integer filterId = tmpBean.id;
                mProListFilterRequest.filterItemIdList.add(filterId);
            }
        }
    }

    /**
     * In the V2 panel the product groups are the first children and the company is last. With four
     * children and a company list, children 0 to 2 fill slots 0 to 2 and child 3 sets companyId. A
     * null result from a group is stored in its slot but adds no id.
     */
    public void getFilterResultV2() {
        mProListFilterRequest.filterItemIdList = null;
        int mIndexFlag = 0;
        LinearLayout mRootLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_filter_content);
        int mFilterCount = mRootLayout.getChildCount();
        if (mFilterCompanyList != null && mFilterCompanyList.size() > 0) {
            mIndexFlag = 1;
        }

        for (int i = 0; i < mFilterCount - mIndexFlag; i++) {
            FlexboxFilterItemView fiv = (FlexboxFilterItemView) mRootLayout.getChildAt(i);
            FilterItemVoBean tmpBean = fiv.getFilterResult();
            mCurFilterResult.set(i, tmpBean);
            if (mProListFilterRequest.filterItemIdList == null) {
                mProListFilterRequest.filterItemIdList = new ArrayList<>();
            }
            if (tmpBean != null && tmpBean.id != 0) {
                Integer filterId = tmpBean.id;
                mProListFilterRequest.filterItemIdList.add(filterId);
            }

            // A text-box group writes either age or days, chosen by isAgeCategory. Empty text
            // clears both the request field and the stored copy.
            if (fiv.needsEditText()) {
                // 年龄筛选
                if (fiv.isAgeCategory()) {
                    if (!TextUtils.isEmpty(fiv.getEditText())) {
                        mProListFilterRequest.age = Integer.parseInt(fiv.getEditText());
                        mCurFilterages = mProListFilterRequest.age;
                    } else {
                        mProListFilterRequest.age = null;
                        mCurFilterages = null;
                    }
                } else {
                    if (!TextUtils.isEmpty(fiv.getEditText())) {
                        mProListFilterRequest.days = Integer.parseInt(fiv.getEditText());
                        mCurFilterdays = mProListFilterRequest.days;
                    } else {
                        mProListFilterRequest.days = null;
                        mCurFilterdays = null;
                    }

                }
            }
        }

        // 没有商品筛选项时清空年龄和天数
        if (mFilterCount - mIndexFlag == 0) {
            mProListFilterRequest.age = null;
            mCurFilterages = null;
            mProListFilterRequest.days = null;
            mCurFilterdays = null;
        }

        // The company view's null result and a 0 id both leave companyId null; otherwise the
        // company's id is used.
        if (mFilterCompanyList != null && mFilterCompanyList.size() > 0) {
            FlexboxFilterItemView fiv = (FlexboxFilterItemView) mRootLayout.getChildAt(mFilterCount - 1);
            if (fiv.getFilterResult() == null) {
                mCurFilterResult.set(mFilterCount - 1, null);
                mProListFilterRequest.companyId = null;
            } else {
                mCurFilterResult.set(mFilterCount - 1, fiv.getFilterResult());
                mProListFilterRequest.companyId = fiv.getFilterResult().id;
                if (fiv.getFilterResult().id == 0) {
                    mProListFilterRequest.companyId = null;
                }
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
        // found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @function 恢复窗口透明度
     */
    private void restoreWindowAlpha() {
        // Returns the activity window to full opacity after the side panel closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Rebuilds the V2 panel on each open from mCurFilterResult and the stored days and ages, and
     * shows it full size below the fragment's root view. Dismissing it clears button 3's
     * highlight.
     */
    public void showFilterPopV2(final View parentView) {
        View popView = creatFilterViewV2();
        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
           LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                parentView.setSelected(false);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_translucence)));
        popupWindow.showAsDropDown(getView());
    }

}
