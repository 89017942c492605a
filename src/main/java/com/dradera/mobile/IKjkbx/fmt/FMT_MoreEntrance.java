/*
 * Shows a product's extra-information entries and opens a bottom popup with the details of the one
 * tapped. initTitle reads a PlanDto from the arguments, copies its three lists and two HTML
 * strings into fields, and calls initView, which shows or hides four entry rows and then the
 * dividers through showDividerLines. A tap goes to onClick, which turns the row into a title
 * string; showBottomPopupWindow compares that title to pick a list adapter or WebView content,
 * then initPopupWindow shows the popup and dims the activity window. The dismiss listener undoes
 * the dimming. The popup view fields are reassigned on every open.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.detail.Benefit;
import com.dradera.mobile.IKjkbx.bean.detail.Faqs;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.bean.detail.Settlement;
import com.dradera.mobile.IKjkbx.widget.AbsListView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 产品详情页展示部分，添加脉络布局
 *
 */
public class FMT_MoreEntrance extends BaseFragment implements View.OnClickListener {

    /**
     * Injected views: ll_more_entrance wraps all four entry rows, and line_1 to line_3 are
     * dividers whose visibility is set only by showDividerLines.
     */
    @ViewInject(id = R.id.ll_more_entrance)            LinearLayout ll_more_entrance;
    @ViewInject(id = R.id.ll_pro_detail_privilege)     LinearLayout ll_pro_detail_privilege;
    @ViewInject(id = R.id.ll_pro_detail_guide)         LinearLayout ll_pro_detail_guide;
    @ViewInject(id = R.id.ll_pro_detail_examples)      LinearLayout ll_pro_detail_examples;
    @ViewInject(id = R.id.ll_pro_detail_questions)     LinearLayout ll_pro_detail_questions;
    @ViewInject(id = R.id.line_1)                      View line_1;
    @ViewInject(id = R.id.line_2)                      View line_2;
    @ViewInject(id = R.id.line_3)                      View line_3;

    /**
     * These start as empty lists, but initTitle replaces them with the PlanDto's lists, so later
     * code sees whatever the plan carried.
     */
    ArrayList<Faqs> mFaqs = new ArrayList<Faqs>();
    ArrayList<Settlement> mSettlements = new ArrayList<Settlement>();
    ArrayList<Benefit> mBenefits = new ArrayList<Benefit>();

