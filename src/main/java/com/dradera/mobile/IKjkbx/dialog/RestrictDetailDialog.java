/*
 * Bottom sheet that shows a product plan's adjustable terms, its trial price and a buy or confirm
 * button. Callers must call bindProduct before showing it; that stores the product, plan index and
 * current rule, then fills the header, price, button and the gene list built by refreshGenes. Each
 * gene widget asks for a RuleParam through geneWidgetListener and reports its changes to the
 * RestrictChangeListener, with this dialog passed as the callback. The new rule comes back through
 * submitRestrict, and area changes arrive through areaChangeHandler; both redraw the price, button
 * and genes. The confirm button opens an appointment page, the login screen, or creates the
 * insurance order.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.bean.detail.ProductDetail;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.bean.detail.TrialPriceResp;
import com.dradera.mobile.IKjkbx.c.RestrictSubmitListener;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.InsureCreateReq;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.response.insureV2.InsureInfo;
import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.PriceView;
import com.dradera.mobile.IKjkbx.widget.RestrictGeneWidget;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class RestrictDetailDialog extends Down2UpDialog implements RestrictSubmitListener {
    ImageView closeButton;
    ImageView companyLogoView;
    TextView productNameView;
    TextView sureButton;
    LinearLayout restrictContainer;
    PriceView priceView;

    Context context;
    ProductDetail product;
    RestrictRule rule;

    /**
     * Stays null unless setRenewalNum got a parsable number. It is sent as the renewal number when
     * an order is created.
     */
    Long renewalNum = null;
    /**
     * Chooses the label of the enabled button: buy-now text when true, confirm text when false.
     */
    boolean buyNow;
    /**
     * Position in product.planList of the plan shown. It is used for the header, the plan row,
     * rule params and the order.
     */
    int planIndex;

    RestrictChangeListener restrictChangeListener;
    /**
     * This outside listener is told about an area change first, before the dialog redraws itself.
     */
    GeneAreaPickerDialog.AreaChangeListener areaChangeListener;

    public RestrictDetailDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.restrict_detail_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        bindViews();

        Window window = getWindow();
        WindowManager wm = window.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm); // 获得屏幕属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels; // dialog的宽度为屏幕宽度
        // For example, a 1920 px tall screen gives a 1440 px tall sheet, at full screen width.
        lp.height = (int) (dm.heightPixels * 0.75); // dialog的高度为屏幕高度的75%
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        closeButton = (ImageView)findViewById(R.id.iv_protected_close);
        companyLogoView = (ImageView)findViewById(R.id.iv_pro_company_logo);
        productNameView = (TextView)findViewById(R.id.tv_pro_name);
        sureButton = (TextView)findViewById(R.id.tv_sure);
        restrictContainer = (LinearLayout) findViewById(R.id.llayout_restrict_detail);
        priceView = (PriceView)findViewById(R.id.price_view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label is checked here. updateSureButton sets the reservation text just
                // for order-only products, so those open the appointment page whatever the login
                // state.
                if(context.getString(R.string.pro_detail_reservation).equals(sureButton.getText())){
                    ACT_WebView.startHere((com.dradera.mobile.core.animation.BaseActivity) context, context.getString(R.string.order_counselor), "https://m.insure-shop.example/AppointmentByMobile", true);
                }else if (UserSession.getInstance(context).needLogin()) {
                    ((BaseActivity) context).startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
                } else {
                    // 提交信息
                    submitOrder();
                }
            }
        });
    }
    
    /**
     * The list is rebuilt from scratch on each call, so the widgets reflect the latest state held
     * by GeneSelectionManager. The optional plan row always comes first.
     */
    private void refreshGenes() {
        restrictContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Divider rows are full width and 1 px high.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        //添加一个计划基因
        addPlanGene(inflater, layoutParam);

        GeneSelectionManager.getInstance().forEachGeneWidget(new GeneSelectionManager.GeneWidgetCallback() {
            @Override
            public void onWidgetCreated(RestrictGeneWidget widget, boolean addedLine) {
                // Every widget shares the same two handlers, so any change routes back through
                // this dialog.
                widget.setSubmitRestrictRuleListener(geneWidgetListener);
                widget.setOnAreaChangeListener(areaChangeHandler);
                restrictContainer.addView(widget);
                // 加上分割横线
                if (addedLine && widget.getVisibility() == View.VISIBLE) {
                    View lineView = inflater.inflate(R.layout.line_main_v, null);
                    restrictContainer.addView(lineView, layoutParam);
                }
            }
        });
    }

    GeneAreaPickerDialog.AreaChangeListener areaChangeHandler = new GeneAreaPickerDialog.AreaChangeListener() {
        @Override
        public void onAreaChanger(RestrictRule rr) {
            if (areaChangeListener != null) {
                areaChangeListener.onAreaChanger(rr);
            }
            // The same redraw steps as submitRestrict run here, after the outside listener has
            // been notified.
            updatePrice(rr.trialPrice);
            updateSureButton(rr);
            refreshGenes();
        }
    };

    RestrictGeneWidget.RestrictRuleListener geneWidgetListener = new RestrictGeneWidget.RestrictRuleListener() {
        @Override
        public RuleParam getRuleParam() {
            // Uses the plan index current at call time, so it follows later bindProduct calls.
            return buildRuleParam(planIndex);
        }

        @Override
        public void onSubmit(GeneParam geneParam) {
            // Without a RestrictChangeListener a gene change goes nowhere and the price is not
            // refreshed.
            if (restrictChangeListener != null) {
                List<GeneParam> params = GeneSelectionManager.getInstance().getGeneParams();
                // Passing this dialog as the callback lets the listener hand the recalculated rule
                // back to submitRestrict.
                restrictChangeListener.onRestrictChange(params, geneParam, RestrictDetailDialog.this);
            }
        }
    };

    /**
     * Returns null when no product is bound, the product has no plan list, or planIndex is past
     * the list's end (for example index 2 with two plans). Callers must handle null.
     */
    public RuleParam buildRuleParam(int planIndex) {
        RuleParam param = null;
        if (product != null && product.planList != null && product.planList.size() > planIndex) {
            PlanDto planDto = product.planList.get(planIndex);
            param = new RuleParam(this.context, product.productId, planDto.planId, product.baseProductId,
                    planDto.basePlanId, GeneSelectionManager.getInstance().getRuleGenes());
        }
        return param;
    }

    /**
     * Requires bindProduct first, since product and planIndex are read unchecked. The selected
     * genes come from GeneSelectionManager, not from the widgets.
     */
    void submitOrder() {
        InsureCreateReq req = new InsureCreateReq(context);
        req.userId = (long) UserSession.getInstance(context).getUserId();
        req.userName = UserSession.getInstance(context).getUserName();
        req.planId = product.planList.get(planIndex).planId;
        req.renewalInsureNum = renewalNum;
        req.genes = GeneSelectionManager.getInstance().getGeneParams();

        UserApi.getInstance(context).createInsure(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            // The context must be a BaseActivity for the toast and progress calls in this
            // callback.
            @Override
            public void onFailed(ResponseBean bean) {
                ((BaseActivity) context).showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                ((BaseActivity) context).toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String msg) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean res) {
                List<InsureInfo> infos = JsonUtil.fromJson2(res.getData(), new TypeToken<List<InsureInfo>>() {
                });
                if (infos != null && infos.size() > 0) {
                    InsureInfo info = infos.get(0);
                    // Only the first InsureInfo is used. An empty or null list leaves the dialog
                    // unchanged. A plan with a health notice opens that page first, else the insure form.
                    if (info.hasHealthHold()) {
                        ACT_WebView.startHere((BaseActivity) context, context.getString(R.string.health_hold_title),
                                context.getString(R.string.health_h5_url, info.insureNum, info.planId), true);
                    } else {
                        ACT_WebView.startHere((BaseActivity) context, productNameView.getText().toString(),
                                context.getString(R.string.insure_h5_url, info.insureNum, info.planId), true);
                    }

                }
            }
        }, req);

    }

    /**
     * 添加一个计划基因
     */
    void addPlanGene(LayoutInflater inflater, LinearLayout.LayoutParams layoutParam) {
        // The plan row appears only when the product has more than one plan; with a single plan
        // there is nothing to switch to.
        if (product != null && product.planList != null && product.planList.size() > 1) {
            PlanDto planDto = product.planList.get(planIndex);
            RestrictGene planGene = new RestrictGene();
            planGene.name = "当前计划";
            planGene.setControlType((byte) 6);
            planGene.defaultValue = planDto.planName;
            RestrictGeneWidget widget = new RestrictGeneWidget(context);
            widget.setData(planGene);
            restrictContainer.addView(widget);
            // 加上分割横线
            View lineView = inflater.inflate(R.layout.line_main_v, null);
            restrictContainer.addView(lineView, layoutParam);
        }
    }

    /**
     * Must be called before show and before any click or gene change, because most other methods
     * read product and planIndex. trialPriceResult must be non-null, since its trialPrice is read
     * directly.
     */
    public void bindProduct(ProductDetail product, int planIndex, RestrictRule trialPriceResult, boolean buyNow) {
        this.product = product;
        this.planIndex = planIndex;
        this.buyNow = buyNow;
        this.rule = trialPriceResult;

        productNameView.setText(product.productName + " " + product.planList.get(planIndex).planName);
        ImageLoader.getInstance().displayImage(companyLogoView, product.companyLogo, R.drawable.ins_non2x,
                R.drawable.ins_non2x);
        updatePrice(trialPriceResult.trialPrice);
        updateSureButton(trialPriceResult);

        // 刷新基因
        refreshGenes();
    }

    /**
     * There are three outcomes. Order-only products get an enabled reservation button. Buyable
     * products whose rule has no notice message get an enabled buy-now or confirm button,
     * depending on buyNow. Anything else, including a null rule, gets a disabled buy-now button.
     */
    void updateSureButton(RestrictRule rr) {
        if (product.canOnlyOrder()) {
            sureButton.setEnabled(true);
            sureButton.setText(context.getString(R.string.pro_detail_reservation));
        } else if (product.canBuy() && rr != null && TextUtils.isEmpty(rr.noticeMsg)) {
            sureButton.setEnabled(true);
            if (buyNow) {
                sureButton.setText(context.getString(R.string.pro_detail_buy_now));
            } else {
                sureButton.setText(context.getString(R.string.confirm));
            }
        } else {
            sureButton.setText(context.getString(R.string.pro_detail_buy_now));
            sureButton.setEnabled(false);
        }
    }

    void updatePrice(TrialPriceResp trialPriceResp) {
        // A null price leaves the previous price shown.
        if (trialPriceResp != null) {
            priceView.setPrice(trialPriceResp.vipPrice, trialPriceResp.originalPrice);
        }
    }

    public interface RestrictChangeListener {
        /**
         * Implementations receive every current gene param plus the one just changed, and can
         * report the new rule through callback.submitRestrict.
         */
        void onRestrictChange(List<GeneParam> params, GeneParam currentParam, RestrictSubmitListener callback);
    }

    public void setAreaChangeListener(GeneAreaPickerDialog.AreaChangeListener areaChangeListener) {
        this.areaChangeListener = areaChangeListener;
    }

    public void setRestrictChangeListener(RestrictChangeListener restrictChangeListener) {
        this.restrictChangeListener = restrictChangeListener;
    }

    /**
     * Empty input keeps the previous value, while unparsable text such as "R12" resets it to null.
     */
    public void setRenewalNum(String renewalNum) {
        if (!TextUtils.isEmpty(renewalNum)) {
            try {
                this.renewalNum = Long.parseLong(renewalNum);
            } catch (NumberFormatException e) {
                this.renewalNum = null;
            }
        }
    }

    @Override
    public void submitRestrict(RestrictRule restrictRule, String nextGeneCode) {
        // A null rule is ignored, so the current price, button and genes stay as they are.
        if (restrictRule != null) {
            updatePrice(restrictRule.trialPrice);
            updateSureButton(restrictRule);
            refreshGenes();
        }
    }
}
