/*
 * Shows one insurance product's detail screen. It reads a product id, an optional plan id and a
 * renewal number from the launching intent, loads the product, then loads the default restriction
 * rule for the selected plan before it fills the protection list and the price. The selected plan
 * is tracked by curPlanIndex into mProductDetail.planList, and GeneSelectionManager holds the gene
 * selections that this screen shares with its dialogs. Choosing another plan, editing a
 * restriction in a dialog or picking an area each rebuilds the protection area and the price;
 * restriction edits go through mOnRestrictChange into submitRestrictRule, whose result is merged
 * into mRestrictRule and pushed back to the open dialogs. Favourite, footprint and share actions
 * use the selected plan, and a sold-out product that has a replacement offers to reload the screen
 * with the replacement ids.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.adapter.CoverageAdapter;
import com.dradera.mobile.IKjkbx.adapter.ProSellPointAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.bean.detail.ProductDetail;
import com.dradera.mobile.IKjkbx.bean.detail.RTrialItem;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.bean.detail.TrialPriceResp;
import com.dradera.mobile.IKjkbx.dialog.DialogSoldOut;
import com.dradera.mobile.IKjkbx.dialog.GeneAreaPickerDialog;
import com.dradera.mobile.IKjkbx.dialog.ProtectedDetailDialog;
import com.dradera.mobile.IKjkbx.dialog.RestrictDetailDialog;
import com.dradera.mobile.IKjkbx.fmt.FMT_BottomBar;
import com.dradera.mobile.IKjkbx.fmt.FMT_Customer_Evaluation;
import com.dradera.mobile.IKjkbx.fmt.FMT_MoreEntrance;
import com.dradera.mobile.IKjkbx.fmt.FMT_ProPic;
import com.dradera.mobile.IKjkbx.c.RestrictSubmitListener;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.CoverageWidget;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.ObservableScrollView;
import com.dradera.mobile.IKjkbx.widget.PriceView;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;
import com.dradera.mobile.core.widget.SummaryTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：产品详情 Activity
 * 功能详细描述：集合所有的产品详情
 */
public class ACT_ProDetailV2 extends BaseActivity implements View.OnClickListener, Custom_View.ButtonListener {
    @ViewInject(R.id.dradera_title_view)
    DraderaTitleView dradera_title_view;
    @ViewInject(R.id.iv_pro_detail_banner)
    ImageView iv_pro_detail_banner;
    @ViewInject(R.id.iv_pro_detail_company)
    ImageView iv_pro_detail_company;
    /**
     * Unlike the injected views, these three icons are created by initTitleView on the title view,
     * so they are null until init has run.
     */
    ImageView iv_pro_detail_collect;
    ImageView iv_pro_detail_share;
    ImageView iv_pro_detail_back;
    @ViewInject(R.id.tv_pro_detail_name)
    TextView tv_pro_detail_name;
    @ViewInject(R.id.tv_pro_detail_sell_count)
    TextView tv_pro_detail_sell_count;
    @ViewInject(R.id.tv_pro_detail_activity)
    TextView tv_pro_detail_activity;
    @ViewInject(R.id.scroll_view_pro_detail)
    ObservableScrollView scroll_view_pro_detail;
    @ViewInject(R.id.tv_pro_detail_insure_date)
    TextView tv_pro_detail_insure_date;
    @ViewInject(R.id.tv_pro_detail_insure_period)
    TextView tv_pro_detail_insure_period;
    @ViewInject(R.id.ll_more_entrance)
    LinearLayout ll_more_entrance;
    @ViewInject(R.id.tv_pro_detail_trail_price)
    TextView tv_pro_detail_trail_price;
    @ViewInject(R.id.ll_bottom_bar)
    LinearLayout ll_bottom_bar;
    @ViewInject(R.id.ll_fragment_root)
    LinearLayout ll_fragment_root;
    @ViewInject(R.id.ll_product_analysis)
    LinearLayout ll_product_analysis;
    @ViewInject(R.id.rl_pro_detail_view)
    RelativeLayout rl_pro_detail_view;
    @ViewInject(R.id.ll_no_product)
    Custom_View ll_no_product;
    @ViewInject(R.id.price_view_1)
    PriceView price_view_1;
    @ViewInject(R.id.price_view_2)
    PriceView price_view_2;
    @ViewInject(R.id.tv_pro_detail_insure_notice)
    TextView tv_pro_detail_insure_notice;
    @ViewInject(R.id.tv_pro_detail_insure_clause)
    TextView tv_pro_detail_insure_clause;
    @ViewInject(R.id.tv_tv_pro_detail_insure_and)
    TextView tv_tv_pro_detail_insure_and;
    /**
     * Hidden panel that lets a product id be typed in and loaded; froTestInputProId reveals it on
     * a long press of the title view.
     */
    @ViewInject(R.id.llayout_test_4_input_pro_id)
    LinearLayout llayout_test_4_input_pro_id;
    @ViewInject(R.id.btn_test_4_input_pro_id)
    Button btn_test_4_input_pro_id;
    @ViewInject(R.id.etv_test_4_input_pro_id)
    EditText etv_test_4_input_pro_id;
    @ViewInject(R.id.llayout_pro_detail_protected)
    LinearLayout llayout_pro_detail_protected;
    @ViewInject(R.id.llayout_pro_detail_insure_notice)
    LinearLayout llayout_pro_detail_insure_notice;
    @ViewInject(R.id.recycler_view_pro_detail_label)
    RecyclerView recycler_view_pro_detail_label;
    @ViewInject(R.id.line)
    View line;

    ShareDialog shareDialog;
    /*** 数据绑定一起，查找planId 对应 curPlanIndex 保证刚进来是默认的 */
    int curPlanIndex = 0;
    /**
     * Taken from the "pro_id" extra and replaced by the sold-out replacement or the typed test id.
     * The tracking maps report this value and planeId, and neither changes when the user picks
     * another plan in the plan selector.
     */
    int productId = 0;
    int planeId = 0;

    /**
     * 未登录时点击收藏，登录回来后继续提交收藏
     */
    boolean isCollectClick = false;
    /**
     * Renewal number from the "insure_num" extra; it may be null. It is passed to the default-rule
     * request and to the restriction dialog.
     */
    String renewalInsureNum = null;
    DialogSoldOut soldOutDialog;