    /**
     * Both strings are HTML, loaded into the popup's WebView for the guide (notice) and examples
     * (caseDesc) entries.
     */
    String caseDesc;
    String notice;
    /**
     * A new popup is created on each open, and the close button dismisses whichever one this field
     * holds.
     */
    PopupWindow mPopWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_more_entrance;
    }

    /**
     * Sizes the popup to full width and three quarters of the display height, e.g. 1920 px gives
     * 1920 * 3 / 4 = 1440 px. The activity window is dimmed to alpha 0.3 before showing, and
     * poponDismissListener sets it back to 1.
     */
    public void initPopupWindow(View parentView, View view) {
        int height = (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
        mPopWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, height * 3 / 4, true);
        LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopWindow.setTouchable(true); // 设置PopupWindow可触摸
        // A background drawable is set on the popup so that it shows with the translucent colour
        // rather than none.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_translucence))); // 设置背景透明
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style_bottom_in_out);
        // Anchored to the bottom of the window that holds parentView, so the bottom-in animation
        // style matches the position.
        mPopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs on every dismissal, whether from the close button or from the popup losing focus, and
     * restores full window opacity.
     */
    class poponDismissListener implements OnDismissListener{

        @Override
        public void onDismiss() {
            LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }

    }

    PlanDto mPlanDto;
    /**
     * The arguments must carry a serialized PlanDto under "mPlanData". initView is called from
     * here, so the injected views must already be bound when this runs.
     */
    @Override
    public void initTitle() {
        mPlanDto = (PlanDto) getArguments().getSerializable(
                "mPlanData");
        mFaqs = mPlanDto.faqsList;
        mSettlements = mPlanDto.flowsheetList;
        mBenefits = mPlanDto.benefitList;
        caseDesc = mPlanDto.caseDesc;
        notice = mPlanDto.notice;
        initView();
    }

    /**
     * The container is shown when any of the five sources has content. Each row has its own rule:
     * guide for settlements or a notice, privilege for benefits, questions for FAQs, examples for
     * caseDesc. Example: with only a notice, the container and the guide row are visible, and all
     * three dividers end up gone.
     */
    public void initView(){
        if (mSettlements.size()!=0||mBenefits.size()!=0||mFaqs.size()!=0
                ||!TextUtils.isEmpty(caseDesc)&&!TextUtils.equals(caseDesc, "")
                ||!TextUtils.isEmpty(notice)&&!TextUtils.equals(notice, "")) {
            ll_more_entrance.setVisibility(View.VISIBLE);
            if ((mSettlements!=null&&mSettlements.size() > 0)||!TextUtils.isEmpty(notice)) {
                ll_pro_detail_guide.setVisibility(View.VISIBLE);
            } else {
                ll_pro_detail_guide.setVisibility(View.GONE);
            }
            if (mBenefits!=null&&mBenefits.size() > 0) {
                ll_pro_detail_privilege.setVisibility(View.VISIBLE);
            } else {
                ll_pro_detail_privilege.setVisibility(View.GONE);
            }
            if (mFaqs!=null&&mFaqs.size() > 0) {
                ll_pro_detail_questions.setVisibility(View.VISIBLE);
            } else {
                ll_pro_detail_questions.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(caseDesc)) {
                ll_pro_detail_examples.setVisibility(View.VISIBLE);
            } else {
                ll_pro_detail_examples.setVisibility(View.GONE);
            }
            // Must come after the row visibilities are set, because showDividerLines decides each
            // divider from them.
            showDividerLines();
            // Click listeners are attached only when the container is visible.
            ll_pro_detail_privilege.setOnClickListener(this);
            ll_pro_detail_guide.setOnClickListener(this);
            ll_pro_detail_examples.setOnClickListener(this);
            ll_pro_detail_questions.setOnClickListener(this);
        } else {
            ll_more_entrance.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    AbsListView AbslistView_item;
    WebView webView_mutiText;
    CommonAdapter<Faqs> mAdapter_Faqs;
    CommonAdapter<Settlement> mAdapter_Settlement;
    CommonAdapter<Benefit> mAdapter_Benefit;
    TextView tv_ss_title;
    LinearLayout ll_webview;

    /**
     * The title string chosen here is also the selector: showBottomPopupWindow compares it against
     * the same string resources to decide what content to load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pro_detail_privilege:
                showBottomPopupWindow(v, getString(R.string.pro_detail_user_privilege));
                break;
            case R.id.ll_pro_detail_guide:
                showBottomPopupWindow(v, getString(R.string.pro_detail_guide));
                break;
            case R.id.ll_pro_detail_examples:
                showBottomPopupWindow(v, getString(R.string.pro_detail_examples));
                break;
            case R.id.ll_pro_detail_questions:
                showBottomPopupWindow(v, getString(R.string.pro_detail_questions));
                break;

        }
    }

    /**
     * Inflates a fresh popup layout each time and points the shared view fields at it. Exactly one
     * title branch below fills it, and the popup is shown only after the content is set.
     */
    public void showBottomPopupWindow(View parentView, String title) {
        View view = View.inflate(mContext, R.layout.layout_popup_window, null);
        tv_ss_title = (TextView) view.findViewById(R.id.tv_ss_title);
        tv_ss_title.setText(title);
        AbslistView_item = (AbsListView) view.findViewById(R.id.AbslistView_item);
        ll_webview = (LinearLayout) view.findViewById(R.id.ll_webview);
        webView_mutiText = (WebView) view.findViewById(R.id.webView_mutiText);
        // mPopWindow is assigned by initPopupWindow at the end of this method, before the user can
        // tap close.
        view.findViewById(R.id.iv_ss_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        // Guide shows the settlement list, plus the notice in a WebView when there is one. The
        // adapter is rebuilt only when settlements exist; otherwise the field keeps whatever it
        // held before.
        if (TextUtils.equals(title, getString(R.string.pro_detail_guide))) {
            if (mSettlements!=null&&mSettlements.size() > 0) {
                mAdapter_Settlement = new CommonAdapter<Settlement>(mContext, R.layout.item_more_entrance_dialog, mSettlements) {

                    @Override
                    protected void convert(ViewHolder viewHolder, final Settlement item) {
                        TextView textView_title = (TextView) viewHolder.getView(R.id.tv_item_title);
                        // LinkMovementMethod makes links inside the HTML title and description
                        // tappable.
                        textView_title.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_title.setText(Html.fromHtml(item.title));
                        TextView textView_content = (TextView) viewHolder.getView(R.id.tv_item_content);
                        textView_content.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_content.setText(Html.fromHtml(item.describe));
                        // With an icon URL, lipei_nor serves as both the loading and the error
                        // image; without one, it is set directly.
                        if (!TextUtils.isEmpty(item.icon)) {
                            viewHolder.setImageUrl(R.id.iv_item_icon, item.icon, R.drawable.lipei_nor, R.drawable.lipei_nor);
                        }else {
                            viewHolder.setImageResource(R.id.iv_item_icon,R.drawable.lipei_nor);
                        }
                    }
                };
            }
            AbslistView_item.setVisibility(View.VISIBLE);
            AbslistView_item.setAdapter(mAdapter_Settlement);

            if (TextUtils.isEmpty(notice)) {
                ll_webview.setVisibility(View.GONE);
            } else {
                ll_webview.setVisibility(View.VISIBLE);
                // The HTML is passed as plain UTF-8 text, not as URL-encoded data.
                webView_mutiText.loadDataWithBaseURL(null, notice, "text/html", "UTF-8", null);
                // The notice text is drawn one step smaller than the WebView default.
                webView_mutiText.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
        }
        // Examples use only the WebView, showing caseDesc; the list is hidden.
        if (TextUtils.equals(title, getString(R.string.pro_detail_examples))) {
            ll_webview.setVisibility(View.VISIBLE);
            AbslistView_item.setVisibility(View.GONE);
            webView_mutiText.loadDataWithBaseURL(null, caseDesc, "text/html", "UTF-8", null);
        }
        // Privilege lists the benefits with the fixed quanli_nor icon and hides the WebView.
        if (TextUtils.equals(title, getString(R.string.pro_detail_user_privilege))) {
            if (mBenefits!=null&&mBenefits.size() > 0) {
                mAdapter_Benefit = new CommonAdapter<Benefit>(mContext, R.layout.item_more_entrance_dialog, mBenefits) {
                    @Override
                    protected void convert(ViewHolder viewHolder, Benefit item) {
                        TextView textView_title = (TextView) viewHolder.getView(R.id.tv_item_title);
                        textView_title.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_title.setText(Html.fromHtml(item.title));
                        TextView textView_content = (TextView) viewHolder.getView(R.id.tv_item_content);
                        textView_content.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_content.setText(Html.fromHtml(item.describe));
                        viewHolder.setImageResource(R.id.iv_item_icon,R.drawable.quanli_nor);
                    }
                };
            }
            ll_webview.setVisibility(View.GONE);
            AbslistView_item.setVisibility(View.VISIBLE);
            AbslistView_item.setAdapter(mAdapter_Benefit);
        }
        // Questions list each FAQ with the question as the title and the answer as the content,
        // using the wenti_nor icon.
        if (TextUtils.equals(title, getString(R.string.pro_detail_questions))) {
            if (mFaqs!=null&&mFaqs.size() > 0) {
                mAdapter_Faqs = new CommonAdapter<Faqs>(mContext, R.layout.item_more_entrance_dialog, mFaqs) {
                    @Override
                    protected void convert(ViewHolder viewHolder, Faqs item) {
                        viewHolder.setImageResource(R.id.iv_item_icon,R.drawable.wenti_nor);
                        TextView textView_title = (TextView) viewHolder.getView(R.id.tv_item_title);
                        textView_title.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_title.setText(Html.fromHtml(item.question));
                        TextView textView_content = (TextView) viewHolder.getView(R.id.tv_item_content);
                        textView_content.setMovementMethod(LinkMovementMethod.getInstance());
                        textView_content.setText(Html.fromHtml(item.answer));
                    }
                };
            }
            ll_webview.setVisibility(View.GONE);
            AbslistView_item.setVisibility(View.VISIBLE);
            AbslistView_item.setAdapter(mAdapter_Faqs);
        }
        initPopupWindow(parentView, view);//通过popupWindow显示界面
    }

    /**
     * line_1 needs privilege plus at least one of the other three rows, line_2 needs both guide
     * and examples, and line_3 needs questions plus guide or examples. Example: with privilege and
     * questions only, line_1 shows and line_2 and line_3 stay gone.
     */
    public void showDividerLines(){
        if ((ll_pro_detail_privilege.getVisibility()==View.VISIBLE)&&
                (ll_pro_detail_guide.getVisibility() == View.VISIBLE||
                        ll_pro_detail_examples.getVisibility() == View.VISIBLE||
                        ll_pro_detail_questions.getVisibility() == View.VISIBLE)) {
            line_1.setVisibility(View.VISIBLE);
        }else{
            line_1.setVisibility(View.GONE);
        }
        if ((ll_pro_detail_guide.getVisibility()==View.VISIBLE)&&
                (ll_pro_detail_examples.getVisibility() == View.VISIBLE)) {
            line_2.setVisibility(View.VISIBLE);
        }else{
            line_2.setVisibility(View.GONE);
        }
        if ((ll_pro_detail_questions.getVisibility()==View.VISIBLE)&&
                (ll_pro_detail_guide.getVisibility() == View.VISIBLE||
                        ll_pro_detail_examples.getVisibility() == View.VISIBLE)) {
            line_3.setVisibility(View.VISIBLE);
        }else{
            line_3.setVisibility(View.GONE);
        }
    }

}
