/*
 * Runs a search screen whose input field lives in a custom action-bar view built by initTitle, so
 * initTitle must run before init reads mSearchBar. Typing shows a clear icon and a tappable match
 * prompt. The Enter key, that prompt, a history row or a hot word all end in doSearch, which
 * stores the term in UserSession history, passes "search_string" and "search_hot_id" to
 * ACT_SearchResult and closes this screen. Hot words arrive asynchronously into hotWordBeanList
 * and are laid out after the request finishes. They form one scrolling row when history is
 * visible, and wrapped rows otherwise.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.ClearHistoryDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.HotWordBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the dialog callback so that confirming the clear-history dialog lands in
 * onClickButtonCallBack.
 */
public class ACT_Search extends BaseActivity implements ClearHistoryDialog.ButtonCallback {
	@ViewInject(R.id.hsv_hot_search)
	HorizontalScrollView hsv_hot_search;
	@ViewInject(R.id.llayout_history)
	LinearLayout llayout_history;
	@ViewInject(R.id.llayout_hot_search)
	LinearLayout llayout_hot_search;
	@ViewInject(R.id.llayout_hot_search_h)
	LinearLayout llayout_hot_search_h;
	@ViewInject(R.id.llayout_hot_search_v)
	LinearLayout llayout_hot_search_v;
	@ViewInject(R.id.lv_history)
	ListView lv_history;
	@ViewInject(R.id.btn_clean_history)
	Button btn_clean_history;

	@ViewInject(R.id.search_product)
	TextView search_product;


	// title
	private View mSearchBar;
	EditText searchET;
	/**
	 * Appended to by the hot-word request's onSuccess and never cleared; both hot-word layout
	 * builders read it.
	 */
	List<HotWordBean> hotWordBeanList = new ArrayList<>();

	/**
	 * Created once in init; its confirm button is routed back to this activity.
	 */
	ClearHistoryDialog mClearDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_search;
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Inflated without a parent, so the params built below decide its size and horizontal
		// centring in the action bar.
		mSearchBar = LayoutInflater.from(this).inflate(R.layout.title_search, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		getSupportActionBar().setCustomView(mSearchBar, params);
	}