    /**
     * Drops all per-product state so the next successful load rebuilds the plan widget, the
     * base-coverage widget and both detail dialogs from scratch. shareDialog and soldOutDialog are
     * not reset here, so a cached share dialog keeps its first content after a reload.
     */
    public void clearCommonVar() {
        mProductDetail = null;
        mProPlanWidget = null;
        mBaseCoverageWidget = null;
        mRestrictRule = null;
        mProtectedDetailDialog = null;
        mRestrictDetailDialog = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_detail_v2;
    }

    @Override
    public void init() {
        // A missing "pro_id" extra reads as 0, which is rejected just below; a missing "plan_id"
        // becomes 0, and lookupPlanId then normally falls back to the first plan.
        productId = getIntent().getIntExtra("pro_id", 0);
        planeId = getIntent().getIntExtra("plan_id", 0);
        renewalInsureNum = getIntent().getStringExtra("insure_num");
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", productId + "");
        map.put("planId", planeId + "");
        // Entry tracking is sent before the id check, so an invalid launch still reports productId
        // "0".
        DraderaClickEvent("CPXQ_JRXQY", map);//进入详情页成功 埋点
        mobClickEvent("CPXQ_JRXQY", map);
        if (productId == 0) {
            showToast("数据错误!");
            finish();
            return;
        }
        // The stock action bar and the base title are hidden because the screen draws its own
        // transparent title view over the banner.
        getSupportActionBar().hide();
        getTitleView().setVisibility(View.GONE);
        initTitleView();
        // The detail request starts before the listeners below are set. Data-dependent handlers
        // such as onClick still read mProductDetail, which stays null until the response arrives.
        getProDetail(productId, planeId);

        tv_pro_detail_trail_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks this as the trial-price entry; the bottom bar opens the same dialog
                // with false. Nothing opens until both the product and the default rule have
                // loaded.
                showRestrictDetailDialog(true);
                HashMap<String, String> map = new HashMap<>();
                map.put("productId", productId + "");
                map.put("planId", planeId + "");
                DraderaClickEvent("CPXQ_BFSS", map);//点击保费试算 埋点
                mobClickEvent("CPXQ_BFSS", map);
            }
        });
        // The sell-point labels are laid out as one horizontal row.
        LinearLayoutManager recyclerViewManager = new LinearLayoutManager(mContext);
        recyclerViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_pro_detail_label.setLayoutManager(recyclerViewManager);
        initListener();
    }

    public void initListener() {
        tv_pro_detail_insure_clause.setOnClickListener(this);
        tv_pro_detail_insure_notice.setOnClickListener(this);
        ll_no_product.setCurrentListener(this);
    }

    /**
     * Both links index planList with curPlanIndex, so they depend on a loaded product with a
     * non-empty plan list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pro_detail_insure_notice://投保须知
                // The current plan goes to the notice screen as "intent_data" and the product id
                // as "intent_data2".
                putExtra("intent_data", mProductDetail.planList.get(curPlanIndex));
                putExtra("intent_data2", mProductDetail.productId);
                startActivity(ACT_InsureNotice.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_pro_detail_insure_clause:
                // 条款信息
                String url = "https://m.shop.example/product/dialog/clause-" + mProductDetail.productId + "-"
                        + mProductDetail.planList.get(curPlanIndex).planId + ".html";
                // The clause page URL is built from the product id and the current plan's planId,
                // so it follows plan changes.
                ACT_WebView.startHere(this, getString(R.string.pro_detail_insurance_clause), url, true);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the rule request from the product id, the chosen plan's planId, the base product and
     * base plan ids, and the current rule option held by GeneSelectionManager. It returns null
     * when no product is loaded, planList is null, or planIndex is outside the list; for example,
     * with two plans, planIndex 2 gives null.
     */
    public RuleParam getRuleParam(int planIndex) {
        if (mProductDetail != null && mProductDetail.planList != null && mProductDetail.planList.size() > planIndex) {
            PlanDto planDto = mProductDetail.planList.get(planIndex);
            return new RuleParam(mContext//
                    , mProductDetail.productId, planDto.planId//
                    , mProductDetail.baseProductId, planDto.basePlanId//
                    , GeneSelectionManager.getInstance().getRuleOption());
        }
        return null;
    }

    /**
     * 获得产品详情
     *
     * @param proId
     */
    public void getProDetail(int proId, final int planeId) {
        // The progress indicator opened in onPreExecute is not closed on success. It stays up
        // until getDefaultRestrictRule's onFinished closes it, so the product request and the rule
        // request show one continuous wait.
        UserApi mUserApi = UserApi.getInstance(mContext);
        mUserApi.getProductDetail(new ApiCallback() {
            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
                toCloseProgressMsg();
                showNoDataView();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // Clearing first makes a reload, such as loading a sold-out replacement, rebuild
                // widgets and dialogs for the new product instead of reusing the old ones.
                clearCommonVar();

                mProductDetail = JsonUtil.fromJson3(bean.getData(), ProductDetail.class);
                if (mProductDetail != null) {
                    hideNoDataView();
                    // Order matters: the plan index must be resolved before the title, the plan
                    // views and the rule request, since all of them read curPlanIndex.
                    lookupPlanId(planeId);
                    createTitleView(curPlanIndex);
                    updateView4ChangePlan();
                    RuleParam ruleParam = getRuleParam(curPlanIndex);
                    if (ruleParam != null) {
                        getDefaultRestrictRule(ruleParam);
                    } else {
                        // No rule request is made in this case, so the progress indicator is
                        // closed here instead of in the rule callback.
                        showToast("数据异常");
                        toCloseProgressMsg();
                    }
                    // The sold-out dialog appears only when soldOut() is true and a replacement
                    // plan exists.
                    if (mProductDetail.replacePlan != null && mProductDetail.soldOut()){
                        showSoldOutDialog();
                    }
                } else {// 数据为空，显示当前没有商品
                    // An unparsable or empty payload counts as "no product": the detail layout is
                    // hidden and the empty-state view with its back button is shown.
                    toCloseProgressMsg();
                    showNoDataView();
                }
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
            }
        }, proId);
    }

    /**
     * The empty-state view's button calls onClickButtonCallBack through the listener registered in
     * initListener.
     */
    public void showNoDataView() {
        rl_pro_detail_view.setVisibility(View.GONE);
        ll_no_product.setVisibility(View.VISIBLE);
        ll_no_product.setImageVisible(true);
        ll_no_product.setTextViewVisible(true);
        ll_no_product.setButtonVisible(true);
        ll_no_product.setImage(R.drawable.no_product);
        ll_no_product.setTextViewText(R.string.no_product_text);
        ll_no_product.setButtonText(R.string.no_product_back_to_firstpage);
    }

    public void hideNoDataView() {
        rl_pro_detail_view.setVisibility(View.VISIBLE);
        ll_no_product.setVisibility(View.GONE);
    }

    /**
     * Resets the index to 0 and then takes the first plan whose basePlanId is non-null and whose
     * planId equals the requested id. With no match, or with the default id 0, the first plan
     * stays selected. For example, plans with ids 11, 12 and 13 and a request for 13 give index 2.
     */
    void lookupPlanId(int planId) {
        curPlanIndex = 0;
        if (mProductDetail != null && mProductDetail.planList != null) {
            int index = 0;
            for (PlanDto dto : mProductDetail.planList) {
                if (dto.basePlanId != null && dto.planId.intValue() == planId) {
                    curPlanIndex = index;
                    return;
                }
                index++;
            }
        }
    }

    void initTitleView() {
        // The title bar starts fully transparent so the banner shows through; the scroll listener
        // fades a background in as the page scrolls.
        dradera_title_view.setTitleBackgroundColor(mContext.getResources().//
                        getColor(R.color.total_translucence));
        iv_pro_detail_back = dradera_title_view.addLeftIcon(R.drawable.ic_pro_detail_back);
        iv_pro_detail_collect = dradera_title_view.addRightImage(R.drawable.ic_collect);
        iv_pro_detail_share = dradera_title_view.addRightImage(R.drawable.ic_pro_detail_share);
        iv_pro_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(SlideAnim.RIGHT_OUT);
            }
        });

    }

    /**
     * Runs on every load and every plan change, so each run replaces the click and scroll
     * listeners. When logged out, the collect icon is shown unselected. When logged in and the
     * index is valid, the favourite state is fetched and a footprint is recorded for the current
     * plan.
     */
    void createTitleView(final int curPlanIndex) {
        if (UserSession.getInstance(mContext).isLoggedOut()) {
            setCollectImage(false);
        } else if (mProductDetail.planList != null && mProductDetail.planList.size() > curPlanIndex) {
            getCollectState();
            submitZuji(true);
        }

        iv_pro_detail_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If logged out, isCollectClick makes onResume retry the toggle after the user
                // returns from the login screen logged in.
                if (!UserSession.getInstance(mContext).isLoggedOut()) {
                    submitCollect(!iv_pro_detail_collect.isSelected());
                } else {
                    isCollectClick = true;
                    startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("productId", productId + "");
                map.put("planId", planeId + "");
                DraderaClickEvent("CPXQ_SCCP", map);//点击收藏产品 埋点
                mobClickEvent("CPXQ_SCCP", map);
            }
        });
        iv_pro_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share uses the plan that is current at first tap; later taps reuse the cached
                // dialog built by setShareDialog.
                setShareDialog(mProductDetail, mProductDetail.planList.get(curPlanIndex));
                HashMap<String, String> map = new HashMap<>();
                map.put("productId", productId + "");
                map.put("planId", planeId + "");
                DraderaClickEvent("CPXQ_FXCP", map);//点击分享产品 埋点

                mobClickEvent("CPXQ_FXCP", map);
            }
        });
        // Scroll distance over which the title fades: the banner height minus the title height.
        // For example, 300 px minus 50 px gives 250 px.
        final int maxDis = mContext.getResources().getDimensionPixelSize(R.dimen.pro_detail_banner)//
                - mContext.getResources().getDimensionPixelOffset(R.dimen.activity_title_height);
        scroll_view_pro_detail.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                // Background alpha grows linearly with scroll and is capped at 255. It is shifted
                // into the top byte and OR-ed with 0xffffff, giving a white-based ARGB colour.
                // With maxDis 250 and y 125, alpha is 127, which gives 0x7FFFFFFF. At 255 the
                // result is 0xFFFFFFFF, which as a signed int is -1.
                int alfa = y * 255 / maxDis;
                if (alfa > 255) {
                    alfa = 255;
                }
                alfa = alfa << 24;
                alfa = alfa | 0xffffff;

                dradera_title_view.setTitleBackgroundColor(alfa);
                float alfaF;
                // Icon opacity follows 1 - sin(pi*y/maxDis): 1 at the top, 0 at half of maxDis,
                // and 1 again at maxDis and beyond. For example, y 125 of 250 gives sin(pi/2) = 1,
                // so the opacity is 0.
                if (y <= maxDis) {
                    alfaF = 1.0f - (float) Math.sin(y * Math.PI / maxDis);
                } else {
                    alfaF = 1.0f;
                }
                // An exact 0 is raised to 0.1 so the icons never become fully invisible at the
                // midpoint.
                if (alfaF == 0) {
                    alfaF = 0.1f;
                }
                // The icon set switches at half of maxDis, the point where the fade above is
                // lowest, so the swap to the "_white" resources happens while the icons are nearly
                // transparent.
                if (y < (maxDis >> 1)) {
                    iv_pro_detail_back.setImageResource(R.drawable.ic_pro_detail_back);
                    iv_pro_detail_share.setImageResource(R.drawable.ic_pro_detail_share);
                    iv_pro_detail_collect.setImageResource(R.drawable.ic_collect);
                } else {
                    iv_pro_detail_back.setImageResource(R.drawable.ic_pro_detail_back_white);
                    iv_pro_detail_share.setImageResource(R.drawable.ic_pro_detail_share_white);
                    iv_pro_detail_collect.setImageResource(R.drawable.ic_collect_white);
                }
                iv_pro_detail_back.setAlpha(alfaF);
                iv_pro_detail_share.setAlpha(alfaF);
                iv_pro_detail_collect.setAlpha(alfaF);
            }
        });
    }

    /**
     * A long press on the title reveals the id panel. Its button parses the typed text as an int
     * and reloads with plan 0, which selects the first plan. Non-numeric input, or input that
     * overflows int, is caught and only triggers a toast.
     */
    void froTestInputProId() {
        dradera_title_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                llayout_test_4_input_pro_id.setVisibility(View.VISIBLE);
                return true;
            }
        });
        btn_test_4_input_pro_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    productId = Integer.parseInt(etv_test_4_input_pro_id.getText().toString());
                    llayout_test_4_input_pro_id.setVisibility(View.GONE);
                    getProDetail(productId, 0);
                    etv_test_4_input_pro_id.setText("");
                } catch (Exception e) {
                    showToast("要是数字");
                }
            }
        });
    }

    /**
     * The listener gets the rule on success or the server message on failure. This method depends
     * on mRestrictRule already holding the default rule from getDefaultRestrictRule, because the
     * response is merged into it.
     */
    private void submitRestrictRule(RuleParam ruleParam, final RestrictSubmitListener mSubmitRestrictCallback) {
        UserApi api = UserApi.getInstance(mContext);
        api.getRestrictRule(new ApiCallback() {
                  @Override
                  public void onSuccess(ResponseBean bean) {
                      RestrictRule restrictRule = JsonUtil.fromJson3(bean.getData(), RestrictRule.class);
                      if (restrictRule != null) {
                          // The partial response is merged into the screen's rule first.
                          // GeneSelectionManager is then updated, and the protection area, price
                          // and date text are redrawn from it.
                          mRestrictRule.merge(restrictRule);
                          GeneSelectionManager.getInstance().updateRule(restrictRule, mContext);
                          createProtectedView(false, true);
                          updatePrice(restrictRule.trialPrice);
                          updateDateLimitAndAge();
                          // Rebinds the restriction dialog with the merged rule even when that
                          // dialog is not showing, so it opens with current values.
                          initRestrictDetailDialog(true);//更新最新
                          // The caller's listener is notified first, then each detail dialog that
                          // exists, so both dialogs reflect the new rule.
                          if (mSubmitRestrictCallback != null) {
                              mSubmitRestrictCallback.submitRestrict(restrictRule, null);
                          }
                          if (mProtectedDetailDialog != null) {
                              mProtectedDetailDialog.submitRestrict(restrictRule, null);
                          }
                          if (mRestrictDetailDialog != null) {
                              mRestrictDetailDialog.submitRestrict(restrictRule, null);
                          }
                          // A non-empty noticeMsg in the response is shown as a toast after the
                          // update has been applied.
                          if (!TextUtils.isEmpty(restrictRule.noticeMsg)) {
                              showToast(restrictRule.noticeMsg);
                          }

                      }
                  }

                  @Override
                  public void onFailed(ResponseBean bean) {
                      // On failure the caller's listener gets a null rule and the message, so it
                      // can tell failure from success.
                      if (mSubmitRestrictCallback != null) {
                          mSubmitRestrictCallback.submitRestrict(null, bean.getMsg());
                      }
                      showToast(bean.getMsg());
                  }

                  @Override
                  public void onPreExecute(String url) {
                      toShowProgressMsg();
                  }

                  @Override
                  public void onAsyncParse(ResponseBean bean) {
                  }

                  @Override
                  public void onFinished(ResponseBean bean) {
                      toCloseProgressMsg();
                  }
              }
                , ruleParam);
    }

    /**
     * Fetches the favourite flag for the current user, product and current plan. The response data
     * is parsed with Boolean.parseBoolean, so anything other than "true" (ignoring case) shows the
     * icon as not collected. Failures leave the icon unchanged.
     */
    private void getCollectState() {
        final int userId = UserSession.getInstance(mContext).getUserId();
        int productId2 = this.productId;
        int planeId2 = mProductDetail.planList.get(curPlanIndex).planId;
        UserApi userApi = UserApi.getInstance(mContext);
        userApi.isFavorite(new ApiCallback() {
            @Override
            public void onFailed(ResponseBean bean) {
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                boolean isCollect = Boolean.parseBoolean(bean.getData());
                setCollectImage(isCollect);
            }

            @Override
            public void onPreExecute(String url) {
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
            }
        }, userId, productId2, planeId2, true);
    }

    /**
     * Sends the requested state, which is the opposite of the icon's selection at the time of the
     * tap. The icon changes only when the server answers "true"; any other answer keeps the old
     * state and shows a failure toast.
     */
    private void submitCollect(final boolean isCollect) {
        final int userId = UserSession.getInstance(mContext).getUserId();
        int productId2 = this.productId;
        int planeId2 = mProductDetail.planList.get(curPlanIndex).planId;
        UserApi userApi = UserApi.getInstance(mContext);
        userApi.updateFavorite(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                boolean resultBoolean = Boolean.parseBoolean(bean.getData());
                if (resultBoolean) {
                    iv_pro_detail_collect.setSelected(isCollect);
                    if (isCollect) {
                        showToast("添加收藏成功！");
                    } else {
                        showToast("取消收藏成功！");
                    }
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, userId, productId2, planeId2, true, isCollect);
    }

    /**
     * Records a footprint for the current plan. Only a response other than "true" produces visible
     * output, a failure toast.
     */
    private void submitZuji(final boolean isZuji) {
        final int userId = UserSession.getInstance(mContext).getUserId();
        int productId2 = this.productId;
        int planeId2 = mProductDetail.planList.get(curPlanIndex).planId;
        UserApi userApi = UserApi.getInstance(mContext);
        userApi.updateFootprint(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                boolean resultBoolean = Boolean.parseBoolean(bean.getData());
                if (resultBoolean) {
                    if (isZuji) {
                    }
                } else {
                    showToast("添加足迹失败");
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, userId, productId2, planeId2, true, 0, isZuji);
    }

    /**
     * 商品参数
     */
    ProductDetail mProductDetail;
    /**
     * 计划选择
     */
    CoverageWidget mProPlanWidget;
    /**
     * 基础保障选择
     */
    CoverageWidget mBaseCoverageWidget;
    /**
     * 当前的产品限制规则
     */
    RestrictRule mRestrictRule;
    /**
     * 保障中的详情
     */
    ProtectedDetailDialog mProtectedDetailDialog;
    /**
     * 限制条件详情
     */
    RestrictDetailDialog mRestrictDetailDialog;

    /**
     * 分享信息弹框
     *
     * @param productDetail
     */
    public void setShareDialog(ProductDetail productDetail, PlanDto curPlan) {
        // The dialog is built once per activity, and its title, link and image come from the plan
        // passed on that first call. Later calls only show the cached dialog; clearCommonVar does
        // not clear it.
        if (shareDialog == null) {
            ShareInfo shareInfo = new ShareInfo();
            // The share link is a formatted string resource filled with the product id and the
            // plan id.
            String url = getString(R.string.pro_detail_share_to_h5//
                    , productDetail.productId, curPlan.planId);
            shareInfo.setTitle(productDetail.productName + curPlan.planName);
            shareInfo.setContent(getString(R.string.pro_detail_share_info));
            shareInfo.setImageUrl("https://images.shop.example/short/h5/share-logo.jpg");
            shareInfo.setClickLink(url);
            shareDialog = new ShareDialog(mContext, shareInfo);
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Loads the default rule for the plan described by ruleParam, together with the renewal
     * number. It closes the progress indicator left open by getProDetail, or by itself, in
     * onFinished.
     */
    private void getDefaultRestrictRule(RuleParam ruleParam) {
        UserApi mUserApi = UserApi.getInstance(mContext);
        mUserApi.getDefaultRestrictRule(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // A null parse leaves mRestrictRule null, which makes showRestrictDetailDialog do
                // nothing until a later load succeeds.
                mRestrictRule = JsonUtil.fromJson3(bean.getData(), RestrictRule.class);
                if (mRestrictRule != null) {
                    // initRule, not updateRule, starts GeneSelectionManager fresh for this plan
                    // before the protection list is built from it.
                    GeneSelectionManager.getInstance().initRule(mRestrictRule, mContext);
                    createProtectedView(false, true);
                    updatePrice(mRestrictRule.trialPrice);
                    updateDateLimitAndAge();
                    // Both dialogs are dropped so they are rebuilt for the new plan and rule the
                    // next time they open.
                    mRestrictDetailDialog = null;
                    mProtectedDetailDialog = null;
                }
                // The sell-point labels come from the current plan and are refreshed even when the
                // rule failed to parse.
                updateProSellPoint(mProductDetail.planList//
                        .get(curPlanIndex).labelList);
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, ruleParam, renewalInsureNum);
    }

    /**
     * Each text view is shown only when GeneSelectionManager returns non-empty text. The divider
     * is only ever hidden here, never shown again, so an empty date text keeps it hidden for the
     * rest of the screen's life.
     */
    void updateDateLimitAndAge() {
        String date = GeneSelectionManager.getInstance().getInsureDateText(mContext);
        String period = GeneSelectionManager.getInstance().getInsurePeriodText(mContext);
        if (TextUtils.isEmpty(date)) {
            tv_pro_detail_insure_date.setVisibility(View.GONE);
        } else {
            tv_pro_detail_insure_date.setVisibility(View.VISIBLE);
            tv_pro_detail_insure_date.setText(date);
        }
        if (TextUtils.isEmpty(period)) {
            tv_pro_detail_insure_period.setVisibility(View.GONE);
        } else {
            tv_pro_detail_insure_period.setVisibility(View.VISIBLE);
            tv_pro_detail_insure_period.setText(period);
        }
        if ((TextUtils.isEmpty(date))) {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 计划改变时候需要更新的界面
     */
    void updateView4ChangePlan() {
        // Refreshes every plan-dependent section in a fixed order. It is skipped when curPlanIndex
        // is outside planList; for example, with an empty list nothing is redrawn.
        if (mProductDetail != null && mProductDetail.planList != null && mProductDetail.planList.size() > curPlanIndex) {
            PlanDto curPlan = mProductDetail.planList.get(curPlanIndex);
            updateNoticeAndClause(curPlan);
            initHeaderView(mProductDetail, curPlan);
            initProductAnalysisView(curPlan);
            initCommentView(productId);
            initMoreEntranceView(curPlan);
            initBottomBarView(mProductDetail, curPlan);
        }
    }

    /**
     * A null or empty list hides the label row; otherwise a new adapter replaces the old one.
     */
    void updateProSellPoint(List<String> labelList) {
        if (labelList != null && labelList.size() > 0) {
            recycler_view_pro_detail_label.setVisibility(View.VISIBLE);
            ProSellPointAdapter adapter = new ProSellPointAdapter(mContext, labelList);
            recycler_view_pro_detail_label.setAdapter(adapter);
        } else {
            recycler_view_pro_detail_label.setVisibility(View.GONE);
        }
    }

    /**
     * 当没有条款的时候隐藏整个
     *
     * @param planDto
     */
    void updateNoticeAndClause(PlanDto planDto) {
        // The notice link is visible only when the plan has at least one instruction. The clause
        // link is visible when either provision text is non-empty, and the shared container is
        // visible if either link is. The separator appears only when both links are visible. For
        // example, no instructions with only a master provision shows the clause link alone, with
        // no separator.
        if (planDto.insuranceInstructionList != null && planDto.insuranceInstructionList.size() > 0) {
            tv_pro_detail_insure_notice.setVisibility(View.VISIBLE);
            llayout_pro_detail_insure_notice.setVisibility(View.VISIBLE);
        } else {
            llayout_pro_detail_insure_notice.setVisibility(View.GONE);
            tv_pro_detail_insure_notice.setVisibility(View.GONE);
        }
        if ((TextUtils.isEmpty(planDto.additionalProvision)) && (TextUtils.isEmpty(planDto.masterProvision))) {
            tv_pro_detail_insure_clause.setVisibility(View.GONE);
            tv_tv_pro_detail_insure_and.setVisibility(View.GONE);
        } else {
            llayout_pro_detail_insure_notice.setVisibility(View.VISIBLE);
            tv_pro_detail_insure_clause.setVisibility(View.VISIBLE);
            if (tv_pro_detail_insure_notice.getVisibility() == View.VISIBLE) {
                tv_tv_pro_detail_insure_and.setVisibility(View.VISIBLE);
            } else {
                tv_tv_pro_detail_insure_and.setVisibility(View.GONE);
            }
        }
    }

    public void initProductAnalysisView(PlanDto dto) {
        // The container's child views are removed before a new FMT_ProPic is added. The plan
        // reaches the fragment as a Serializable under "mPlanData".
        ll_product_analysis.removeAllViews();
        FMT_ProPic fmt_product_analysis_name = new FMT_ProPic();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mPlanData", dto);
        fmt_product_analysis_name.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()//
                .add(R.id.ll_product_analysis, fmt_product_analysis_name).commit();
    }

    public void initMoreEntranceView(PlanDto dto) {
        // Same pattern as the analysis section: clear the container, then add a new
        // FMT_MoreEntrance with the plan under "mPlanData".
        ll_more_entrance.removeAllViews();
        FMT_MoreEntrance fmt_more_entrance_name = new FMT_MoreEntrance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mPlanData", dto);
        fmt_more_entrance_name.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()//
                .add(R.id.ll_more_entrance, fmt_more_entrance_name).commit();
    }

    public void initCommentView(int proId) {
        // The comment fragment is keyed by the product id under "ProductID", not by plan, but it
        // is still recreated on every plan change.
        ll_fragment_root.removeAllViews();
        FMT_Customer_Evaluation fmt_customer_evaluation = new FMT_Customer_Evaluation();
        Bundle bundle = new Bundle();
        bundle.putInt("ProductID", proId);
        fmt_customer_evaluation.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()//
                .add(R.id.ll_fragment_root, fmt_customer_evaluation).commit();
    }

    public void initHeaderView(ProductDetail detail, PlanDto curPlan) {
        tv_pro_detail_name.setText(detail.productName + curPlan.planName);
        // A negative saleCount hides the counter. Above 10000 the count is shown in units of ten
        // thousand, rounded to two decimals: 12345 gives 1.2345, then Math.round(123.45) = 123,
        // then 1.23, shown as "1.23万". Exactly 10000 or less is shown as a whole number, for
        // example "10000".
        if (detail.saleCount >= 0.0f) {
            tv_pro_detail_sell_count.setVisibility(View.VISIBLE);
            if (detail.saleCount > 10000) {//大于一万
                float f = detail.saleCount / 10000;//规范两位小数
                f = Math.round(f * 100) / 100f;
                tv_pro_detail_sell_count.setText(f + "万");
            } else {
                tv_pro_detail_sell_count.setText(((int) detail.saleCount) + "");
            }
        } else {
            tv_pro_detail_sell_count.setVisibility(View.GONE);
        }

        // The banner comes from the current plan's bigProductImg, and the company logo from the
        // product. Each image has its own placeholder for loading and for failure.
        ImageLoader.getInstance().displayImage(iv_pro_detail_banner, curPlan.bigProductImg//
                , R.drawable.ic_pro_detail_no_bannar, R.drawable.ic_pro_detail_no_bannar);
        ImageLoader.getInstance().displayImage(iv_pro_detail_company, detail.companyLogo//
                , R.drawable.pd_guwen_non, R.drawable.pd_guwen_non);

    }


    public void initBottomBarView(ProductDetail detail, PlanDto curPlan) {
        // The new bottom bar receives the product and the current plan, and its button opens the
        // restriction dialog in non-trial mode.
        ll_bottom_bar.removeAllViews();
        FMT_BottomBar bottomBar = new FMT_BottomBar();
        //设置按钮点击事件
        bottomBar.setmBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestrictDetailDialog(false);
                HashMap<String, String> map = new HashMap<>();
                map.put("productId", productId + "");
                map.put("planId", planeId + "");
                DraderaClickEvent("CPXQ_LJTB", map);//点击立即投保 埋点
                mobClickEvent("CPXQ_LJTB", map);
            }
        });


        Bundle bundle = new Bundle();
        bundle.putSerializable("mProductDetail", detail);
        bundle.putSerializable("mPlanData", curPlan);
        bottomBar.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_bottom_bar, bottomBar).commit();
    }

    /**
     * Nothing happens until both the product and the default rule are loaded; a tap before the
     * rule response arrives opens no dialog.
     */
    void showRestrictDetailDialog(boolean isTrial) {
        if (mProductDetail != null && mRestrictRule != null) {
            initRestrictDetailDialog(isTrial);
            if (mRestrictDetailDialog != null && !mRestrictDetailDialog.isShowing()) {
                mRestrictDetailDialog.show();
            }
        }
    }

    /**
     * The dialog is created lazily with the restriction listener, the area listener and the
     * renewal number. It is rebound with the current plan index, the rule and the mode on every
     * call, so it always reflects the latest state.
     */
    private void initRestrictDetailDialog(boolean isTrial) {
        if (mRestrictDetailDialog == null) {
            mRestrictDetailDialog = new RestrictDetailDialog(mContext);
            mRestrictDetailDialog.setRestrictChangeListener(mOnRestrictChange);
            mRestrictDetailDialog.setAreaChangeListener(mOnAreaChangeListener);
            mRestrictDetailDialog.setRenewalNum(renewalInsureNum);//续投标记
        }
        mRestrictDetailDialog.bindProduct(mProductDetail, curPlanIndex//
                , mRestrictRule, isTrial);
    }

    /**
     * 底端限制条件改变
     */
    RestrictDetailDialog.RestrictChangeListener mOnRestrictChange = new RestrictDetailDialog.RestrictChangeListener() {

        @Override
        public void onRestrictChange(List<GeneParam> list, GeneParam oldParam//
                , RestrictSubmitListener restrictSubmitListener) {
            // Builds a rule request for the current plan and adds the changed genes and the
            // previous value of the edited gene. It relies on getRuleParam returning non-null,
            // which holds while curPlanIndex lies inside planList.
            RuleParam ruleParam = getRuleParam(curPlanIndex);
            ruleParam.optGeneOldValue = oldParam;
            ruleParam.genes = list;
            submitRestrictRule(ruleParam, restrictSubmitListener);
        }
    };

    /**
     * 当地区改变
     */
    GeneAreaPickerDialog.AreaChangeListener mOnAreaChangeListener = new GeneAreaPickerDialog.AreaChangeListener() {
        // The area picker already supplies the new rule, so no request is sent. Unlike
        // submitRestrictRule, the rule is not merged into mRestrictRule and the detail dialogs are
        // not notified.
        @Override
        public void onAreaChanger(RestrictRule restrictRule) {
            //重新绑定安全规则
            GeneSelectionManager.getInstance().updateRule(restrictRule, mContext);
            //刷新保障
            createProtectedView(false, true);
            //刷新价格
            updatePrice(restrictRule.trialPrice);

            updateDateLimitAndAge();
        }
    };

    /**
     * 更新价格
     *
     * @param trialPriceResp
     */
    void updatePrice(TrialPriceResp trialPriceResp) {
        // A null response leaves the prices unchanged. Both price views get the same VIP and
        // original prices, and the promotional text is shown only when the golden-bean count is
        // above 0.
        if (trialPriceResp != null) {
            price_view_1.setPrice(trialPriceResp.vipPrice, trialPriceResp.originalPrice);
            price_view_2.setPrice(trialPriceResp.vipPrice, trialPriceResp.originalPrice);

            if (trialPriceResp.getGoldenBean() > 0) {
                tv_pro_detail_activity.setVisibility(View.VISIBLE);
                tv_pro_detail_activity.setText(getString(R.string.give_golden_bean//
                        , trialPriceResp.getGoldenBean()));
            } else {
                tv_pro_detail_activity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变计划后，内部的保障和价格需要改变
     */
    private void createProtectedView(boolean isShowAllItem, boolean forceShowPlan) {
        // Rebuilds the whole protection area in order: plan selector, base-coverage selector, then
        // the trial items and an optional toggle. forceShowPlan forces the base-coverage widget to
        // be rebuilt; isShowAllItem chooses between the collapsed and the full item list.
        llayout_pro_detail_protected.removeAllViews();
        addPlanView();
        addBaseCoverageView(forceShowPlan);
        addProtectedItem(isShowAllItem);
    }

    /**
     * 添加计划
     */
    private void addPlanView() {
        // The plan selector is created once per load, only when there are at least two plans, and
        // it starts on curPlanIndex. After that the cached widget is re-added on each rebuild, so
        // it keeps the user's selection.
        if (mProPlanWidget == null && mProductDetail != null//
                && mProductDetail.planList != null && mProductDetail.planList.size() > 1) {
            mProPlanWidget = new CoverageWidget(ACT_ProDetailV2.this, getPlanNameList());
            mProPlanWidget.setTitle(getString(R.string.select_pro_plan));
            mProPlanWidget.setSelectIndex(curPlanIndex);
            mProPlanWidget.setOnItemClick(new CoverageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int newIndex, int oldIndex) {
                    // A plan switch updates the index, redraws the plan views, refreshes the
                    // favourite and footprint, and requests the new plan's default rule. That rule
                    // then rebuilds the protection area and the price.
                    curPlanIndex = newIndex;
                    updateView4ChangePlan();
                    createTitleView(curPlanIndex);//收藏足迹
                    RuleParam ruleParam = getRuleParam(newIndex);
                    getDefaultRestrictRule(ruleParam);
                }
            });
        }
        if (mProPlanWidget != null) {
            addWidget2ProtectedLayout(mProPlanWidget);
        }
    }

    /**
     * 添加 基础保障
     */
    private void addBaseCoverageView(boolean forceShowPlan) {
        // The widget is rebuilt when none exists or when forced. A collapse/expand toggle passes
        // false and reuses the cached widget. Setting the field to null first means that when a
        // rebuild finds fewer than two choices, no stale widget stays behind.
        if (mBaseCoverageWidget == null || forceShowPlan) {
            final RestrictGene baseGene = GeneSelectionManager.getInstance().getBaseGene();
            final List<RestrictDictionary> dicList = getCoverageItemList(baseGene);
            mBaseCoverageWidget = null;
            // The widget only appears when there are at least two choices. With one or none, no
            // widget is added below.
            if (dicList != null && dicList.size() > 1) {
                mBaseCoverageWidget = new CoverageWidget(ACT_ProDetailV2.this, getCoverageNamList(dicList));
                mBaseCoverageWidget.setTitle(baseGene.getName());
                mBaseCoverageWidget.setSelectText(baseGene.getDefaultValueWithUnit());
                mBaseCoverageWidget.setOnItemClick(new CoverageAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int newIndex, int oldIndex) {
                        // Both the new and the old parameter carry the gene key and protectItemId.
                        // Their values come from the flattened list, with the unit when the gene's
                        // default value needs one. For example, moving from index 0 to 2 of a
                        // three-entry list sends entry 2 as the new value and entry 0 as the old
                        // one.
                        GeneParam newParam = new GeneParam();
                        GeneParam oldParam = new GeneParam();
                        newParam.key = baseGene.key;
                        newParam.protectItemId = baseGene.protectItemId;
                        oldParam.key = baseGene.key;
                        oldParam.protectItemId = baseGene.protectItemId;
                        if (baseGene.isDefauleValueNeedUnit()) {
                            newParam.value = dicList.get(newIndex).getValueWithUnit();
                            oldParam.value = dicList.get(oldIndex).getValueWithUnit();
                        } else {
                            newParam.value = dicList.get(newIndex).getValue();
                            oldParam.value = dicList.get(oldIndex).getValue();
                        }
                        List<GeneParam> geneParamList = GeneSelectionManager.getInstance().buildGeneParams(newParam);
                        RuleParam ruleParam = getRuleParam(curPlanIndex);
                        ruleParam.optGeneOldValue = oldParam;
                        ruleParam.genes = geneParamList;
                        // The gene's default value is set before the request is answered. On
                        // success refreshBaseGene is called; on failure the value assigned here
                        // stays in place.
                        baseGene.defaultValue = newParam.value;
                        submitRestrictRule(ruleParam, new RestrictSubmitListener() {
                            @Override
                            public void submitRestrict(RestrictRule restrictRule, String desc) {
                                if (restrictRule != null) {
                                    GeneSelectionManager.getInstance().refreshBaseGene();
                                }
                            }
                        });
                    }
                });
            }
        }
        // Adds the widget even when it was not rebuilt. The null-safe overload skips it when fewer
        // than two choices left it null.
        addWidget2ProtectedLayout(mBaseCoverageWidget);


    }

    /**
     * Builds the labels shown by the selector: each entry's value with its unit, in list order, so
     * a label's index matches its dictionary entry's index.
     */
    private List<String> getCoverageNamList(List<RestrictDictionary> dicList) {
        List<String> mNameList = new ArrayList<>();
        for (RestrictDictionary dic : dicList) {
            mNameList.add(dic.getValueWithUnit());
        }
        return mNameList;
    }

    /**
     * Flattens the gene's two-level dictionary: only the children returned by each top-level
     * entry's getDictionary() are collected, in order, and the top-level entries themselves are
     * left out. For example, two entries with 2 and 3 children give 5 items. A null gene or an
     * empty list gives null.
     */
    private List<RestrictDictionary> getCoverageItemList(
            RestrictGene baseGene) {
        List<RestrictDictionary> dicList = null;
        if (baseGene != null && baseGene.dictionaryList != null && baseGene.dictionaryList.size() > 0) {
            dicList = new ArrayList<>();
            for (RestrictDictionary dictionary : baseGene.dictionaryList) {
                for (RestrictDictionary dic : dictionary.getDictionary()) {
                    dicList.add(dic);
                }
            }
        }
        return dicList;
    }

    /**
     * One label per plan, in planList order, so selector indexes line up with curPlanIndex.
     */
    private List<String> getPlanNameList() {
        List<String> planNameList = new ArrayList<>();
        for (PlanDto dto : mProductDetail.planList) {
            planNameList.add(dto.planName);
        }
        return planNameList;
    }

    /**
     * 保障项目
     *
     * @param isShowAllItem
     */
    private void addProtectedItem(final boolean isShowAllItem) {
        //分割线
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(//
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Item rows and one-pixel dividers share the same horizontal margin, pro_detail_hor_space,
        // on both sides.
        int space = getResources().getDimensionPixelSize(R.dimen.pro_detail_hor_space);
        final LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(//
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.leftMargin = space;
        headParams.rightMargin = space;
        lineParams.leftMargin = space;
        lineParams.rightMargin = space;
        // GeneSelectionManager calls back once per trial item to be shown and returns whether a
        // longer list exists than the one shown. Only then is the expand/collapse toggle added.
        boolean hasMore = GeneSelectionManager.getInstance().showTrialItems(new GeneSelectionManager.ItemShowListener() { //
            @Override
            public void showItem(RTrialItem item, RestrictGene restrictGene//
                    , boolean isShowDivider) {
                String itemText;
                if (restrictGene != null) {
                    itemText = restrictGene.defaultValue;
                } else {
                    itemText = item.getFullPremiumWithUnit();
                }
                // For an item tied to a gene, the text is the gene's default value. If that is
                // empty, the text is the "select more" string, or the "can not insure" string when
                // the gene has no dictionary. An input-type gene with a dictionary gets the first
                // entry's unit appended. Items without a gene show their full premium with its
                // unit.
                if (restrictGene != null) {
                    itemText = restrictGene.defaultValue;
                    if (TextUtils.isEmpty(itemText)) {
                        itemText = getString(R.string.gene_select_more);
                        if (restrictGene.dictionaryList == null//
                                || restrictGene.dictionaryList.size() == 0) {
                            itemText = getString(R.string.can_not_insure);
                        }
                    } else if (restrictGene.getControlType() == GeneSelectionManager.ControlType.C_T_INPUT && restrictGene.dictionaryList != null && restrictGene.dictionaryList.size() > 0) {
                        itemText += restrictGene.dictionaryList.get(0).getUnitText();
                    }
                }
                LinearLayout llViewHead = getProtectedItemWidget(item, itemText);
                addWidget2ProtectedLayout(llViewHead, headParams);
                // The dashed separator in the inflated row is turned on only when
                // GeneSelectionManager asks for it.
                if (isShowDivider) {
                    llViewHead.findViewById(R.id.ll_line_dash).setVisibility(View.VISIBLE);
                }
            }
        }, isShowAllItem);
        if (hasMore) {
            View seeMore = mInflater.inflate(R.layout.see_more_protected_item, null);
            TextView tv_item_name = (TextView) seeMore.findViewById(R.id.tv_see_more);
            // The toggle's text and selected state show the current mode; a click rebuilds the
            // area in the opposite mode and reuses the cached selector widgets.
            if (isShowAllItem) {
                tv_item_name.setText(R.string.protected_view_little);
                tv_item_name.setSelected(true);
            } else {
                tv_item_name.setText(R.string.protected_view_all);
                tv_item_name.setSelected(false);
            }
            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowAllItem) {
                        createProtectedView(false, false);
                    } else {
                        createProtectedView(true, false);
                    }
                }
            });
            addWidget2ProtectedLayout(seeMore);
        }
    }

    private LinearLayout getProtectedItemWidget(RTrialItem item, String itemText) {
        LinearLayout llViewHead = (LinearLayout) mInflater.inflate(R.layout.pro_detail_v2_summary_text, null);
        SummaryTextView tvSummary = (SummaryTextView) llViewHead.findViewById(R.id.stv_cotent);
        // The item name is truncated with a width of 10 and the value text with a width of 6, so
        // long entries do not push the arrow icon out of the row.
        tvSummary.bind(StringUtil.truncateByWidth(item.getName(), 10), StringUtil.truncateByWidth(itemText, 6), 0);
        tvSummary.setNextImageResource(R.drawable.ic_to_next_arrow);
        // The trial item is stored as the view's tag, and mProtectedItemClickListener reads it
        // back from there.
        tvSummary.setTag(item);
        tvSummary.setOnClickListener(mProtectedItemClickListener);
        tvSummary.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.min_item_height_s));
        return llViewHead;
    }

    private View.OnClickListener mProtectedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The protection dialog is created lazily and wired to the same restriction listener
            // as the restriction dialog, so edits from either dialog follow the same submit path.
            // It is dropped whenever a new default rule loads.
            if (mProtectedDetailDialog == null) {
                mProtectedDetailDialog = new ProtectedDetailDialog(mContext);
                mProtectedDetailDialog.setRestrictListener(mOnRestrictChange);
            }
            RTrialItem item = (RTrialItem) view.getTag();
            mProtectedDetailDialog.showTrialItem(item);
            if (!mProtectedDetailDialog.isShowing()) {
                mProtectedDetailDialog.show();
            }
        }
    };

    /**
     * Null views are skipped silently, which lets callers pass a selector that was not created.
     */
    private void addWidget2ProtectedLayout(View view, LinearLayout.LayoutParams params) {
        if (view != null) {
            llayout_pro_detail_protected.addView(view, params);
        }
    }

    private void addWidget2ProtectedLayout(View view) {
        if (view != null) {
            llayout_pro_detail_protected.addView(view);
        }
    }

    public void showSoldOutDialog() {
        // A new dialog is created on each call while a replacement exists. Choosing the
        // replacement replaces productId and planeId and reloads the whole screen; any exception
        // raised there is discarded.
        if (mProductDetail.replacePlan != null) {
            soldOutDialog = new DialogSoldOut(mContext);
            soldOutDialog.setListener(new DialogSoldOut.ViewReplacementListener() {
                @Override
                public void onClickViewReplacementCallBack() {
                    soldOutDialog.dismiss();
                    try {
                        productId = mProductDetail.replacePlan.productId;
                        planeId = mProductDetail.replacePlan.planId;
                        getProDetail(productId, planeId);
                    } catch (Exception e) {
                    }
                }
            });
        }
        if (soldOutDialog != null && !soldOutDialog.isShowing()) {
            soldOutDialog.show();
        }
    }


    @Override
    public void onClickButtonCallBack() {
        // The empty-state button opens the main tab activity, passing RL_MODULE 0, after a 250 ms
        // delay posted on a new Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                putExtra(ACT_DraderaMainTabNew.RL_MODULE, 0);
                startActivity(ACT_DraderaMainTabNew.class, SlideAnim.RIGHT_IN);
            }
        }, 250);
    }


    private void setCollectImage(boolean isCollect) {
        iv_pro_detail_collect.setSelected(isCollect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a favourite tap that had to go through login: the flag is cleared first so the
        // toggle is sent only once. If the user comes back still logged out, the flag stays set
        // and the toggle runs on a later resume after login.
        if (isCollectClick && !UserSession.getInstance(mContext).isLoggedOut()) {
            isCollectClick = false;
            submitCollect(!iv_pro_detail_collect.isSelected());
        }
    }
}
