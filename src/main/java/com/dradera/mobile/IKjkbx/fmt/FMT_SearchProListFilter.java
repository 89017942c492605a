/*
 * Search-result toolbar with three tabs: sort (tab 1), insurance category (tab 2) and insurance
 * company (tab 3). Clicking a tab opens a full-screen popup listing the adapter for that tab, and
 * picking a row writes the choice into the shared SearchRequestV2 and passes it to OnFilterEvent.
 * The host must provide mRequest (via setOnFilterEvent or one of the showFilter methods) and must
 * call showSortItem before the sort tab is used, because that call builds mSortAdapter. Each
 * adapter reads mRequest while binding rows, so the highlighted row follows the request's current
 * sort, categoryId or companyId.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.request.SearchRequestV2;
import com.dradera.mobile.IKjkbx.response.CategoryInsuranceCompany;
import com.dradera.mobile.IKjkbx.response.CategoryInsuranceType;
import com.dradera.mobile.IKjkbx.widget.CheckFilterText;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：搜索产品列表时的工具栏
 */
public class FMT_SearchProListFilter extends BaseFragment implements OnClickListener{
	@ViewInject(id = R.id.ll_fmt_search_pro_list_filter)
	LinearLayout ll_fmt_search_pro_list_filter;
	@ViewInject(id = R.id.tv_pro_list_filter_1)
	TextView tv_pro_list_filter_1;
	@ViewInject(id = R.id.tv_pro_list_filter_2)
	TextView tv_pro_list_filter_2;
	@ViewInject(id = R.id.tv_pro_list_filter_3)
	TextView tv_pro_list_filter_3;
	@ViewInject(id = R.id.llayout_pro_list_filter_1)
	LinearLayout llayout_pro_list_filter_1;
	@ViewInject(id = R.id.llayout_pro_list_filter_2)
	LinearLayout llayout_pro_list_filter_2;
	@ViewInject(id = R.id.llayout_pro_list_filter_3)
	LinearLayout llayout_pro_list_filter_3;

	/**
	 * Kept so onClickEvent can turn a popup row position into the chosen item; replaced each time
	 * an adapter is rebuilt.
	 */
	List<CategoryInsuranceType> mFilterTypeList;
	List<CategoryInsuranceCompany> mFilterCompanyList;
	
	OnFilterEvent mOnFilterEvent;

	List<String> sortNameList;
	/**
	 * Parallel to sortNameList by index: the name at index i is shown, and the value at index i is
	 * sent as mRequest.sort.
	 */
	ArrayList<Integer> sortValueList = new ArrayList<Integer>();
	
	/**
	 * Owned by the host and changed in place here; the same object is handed back in every
	 * onFilterEvent call.
	 */
	SearchRequestV2 mRequest;
	CommonAdapter<String> mSortAdapter;
	CommonAdapter mFilterOneAdapter;
	CommonAdapter mFilterCompanyAdapter;

	/**
	 * Holds only the most recent popup; onClick uses it to decide whether a tab click should close
	 * or open.
	 */
	PopupWindow popupWindow;
	
	@Override
	public boolean isCopyParentTitle() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fmt_search_pro_list_filter;
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		llayout_pro_list_filter_1.setOnClickListener(this);
		llayout_pro_list_filter_2.setOnClickListener(this);
		llayout_pro_list_filter_3.setOnClickListener(this);

