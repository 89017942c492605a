/*
 * Shows one insurance plan's detail page and lets the user adjust its options. getProDetailInfo
 * loads a ProjectDetail and fills the header, prices, comments and tab titles. initCalculateData
 * then turns each price item's options (codes prefixed "A") and each protect item's options
 * (prefixed "B") into a SelectionFilter, so choices can constrain one another. updatePlan reads
 * the filter's item states back into the curSelect* lists and rebuilds the option rows in
 * llayout_detail. Picks made through the list dialog, date picker or number widget go back through
 * constraintUtil.select before that refresh. Clause, FAQ and tips data are fetched on first use
 * and cached until another plan is picked.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.adapter.DialogPriceItemAdapter;
import com.dradera.mobile.IKjkbx.adapter.DialogProtectItemAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentStatInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.Constraint;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItemOptions;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItems;
import com.dradera.mobile.IKjkbx.response.prodetail.ProtectItemOption;
import com.dradera.mobile.IKjkbx.response.prodetail.ProtectItems;
import com.dradera.mobile.IKjkbx.response.projectDetail.Option;
import com.dradera.mobile.IKjkbx.response.projectDetail.PlanListOption;
import com.dradera.mobile.IKjkbx.response.projectDetail.ProductList;
import com.dradera.mobile.IKjkbx.response.projectDetail.ProjectClause;
import com.dradera.mobile.IKjkbx.response.projectDetail.ProjectDetail;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.AbsListView;
import com.dradera.mobile.IKjkbx.widget.CommentGradeView;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.DatePickerDialog;
import com.dradera.mobile.IKjkbx.widget.DialogList;
import com.dradera.mobile.IKjkbx.widget.NumberFormWdiget;
import com.dradera.mobile.IKjkbx.widget.ObservableScrollView;
import com.dradera.mobile.IKjkbx.widget.PagerSlidingTabStrip;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.SelectionFilter;
import com.dradera.mobile.core.utils.StringUtil;
import com.dradera.mobile.core.widget.SummaryTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 方案详情
 */
public class ACT_ProjectDetail extends BaseActivity implements View.OnClickListener, PagerSlidingTabStrip.OnPagerChangeListener {

    @ViewInject(R.id.list_view_comment)
    ListView list_view_comment;
    /**
     * In-page tab strip; its Y position is the scroll threshold for showing tabStrip2, the pinned
     * copy.
     */
    @ViewInject(R.id.tab_strip_1)
    PagerSlidingTabStrip tabStrip1;
    /**
     * Pinned copy of the tabs, made visible only once the page has scrolled past tabStrip1; its
     * height offsets both section detection and toViewPosition.
     */
    @ViewInject(R.id.tab_strip_2)
    PagerSlidingTabStrip tabStrip2;
    @ViewInject(R.id.scroll_view)
    ObservableScrollView scroll_view;
    @ViewInject(R.id.llayout_info)
    LinearLayout llayout_info;
    @ViewInject(R.id.llayout_claim_story)
    LinearLayout llayout_claim_story;
    @ViewInject(R.id.llayout_comment)
    LinearLayout llayout_comment;
    /**
     * Filled by addClaimStoryView, and only when the detail contains a ClaimStory.
     */
    @ViewInject(R.id.abslv_claim_story)
    AbsListView abslv_claim_story;
    @ViewInject(R.id.stv_pro_detail_clauset)
    SummaryTextView stv_pro_detail_clauset;
    @ViewInject(R.id.stv_pro_detail_faq)
    SummaryTextView stv_pro_detail_faq;
    @ViewInject(R.id.stv_pro_detail_claim_help)
    SummaryTextView stv_pro_detail_claim_help;
    @ViewInject(R.id.stv_pro_detail_dradera_hint)
    SummaryTextView stv_pro_detail_dradera_hint;
    /**
     * Visible only when commentCount is above 3 (see updataTab).
     */
    @ViewInject(R.id.stv_read_more_comment)
    SummaryTextView stv_read_more_comment;
    @ViewInject(R.id.btn_insure_now)
    Button btn_insure_now;
    @ViewInject(R.id.btn_order_counselor)
    Button btn_order_counselor;
    /**
     * Container for the generated plan rows; createPlanView empties and refills it on every
     * updatePlan.
     */
    @ViewInject(R.id.llayout_detail)
    LinearLayout llayout_detail;
    @ViewInject(R.id.iv_pro_detail_icon)
    ImageView iv_pro_detail_icon;
    @ViewInject(R.id.llayout_hint)
    LinearLayout llayout_hint;
    @ViewInject(R.id.llayout_activity)
    LinearLayout llayout_activity;
    @ViewInject(R.id.tv_pro_detail_activity_icon)
    TextView tv_pro_detail_activity_icon;
    @ViewInject(R.id.tv_pro_detail_activity_title)
    TextView tv_pro_detail_activity_title;
    @ViewInject(R.id.tv_pro_detail_comment_title)
    TextView tv_pro_detail_comment_title;
    @ViewInject(R.id.tv_pro_detail_dradera_hint)
    TextView tv_pro_detail_dradera_hint;
    @ViewInject(R.id.tv_pro_detail_praise)
    TextView tv_pro_detail_praise;
    @ViewInject(R.id.tv_pro_detail_summary)
    TextView tv_pro_detail_summary;
    @ViewInject(R.id.tv_pro_detail_title)
    TextView tv_pro_detail_title;
    @ViewInject(R.id.tv_pro_detail_pre_price_name)
    TextView tv_pro_detail_pre_price_name;
    @ViewInject(R.id.tv_pro_detail_price_1)
    TextView tv_pro_detail_price_1;
    @ViewInject(R.id.tv_pro_detail_price_2)
    TextView tv_pro_detail_price_2;
    @ViewInject(R.id.tv_pro_detail_price_3)
    TextView tv_pro_detail_price_3;
    @ViewInject(R.id.tv_pro_detail_pre_price_1)
    TextView tv_pro_detail_pre_price_1;
    @ViewInject(R.id.tv_pro_detail_pre_price_2)
    TextView tv_pro_detail_pre_price_2;
    @ViewInject(R.id.tv_pro_detail_sales)
    TextView tv_pro_detail_sales;
    @ViewInject(R.id.comment_grade_view)
    CommentGradeView comment_grade_view;