	@Override
	public void init() {
		// Optional prefill from the caller; setting it later fires afterTextChanged, so the prompt
		// appears at once.
		String message = getIntent().getStringExtra("search_string");
		searchET = (EditText) mSearchBar.findViewById(R.id.et_search);
		final ImageView cleanIV = ((ImageView) mSearchBar.findViewById(R.id.iv_search_clean));
		cleanIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchET.setText("");
				search_product.setVisibility(View.GONE);
			}
		});
		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Whitespace-only text keeps the clear icon so the spaces can be wiped, and
				// returns without changing the prompt; only truly empty text hides both.
				if ("".equals(arg0.toString().trim())) {
					if (TextUtils.isEmpty(arg0)) {
						cleanIV.setVisibility(View.GONE);
						search_product.setVisibility(View.GONE);
					} else {
						cleanIV.setVisibility(View.VISIBLE);
					}
					return;
				}
				String text = arg0.toString().trim(); //截取两边空机部分
				if (TextUtils.isEmpty(text)) {
					cleanIV.setVisibility(View.GONE);
					search_product.setVisibility(View.GONE);
				} else {
					cleanIV.setVisibility(View.VISIBLE);
					//拼接 字符串
					String scene_name = "“" + text + "”";
					search_product.setVisibility(View.VISIBLE);
					search_product.setText(Html.fromHtml(getString(R.string.search_match,scene_name)));
					//搜索产品
					search_product.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doSearch(searchET.getText().toString(),-1);
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		searchET.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Filtering on ACTION_DOWN means one press searches once, not again on key-up;
				// returning false still lets the field handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 当点击了搜索之后关闭输入法键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					doSearch(searchET.getText().toString(),-1);
				}
				return false;
			}
		});
		if (!TextUtils.isEmpty(message)) {
			searchET.setText(message);
			// Puts the cursor after the prefilled text.
			searchET.setSelection(message.length());
		}
		((TextView) mSearchBar.findViewById(R.id.tv_search_cancel)).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(SlideAnim.NONE);
					}
				});
		mClearDialog = new ClearHistoryDialog(this);
		mClearDialog.setCallback(this);
		btn_clean_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avoids opening a second copy while the dialog is already shown.
				if (mClearDialog != null && !mClearDialog.isShowing())
					mClearDialog.show();
			}
		});
		// History is built now, but the hot-word list is still empty here; hot words are drawn
		// only when the request below finishes.
		updateHistorySearch();
		getHotSearchData();
		searchET.requestFocus();
		((InputMethodManager) searchET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Shared by every hot-word view; each view's tag holds its bean, whose Id becomes the hot id
	 * passed to doSearch.
	 */
	private View.OnClickListener mHotClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof HotWordBean) {
				int id = ((HotWordBean) v.getTag()).Id;
				String SceneName = ((HotWordBean) v.getTag()).SceneName;
				searchET.setText(SceneName);
				doSearch(SceneName,id);
			}
		}
	};

	/**
	 * 创建序列搜索关键字
	 */
	private void createHotSearchH() {
		// Builds a "hot search" label, then one view per word into the horizontal row, all with
		// the same left margin.
		hsv_hot_search.setVisibility(View.VISIBLE);
		int leftMarge = getResources().getDimensionPixelSize(R.dimen.space_20_px);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = leftMarge;
		llayout_hot_search_h.removeAllViews();
		TextView tv = new TextView(mContext);
		tv.setText(R.string.hot_search);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_28));
		tv.setTextColor(getResources().getColor(R.color.font_black));
		llayout_hot_search_h.addView(tv, p);
		for (HotWordBean bean : hotWordBeanList) {
			String SceneName = bean.SceneName;
			TextView search = (TextView) mInflater.inflate(R.layout.hot_search_textview, null);
			search.setTag(bean);
			search.setText(SceneName);
			search.setOnClickListener(mHotClickListener);
			llayout_hot_search_h.addView(search, p);
		}
		// Resets the row to its start after rebuilding.
		hsv_hot_search.scrollTo(0, 0);
	}

	/**
	 * 创建序列搜索关键字
	 */
	private void createHotSearchV() {
		llayout_hot_search.setVisibility(View.VISIBLE);
		int leftMarge = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
		int rightMarge = getResources().getDimensionPixelSize(R.dimen.space_20_px);
		// Usable row width is the screen width minus the horizontal margin on both sides, e.g.
		// 1080 - 2*30 = 1020 px.
		int maxWidth = getResources().getDisplayMetrics().widthPixels - (leftMarge << 1);
		llayout_hot_search_v.removeAllViews();
		// Each outer pass starts a new row; the inner loop advances i and breaks on the first word
		// that does not fit, so that same word opens the next row.
		int i = 0;
		while (i < hotWordBeanList.size()) {
			LinearLayout llayout = new LinearLayout(mContext);
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows after the first get a top gap; the first row sits flush.
			if (llayout_hot_search_v.getChildCount() != 0) {
				lp.topMargin = rightMarge;
			}
			llayout_hot_search_v.addView(llayout, lp);
			// Starting at minus one margin cancels the margin added with the first word. With
			// widths 200 and 300 and a 20 px margin the sum goes -20, 200, 520.
			int sumWidth = -rightMarge;
			for (; i < hotWordBeanList.size(); i++) {
				String SceneName = hotWordBeanList.get(i).SceneName;
				TextView search = (TextView) mInflater.inflate(R.layout.hot_search_textview, null);
				search.setTag(hotWordBeanList.get(i));
				// Labels longer than 10 characters show only their first 10.
				if (SceneName.length() > 10) {
					search.setText(SceneName.substring(0, 10));
				} else {
					search.setText(SceneName);
				}
				search.setOnClickListener(mHotClickListener);
				sumWidth += ViewUtils.getViewWidth(search) + rightMarge;
				// Strictly less than maxWidth; a word that would reach or pass it ends the row
				// without consuming i.
				if (sumWidth < maxWidth) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Only words after the first in a row get a left gap.
					if (llayout.getChildCount() == 0) {
						p.leftMargin = 0;
					} else {
						p.leftMargin = rightMarge;
					}
					llayout.addView(search, p);
				} else {
					break;
				}
			}
		}
	}

	@Override
	public void onClickButtonCallBack() {
		// Acts only while the dialog is up. After clearing, the history section hides, so
		// updateHotSearch switches hot words to the wrapped layout.
		if (mClearDialog != null && mClearDialog.isShowing()) {
			mClearDialog.dismiss();
			UserSession.getInstance(mContext).clearHistory();
			updateHistorySearch();
			updateHotSearch();
		}
	}

	/**
	 * 执行搜索方法 提供给 搜索按钮 以及键盘导向右下角(回车键)
	 */
	private void doSearch(String searchContent, int hotId) {
		// Blank or whitespace-only input shows a toast instead of searching.
		String etSearch = searchContent.trim();
		if (!"".equals(etSearch)) {
			if (!TextUtils.isEmpty(etSearch)) {
				HashMap<String, String> clickMaps = new HashMap<String, String>();
				clickMaps.put("searchKeywords", etSearch);
				DraderaClickEvent("SY_SS", clickMaps);
				mobClickEvent("SY_SS", clickMaps);
				// The term is saved to history before launching. A hotId of -1 marks a typed or
				// history search rather than a hot word.
				UserSession.getInstance(mContext).addHistory(etSearch);
				putExtra("search_string", etSearch);
				putExtra("search_hot_id",hotId);
				startActivity(ACT_SearchResult.class, SlideAnim.NONE);
				// Closing this screen means Back from the results does not return here.
				finish(SlideAnim.NONE);
			}
		} else {
			showToast("\u8bf7\u8f93\u5165\u975e\u7a7a\u641c\u7d22\u6761\u4ef6");
		}
	}

	/**
	 * 执行 热门搜索 查询
	 */
	private void getHotSearchData() {
		//获取热门搜索关键字
		HomeApi.getInstance(mContext).getHotWords(new ApiCallback() {

			@Override
			public void onFinished(ResponseBean response) {
				// Rebuilds both sections so the layout choice reflects whatever onSuccess
				// appended.
				updateHistorySearch();
				updateHotSearch();
			}

			@Override
			public void onPreExecute(String url) {

			}

			@Override
			public void onSuccess(ResponseBean response) {
				// The response data is parsed as a list of HotWordBean; a null or empty result
				// leaves the list unchanged.
				List<HotWordBean> temps = JsonUtil.fromJson2(response.getData(), new TypeToken<List<HotWordBean>>() {
				});
				if (temps != null && temps.size() > 0) {
					for (HotWordBean hotWordBean : temps) {
						hotWordBeanList.add(hotWordBean);
					}
				}
			}

			@Override
			public void onFailed(ResponseBean response) {
			}

			@Override
			public void onAsyncParse(ResponseBean response) {

			}
		});
	}

	/**
	 * 更新历史搜索
	 */
	private void updateHistorySearch() {
		final List<String> historys = UserSession.getInstance(mContext).getHistoryList();
		// No stored history hides the whole section, which in turn makes updateHotSearch pick the
		// wrapped layout.
		if (historys != null && historys.size() > 0) {
			llayout_history.setVisibility(View.VISIBLE);
			CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.item_search_history, historys) {
				@Override
				protected void convert(ViewHolder viewHolder, String item) {
					viewHolder.setText(R.id.text, (CharSequence) item);
				}
			};
			lv_history.setAdapter(adapter);
			// Gives the list its full content height so it does not scroll within the page.
			setListViewHeightBasedOnChildren(lv_history);
			// A fresh copy read from UserSession; the clicked position indexes into it.
			final List<String> historyList = UserSession.getInstance(mContext).getHistoryList();
			lv_history.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					searchET.setText(historyList.get(position).toString());
					doSearch(historyList.get(position).toString(),-1);
				}
			});
		} else {
			llayout_history.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新热门搜索 内容
	 *
	 */
	private void updateHotSearch() {
		// Both layouts are hidden first and at most one is shown again; this depends on
		// updateHistorySearch having set the history visibility beforehand.
		hsv_hot_search.setVisibility(View.GONE);
		llayout_hot_search.setVisibility(View.GONE);
		if (hotWordBeanList != null && hotWordBeanList.size() > 0) {
			if (llayout_history.getVisibility() == View.VISIBLE) {
				createHotSearchH();
			} else {
				createHotSearchV();
			}
		}
	}


	/**
	 * Measures every row with an unspecified size and sums their heights, then adds one divider
	 * between each pair of rows. For 3 rows of 100 px with 2 px dividers the height is 300 + 2*2 =
	 * 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