		// The two resource arrays must have the same length and order, or a chosen name would be
		// paired with the wrong sort value.
		sortNameList = Arrays.asList(getResources().getStringArray(
				R.array.pro_list_sort_name_search));
		int[] valueArray = getResources().getIntArray(
				R.array.pro_list_sort_value_search);
		for (int i = 0; i < valueArray.length; i++) {
			sortValueList.add(valueArray[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// All tabs are cleared first, so at most one tab is selected; the dismiss listener clears
		// it again when the popup closes.
		llayout_pro_list_filter_1.setSelected(false);
		llayout_pro_list_filter_2.setSelected(false);
		llayout_pro_list_filter_3.setSelected(false);

		switch (v.getId()) {
		case R.id.llayout_pro_list_filter_1:
			llayout_pro_list_filter_1.setSelected(true);
			// A click while a popup is showing only closes it, so a second tap on any tab acts as
			// a toggle instead of stacking popups.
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
			llayout_pro_list_filter_3.setSelected(true);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showSortPop(mFilterCompanyAdapter, v);
			}
			break;
		}
		
	}
	
	/**
	 * v is the tab that opened the popup and position is the tapped row in that tab's list.
	 * Nothing happens if no listener or request has been set.
	 */
	public void onClickEvent(View v, int position) {
		if (mOnFilterEvent == null || mRequest==null) {
			return;
		}
		switch (v.getId()) {
		case R.id.llayout_pro_list_filter_1:
			tv_pro_list_filter_1.setText(sortNameList.get(position));
			mRequest.sort = sortValueList.get(position);
			// ResortList receives the sort value rather than the row index, so sortflag follows
			// the value.
			ResortList(sortValueList.get(position));
			
			mOnFilterEvent.onFilterEvent(mRequest, null);
			break;
		case R.id.llayout_pro_list_filter_2:
			tv_pro_list_filter_2.setText(mFilterTypeList.get(position).name);
			mRequest.categoryId = mFilterTypeList.get(position).id;
			// Picking a category clears the company choice, so the new search runs over all
			// companies in that category.
			mRequest.companyId = null;
			mOnFilterEvent.onFilterEvent(mRequest, null);
			break;
		case R.id.llayout_pro_list_filter_3:
			tv_pro_list_filter_3
					.setText(mFilterCompanyList.get(position).companySimpName);
			mRequest.companyId = mFilterCompanyList.get(position).companyId;
			mOnFilterEvent.onFilterEvent(mRequest, null);
			break;
		}
	}

	public interface OnFilterEvent {
		public void onFilterEvent(SearchRequestV2 mRequest, String keyword);
	}

	public void showFilterLayout() {
		ll_fmt_search_pro_list_filter.setVisibility(View.VISIBLE);
	}

	public void hideFilterLayout() {
		ll_fmt_search_pro_list_filter.setVisibility(View.GONE);
	}
	
	public void setOnFilterEvent(OnFilterEvent mOnFilterEvent, SearchRequestV2 mRequest) {
		this.mOnFilterEvent = mOnFilterEvent;
		this.mRequest = mRequest;
	}
	
	/**按类别进入*/
	public void showFilterByCategoryCompany(List<CategoryInsuranceType> mFilterTypeList,
			List<CategoryInsuranceCompany> mFilterCompanyList, SearchRequestV2 mRequest) {
		this.mRequest = mRequest;
		// First call with both lists non-empty and nothing stored yet: show both tabs with their
		// hint texts and build both adapters. Later, when the request has no companyId (search by
		// category only), the category adapter is rebuilt and the company list is reset to
		// highlight companyId 0. Otherwise both adapters are rebuilt from the given lists.
		if(this.mFilterTypeList == null && this.mFilterCompanyList == null 
				&& mFilterTypeList != null && mFilterTypeList.size() > 0 
				&& mFilterCompanyList != null && mFilterCompanyList.size() > 0){
			this.mFilterTypeList = mFilterTypeList;
			showFilterOne("保险分类");
			setFilterOneAdapter(mFilterTypeList);
			
			this.mFilterCompanyList = mFilterCompanyList;
			showFilterCompany("保险公司");
			setFilterCompanyAdapter(mFilterCompanyList);
			
		} else if(this.mFilterTypeList != null && this.mFilterCompanyList != null
				&& this.mRequest.companyId == null) {//仅按分类检索时
			setFilterOneAdapter(mFilterTypeList);
			resetFilterCompany(mFilterCompanyList);
		} else {
			setFilterOneAdapter(mFilterTypeList);
			setFilterCompanyAdapter(mFilterCompanyList);
		}
	}
	
	/**按公司进入*/
	public void showFilterOneByCompany(List<CategoryInsuranceType> mFilterTypeList,
			List<CategoryInsuranceCompany> mFilterCompanyList) {
		// Does not touch mRequest. The first call with a non-empty company list shows the company
		// tab. Later calls read mFilterTypeList.size(), so a type list must be passed. If the new
		// company list is empty, the stored company list is kept.
		if(this.mFilterCompanyList == null && mFilterCompanyList != null 
				&& mFilterCompanyList.size() > 0) {
			// 第一次进入
			this.mFilterCompanyList = mFilterCompanyList;
			showFilterCompany("保险公司");
			setFilterCompanyAdapter(mFilterCompanyList);
		} else if(this.mFilterCompanyList != null 
				&& mFilterTypeList.size() > 0 && mFilterCompanyList.size() > 0
				&& mFilterCompanyAdapter != null) {
			setFilterCompanyAdapter(mFilterCompanyList);
		}else if (this.mFilterCompanyList != null && mFilterTypeList.size()==0 && mFilterCompanyList.size()>0 && mFilterCompanyAdapter != null) {
			setFilterCompanyAdapter(mFilterCompanyList);
		}else if (this.mFilterCompanyList!=null && mFilterCompanyList.size()==0 && mFilterCompanyAdapter != null) {
			setFilterCompanyAdapter(this.mFilterCompanyList);
		}
	}
	
	/**按类别进入*/
	public void showFilterOneByType(List<CategoryInsuranceType> mFilterTypeList,
			List<CategoryInsuranceCompany> mFilterCompanyList, SearchRequestV2 mRequest) {
		this.mRequest = mRequest;
		// The first non-empty type list shows the category tab. Once a categoryId is set and
		// companies are given, the category adapter is rebuilt and the company list is reset to
		// companyId 0, which only takes effect if a company adapter already exists. Otherwise only
		// the category adapter is rebuilt.
		if(this.mFilterTypeList == null && mFilterTypeList != null 
				&& mFilterTypeList.size() > 0) {
			// 第一次进入
			this.mFilterTypeList = mFilterTypeList;
			showFilterOne("保险分类");
			setFilterOneAdapter(mFilterTypeList);
		}else if (this.mFilterTypeList != null && this.mRequest.categoryId != null 
				&& mFilterCompanyList != null && mFilterCompanyList.size() > 0
				&& mFilterOneAdapter != null) {
			setFilterOneAdapter(mFilterTypeList);
			resetFilterCompany(mFilterCompanyList);
		}else if (this.mFilterTypeList != null && mFilterTypeList.size() > 0 
				&& mFilterCompanyList != null && mFilterCompanyList.size() > 0 &&  mFilterOneAdapter!=null) {
			setFilterOneAdapter(mFilterTypeList);
		}else if (this.mFilterTypeList!=null && (mFilterCompanyList == null || mFilterCompanyList.size()==0) && mFilterOneAdapter!=null) {
			setFilterOneAdapter(mFilterTypeList);
		}
	}
	
	public void setFilterOneAdapter(List<CategoryInsuranceType> mFilterTypeList) {
		// The new adapter is not attached to any open popup; it is used the next time the category
		// tab opens.
		mFilterOneAdapter = null;
		this.mFilterTypeList = mFilterTypeList;
		
		mFilterOneAdapter = new CommonAdapter<CategoryInsuranceType>(mContext,
				R.layout.item_filter_check, mFilterTypeList) {
			@Override
			protected void convert(ViewHolder viewHolder,
					CategoryInsuranceType data) {
				CheckFilterText cft_view = (CheckFilterText) viewHolder
						.getView(R.id.cft_view);
				cft_view.setText(data.name);
				// When categoryId is null the row's selected state is not changed, so a recycled
				// row can keep its earlier state.
				if (mRequest.categoryId != null) {
					if (data.id == mRequest.categoryId.intValue()) {
						cft_view.setSelected(true);
					} else {
						cft_view.setSelected(false);
					}
				}
			}
		};
	}

	public void showFilterOne(String tv_pro_list_filter_2_hint) {
		llayout_pro_list_filter_2.setVisibility(View.VISIBLE);
		llayout_pro_list_filter_2.setClickable(true);
		tv_pro_list_filter_2.setText(tv_pro_list_filter_2_hint);
	}

	public void setFilterCompanyAdapter(List<CategoryInsuranceCompany> mFilterCompanyList) {
		mFilterCompanyAdapter = null;
		this.mFilterCompanyList = mFilterCompanyList;
		
		mFilterCompanyAdapter = new CommonAdapter<CategoryInsuranceCompany>(mContext,
				R.layout.item_filter_check, mFilterCompanyList) {
			@Override
			protected void convert(ViewHolder viewHolder,
					CategoryInsuranceCompany data) {
				CheckFilterText cft_view = (CheckFilterText) viewHolder
						.getView(R.id.cft_view);
				cft_view.setText(data.companySimpName);
				if (mRequest.companyId != null) {
					if (data.companyId == mRequest.companyId.intValue()) {
						cft_view.setSelected(true);
					} else {
						cft_view.setSelected(false);
					}
				}
			}
		};
	}
	
	/**
	 * 重置分类列表，选中 id 为 0 的项（与 resetFilterCompany 相同的做法）
	 */
	public void resetFilterOne(List<CategoryInsuranceType> mFilterTypeList) {
		// Does nothing until a category adapter has been built. It highlights id 0 no matter what
		// the request holds.
		if (this.mFilterOneAdapter != null) {
			this.mFilterTypeList = mFilterTypeList;
			showFilterOne("保险分类");
			this.mFilterOneAdapter = new CommonAdapter<CategoryInsuranceType>(mContext,
					R.layout.item_filter_check, mFilterTypeList) {
				@Override
				protected void convert(ViewHolder viewHolder,
						CategoryInsuranceType data) {
					CheckFilterText cft_view = (CheckFilterText) viewHolder
							.getView(R.id.cft_view);
					cft_view.setText(data.name);
					cft_view.setSelected(data.id == 0);
				}
			};
		}
	}

	/**
	 * 重置公司列表，选中 companyId 为 0 的项
	 */
	public void resetFilterCompany(List<CategoryInsuranceCompany> mFilterCompanyList) {
		// Same rule as resetFilterOne, but for companies: it only runs after the first company
		// adapter exists and always highlights companyId 0.
		if (this.mFilterCompanyAdapter != null) {
			this.mFilterCompanyList = mFilterCompanyList;
			showFilterCompany("保险公司");
			this.mFilterCompanyAdapter = null;
			
			this.mFilterCompanyAdapter = new CommonAdapter<CategoryInsuranceCompany>(mContext,
					R.layout.item_filter_check, mFilterCompanyList) {
				@Override
				protected void convert(ViewHolder viewHolder,
						CategoryInsuranceCompany data) {
					CheckFilterText cft_view = (CheckFilterText) viewHolder
							.getView(R.id.cft_view);
					cft_view.setText(data.companySimpName);
					
					if (data.companyId == 0 ) {
						cft_view.setSelected(true);
					} else {
						cft_view.setSelected(false);
					}
				}
			};
		} 
	}

	private void showFilterCompany(String tv_pro_list_filter_3_hint) {
		llayout_pro_list_filter_3.setVisibility(View.VISIBLE);
		llayout_pro_list_filter_3.setClickable(true);
		tv_pro_list_filter_3.setText(tv_pro_list_filter_3_hint);
	}

	/**
	 * Resets the request to the first sort value with sortflag 1. It needs onActivityCreated to
	 * have filled both sort lists and needs mRequest to be set.
	 */
	public void showSortItem() {
		llayout_pro_list_filter_1.setClickable(true);
		tv_pro_list_filter_1.setText(sortNameList.get(0));
		mRequest.sort = sortValueList.get(0);
		mRequest.sortflag=1;
		mSortAdapter = new CommonAdapter<String>(mContext,
				R.layout.item_filter_check, sortNameList) {
			
			@Override
			protected void convert(ViewHolder viewHolder, String data) {
				CheckFilterText cft_view = (CheckFilterText) viewHolder
						.getView(R.id.cft_view);
				cft_view.setText(data);
				
				// Finds the row for the current sort value, falling back to row 0 if the value is
				// unknown; e.g. if sort equals the value at index 2, the name at index 2 is
				// highlighted. Rows are compared by name, so duplicate names would all be
				// highlighted.
				int sortIndex = sortValueList.indexOf(mRequest.sort) < 0 ? 0 : sortValueList
						.indexOf(mRequest.sort);
				if (data.equals(sortNameList.get(sortIndex))) {
					cft_view.setSelected(true);
				} else {
					cft_view.setSelected(false);
				}
			}
		};
	}
	
	/**
	 * 根据排序值设置 sortflag
	 * 
	 * @param positon
	 *            排序值
	 */
	public void ResortList(Integer positon) {
		// Switches on a sort value taken from sortValueList: value 2 gives sortflag 0; values 0,
		// 1, 3 and 4 give 1; any other value leaves sortflag unchanged. A null argument would
		// throw when unboxed.
		switch (positon) {
		case 0:
			mRequest.sortflag = 1;
			break;
		case 1:
			mRequest.sortflag = 1;
			break;
		case 2:
			mRequest.sortflag = 0;
			break;
		case 3:
			mRequest.sortflag = 1;
			break;
		case 4:
			mRequest.sortflag = 1;
			break;
		}
		
	}
	
	// 显示弹出框
	public void showSortPop(CommonAdapter adapter, final View parentView) {
		// A fresh popup is built on every open and reuses whichever adapter instance is current at
		// that moment.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.filter_pop, null);
		ListView listview = (ListView) contentView.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		// The content view fills the screen, so a tap outside the list rows lands here and closes
		// the popup.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parentView tells onClickEvent which tab the row belongs to; the popup is
				// dismissed after the request has been updated.
				onClickEvent(parentView, position);
				popupWindow.dismiss();
			}
		});

		// Full-screen and focusable, so the popup takes input until it is dismissed.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				parentView.setSelected(false);
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.app_translucence)));
		// Anchored below the fragment's root view, not below the tapped tab.
		popupWindow.showAsDropDown(getView());
	}

}