    /**
     * Chosen purchase count; 0 means none chosen yet, so updateCalculateDate seeds it from the
     * selected option's minimum.
     */
    private int buyCount;
    /**
     * Its selected state mirrors the favourite flag from the detail, from checkCollect, or from a
     * favourite toggle.
     */
    ImageView iv_collect;//收藏图标
    ShareDialog mShareDialog;//分享对话框
    /**
     * Holds mProDetail.commentList once the detail has loaded.
     */
    CommonAdapter<CommentInfo> mCommentAdapter;//评论适配器
    /**
     * Created on first use and reused; every opening swaps in the tapped row's adapter.
     */
    private DialogList mListDialog;//对话框
    /**
     * Replaced each time createPlanView builds a birth-date row, so its range always follows the
     * current mInsureAgeList.
     */
    private DatePickerDialog mDatePickerDialog;//选择日期对话框
    /**
     * Sent with every request; read from the "intent_data" extra (default 0) and replaced when
     * another plan is picked in the list dialog.
     */
    int projectId;
    int commentCount = 0;
    /**
     * Section index 0 to 3 worked out from the scroll position; getCurrentPosition hands it to the
     * tab strips.
     */
    int currentIndex = 0;
    ProjectDetail mProDetail;//方案详情实体类
    /**
     * 方案详情用的
     **/
    private int isNumberWidgetShow = -1;//是否显示数量的NumberWdiget
    /**
     * Constraint engine over the "A"/"B" codes; select(old, new) swaps a choice and getItemsMap
     * reports the resulting state of each item.
     */
    private SelectionFilter constraintUtil;//选项约束
    private double sumPrice;//总价
    private double mBasePrice;//基本保费价格
    private double prePrice;//优惠价格
    /**
     * Filled by updateCalculateDate together with curSelectPriceItemOption, so entry i of one list
     * belongs with entry i of the other.
     */
    private List<PriceItems> curSelectPriceItems;//当前选中的项目保费
    private List<PriceItemOptions> curSelectPriceItemOption;
    /**
     * Built the same way as the price lists, with curSelectProtectItemOption as its parallel list.
     */
    private List<ProtectItems> curSelectProtectItems;//当前选中的保护对象
    private List<ProtectItemOption> curSelectProtectItemOption;
    /**
     * Group name ("A"+itemId or "B"+id) mapped to that group's items and their states; null when
     * the filter could not satisfy the constraints.
     */
    private HashMap<String, List<SelectionFilter.Item>> mAllItem;
    /**
     * 常见问题,公司警告,保障条例
     */
    private ArrayList<Option> mFAQList = null;
    /**
     * Cached tips text; null triggers a fetch, and picking another plan clears it.
     */
    private String mDradeRaTips;
    private ArrayList<ProjectClause> mProjectClauseList = null;
    //体检列表界面标志
    public static final int REQ_CODE_HEALTH = 1;

    //将约束字符串按逗号拆分
    public List<String> getConstraintList(String getConstraint) {
        // Null or empty input gives null rather than an empty list; "A1,B2" gives ["A1","B2"] as a
        // fixed-size Arrays.asList view.
        if (!TextUtils.isEmpty(getConstraint)) {
            String[] strs = getConstraint.split(",");
            List<String> list = Arrays.asList(strs);
            return list;
        } else {
            return null;
        }
    }

    //获取出生日期
    private String getDatePickerTime(PriceItemOptions option) {
        // Fills oldInsureAge only while it is empty, using the selected band's latest date. Later
        // calls keep returning the user's own pick.
        if (TextUtils.isEmpty(oldInsureAge)) {
            oldInsureAge = DateUtils.formatDate(option.getMaxTime());
        }
        return oldInsureAge;
    }

    //获取真实的关键字
    public String getRightConstraintId(String getConstraint) {
        String instead = "";
        // Removes every "_..._" segment, matched non-greedily, so "A3_x_" becomes "A3" and
        // "A1_2_3" becomes "A13". The pattern is compiled on each call.
        Pattern pattern = Pattern.compile("\\_(.*?)\\_");
        Matcher matcher = pattern.matcher(getConstraint);
        return matcher.replaceAll(instead);
    }

    //添加理赔故事列表
    private void addClaimStoryView() {
        // The whole list is skipped when the detail has no ClaimStory.
        if (mProDetail.projectBaseInfo.ClaimStory != null) {
            abslv_claim_story.setAdapter(new CommonAdapter<Option>(mContext, R.layout.item_claim_story, mProDetail.projectBaseInfo.ClaimStory.ClaimItemList) {
                @Override
                protected void convert(ViewHolder holder, Option item) {
                    int drawable_q = R.drawable.ic_project_detail_arrow_orange;
                    int drawable = R.drawable.ic_project_detail_dot_orange;
                    // Icons cycle orange, green, blue by position mod 3, so position 4 gives 1 and
                    // shows green.
                    switch (holder.getPosition() % 3) {
                        case 1:// 0: 橙色，1：绿色，2：蓝色
                            drawable_q = R.drawable.ic_project_detail_arrow_green;
                            drawable = R.drawable.ic_project_detail_dot_green;
                            break;
                        case 2:
                            drawable_q = R.drawable.ic_project_detail_arrow_blue;
                            drawable = R.drawable.ic_project_detail_dot_blue;
                            break;
                    }
                    holder.setCompoundDrawable(R.id.tv_project_detail_claim_story, drawable_q);
                    holder.setText(R.id.tv_project_detail_claim_story, item.Key);
                    holder.setImageResource(R.id.iv_project_detail_claim_story, drawable);
                    holder.setText(R.id.tv_project_detail_claim_story_content, Html.fromHtml(item.Value));
                    // Only the last story's line view gets the white colour; all other positions
                    // get transparent.
                    if (holder.getPosition() == mProDetail.projectBaseInfo.ClaimStory.ClaimItemList.size() - 1) {
                        holder.setBackgroundColor(R.id.view_line, getResources().getColor(R.color.app_white));
                    } else {
                        holder.setBackgroundColor(R.id.view_line, getResources().getColor(R.color.transparent));
                    }
                }
            });
        }
    }

    //添加方案列表
    private void addPlanListView(LinearLayout.LayoutParams params, LinearLayout.LayoutParams params1) {
        // Adds a single "plan" row, and only when PlanList has at least one entry; the row shows
        // the current PlanName.
        if (mProDetail.projectBaseInfo.PlanList != null && mProDetail.projectBaseInfo.PlanList.size() > 0) {
            SummaryTextView stv = (SummaryTextView) mInflater.inflate(R.layout.pro_detail_summary_text, null);
            View view = mInflater.inflate(R.layout.line_common_hor, null);
            llayout_detail.addView(stv, params);
            llayout_detail.addView(view, params1);
            int enable = 0;
            // With several plans, the row's tag holds an adapter, so mPlanClickListener opens the
            // list dialog. Picking a plan there reloads the page for its ProjectId.
            if (mProDetail.projectBaseInfo.PlanList.size() > 1) {
                stv.setTag(new CommonAdapter<PlanListOption>(mContext, R.layout.item_dialog_listview, mProDetail.projectBaseInfo.PlanList) {
                    @Override
                    protected void convert(ViewHolder holder, PlanListOption option) {
                        holder.setText(R.id.tv_dialog_list, option.PlanName);
                    }
                });
                stv.setOnClickListener(mPlanClickListener);
                stv.setEnabled(true);
            } else {
                stv.setEnabled(false);
                // A single plan cannot be changed, so the row is disabled and gets the same bind
                // value 4 used by every non-clickable row.
                enable = 4;
            }
            stv.bind("计划", mProDetail.projectBaseInfo.PlanName, enable);
        }
    }

    //添加包含的产品列表
    private void addProListView() {
        // Adds an "included products" title plus a list, but only when ProductList is non-empty.
        if (mProDetail.projectBaseInfo.ProductList != null && mProDetail.projectBaseInfo.ProductList.size() > 0) {
            TextView textView = (TextView) mInflater.inflate(R.layout.pro_detail_plan_title, null);
            textView.setText(R.string.include_pro);
            llayout_detail.addView(textView);
            AbsListView absListView = new AbsListView(mContext);
            absListView.setDivider(null);
            absListView.setAdapter(new CommonAdapter<ProductList>(mContext, R.layout.item_project_detail_pro_list, mProDetail.projectBaseInfo.ProductList) {
                @Override
                protected void convert(ViewHolder holder, ProductList item) {
                    holder.loadImage(R.id.iv_project_detail_pro, item.ProductImage, R.drawable.ic_company_default, R.drawable.ic_company_default);
                    holder.setText(R.id.tv_project_detail_pro_title, item.ProductName + item.PlanName);
                    String s = "";
                    int i = 0;
                    // Joins the descriptions as "Key:Value" pairs separated by " | ". Two entries
                    // {a,1} and {b,2} give "a:1 | b:2"; the counter keeps the separator off the
                    // first pair.
                    for (Option option : item.DescriptionList) {
                        if (i++ != 0) {
                            s += " | ";
                        }
                        s += option.Key + ":" + option.Value;
                    }
                    holder.setText(R.id.tv_project_detail_pro_summary, s);
                }
            });
            absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens that product's own detail page with its product and plan ids.
                    ProductList item = (ProductList) parent.getAdapter().getItem(position);
                    putExtra("pro_id", item.ProductId);
                    putExtra("plan_id", item.PlanId);
                    startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                }
            });
            llayout_detail.addView(absListView);
        }
    }

    //检查是否已收藏
    private void checkCollect() {
        // Asks the server whether this plan is a favourite. Only the exact data string "true"
        // selects the icon; any other value clears it.
        HomeApi.getInstance(mContext).checkIsFavorite(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if ("true".equals(responseBean.getData())) {
                    iv_collect.setSelected(true);
                } else {
                    iv_collect.setSelected(false);
                }
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }
        }, projectId);
    }

    //创建方案试图
    private void createPlanView() {
        // Does nothing without projectCalculateInfo; otherwise it rebuilds every row from the
        // current sText values, so updateCalculateDate must run first.
        if (mProDetail.projectCalculateInfo != null) {
            // updatePlan calls this again after every change, and clearing the container first
            // keeps rows from piling up.
            llayout_detail.removeAllViews();
            int space = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = space;
            params.rightMargin = space;
            // Divider params: 1px tall, indented on the left only.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params1.leftMargin = space;
            if (mProDetail.projectCalculateInfo.PriceItems != null && mProDetail.projectCalculateInfo.PriceItems.size() > 0) {
                TextView textView = (TextView) mInflater.inflate(R.layout.pro_detail_plan_title, null);
                textView.setText(R.string.order_protect_plan);
                llayout_detail.addView(textView);
            }
            //添加方案列表
            addPlanListView(params, params1);

            int index = 0;
            // PriceItems and PriceItemOptions are parallel lists: item i takes its choices from
            // PriceItemOptions.get(i).
            for (PriceItems priceItem : mProDetail.projectCalculateInfo.PriceItems) {
                SummaryTextView stv = (SummaryTextView) mInflater.inflate(R.layout.pro_detail_summary_text, null);
                View view = mInflater.inflate(R.layout.line_common_hor, null);
                List<PriceItemOptions> options = mProDetail.projectCalculateInfo.PriceItemOptions.get(index++);
                int enable = 0;
                String sText = priceItem.sText;
                // Each price row becomes one of three kinds: a birth-date picker, a number widget,
                // or a choice list (plain text when there is one option).
                if (showDatePicker(priceItem)) {
                    // The date row keeps its options as mInsureAgeList; initDatePicker and
                    // setDatePickerLimit both depend on that list. Tag 1 later tells
                    // mPlanClickListener to open the picker.
                    mInsureAgeList = options;
                    initDatePicker();
                    setDatePickerLimit();
                    stv.setNextImageResource(R.drawable.ico_tili);
                    stv.setTag(1);
                    // Shows the user's picked date in place of the server text once there is one.
                    sText = !TextUtils.isEmpty(oldInsureAge) ? oldInsureAge : sText;
                    stv.setOnClickListener(mPlanClickListener);
                } else if (isShowNumWidget(priceItem.text, priceItem.ctrlType)) {
                    stv.setSummaryViewVisible(false);
                    NumberFormWdiget wdiget = new NumberFormWdiget(mContext);
                    int quota = -1;
                    // Only the purchase-count row is capped by BuyQuota; other numeric rows pass
                    // -1, meaning no cap.
                    if ("购买份数".equals(priceItem.text)) {
                        quota = mProDetail.projectCalculateInfo.BuyQuota;
                    }
                    setNumWidgetLimit(wdiget, options, quota);
                    wdiget.setOnNumChangeListener(onNumChangeListener);
                    // The tag lets onNumChangeListener find which price item the widget edits.
                    wdiget.setTag(priceItem);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    stv.addCustomView(wdiget, params2);
                    enable = 4;
                    // The widget itself shows the value, so the summary text is cleared and the
                    // row is bound as non-clickable.
                    sText = null;
                } else {
                    // The list dialog is offered only for more than one option; a single option
                    // leaves the row disabled.
                    if (options.size() > 1) {
                        DialogPriceItemAdapter adapter = new DialogPriceItemAdapter(mContext);
                        adapter.setOptions(options);
                        stv.setTag(adapter);
                        stv.setOnClickListener(mPlanClickListener);
                        stv.setEnabled(true);
                    } else {
                        enable = 4;
                        stv.setEnabled(false);
                    }
                }
                stv.bind(priceItem.text, sText, enable);
                // A "Profession" row gets a query link beside it that opens the job lookup, but
                // only when TemplateID is non-zero.
                if ("Profession".equals(priceItem.interactionKey) && 0 != mProDetail.projectCalculateInfo.TemplateID) {
                    LinearLayout llayout = new LinearLayout(mContext);
                    // Weight 1 with zero width lets the row take all space left over by the query
                    // link.
                    llayout.addView(stv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    TextView tvQuery = new TextView(mContext);
                    tvQuery.setText("查询");
                    tvQuery.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_26));
                    tvQuery.setTextColor(getResources().getColor(R.color.app_blue));
                    tvQuery.setPadding(getResources().getDimensionPixelSize(R.dimen.space_20_px), 0, 0, 0);
                    tvQuery.setOnClickListener(toQueryJobListener);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    llayout.addView(tvQuery, params2);
                    llayout_detail.addView(llayout, params);
                } else {
                    llayout_detail.addView(stv, params);
                }
                llayout_detail.addView(view, params1);
            }

            //保护对象.
            if (mProDetail.projectCalculateInfo.ProtectItems != null && mProDetail.projectCalculateInfo.ProtectItems.size() > 0) {
                TextView textView = (TextView) mInflater.inflate(R.layout.pro_detail_plan_title, null);
                textView.setText(R.string.protect_object);
                llayout_detail.addView(textView);
            }

            // Protect rows start as non-clickable (4). More than one option swaps in a dialog
            // adapter and bind value 0.
            for (ProtectItems protectItem : mProDetail.projectCalculateInfo.ProtectItems) {
                SummaryTextView stv = (SummaryTextView) mInflater.inflate(R.layout.pro_detail_summary_text, null);
                View view = mInflater.inflate(R.layout.line_common_hor, null);
                int enable = 4;
                stv.setRemark(protectItem.remark);
                if (protectItem.option.size() > 1) {
                    DialogProtectItemAdapter adapter = new DialogProtectItemAdapter(mContext);
                    adapter.setOptions(protectItem.option);
                    stv.setTag(adapter);
                    stv.setOnClickListener(mPlanClickListener);
                    stv.setEnabled(true);
                    enable = 0;
                } else {
                    stv.setEnabled(false);
                }
                stv.bind(protectItem.text, protectItem.sText, enable);
                llayout_detail.addView(stv, params);
                llayout_detail.addView(view, params1);
            }

            //添加包含的产品列表.
            addProListView();
        }
    }

    //是否显示时间
    private boolean showDatePicker(PriceItems item) {
        // True only for ctrlType "1" on the "InsurantDate" key. As a side effect it relabels the
        // item as the birth-date row, whatever text the server sent.
        boolean showDate = "1".equals(item.ctrlType) && "InsurantDate".equals(item.interactionKey);
        if (showDate) {
            item.text = "出生日期";
        }
        return showDate;
    }

    //是否显示数量的NumberWidget
    private boolean isShowNumWidget(String text, String ctrlType) {
        // The purchase-count row gets a widget only once initBuyCountColon has set the flag to 1;
        // any other row needs ctrlType "2".
        return ("购买份数".equals(text) && isNumberWidgetShow == 1) || (!"购买份数".equals(text) && "2".equals(ctrlType));
    }

    //初始化购买的数量的冒号
    public void initBuyCountColon(List<PriceItemOptions> options) {
        // Sets the flag to 1, then drops it to 0 if any option's minimum does not follow the
        // previous maximum by one. Bands 1-5 and 6-10 keep 1; bands 1-5 and 7-10 give 0. Options
        // are checked in list order.
        isNumberWidgetShow = 1;
        int lastNum = -1;
        for (PriceItemOptions option : options) {
            if (lastNum == -1) {
                lastNum = option.getMaxValue();
            } else {
                if (lastNum + 1 != option.getMinValue()) {
                    isNumberWidgetShow = 0;
                }
                lastNum = option.getMaxValue();
            }
        }
    }

    //初始化计算保单数据
    public void initCalculateData() {
        // Turns the calculate info into filter groups, constraints and default selections, then
        // calls updatePlan. It runs again on each successful detail load.
        constraintUtil = new SelectionFilter();
        List<SelectionFilter.Group> plans = new ArrayList<>();
        HashMap<String, List<String>> constraint = new HashMap<>();//关键字集合
        List<String> selectedCodes = new ArrayList<>();//选中项
        if (mProDetail.projectCalculateInfo != null) {
            int index = 0;
            for (List<PriceItemOptions> options : mProDetail.projectCalculateInfo.PriceItemOptions) {
                // Group and Item are inner classes of SelectionFilter, so each one is created
                // through a new outer instance.
                SelectionFilter.Group plan = new SelectionFilter().new Group();//创建新Group
                List<PriceItems> priceItems = mProDetail.projectCalculateInfo.PriceItems;
                // Group names pair with PriceItems by index, so PriceItemOptions must be as long
                // as PriceItems and in the same order.
                plan.name = "A" + priceItems.get(index++).itemId;
                plan.items = new ArrayList<>();
                List<SelectionFilter.Item> items = new ArrayList<>();
                for (PriceItemOptions osuper : options) {
                    SelectionFilter.Item item = new SelectionFilter().new Item();//创建新Item
                    // Item codes include the option's addition; updateCalculateDate and
                    // mDialogItemClick build codes the same way to find them.
                    item.code = "A" + osuper.getValueWithAddition();
                    items.add(item);
                }
                plan.items.addAll(items);
                plans.add(plan);
            }
            for (ProtectItems pitem : mProDetail.projectCalculateInfo.ProtectItems) {
                SelectionFilter.Group plan = new SelectionFilter().new Group();//创建新Group
                // Protect groups and items use the "B" prefix, so their ids cannot clash with
                // price codes.
                plan.name = "B" + pitem.id;
                plan.items = new ArrayList<>();
                List<SelectionFilter.Item> items = new ArrayList<>();
                for (ProtectItemOption ioption : pitem.option) {
                    SelectionFilter.Item item = new SelectionFilter().new Item();//创建新Item
                    item.code = "B" + ioption.id;
                    items.add(item);
                }
                plan.items.addAll(items);
                plans.add(plan);
            }

            //初始化
            if (mProDetail.projectCalculateInfo.Constraint != null) {
                for (Constraint con : mProDetail.projectCalculateInfo.Constraint) {
                    // Keys are item ids with "_..._" parts removed. A later constraint for the
                    // same key replaces an earlier one, and an empty constraint string maps to
                    // null.
                    constraint.put(getRightConstraintId(con.item), getConstraintList(con.constraintItem));
                }
            }

            // Default values are matched to PriceItems by position, one per item.
            if (mProDetail.projectCalculateInfo.ProductDefaultPriceOption != null) {
                int ol = 0;
                for (String optionValueWithAddition : mProDetail.projectCalculateInfo.ProductDefaultPriceOption) {
                    if (!"2".equals(mProDetail.projectCalculateInfo.PriceItems.get(ol).ctrlType)) {
                        selectedCodes.add("A" + optionValueWithAddition);
                    } else {
                        // For ctrlType "2" only the text before the first colon is kept, so
                        // "3:100" selects "A3". With no colon, or a colon at position 0, no
                        // default is added for that item.
                        int colonIndex = optionValueWithAddition.indexOf(":");
                        if (colonIndex > 0) {
                            selectedCodes.add("A" + optionValueWithAddition.substring(0, colonIndex));
                        }
                    }
                    ol++;
                }
            }

            // updatePlan straight after init builds the first set of rows from the filter's
            // starting state.
            constraintUtil.init(plans, constraint, selectedCodes);
            //刷新方案
            updatePlan();
        }
    }

    private void getFAQ() {
        // The first tap fetches and caches the list, then calls this method again so the cached
        // branch opens the FAQ screen. A parse result of null shows a no-data toast.
        if (mFAQList == null) {
            HomeApi.getInstance(mContext).getProjectCommonProblem(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    mFAQList = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<ArrayList<Option>>() {
                    });
                    if (mFAQList != null) {
                        getFAQ();
                    } else {
                        showToast("暂无数据");
                    }
                }

                @Override
                public void onFailed(ResponseBean response) {
                    showToast(response.getMsg());
                }

                @Override
                public void onFinished(ResponseBean response) {

                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String url) {

                    toShowProgressMsg();
                }
            }, projectId);
        } else {
            putExtra("intent_data", mFAQList);
            startActivity(ACT_ProjectFAQ.class);
        }
    }

    private void getDraderaTips() {
        // With cached text it opens the web view with is_url false, so the text is passed as
        // content. Without it, it fetches and re-enters once the text arrives.
        if (mDradeRaTips != null) {
            putExtra("is_url", false);
            putExtra("wb_title", getString(R.string.dradera_hint));
            putExtra("intent_data", mDradeRaTips);
            startActivity(ACT_WebView.class);
        } else {
            HomeApi.getInstance(mContext).getTips(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    mDradeRaTips = responseBean.getData();
                    if (mDradeRaTips != null) {
                        getDraderaTips();
                    } else {
                        showToast("暂无数据");
                    }
                }

                @Override
                public void onFailed(ResponseBean response) {
                    showToast(response.getMsg());
                }

                @Override
                public void onFinished(ResponseBean response) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String url) {
                    toShowProgressMsg();
                }
            }, projectId);
        }
    }

    private void getProjectClause() {
        // Same cache-then-reenter pattern as getFAQ; a null parse result opens nothing and shows
        // no toast.
        if (mProjectClauseList != null) {
            putExtra("intent_data", mProjectClauseList);
            startActivity(ACT_ProjectClauseList.class);
        } else {
            HomeApi.getInstance(mContext).getProjectClauseList(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    mProjectClauseList = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<ArrayList<ProjectClause>>() {
                    });
                    if (mProjectClauseList != null) {
                        getProjectClause();
                    }
                }

                @Override
                public void onFailed(ResponseBean response) {
                    showToast(response.getMsg());
                }

                @Override
                public void onFinished(ResponseBean response) {

                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String url) {

                    toShowProgressMsg();
                }
            }, projectId);
        }
    }

    private boolean showNumWidget(String text, String ctrlType) {
        // Unlike isShowNumWidget, this ignores isNumberWidgetShow. updateCalculateDate uses it to
        // treat the purchase-count row as numeric in all cases.
        return "购买份数".equals(text) || "2".equals(ctrlType);
    }

    private void toOrderCounselor() {
        // Opens the counselor booking page in ACT_WebView under the order_counselor title.
        ACT_WebView.startHere(this, getString(R.string.order_counselor), "https://m.insure-portal.example/AppointmentByMobile", true);
    }

    /**
     * 点击方计划事件 初始化计划的点击事件
     */
    public View.OnClickListener mPlanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts on the row's tag: an adapter opens the shared list dialog, Integer 1 opens the
            // date picker, and any other tag is ignored.
            Object obj = v.getTag();
            if (obj != null) {
                if (obj instanceof BaseAdapter) {
                    BaseAdapter adapter = (BaseAdapter) v.getTag();
                    if (mListDialog == null) {
                        mListDialog = new DialogList(mContext);
                    }
                    // The dialog is shared, so its adapter and item listener are set again on
                    // every opening.
                    mListDialog.setAdapter(adapter);
                    mListDialog.setOnItemClickListener(mDialogItemClick);
                    mListDialog.show();
                } else if (obj instanceof Integer && (Integer) obj == 1) {
                    mDatePickerDialog.show();
                }
            }

        }
    };
    public void setDatePickerLimit() {
        // The range starts at the current time and is lowered to the smallest band minimum; the
        // maximum is the largest band maximum. Bands 50-150 and 100-200 give 50 to 200.
        long minT = DateUtils.getCurrentTime();
        long maxT = 0;
        for (PriceItemOptions option : mInsureAgeList) {
            if (maxT == 0 || maxT < option.getMaxTime()) {
                maxT = option.getMaxTime();
            }
            minT = minT > option.getMinTime() ? option.getMinTime() : minT;
        }

        // Skipped when the picker has not been built; createPlanView calls initDatePicker first
        // for that reason.
        if (mDatePickerDialog != null) {
            mDatePickerDialog.setDateRange(minT, maxT);
        }
    }

    public void setNumWidgetLimit(NumberFormWdiget wdiget, List<PriceItemOptions> options, int quota) {
        // Max starts at 1 and rises to the largest option maximum. Min takes the first option's
        // minimum, then any smaller one, and a minimum of 0 gives way to the next option's. Null
        // options leave 0 to 1.
        int min = 0;
        int max = 1;
        if (options != null) {
            for (PriceItemOptions option : options) {
                if (max < option.getMaxValue()) {
                    max = option.getMaxValue();
                }
                min = min != 0 && min <= option.getMinValue() ? min : option.getMinValue();
            }
        }
        // A positive quota caps the maximum: options up to 9 with quota 4 give 4.
        if (quota > 0 && max > quota) {
            max = quota;
        }
        if (wdiget != null) {
            wdiget.setRange(min, max);
        }
    }

    /**
     * 计划对话框的点击事件
     */
    AdapterView.OnItemClickListener mDialogItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The old code comes from the adapter's selected option and the new one from the
            // tapped item; select(old, new) swaps them in the filter before the page refreshes.
            Object obj = parent.getAdapter().getItem(position);
            if (obj instanceof PriceItemOptions) {
                String code = "A" + ((DialogPriceItemAdapter) parent.getAdapter()).getSelectedOption().getValueWithAddition();
                String code2 = "A" + ((PriceItemOptions) obj).getValueWithAddition();
                constraintUtil.select(code, code2);
            } else if (obj instanceof ProtectItemOption) {
                String code = "B" + ((DialogProtectItemAdapter) parent.getAdapter()).getSelectedOption().id;
                String code2 = "B" + ((ProtectItemOption) obj).id;
                constraintUtil.select(code, code2);
            } else if (obj instanceof PlanListOption) {
                // Picking another plan switches projectId and clears the three cached lookups so
                // they are fetched again for that plan. Then it reloads the whole detail and
                // returns early, because updatePlan would run on the old data.
                projectId = ((PlanListOption) obj).ProjectId;
                mFAQList = null;
                mDradeRaTips = null;
                mProjectClauseList = null;
                getProDetailInfo();
                mListDialog.dismiss();
                return;
            }
            mListDialog.dismiss();
            updatePlan();
        }
    };
    /**
     * Last chosen birth date as a formatted string. It is filled either by the picker's OK or by
     * getDatePickerTime from the selected band.
     */
    private String oldInsureAge = null;

    /**
     * 初始化日期选择器
     */
    public void initDatePicker() {
        // A new dialog each time, with the OK listener attached through showWithDate.
        mDatePickerDialog = new DatePickerDialog(mContext);
        mDatePickerDialog.showWithDate(null, new DatePickerDialog.OnOkClickListener() {
            @Override
            public void onOkClickListener(String age) {
                // With no earlier date there is nothing to swap, so the first OK only stores the
                // value. Later OKs swap the band of the old date for the band of the new one and
                // refresh.
                if (oldInsureAge == null) {
                    oldInsureAge = age;
                } else {
                    constraintUtil.select(getInsureAgeKey(oldInsureAge), getInsureAgeKey(age));
                    oldInsureAge = age;
                    updatePlan();
                }
            }
        });
    }

    public String getInsureAgeKey(String age) {
        // Returns "A" plus the Value of the first band whose formatted end dates equal the string
        // or whose time range contains it. This code has no addition. Empty input or no matching
        // band returns null.
        if (!TextUtils.isEmpty(age)) {
            long time = DateUtils.parseDate(age);
            for (PriceItemOptions option : mInsureAgeList) {
                String maxDate = DateUtils.formatDate(option.getMaxTime());
                String minDate = DateUtils.formatDate(option.getMinTime());
                if (age.equals(maxDate) || age.equals(minDate) || (time <= option.getMaxTime() && time >= option.getMinTime())) {
                    String key = "A" + option.Value;
                    return key;
                }
            }
        }
        return null;
    }

    private NumberFormWdiget.NumChangeListener onNumChangeListener = new NumberFormWdiget.NumChangeListener() {
        @Override
        public void onNumChange(NumberFormWdiget wdiget, double value) {
            // The purchase count is stored in buyCount (value truncated); other numeric rows keep
            // their value on the PriceItems.
            PriceItems item = (PriceItems) wdiget.getTag();
            if ("购买份数".equals(item.text)) {
                buyCount = (int) value;
            } else {
                item.mNumWdigetValue = value;
            }
            // Only the selection data is recomputed, not the rows, so the widget being edited is
            // not replaced.
            updateCalculateDate();
        }
    };
    /**
     * Options of the birth-date row; createPlanView sets it before the picker is built or its
     * range set.
     */
    private List<PriceItemOptions> mInsureAgeList;
    /**
     * 点击查询事件
     */
    public View.OnClickListener toQueryJobListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the job lookup screen with the current projectId.
            putExtra("intent_data", projectId);
            startActivity(ACT_ProDetailJob1.class);
        }
    };

    public void updatePlan() {
        // A null map means the filter cannot satisfy the constraints: a toast is shown and the
        // insure button disabled. Otherwise the data refreshes before the rows are rebuilt, so
        // they show fresh text.
        mAllItem = constraintUtil.getItemsMap();
        if (mAllItem == null) {
            showToast(R.string.pro_constraint_error);
            btn_insure_now.setEnabled(false);
        } else {
            updateCalculateDate();
            createPlanView();
        }
    }

    public void updateCalculateDate() {
        // Does nothing until the filter has produced a map. Each pass rebuilds the four curSelect
        // lists from scratch.
        if (mAllItem != null) {
            curSelectPriceItemOption = new ArrayList<>();
            curSelectProtectItemOption = new ArrayList<>();
            curSelectPriceItems = new ArrayList<>();
            curSelectProtectItems = new ArrayList<>();
            int index = 0;
            for (List<PriceItemOptions> options : mProDetail.projectCalculateInfo.PriceItemOptions) {
                PriceItems priceItems = mProDetail.projectCalculateInfo.PriceItems.get(index++);
                // A group missing from the map leaves that item's options untouched.
                List<SelectionFilter.Item> items = mAllItem.get("A" + priceItems.itemId);
                for (PriceItemOptions osuper : options) {
                    if (items != null) {
                        for (SelectionFilter.Item item : items) {
                            // Numeric rows also match the bare "A"+Value code, because their
                            // defaults were selected by the part before the colon.
                            if (item.code.equals("A" + osuper.getValueWithAddition()) || (showNumWidget(priceItems.text, priceItems.ctrlType) && item.code.equals("A" + osuper.Value))) {
                                if (item.state == SelectionFilter.State.SELECED) {
                                    if (showDatePicker(priceItems)) {
                                        priceItems.sText = getDatePickerTime(osuper);
                                    } else if (showNumWidget(priceItems.text, priceItems.ctrlType)) {
                                        if ("购买份数".equals(priceItems.text)) {
                                            // Contiguity is checked once, on the first selected
                                            // purchase-count option.
                                            if (isNumberWidgetShow == -1) {
                                                initBuyCountColon(options);
                                            }
                                            if (isNumberWidgetShow == 1) {
                                                // With contiguous bands the count is free: it starts
                                                // at the band minimum, and both the label and the
                                                // option's addition carry it.
                                                if (buyCount == 0) {
                                                    buyCount = osuper.getMinValue();
                                                }
                                                priceItems.sText = "" + buyCount;
                                                osuper.setAddition("" + buyCount);
                                            } else {
                                                buyCount = osuper.getMinValue();
                                                priceItems.sText = osuper.Text;
                                            }
                                        } else {
                                            // Value and label come from the widget's double, so 2
                                            // is written as "2.0".
                                            priceItems.sText = "" + priceItems.mNumWdigetValue;
                                            osuper.setAddition("" + priceItems.mNumWdigetValue);
                                        }
                                    } else {
                                        priceItems.sText = osuper.Text;
                                    }

                                    // The item and its option are appended together, keeping the
                                    // two lists parallel.
                                    curSelectPriceItems.add(priceItems);
                                    curSelectPriceItemOption.add(osuper);
                                }
                                // Each matched option takes on the filter's state, selected or
                                // not, so every option carries its current state.
                                osuper.state = item.state;
                            }
                        }
                    }
                }
            }
            // Same pass for protect items, using "B" codes and the option's text as the label.
            for (ProtectItems pitem : mProDetail.projectCalculateInfo.ProtectItems) {
                List<SelectionFilter.Item> items = mAllItem.get("B" + pitem.id);
                for (ProtectItemOption ioption : pitem.option) {
                    if (items != null) {
                        for (SelectionFilter.Item item : items) {
                            if (item.code.equals("B" + ioption.id)) {
                                if (item.state == SelectionFilter.State.SELECED) {
                                    pitem.sText = ioption.text;
                                    curSelectProtectItems.add(pitem);
                                    curSelectProtectItemOption.add(ioption);
                                }
                                ioption.state = item.state;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_project_detail;
    }

    @Override
    public void init() {
        // Every request below uses this id, so it is read before anything is loaded.
        projectId = getIntent().getIntExtra("intent_data", 0);
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView("方案详情", null);
        llayout_activity.setOnClickListener(this);
        addRightImageView(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is built once, and only after the detail has loaded; the title
                // is taken from the title view. Later taps reuse it.
                if (mShareDialog == null && mProDetail != null) {
                    String title = tv_pro_detail_title.getText().toString().trim();
                    String content = getString(R.string.pro_detail_share_content);
                    ShareInfo bean = new ShareInfo();
                    bean.setTitle(title);
                    bean.setContent(content);
                    bean.setImageUrl("http://images.insure-media.example/short/h5/icon/logo1140.png");
                    bean.setClickLink(getString(R.string.project_detail_share_url, projectId));
                    mShareDialog = new ShareDialog(mContext, bean);
                }
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
        });
        // Keeps the collect icon so favourite results can update its selected state.
        iv_collect = addRightImageView(R.drawable.ic_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCollect();
            }
        });

        mCommentAdapter = new CommonAdapter<CommentInfo>(this, R.layout.item_comment) {

            @Override
            protected void convert(ViewHolder holder, CommentInfo item) {
                holder.setText(R.id.tv_comment_name, item.CreateBy);
                holder.setText(R.id.tv_comment_content, Html.fromHtml(item.CommentContent));
                // The reply line is hidden when there is no reply text.
                if (TextUtils.isEmpty(item.ReplyContent)) {
                    holder.setVisible(R.id.tv_comment_reply, false);
                } else {
                    holder.setVisible(R.id.tv_comment_reply, true);
                    holder.setText(R.id.tv_comment_reply,
                            Html.fromHtml(getString(R.string.comment_reply, item.ReplyContent)));
                }
                holder.setRating(R.id.rating_bar_comment, item.UsefulCount);
                holder.setText(R.id.tv_comment_time, DateUtils.formatDateTime(item.CreateTime));
                // CreateSex true selects the man icon; false selects the woman icon.
                holder.setImageResource(R.id.iv_comment,
                        item.CreateSex ? R.drawable.ic_comment_man : R.drawable.ic_comment_woman);
            }
        };
        list_view_comment.setAdapter(mCommentAdapter);
        scroll_view.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Past tabStrip1 the pinned strip is shown, and y moves down by its height so
                // sections are judged from just below it. y 500 with an 80px strip is compared as
                // 580.
                if (y > tabStrip1.getY()) {
                    tabStrip2.setVisibility(View.VISIBLE);
                    y = y + tabStrip2.getHeight();
                } else {
                    tabStrip2.setVisibility(View.GONE);
                }

                // Index 0 covers the area above llayout_info, matching onPagerChange, where 0
                // scrolls to llayout_detail.
                if (y >= llayout_info.getY() && y < llayout_claim_story.getY()) {
                    currentIndex = 1;
                } else if (y >= llayout_claim_story.getY() && y < llayout_comment.getY()) {
                    currentIndex = 2;
                } else if (y >= llayout_comment.getY()) {
                    currentIndex = 3;
                } else {
                    currentIndex = 0;
                }
                tabStrip1.setCurrentPosition(currentIndex);
                tabStrip2.setCurrentPosition(currentIndex);
            }

        });
        tabStrip1.setOnPagerChange(this);
        tabStrip2.setOnPagerChange(this);
        stv_read_more_comment.setOnClickListener(this);
        stv_pro_detail_clauset.setOnClickListener(this);
        stv_pro_detail_faq.setOnClickListener(this);
        stv_pro_detail_claim_help.setOnClickListener(this);
        stv_pro_detail_dradera_hint.setOnClickListener(this);
        btn_insure_now.setOnClickListener(this);
        btn_order_counselor.setOnClickListener(this);
        getProDetailInfo();
    }

    @Override
    protected void refresh() {
        // Pulling to refresh reloads the whole detail for the current projectId.
        super.refresh();
        getProDetailInfo();
    }

    public void initAdditionColon() {
        try {
            // Segment i of the first PriceKeyValues key is taken to describe price item i.
            // Segments with a colon, on items that are not ctrlType "2", have their options
            // expanded through addDefaultAddition and splitOptions.
            String key = mProDetail.projectCalculateInfo.PriceKeyValues.get(0).keys;
            String[] keys = key.split("_");
            int itemIndex = 0;
            for (int i = 0, len = keys.length; i < len; i++) {
                if (keys[i].contains(":") && !"2".equals(mProDetail.projectCalculateInfo.PriceItems.get(itemIndex).ctrlType)) {
                    List<PriceItemOptions> options = mProDetail.projectCalculateInfo.PriceItemOptions.get(itemIndex);
                    List<PriceItemOptions> newOptions = new ArrayList<>();
                    for (PriceItemOptions options2 : options) {
                        options2.addDefaultAddition();
                        List<PriceItemOptions> splitOptionsList = options2.splitOptions();
                        if (splitOptionsList != null) {
                            newOptions.addAll(splitOptionsList);
                        } else {
                            newOptions.add(options2);
                        }
                    }
                    // The expanded list replaces the item's options at the same index, keeping
                    // PriceItems and PriceItemOptions parallel.
                    mProDetail.projectCalculateInfo.PriceItemOptions.set(itemIndex, newOptions);
                }
                itemIndex++;
            }
        } catch (Exception e) {
        }
    }

    public void getProDetailInfo() {
        // onSuccess reads the mProDetail that onAsyncParse set.
        HomeApi.getInstance(mContext).getProjectDetail(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {
                mProDetail = JsonUtil.fromJson3(responseBean.getData(), ProjectDetail.class);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // A body without projectBaseInfo is treated like a failed load and shows the retry
                // view.
                if (mProDetail != null && mProDetail.projectBaseInfo != null) {
                    hideNoData();
                    tv_pro_detail_title.setText(mProDetail.projectBaseInfo.ProjectName);
                    tv_pro_detail_summary.setText("适用人群：" + mProDetail.projectBaseInfo.CoverageArea);
                    ImageLoader.getInstance().display(iv_pro_detail_icon, mProDetail.projectBaseInfo.ProjectImage, R.drawable.ic_project_default, R.drawable.ic_project_default);
                    if (mProDetail.ActivityInfo != null) {
                        llayout_activity.setVisibility(View.VISIBLE);
                        String activityIcon = null;
                        // Types 1 to 3 choose a label; any other type hides the icon but keeps the
                        // activity title.
                        switch (mProDetail.ActivityInfo.ActivityType) {
                            case 1:
                                activityIcon = getString(R.string.activity_red_packet);
                                break;
                            case 2:
                                activityIcon = getString(R.string.activity_gold_beans);
                                break;
                            case 3:
                                activityIcon = getString(R.string.activity_subtrack);
                                break;
                        }
                        if (activityIcon != null) {
                            tv_pro_detail_activity_icon.setText(activityIcon);
                        } else {
                            tv_pro_detail_activity_icon.setVisibility(View.GONE);
                        }
                        tv_pro_detail_activity_title.setText(mProDetail.ActivityInfo.ActivityName);
                    } else {
                        llayout_activity.setVisibility(View.GONE);
                    }
                    iv_collect.setSelected(mProDetail.projectBaseInfo.IsFavorite);
                    tv_pro_detail_sales.setVisibility(View.GONE);
                    if (mProDetail.projectBaseInfo.DraderaTips != null) {
                        tv_pro_detail_dradera_hint.setText(Html.fromHtml(mProDetail.projectBaseInfo.DraderaTips));
                    } else {
                        llayout_hint.setVisibility(View.GONE);
                    }

                    commentCount = mProDetail.projectBaseInfo.CommentCount;
                    // GoodCommentTotal is shown as the praise figure through Double.toString, so
                    // 98.5 shows as "98.5". The grade view gets the three totals truncated to int.
                    double praisePercent = mProDetail.projectBaseInfo.GoodCommentTotal;
                    comment_grade_view.setGradeValues((int) mProDetail.projectBaseInfo.GoodCommentTotal,
                            (int) mProDetail.projectBaseInfo.MiddleCommentTotal,
                            (int) mProDetail.projectBaseInfo.BadCommentTotal);
                    tv_pro_detail_praise.setText(Html.fromHtml(getString(R.string.pro_list_praise,
                            Double.toString(praisePercent))));
                    if (mProDetail.commentList != null) {
                        mCommentAdapter.set(mProDetail.commentList);
                    }

                    String projectPrice = mProDetail.projectBaseInfo.ProjectPrice;
                    tv_pro_detail_pre_price_name.setText("组合优惠价：");
                    if (!TextUtils.isEmpty(projectPrice)) {
                        // The price is split at its first dot: "128.50" shows "128" and ".50". A
                        // leading dot (index 0) or no dot shows the whole string and hides the
                        // decimal views.
                        int pointIndex = projectPrice.indexOf(".");
                        if (pointIndex > 0) {
                            tv_pro_detail_pre_price_2.setVisibility(View.VISIBLE);
                            tv_pro_detail_price_2.setVisibility(View.VISIBLE);
                            tv_pro_detail_pre_price_1.setText(getString(R.string.pro_list_price_1,
                                    projectPrice.substring(0, pointIndex)));
                            tv_pro_detail_pre_price_2.setText(getString(R.string.pro_list_price_4,
                                    projectPrice.substring(pointIndex)));
                            tv_pro_detail_price_1.setText(getString(R.string.pro_list_price_1,
                                    projectPrice.substring(0, pointIndex)));
                            tv_pro_detail_price_2.setText(getString(R.string.pro_list_price_4,
                                    projectPrice.substring(pointIndex)));
                        } else {
                            tv_pro_detail_pre_price_1.setText(getString(R.string.pro_list_price_1,
                                    projectPrice));
                            tv_pro_detail_price_1.setText(getString(R.string.pro_list_price_1,
                                    projectPrice));
                            tv_pro_detail_pre_price_2.setVisibility(View.GONE);
                            tv_pro_detail_price_2.setVisibility(View.GONE);
                        }

                        // The discount line is shown only for a positive ProjectPreferential, with
                        // two decimals.
                        if (mProDetail.projectBaseInfo.ProjectPreferential > 0) {
                            tv_pro_detail_price_3.setVisibility(View.VISIBLE);
                            tv_pro_detail_price_3.setText(getString(R.string.favorable_price,
                                    StringUtil.formatTwoDecimals(mProDetail.projectBaseInfo.ProjectPreferential)));
                        } else {
                            tv_pro_detail_price_3.setVisibility(View.GONE);
                        }
                    }

                    btn_order_counselor.setVisibility(View.VISIBLE);
                    btn_insure_now.setVisibility(View.GONE);

                    //更新标题栏
                    updataTab();
                    //初始化计算保单数据
                    initCalculateData();
                    //添加理赔故事列表
                    addClaimStoryView();

                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onFailed(ResponseBean response) {
                // The server message is shown and the retry view replaces the page.
                showToast(response.getMsg());
                showNoDataView();
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }
        }, projectId);
    }

    private void updataTab() {
        // The comment count goes into the fourth tab, and the same text is reused for the comment
        // section title. Tab order matches the indices used by onPagerChange and the scroll
        // listener.
        Spanned spanned = Html.fromHtml(getString(R.string.comment, commentCount));
        CharSequence[] tabs = new CharSequence[] { getString(R.string.base_info),
                getString(R.string.insurance_information), getString(R.string.claim_story), spanned };
        tabStrip1.setListData(Arrays.asList(tabs));
        tabStrip2.setListData(Arrays.asList(tabs));
        tv_pro_detail_comment_title.setText(spanned);
        if (commentCount > 3) {
            stv_read_more_comment.setVisibility(View.VISIBLE);
        } else {
            stv_read_more_comment.setVisibility(View.GONE);
        }
    }

    public void showNoDataView() {
        // A retry view is built only when none exists; tapping it reloads the detail.
        Custom_View view = null;
        if (!hasNoDataView()) {
            view = new Custom_View(mContext);
            view.setImage(R.drawable.ic_no_data);
            view.setTextViewText(R.string.loading_error);
            view.setTextViewVisible(true);
            view.setImageVisible(true);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getProDetailInfo();
                }
            });
        }

        showNoData(view);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_order_counselor:
                toOrderCounselor();
                break;
            case R.id.stv_read_more_comment:
                //跳转到评论列表
                putExtra("pro_id", projectId);
                putExtra("is_project_comment", true);
                // Passes this plan's comment totals and count so the comment list screen can show
                // them.
                CommentStatInfo commentStatInfo = new CommentStatInfo();
                commentStatInfo.GoodCommentPercent = this.mProDetail.projectBaseInfo.GoodCommentTotal;
                commentStatInfo.MiddleCommentPercent = this.mProDetail.projectBaseInfo.MiddleCommentTotal;
                commentStatInfo.BadCommentPercent = this.mProDetail.projectBaseInfo.BadCommentTotal;
                commentStatInfo.SumCount = this.mProDetail.projectBaseInfo.CommentCount;
                putExtra("intent_data", commentStatInfo);
                startActivity(ACT_ProComment.class);
                break;
            case R.id.stv_pro_detail_clauset:
                getProjectClause();
                break;
            case R.id.stv_pro_detail_faq:
                getFAQ();
                break;
            case R.id.stv_pro_detail_claim_help:
                // The claim help page is passed with is_url true, so intent_data is treated as an
                // address.
                putExtra("intent_data", "http://m.insure-portal.example/claims/");
                putExtra("wb_title", getString(R.string.claim_help));
                putExtra("is_url", true);
                startActivity(ACT_WebView.class);
                break;
            case R.id.stv_pro_detail_dradera_hint:
                getDraderaTips();
                break;
            case R.id.llayout_activity:
                // Nothing opens when the activity has no URL.
                if (!TextUtils.isEmpty(mProDetail.ActivityInfo.ActivityUrl)) {
                    putExtra("wb_title", mProDetail.ActivityInfo.ActivityName);
                    putExtra("intent_data", mProDetail.ActivityInfo.ActivityUrl);
                    putExtra("is_url", true);
                    startActivity(ACT_WebView.class);
                }
                break;
        }
    }

    /**
     * 跳转指定位置
     */
    public void toViewPosition(View v) {
        // Scrolls so the section's top sits just below the pinned strip: y 1200 with an 80px strip
        // scrolls to 1120.
        int scrollTop = (int) v.getY();
        scroll_view.scrollTo(0, scrollTop - tabStrip2.getHeight());
    }

    @Override
    public void onPagerChange(int which) {
        // Tab 0 is the plan rows, 1 the info section, 2 the claim stories and 3 the comments.
        switch (which) {
            case 0:
                toViewPosition(llayout_detail);
                break;
            case 1:
                toViewPosition(llayout_info);
                break;
            case 2:
                toViewPosition(llayout_claim_story);
                break;
            case 3:
                toViewPosition(llayout_comment);
                break;
        }
    }

    @Override
    public int getCurrentPosition() {
        return currentIndex;
    }

    //提交收藏
    public void submitCollect() {
        // A guest is sent to log in; otherwise the favourite request is sent.
        if (UserSession.getInstance(mContext).isLoggedOut()) {
            // After login, the broadcast handled by loginReceiver rechecks the favourite state.
            ACT_Login.startLoginActivityForResult(this);
        } else {
            HomeApi.getInstance(mContext).favoriteOperate(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // "true" means the plan is now a favourite; any other value is treated as
                    // removed.
                    if ("true".equals(responseBean.getData())) {
                        showToast("收藏成功");
                        iv_collect.setSelected(true);
                    } else {
                        showToast("收藏已取消");
                        iv_collect.setSelected(false);
                    }
                    // The local broadcast lets other screens refresh their favourite state.
                    DraderaApplication.sendLocalBroadcast(new Intent("com.dradera.mobile.ACTION_UPDATE_COLLECT_STATE"));// 更新收藏状态
                }

                @Override
                public void onFailed(ResponseBean response) {
                    showToast(response.getMsg());
                }

                @Override
                public void onFinished(ResponseBean response) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String url) {

                    toShowProgressMsg();
                }
            }, projectId);
        }
    }

    /**
     * Reacts to the login-success broadcast by asking the server for this plan's favourite state.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkCollect();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for "action_login_is_success" while the screen is active.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter("action_login_is_success"));
    }


}
